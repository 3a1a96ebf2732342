package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's stored data (user id and name, token, install and login times, chosen language),
 * kept in one SharedPreferences file. A value that was never written reads as its empty default.
 */
public class UserPrefs {
    private static final String PREFS_NAME = "user_prefs";
    private final SharedPreferences mPrefs;

    private UserPrefs(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A view of the app's one preferences file; Android keeps that file's data in memory once.
     */
    public static UserPrefs getInstance(Context context) {
        return new UserPrefs(context);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    /**
     * Stores the user and the time of this login.
     */
    public void saveUserInfo(String userId, String userName) {
        mPrefs.edit().putString("SP_USER_ID", userId).putString("SP_USER_NAME", userName)
                .putLong("SP_LAST_LOGIN_TIME", System.currentTimeMillis()).apply();
    }

    public String getUserId() {
        return getString("SP_USER_ID", "");
    }

    public String getToken() {
        return getString("SP_TOKEN", "");
    }

    public long getInstallTime() {
        return getLong("SP_INSTALL_TIME", 0);
    }

    public long getLastLoginTime() {
        return getLong("SP_LAST_LOGIN_TIME", 0);
    }

    public String getInstallVersion() {
        return getString("SP_INSTALL_VERSION", "");
    }
}
