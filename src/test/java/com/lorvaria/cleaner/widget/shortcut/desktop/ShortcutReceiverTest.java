/*
 * Sends a broadcast addressed explicitly to ShortcutReceiver and checks that the receiver stores a
 * true boolean in the sp_table_config preferences, under a key that has no entry beforehand.
 */
package com.lorvaria.cleaner.widget.shortcut.desktop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutReceiverTest {

    @Test
    public void broadcastSetsFlagInConfigStore() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences config = app.getSharedPreferences("sp_table_config", Context.MODE_PRIVATE);
        assertFalse(config.contains(""));
        // Reaches only a receiver that the manifest declares.
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, ShortcutReceiver.class)));
        // Idling the main looper delivers the broadcast and runs onReceive there before the
        // preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(config.getBoolean("", false));
    }
}
