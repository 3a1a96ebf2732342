/*
 * Assembles a device and user profile as JSON and returns it encrypted and encoded as a single
 * string. buildDeviceInfo prefers the advertising id and user id stored by CharUtil. When the
 * stored advertising id is empty, it falls back to DeviceInfo and UserPrefs instead. It then adds
 * build, app, channel, network, locale, install-time and flag fields.
 */
package app.device.report;

import mods.ModInfo;

import channel.ChannelUtil;

import common.CharUtil;
import common.DeviceInfo;
import common.UserPrefs;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.misaza.empire.clash.conquest.util.Utility;

import java.util.Locale;

import org.json.JSONObject;

import crypto.CipherUtil;
import crypto.HashUtil;

public abstract class DeviceInfoReporter {
    public static long getInstallTime(Context context) {
        return UserPrefs.getInstance(context).getInstallTime();
    }

    public static long getLastLoginTime(Context context) {
        return UserPrefs.getInstance(context).getLastLoginTime();
    }

    public static String getUserId(Context context) {
        return UserPrefs.getInstance(context).getUserId();
    }

    public static String buildDeviceInfo(Context context) {
        String googleAdvertisingId;
        String userId;
        try {
            // storedIds must hold at least two entries: index 0 is used as the advertising id and
            // index 1 as the user id.
            String[] storedIds = CharUtil.getStoredIds(context);
            boolean noStoredId = TextUtils.isEmpty(storedIds[0]);
            // One test selects both sources: a non-empty stored advertising id also makes
            // storedIds[1] the user id further down.
            if (noStoredId) {
                googleAdvertisingId = DeviceInfo.getAdvertisingId(context);
            } else {
                googleAdvertisingId = storedIds[0];
            }
            JSONObject jsonObject = new JSONObject();
            String emptyValue = "";
            String userDeviceId = DeviceInfo.getUserDeviceId(context);
            jsonObject.put("sv", Build.VERSION.SDK_INT);
            jsonObject.put("de", Build.MODEL);
            jsonObject.put("appid", Utility.getAppIdValue());
            jsonObject.put("ud", userDeviceId);
            jsonObject.put("cn", ChannelUtil.getChannel(context));
            jsonObject.put("cv", DeviceInfo.getAppVersion(context));
            // The Android id is sent only when no advertising id is available; whenever gd is
            // non-empty, ad is the empty string.
            jsonObject.put("ad", TextUtils.isEmpty(googleAdvertisingId) ? DeviceInfo.getAndroidId(context) : emptyValue);
            jsonObject.put("gd", googleAdvertisingId);
            jsonObject.put("nt", DeviceInfo.getNetworkType(context));
            jsonObject.put("it", getInstallTime(context));
            jsonObject.put("li", getLastLoginTime(context));
            jsonObject.put("hf", CharUtil.hasFlag(context) ? 1 : 0);
            jsonObject.put("iv", UserPrefs.getInstance(context).getInstallVersion());
            jsonObject.put("hl", Locale.getDefault().toString());
            String modInfo = ModInfo.get(context);
            // Null or empty mod info is normalised to an empty string, so the rs key is always
            // present; ss below follows the same rule.
            if (!TextUtils.isEmpty(modInfo)) {
                jsonObject.put("rs", modInfo);
            } else {
                jsonObject.put("rs", "");
            }
            if (noStoredId) {
                userId = getUserId(context);
            } else {
                userId = storedIds[1];
            }
            if (!TextUtils.isEmpty(userId)) {
                jsonObject.put("ss", userId);
            } else {
                jsonObject.put("ss", emptyValue);
            }
            // The JSON text goes through CharUtil.encode, then CipherUtil.encrypt with argument
            // 15. The result's bytes, taken in the platform default charset, then go through
            // HashUtil.encode.
            return HashUtil.encode(CipherUtil.encrypt(CharUtil.encode(jsonObject.toString()), 15).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns the four-character text "null" rather than a null reference, so
            // callers always receive a string.
            return "null";
        }
    }
}
