/*
 * Holds an installed app's package name and whether the white list includes it; both are fixed at
 * construction.
 */
package com.lorvaria.base.bean.appinfo;

/**
 * An installed app as the white list keeps it.
 */
public class AppInfoBean {

    private final String packageName;
    private final boolean inWhiteList;

    public AppInfoBean(String packageName, boolean inWhiteList) {
        this.packageName = packageName;
        this.inWhiteList = inWhiteList;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isInWhiteList() {
        return inWhiteList;
    }
}
