package app.analytics;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.misaza.empire.clash.conquest.MyApplication;
import com.misaza.empire.clash.conquest.analytics.FirebaseAnalyticsHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Checks once per process whether two private fields, read by reflection, hold
 * java.lang.reflect.Proxy instances, and reports a zb_record analytics event tagged ext=dm if
 * either does. reportIfProxied runs the static-instance field check first and the PackageManager
 * field check only if the first finds nothing. Field, class and method names are held
 * Base64-encoded and decoded as UTF-8 at the moment of use.
 */
public abstract class ProxyDetector {
    private static boolean reported;

    /**
     * Only dynamic proxies created through java.lang.reflect.Proxy match; other wrappers and null
     * give false.
     */
    private static boolean isProxy(Object obj) {
        return obj instanceof Proxy;
    }

    public static void reportIfProxied() {
        if (reported) {
            return;
        }
        // Set before checking, so later calls return immediately regardless of the result.
        reported = true;
        if (hasProxyActivityThread() || hasProxyPackageManager()) {
            Bundle bundle = new Bundle();
            bundle.putString("ext", "dm");
            FirebaseAnalyticsHelper.sendEvent("zb_record", bundle);
        }
    }

    /**
     * Reads an encoded field declared on the application PackageManager's concrete class.
     * getDeclaredField does not search superclasses, so a field declared elsewhere throws and
     * yields false.
     */
    private static boolean hasProxyPackageManager() {
        try {
            String str = new String(Base64.decode("bVBN", Base64.DEFAULT), StandardCharsets.UTF_8);
            PackageManager packageManager = MyApplication.instance.getApplicationContext().getPackageManager();
            Field declaredField = packageManager.getClass().getDeclaredField(str);
            declaredField.setAccessible(true);
            return isProxy(declaredField.get(packageManager));
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Loads an encoded class, calls an encoded static no-argument method on it to obtain an
     * instance, then reads an encoded private field of that class from that instance.
     */
    private static boolean hasProxyActivityThread() {
        try {
            Charset charset = StandardCharsets.UTF_8;
            String str = new String(Base64.decode("YW5kcm9pZC5hcHAuQWN0aXZpdHlUaHJlYWQ=", Base64.DEFAULT), charset);
            String str2 = new String(Base64.decode("Y3VycmVudEFjdGl2aXR5VGhyZWFk", Base64.DEFAULT), charset);
            String str3 = new String(Base64.decode("c1BhY2thZ2VNYW5hZ2Vy", Base64.DEFAULT), charset);
            Class<?> cls = Class.forName(str);
            Object activityThread = cls.getDeclaredMethod(str2, null).invoke(null, null);
            Field declaredField = cls.getDeclaredField(str3);
            declaredField.setAccessible(true);
            return isProxy(declaredField.get(activityThread));
        } catch (Exception unused) {
            return false;
        }
    }
}
