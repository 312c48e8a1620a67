/*
 * Handles a broadcast by reporting it to the analytics push helper, then passing a tag and four
 * strings from AdLog.log to ShortcutInstaller.install, then setting an AdConfigStore boolean to
 * true.
 */
package com.lorvaria.cleaner.widget.shortcut.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import unnamed.ShortcutInstaller;
import unnamed.AdConfigStore;
import unnamed.AdLog;

public class ShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        AdLog.log("");
        AdLog.log("");
        String tag = AdLog.log("");
        String[] messages = new String[4];
        messages[0] = AdLog.log("");
        messages[1] = AdLog.log("");
        messages[2] = AdLog.log("");
        messages[3] = AdLog.log("");
        ShortcutInstaller.install(tag, messages);
        // This runs only after install returns, so an exception thrown by install leaves the flag
        // unset.
        AdConfigStore.setBoolean(AdLog.log(""), true);
    }
}
