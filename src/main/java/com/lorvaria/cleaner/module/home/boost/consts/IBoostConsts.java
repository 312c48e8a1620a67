package com.lorvaria.cleaner.module.home.boost.consts;

/**
 * Boost settings.
 */
public interface IBoostConsts {

    /**
     * Packages a boost never stops: this app and the system services that other apps rely on.
     */
    String[] EXCLUDED_PACKAGES = {
            "com.lorvaria.cleaner",
            "com.google.android.gms",
            "com.google.android.gsf",
    };
}
