/*
 * Holds one stoppable app for a boost: its package and memory size are fixed, while the selected
 * and recommended flags start false and can be changed later.
 */
package com.lorvaria.cleaner.module.home.boost.data;

/**
 * An app a boost can stop, with the memory it holds.
 */
public class BoostAppInfo {

    private final String packageName;
    /**
     * In bytes: AppLoader.toApps sums the total PSS of each of the package's processes and
     * multiplies it by 1024, e.g. 2000 + 500 KB gives 2,560,000.
     */
    private final long memorySize;
    private boolean selected;
    private boolean recommended;

    public BoostAppInfo(String packageName, long memorySize) {
        this.packageName = packageName;
        this.memorySize = memorySize;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }
}
