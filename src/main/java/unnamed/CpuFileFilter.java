package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * The thermal zone folders under /sys/class/thermal.
 */
public class CpuFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && file.getName().startsWith("thermal_zone");
    }
}
