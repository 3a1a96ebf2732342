/*
 * Reads and writes int values in one private SharedPreferences file, where a key that was never
 * written reads as defValue.
 */
package app.analytics;

import android.content.Context;

/**
 * Small int settings of the app (tips_index, remote_last_version), kept in SharedPreferences.
 */
public abstract class SettingsStore {
    private static final String PREFS_NAME = "app_settings";

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply() changes the in-memory copy at once and writes the file later, so a getInt right
        // after this call already sees the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
