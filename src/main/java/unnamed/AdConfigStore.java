/*
 * Gives typed access to the app's config table, the same table where CommonApp stores its
 * first-start time.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * The app's config store: the SharedPreferences table that {@link LogUtil#getTable} opens.
 */
public final class AdConfigStore {

    public static final String TABLE = "sp_table_config";

    private AdConfigStore() {
    }

    public static SharedPreferences table() {
        return LogUtil.getTable(TABLE, "name", TABLE);
    }

    public static void setBoolean(String key, boolean value) {
        // apply updates the in-memory table at once and writes it to disk in the background.
        table().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        table().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        // Gives 0 for a missing key, e.g. the first-start time before CommonApp.onCreate has
        // written it.
        return table().getLong(key, 0L);
    }
}
