/*
 * Holds one junk file the scan found, with its name, size and path, all fixed at construction.
 */
package com.lorvaria.cleaner.module.home.junkclean.bean;

/**
 * A junk file found by the scan.
 */
public class JunkCleanInfo {

    private final String name;
    /**
     * Read as a byte count, in the unit FileSizeFormatter.format takes.
     */
    private final long fileSize;
    private final String path;

    public JunkCleanInfo(String name, long fileSize, String path) {
        this.name = name;
        this.fileSize = fileSize;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getPath() {
        return path;
    }
}
