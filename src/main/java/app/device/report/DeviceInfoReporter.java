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
        String advertisingIdFromPrefs2;
        String userId;
        try {
            String[] storedIds = CharUtil.getStoredIds(context);
            boolean noStoredId = TextUtils.isEmpty(storedIds[0]);
            if (noStoredId) {
                advertisingIdFromPrefs2 = DeviceInfo.getAdvertisingId(context);
            } else {
                advertisingIdFromPrefs2 = storedIds[0];
            }
            JSONObject jSONObject = new JSONObject();
            String advertisingId = "";
            String userIdFromPrefs = DeviceInfo.getUserDeviceId(context);
            jSONObject.put("sv", Build.VERSION.SDK_INT);
            jSONObject.put("de", Build.MODEL);
            jSONObject.put("appid", Utility.getAppIdValue());
            jSONObject.put("ud", userIdFromPrefs);
            jSONObject.put("cn", ChannelUtil.getChannel(context));
            jSONObject.put("cv", DeviceInfo.getAppVersion(context));
            jSONObject.put("ad", TextUtils.isEmpty(advertisingIdFromPrefs2) ? DeviceInfo.getAndroidId(context) : advertisingId);
            jSONObject.put("gd", advertisingIdFromPrefs2);
            jSONObject.put("nt", DeviceInfo.getNetworkType(context));
            jSONObject.put("it", getInstallTime(context));
            jSONObject.put("li", getLastLoginTime(context));
            jSONObject.put("hf", CharUtil.hasFlag(context) ? 1 : 0);
            jSONObject.put("iv", UserPrefs.getInstance(context).getInstallVersion());
            jSONObject.put("hl", Locale.getDefault().toString());
            String modInfo = ModInfo.get(context);
            if (!TextUtils.isEmpty(modInfo)) {
                jSONObject.put("rs", modInfo);
            } else {
                jSONObject.put("rs", "");
            }
            if (noStoredId) {
                userId = getUserId(context);
            } else {
                userId = storedIds[1];
            }
            if (!TextUtils.isEmpty(userId)) {
                jSONObject.put("ss", userId);
            } else {
                jSONObject.put("ss", advertisingId);
            }
            return HashUtil.encode(CipherUtil.encrypt(CharUtil.encode(jSONObject.toString()), 15).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return "null";
        }
    }
}
