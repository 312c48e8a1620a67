package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorvaria.base.CommonApp;

/**
 * Log lines of the ad layer, and the SharedPreferences tables it keeps its settings in.
 */
public final class LogUtil {

    public static final String TAG = "AdLayer";

    private LogUtil() {
    }

    public static void log(String... parts) {
        Log.d(TAG, String.join(" ", parts));
    }

    public static StringBuilder append(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Opens the app's SharedPreferences file {@code table}; {@code column} and {@code owner} only
     * name who asks, for the log.
     */
    public static SharedPreferences getTable(String table, String column, String owner) {
        log(owner, column, table);
        return CommonApp.get().getAppContext().getSharedPreferences(table, Context.MODE_PRIVATE);
    }
}
