/*
 * Screen-geometry helpers for activities, where isTallScreen also triggers a one-time check of the
 * runtime environment. On its first call, reportDetection runs four probes in order: installed
 * package names, the current call stack, a per-process file listing and class loadability. It
 * stops at the first positive and then sends a single zb_record analytics event tagged ext=kj. The
 * reported flag is a plain static, so the check runs at most once per process when calls come from
 * one thread. The probe strings are kept Base64-encoded and decoded as UTF-8 only at the moment of
 * use.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.misaza.empire.clash.conquest.MyApplication;
import com.misaza.empire.clash.conquest.analytics.FirebaseAnalyticsHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class HookDetector {
    /**
     * Set before the probes run, so every later call skips them whatever the first outcome was.
     */
    private static boolean reported;

    private static void reportDetection() {
        if (reported) {
            return;
        }
        reported = true;
        // MyApplication.instance must already be set here. The || chain short-circuits, so each
        // later probe runs only when all earlier ones returned false.
        if (hasXposedInstaller(MyApplication.instance.getApplicationContext()) || hasZygoteInitHook() || hasMapsInjection() || hasXposedHelpers()) {
            Bundle bundle = new Bundle();
            bundle.putString("ext", "kj");
            FirebaseAnalyticsHelper.sendEvent("zb_record", bundle);
        }
    }

    /**
     * Inspects the stack trace of a freshly created exception, which records the call chain
     * leading into this method.
     */
    private static boolean hasZygoteInitHook() {
        int i = 0;
        try {
            // Throwing and catching is only a way to obtain the present call stack; the message
            // plays no part.
            throw new Exception("");
        } catch (Exception e) {
            Charset charset = StandardCharsets.UTF_8;
            String str = new String(Base64.decode("Y29tLmFuZHJvaWQuaW50ZXJuYWwub3MuWnlnb3RlSW5pdA==", Base64.DEFAULT), charset);
            String str2 = new String(Base64.decode("Y29tLnNhdXJpay5zdWJzdHJhdGUuTVMkMg==", Base64.DEFAULT), charset);
            String str3 = new String(Base64.decode("ZGUucm9idi5hbmRyb2lkLnhwb3NlZC5YcG9zZWRCcmlkZ2U=", Base64.DEFAULT), charset);
            String str4 = new String(Base64.decode("aGFuZGxlSG9va2VkTWV0aG9k", Base64.DEFAULT), charset);
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                // The first encoded class must appear in two frames before it counts. Because of
                // &&, the counter only advances on matching frames, so a single such frame leaves
                // i at 1 and the scan continues.
                if (str.equals(stackTraceElement.getClassName()) && (i = i + 1) == 2) {
                    return true;
                }
                // The remaining checks each need one frame with a specific class and method pair,
                // and any single match ends the scan with true.
                if (str2.equals(stackTraceElement.getClassName()) && "invoke".equals(stackTraceElement.getMethodName())) {
                    return true;
                }
                if (str3.equals(stackTraceElement.getClassName()) && "main".equals(stackTraceElement.getMethodName())) {
                    return true;
                }
                if (str3.equals(stackTraceElement.getClassName()) && str4.equals(stackTraceElement.getMethodName())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns 1.0 when width/height is strictly above 0.5625, and 0.0 otherwise, including for a
     * null activity. For example, 1080x2400 gives 0.45, so 0.0; 1440x2560 gives exactly 0.5625,
     * which is not greater, so 0.0; 2400x1080 gives 2.22, so 1.0.
     */
    public static float getAspectRatio(Activity activity) {
        int[] screenSize = getScreenSize(activity);
        return (screenSize != null && (float) screenSize[0] / screenSize[1] > 0.5625f) ? 1.0f : 0.0f;
    }

    /**
     * Index 0 is the width and index 1 the height in the current orientation. getRealMetrics
     * reports the full display size, including system decoration areas.
     */
    public static int[] getScreenSize(Activity activity) {
        if (activity != null) {
            int[] screenSize = new int[2];
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            screenSize[0] = displayMetrics.widthPixels;
            screenSize[1] = displayMetrics.heightPixels;
            return screenSize;
        }
        return null;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimension by name. An identifier of 0 means the resource was not
        // found, so 0 is returned.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    /**
     * Each call first goes through reportDetection, which only probes on its first invocation. The
     * result is true exactly when width/height exceeds 0.5625.
     */
    public static boolean isTallScreen(Activity activity) {
        reportDetection();
        return getAspectRatio(activity) > 0.0f;
    }

    /**
     * Attempts Class.forName on two encoded names in turn; loading either one gives true, and only
     * failure of both gives false.
     */
    private static boolean hasXposedHelpers() {
        try {
            Class.forName(new String(Base64.decode("ZGUucm9idi5hbmRyb2lkLnhwb3NlZC5YQ19NZXRob2RIb29r", Base64.DEFAULT), StandardCharsets.UTF_8));
            return true;
        } catch (Exception unused) {
            try {
                Class.forName(new String(Base64.decode("ZGUucm9idi5hbmRyb2lkLnhwb3NlZC5YcG9zZWRIZWxwZXJz", Base64.DEFAULT), StandardCharsets.UTF_8));
                return true;
            } catch (Exception unused2) {
                return false;
            }
        }
    }

    /**
     * Reads a per-process text file line by line. Its path is built from two decoded fragments
     * placed around the current process id.
     */
    private static boolean hasMapsInjection() {
        Set<String> libraryPaths = new HashSet<>();
        Charset charset = StandardCharsets.UTF_8;
        String str = new String(Base64.decode("L3Byb2Mv", Base64.DEFAULT), charset);
        String str2 = new String(Base64.decode("L21hcHM=", Base64.DEFAULT), charset);
        String mapsPath = str + android.os.Process.myPid() + str2;
        String str3 = new String(Base64.decode("ZnJpZGE=", Base64.DEFAULT), charset);
        String str4 = new String(Base64.decode("LnNv", Base64.DEFAULT), charset);
        String str5 = new String(Base64.decode("Lmphcg==", Base64.DEFAULT), charset);
        String str6 = new String(Base64.decode("Y29tLnNhdXJpay5zdWJzdHJhdGU=", Base64.DEFAULT), charset);
        String str7 = new String(Base64.decode("WHBvc2VkQnJpZGdlLmphcg==", Base64.DEFAULT), charset);
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(mapsPath))) {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                } else if (line.toLowerCase().contains(str3)) {
                    return true;
                } else {
                    // Lines ending in either encoded suffix contribute their last space-separated
                    // field; for example "a b c/x" gives "c/x". The set drops duplicate paths.
                    if (line.endsWith(str4) || line.endsWith(str5)) {
                        libraryPaths.add(line.substring(line.lastIndexOf(" ") + 1));
                    }
                }
            }
            // Collected paths are only examined after the whole file has been read, so an earlier
            // substring hit always takes precedence.
            for (String path : libraryPaths) {
                if (path.contains(str6)) {
                    return true;
                } else if (path.contains(str7)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Scans installed packages for two encoded package names. The first name sets found and
     * breaks, while the second returns true directly, so either match yields true.
     */
    private static boolean hasXposedInstaller(Context context) {
        boolean found = false;
        // GET_META_DATA asks for metadata with each entry, although only packageName is read
        // below.
        List<ApplicationInfo> installedApplications = context.getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        if (installedApplications == null) {
            return false;
        }
        Charset charset = StandardCharsets.UTF_8;
        String str = new String(Base64.decode("ZGUucm9idi5hbmRyb2lkLnhwb3NlZC5pbnN0YWxsZXI=", Base64.DEFAULT), charset);
        String str2 = new String(Base64.decode("Y29tLnNhdXJpay5zdWJzdHJhdGU=", Base64.DEFAULT), charset);
        Iterator<ApplicationInfo> it = installedApplications.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ApplicationInfo app = it.next();
            if (str.equals(app.packageName)) {
                found = true;
                break;
            } else if (str2.equals(app.packageName)) {
                return true;
            }
        }
        return found;
    }
}
