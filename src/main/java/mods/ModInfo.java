package mods;

import android.content.Context;

import java.io.File;

public abstract class ModInfo {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/bin/su", "/data/local/xbin/su"};

    /**
     * "root" when an su binary is on one of the usual paths, else "".
     */
    public static String get(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return "root";
            }
        }
        return "";
    }
}
