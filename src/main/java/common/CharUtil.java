package common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public abstract class CharUtil {
    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /**
     * The stored advertising id and user id, each "" when none was stored.
     */
    public static String[] getStoredIds(Context context) {
        UserPrefs prefs = UserPrefs.getInstance(context);
        return new String[]{prefs.getString("SP_ADVERTISING_ID", ""), prefs.getUserId()};
    }

    /**
     * True when the app is built debuggable.
     */
    public static boolean hasFlag(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Every non-ASCII char becomes \\uXXXX, so the text is plain ASCII.
     */
    public static String encode(String str) {
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
