package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.misaza.empire.clash.conquest.util.Utility;

import java.util.UUID;

import network.NetworkUtil;

/**
 * Device and install identity read from the Android APIs. The ids are read once and kept until
 * refresh reads them again.
 */
public abstract class DeviceInfo {
    private static String sAndroidId;
    private static String sAdvertisingId;
    /** Indexed by NetworkUtil.getNetworkState. */
    private static final String[] NETWORK_TYPES = {"none", "wifi", "mobile"};

    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Re-reads the ids off the UI thread, then calls the listener on that worker thread.
     */
    public static void refresh(final Context context, final OnCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                readIds(context);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }).start();
    }

    private static synchronized void readIds(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        sAndroidId = androidId == null ? "" : androidId;
        // Written by the advertising SDK when it has one; without it the id stays empty.
        sAdvertisingId = UserPrefs.getInstance(context).getString("SP_ADVERTISING_ID", "");
    }

    public static synchronized String getAndroidId(Context context) {
        if (sAndroidId == null) {
            readIds(context);
        }
        return sAndroidId;
    }

    public static synchronized String getAdvertisingId(Context context) {
        if (sAdvertisingId == null) {
            readIds(context);
        }
        return sAdvertisingId;
    }

    /**
     * The advertising id when there is one, else the Android id.
     */
    public static String getDeviceId(Context context) {
        String advertisingId = getAdvertisingId(context);
        return TextUtils.isEmpty(advertisingId) ? getAndroidId(context) : advertisingId;
    }

    /**
     * A random id made on first use and kept for this install.
     */
    public static synchronized String getUserDeviceId(Context context) {
        UserPrefs prefs = UserPrefs.getInstance(context);
        String id = prefs.getString("SP_USER_DEVICE_ID", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.putString("SP_USER_DEVICE_ID", id);
        }
        return id;
    }

    public static String getFeedbackId(Context context) {
        return getUserDeviceId(context);
    }

    public static String describe(Context context) {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * The SIM's country code, "" when there is no SIM.
     */
    public static String getSimCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimCountryIso();
        return code == null ? "" : code;
    }

    public static int getCvc(Context context) {
        return Utility.getAppVersionCode(context);
    }

    public static String getAppVersion(Context context) {
        return Utility.getAppVersionName(context);
    }

    /**
     * "wifi", "mobile", or "none" when there is no connection.
     */
    public static String getNetworkType(Context context) {
        return NETWORK_TYPES[NetworkUtil.getNetworkState(context)];
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
