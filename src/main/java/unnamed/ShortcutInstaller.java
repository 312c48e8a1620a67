package unnamed;

import android.util.Log;

/**
 * Writes the lines of a desktop-shortcut event to the log under the given tag.
 */
public final class ShortcutInstaller {

    private ShortcutInstaller() {
    }

    public static void install(String tag, String[] lines) {
        for (String line : lines) {
            Log.i(tag, line);
        }
    }
}
