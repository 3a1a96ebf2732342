/*
 * Static helpers shared by the Unity bridge and the services: encoding and formatting, app and
 * device identifiers, request headers, network address lookup, the clipboard, intents for the
 * store, browser, mail and APK install, and tip selection. Many methods read the static
 * MyApplication.instance or UnityPlayerActivity.sPlayerActivity instead of taking a context, so
 * their result depends on which of these is set at call time. Errors are mostly caught and turned
 * into an empty string, 0, null or false rather than thrown.
 */
package com.misaza.empire.clash.conquest.util;

import common.CharUtil;
import common.DeviceInfo;
import common.UserPrefs;
import network.NetworkUtil;

import app.analytics.HookDetector;
import app.analytics.SettingsStore;
import app.device.report.DeviceInfoReporter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.misaza.empire.clash.conquest.MyApplication;
import com.misaza.empire.clash.conquest.StringIds;
import com.misaza.empire.clash.conquest.UnityPlayerActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.FileProvider;
import appcontext.AppContext;

import crypto.HashUtil;

public class Utility {

    public static final String SP_FIRST_LAUNCHER_KEYWORD = "SP_FIRST_LAUNCHER_KEYWORD";

    public static String base64String(String source) {
        return HashUtil.toBase64(source, "utf8");
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns negative bytes into 0 to 255, e.g. (byte) -1 becomes 255 and
            // prints as FF instead of a sign-extended value.
            int value = bytes[i] & 0xFF;
            // Pads single-digit values, so 10 becomes 0A and every byte yields exactly two
            // uppercase characters.
            if (value < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(value).toUpperCase());
        }
        return hex.toString();
    }

    public static String calcLocalTime(int gmttime){
        // gmttime is in seconds since the epoch; the cast to long before multiplying avoids int
        // overflow, since 1,700,000,000 * 1000 exceeds Integer.MAX_VALUE.
        Date date = new Date((long)gmttime * 1000);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd@HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getDefault());
        return format.format(date);
    }

    /**
     * Each character that CharUtil.isChinese accepts becomes a literal backslash-u followed by its
     * unpadded Integer.toHexString code; every other character is copied unchanged.
     */
    public static String chinaToUnicode(String str) {
        String result = "";
        for (int i = 0; i < str.length(); i++) {
            char enChar = str.charAt(i);
            if (CharUtil.isChinese(str.charAt(i))) {
                result += "\\u" + Integer.toHexString(enChar);
            }
            else{
                result += str.charAt(i);
            }
        }
        return result;
    }

    public static void copyToClipboard(String str) {
        // Returns silently when no activity or clipboard service is available.
        Context context = UnityPlayerActivity.sPlayerActivity;
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }

        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("id", str);

        final ClipDescription clipDescription = clip.getDescription();
        // From API 24 the clip is marked sensitive through its description extras; API 33 provides
        // the public constant, and earlier versions use the same key written as a literal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PersistableBundle extras = new PersistableBundle();

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                extras.putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true);
            } else {
                extras.putBoolean("android.content.extra.IS_SENSITIVE", true);
            }
            clipDescription.setExtras(extras);
        }

        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);
    }

    public static String getAppId() {
        Context context = MyApplication.instance;
        if(context == null) {
            return "";
        }
        // Looks up the string resource named game_app_id at runtime; an empty string is returned
        // only when MyApplication.instance is null.
        String gameAppId = getStringFromRes(context, "game_app_id");
        return gameAppId;
    }

    public static int getAppIdValue() {
        try {
            String app_id = getAppId();
            // A non-numeric ID makes Integer.valueOf throw, and 0 is returned instead.
            return Integer.valueOf(app_id);
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Flags 0 requests only basic package info; any failure leaves versionCode at 0.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pinfo.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // Any failure leaves the empty default in place.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getDeviceId() {
        String deviceId = null;
        Log.e("zf_bug", "===== android ======= getDeviceId");
        // Wraps the ID in a JSON object such as {"deviceId":"abc"}; null is returned if building
        // the JSON fails.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", DeviceInfo.getDeviceId(MyApplication.instance));
            deviceId = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getHttpHeader() {
        Map<String, Object> map = new HashMap<>();
        map.put("pf", "android");
        // Falls back to the system locale string, such as en_US, when the Unity language is null
        // or empty.
        String lang = UnityPlayerActivity.getLanguage();
        if(TextUtils.isEmpty(lang)){
            lang = Locale.getDefault().toString();
        }
        map.put("ls", lang);
        // appid goes in as an int, while zt carries the network state number as a string.
        map.put("appid", getAppIdValue());
        map.put("simcode", DeviceInfo.getSimCode(AppContext.get()));
        int networkState = NetworkUtil.getNetworkState(AppContext.get());
        map.put("zt", String.valueOf(networkState));

        String licenceId = getLicenceId();
        map.put("lid", licenceId);

        Log.e("zf_bug", "===== android ======= getHttpHeader lang:" + lang + " lang1:" + UnityPlayerActivity.getLanguage()
        + " lang2:" + Locale.getDefault().toString()
        );
        // NetworkUtil.buildHeader turns the collected map into the returned header string.
        return NetworkUtil.buildHeader(AppContext.get(), map);
    }

    public static String getHttpPowerByHeader() {
        return DeviceInfoReporter.buildDeviceInfo(AppContext.get());
    }

    /**
     * addressType 1 selects the first non-loopback IPv4 address; any other value selects the first
     * non-loopback IPv6 address, uppercased with its %zone suffix cut, e.g. fe80::1%wlan0 becomes
     * FE80::1. An empty string is returned if nothing matches or enumeration throws.
     */
    public static String getIPAddress(int addressType) {
        boolean wantIPv4 = false;
        if (addressType == 1) {
            wantIPv4 = true;
        }
        try {
            Iterator<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            Iterator<InetAddress> addresses;
            while (interfaces.hasNext()) {
                addresses = Collections.list(interfaces.next().getInetAddresses()).iterator();
                while (addresses.hasNext()) {
                    InetAddress address = addresses.next();
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String str = address.getHostAddress();
                    // An address counts as IPv4 when its text contains no colon.
                    boolean isIPv4 = str.indexOf(':') < 0;

                    if (wantIPv4) {
                        if (isIPv4) {
                            return str;
                        }
                        continue;
                    }
                    if (!isIPv4) {
                        int zoneIndex = str.indexOf('%');
                        return zoneIndex < 0 ? str.toUpperCase() : str.substring(0, zoneIndex).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the current time when no application instance exists, otherwise the value
     * recordInstallTime stored, or 0 if none was stored.
     */
    public static long getInstallTime() {
        if(MyApplication.instance == null) {
            return System.currentTimeMillis();
        }
        return UserPrefs.getInstance(MyApplication.instance).getLong("SP_INSTALL_TIME", 0);
    }

    public static String getLicenceId() {
        String packageName = null;
        String result = null;
        try {
            // A null activity, an empty signatures array or any other exception is caught, and
            // null is returned.
            Activity activity = UnityPlayerActivity.sPlayerActivity;
            packageName = activity.getPackageName();
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;

            Signature signature = signatures[0];
            String signatureStr = signature.toCharsString();

            // Concatenates the HashUtil.digest results for the package name and for the first
            // signing certificate's char string.
            String packageStr = HashUtil.digest(packageName.getBytes(), 5, 20, null).toString() + HashUtil.digest(signatureStr.getBytes(), 5, 20, null).toString();

            return packageStr;
        } catch (Exception e) {
        }
        return result;
    }

    public static String getMACAddress(String interfaceName) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {

                // A null interfaceName matches whichever interface is listed first.
                if ((interfaceName != null) && (!networkInterface.getName().equalsIgnoreCase(interfaceName))) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                // An interface without a hardware address ends the whole search, so later
                // interfaces are not checked and an empty string is returned.
                if (mac == null) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mac.length; i++) {
                    // Each byte becomes two uppercase hex digits plus a colon, and the trailing
                    // colon is then removed, giving for example AA:BB:CC:DD:EE:FF.
                    sb.append(String.format("%02X:", mac[i]));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public static float getSafeAreaTopHeight() {
        Activity activity = UnityPlayerActivity.sPlayerActivity;
        if (activity != null) {
            // Below API 28 there is no cutout API, so the full status bar height is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return HookDetector.getStatusBarHeight(activity);
            }
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            // With a cutout present the full status bar height is used, otherwise a third of it,
            // so a 72-pixel bar gives 72 or 24; null insets, as before the view is attached, fall
            // through to 0.
            if (windowInsets != null){
                int height = HookDetector.getStatusBarHeight(activity);
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null && displayCutout.getBoundingRects() != null && displayCutout.getBoundingRects().size() > 0) {
                    return height;
                }
                else{
                    return height * 0.333f;
                }
            }
        }
        return 0.0f;
    }

    /**
     * Returns "0" when the operator string is empty or the telephony lookup throws.
     */
    private static String getSimOperator(Context context) {
        try{
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String str = tm.getSimOperator();
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        }
        catch (Exception e) {}
        return "0";
    }

    public static String getSocketHeader() {

        // Serializes device ID, cvc, model, app ID, SIM operator, network type, system locale,
        // Unity language, platform and SDK level; a null Unity language leaves ls out, because
        // JSONObject.put with null removes the key. Null is returned only if building the JSON
        // throws.
        JSONObject jsonObject = new JSONObject();
        try {
            Context context = MyApplication.instance;
            jsonObject.put("gaid", DeviceInfo.getDeviceId(context));
            jsonObject.put("cvc", DeviceInfo.getCvc(context));
            jsonObject.put("device", android.os.Build.MODEL);
            jsonObject.put("appid", getAppIdValue());
            jsonObject.put("simcode", getSimOperator(context));
            jsonObject.put("network", DeviceInfo.getNetworkType(context));
            jsonObject.put("lang", Locale.getDefault().toString());
            String lang = UnityPlayerActivity.getLanguage();
            jsonObject.put("ls", lang);
            jsonObject.put("platform", "android");
            jsonObject.put("systemver", android.os.Build.VERSION.SDK_INT);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getStringFromRes(Context context, String name) {
        String pkgName = context.getPackageName();
        // Resolves the resource by name; an unknown name gives ID 0, and getString then throws
        // Resources.NotFoundException to the caller.
        int resId = context.getResources().getIdentifier(name, "string", pkgName);
        return context.getString(resId);
    }

    /**
     * Forty-six tip string resources; getTipsTextResId picks one by its index.
     */
    private static int[] stringResIds = {
            StringIds.tip1,
            StringIds.tip2,
            StringIds.tip3,
            StringIds.tip4,
            StringIds.tip5,
            StringIds.tip6,
            StringIds.tip7,
            StringIds.tip8,

            StringIds.tip9,
            StringIds.tip10,
            StringIds.tip11,
            StringIds.tip12,
            StringIds.tip13,
            StringIds.tip14,
            StringIds.tip15,
            StringIds.tip16,

            StringIds.tip17,
            StringIds.tip18,
            StringIds.tip19,
            StringIds.tip20,
            StringIds.tip21,
            StringIds.tip22,
            StringIds.tip23,
            StringIds.tip24,

            StringIds.tip25,
            StringIds.tip26,
            StringIds.tip27,
            StringIds.tip28,
            StringIds.tip29,
            StringIds.tip30,
            StringIds.tip31,
            StringIds.tip32,

            StringIds.tip33,
            StringIds.tip34,
            StringIds.tip35,
            StringIds.tip36,
            StringIds.tip37,
            StringIds.tip38,
            StringIds.tip39,
            StringIds.tip40,

            StringIds.tip41,
            StringIds.tip42,
            StringIds.tip43,
            StringIds.tip44,
            StringIds.tip45,
            StringIds.tip46
    };

    public static int getTipsTextResId() {
        int new_idx = 0;
        if(UnityPlayerActivity.sPlayerActivity != null) {
            // The last index is kept in settings, and drawing repeats until the new index differs
            // from it, so the same tip never shows twice in a row; with no activity, index 0 is
            // returned and the store is not touched.
            int last_idx = SettingsStore.getInt(UnityPlayerActivity.sPlayerActivity, "tips_index", -1);
            do {
                new_idx = new Random().nextInt(stringResIds.length);
            } while (new_idx == last_idx);

            SettingsStore.putInt(UnityPlayerActivity.sPlayerActivity, "tips_index", new_idx);
        }
        return stringResIds[new_idx];
    }

    public static byte[] getUTF8Bytes(String str) {
        try {
            // A null str throws inside the try, and null is returned.
            return str.getBytes("UTF-8");
        } catch (Exception e) {
        }
        return null;
    }

    public static String getUrl(Context context, String name) {
        // Returns the Base64 form of a named string resource, not the resource text itself.
        return base64String(getStringFromRes(context, name));
    }


    /**
     * Name of the private preferences file in which SyncService keeps its online-report timestamp.
     */
    public static final String APP_NAME = "ww4";
    public static int getVersionCode() {
        return getAppVersionCode(MyApplication.instance);
    }

    public static void installAPKByFile(Context context,File file){
        try{
            // The Intent is created inside the try, so any failure here, including from
            // FileProvider or startActivity, is only logged.
            Intent intent = new Intent("android.intent.action.VIEW");
            // NEW_TASK is needed because the context may not be an activity. The installer reads
            // the file through the app's FileProvider. Failures are only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public static boolean isAppInstalled(String packageName) {
        return DeviceInfo.isAppInstalled(AppContext.get(), packageName);
    }

    /**
     * Reports whether the device declares the Play HPE_EXPERIENCE system feature; a null context
     * or a lookup failure gives false.
     */
    public static boolean isGooglePlayPC(Context context) {
        try {
            if (context != null) {
                context = context.getApplicationContext();
                return context.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    public static boolean isSameDay(long time1, long time2) {
        try {
            // Compares yyyyMMdd strings in the default time zone, so two times one second apart
            // across local midnight count as different days.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String day1 = sdf.format(time1);
            String day2 = sdf.format(time2);
            return day1.equals(day2);
        } catch (Exception e) {
            return false;
        }
    }

    public static String loadFileAsString(String fileName) throws IOException {
        BufferedInputStream reader = new BufferedInputStream(new FileInputStream(fileName), 1024);
        try {
            ByteArrayOutputStream contents = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int bytesRead;
            boolean removeUTF8BOM = false;
            int bytesReadTotal = 0;
            while ((bytesRead = reader.read(buffer)) != -1) {
                // skip a UTF-8 byte order mark at the start of the file
                if (bytesReadTotal == 0 &&
                        (buffer[0] == (byte) 0xef && buffer[1] == (byte) 0xbb &&buffer[2] == (byte) 0xbf)) {
                    contents.write(buffer, 3, bytesRead-3);
                    removeUTF8BOM = true;
                }
                else{
                    contents.write(buffer, 0, bytesRead);
                }
                // Only the first chunk is checked for the BOM, because bytesReadTotal is nonzero
                // afterwards.
                bytesReadTotal += bytesRead;
            }
            // Bytes are decoded as UTF-8 only when a BOM was found; otherwise the platform default
            // charset is used.
            return (removeUTF8BOM) ?
                    new String(contents.toByteArray(), "UTF-8") : new String(contents.toByteArray());
        } finally {
            try {
                // Closing in finally releases the file even when reading throws, and close errors
                // are ignored.
                reader.close();
            } catch (Exception ex) {
            }
        }
    }

    public static boolean openInMarket(String keyword) {
        try {
            // Tries the Play Store activity first; if that start throws, it falls back to any
            // browsable handler for the same URI. The method returns true even when both attempts
            // fail.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(keyword));
            marketIntent.setClassName("com.android.vending",
                    "com.android.vending.AssetBrowserActivity");
            marketIntent.setData(Uri.parse(keyword));
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(marketIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(keyword));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppContext.get().startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    public static void openVideoInYoutube(String uri) {
        try {
            Context ctx = UnityPlayerActivity.sPlayerActivity;
            // With an activity the viewer starts in its task; otherwise the application context
            // needs FLAG_ACTIVITY_NEW_TASK.
            if(ctx != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                ctx.startActivity(intent);
            }
            else{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent = intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.get().startActivity(intent);
            }
        }catch (Exception e) {
        }
    }

    public static void rateInGooglePlay(Context context) {

        if (context == null)
            return;
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            // Opens the store page for this app's own package; if the store app is missing, the
            // exception is swallowed and nothing happens.
            marketIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));

            context.startActivity(marketIntent);
        } catch (Exception e) {
        }
    }

    public static void recordInstallTime() {
        Context context = MyApplication.instance;
        if(context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(MyApplication.instance.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
        // An install time is stored only once: the method returns early when the player prefs
        // already hold a last_play_time or an install time was saved before, so an install that
        // has already been played never receives a new install time.
        long last_play_time = sharedPreferences.getLong("last_play_time", 0);
        if(last_play_time > 0){
            return;
        }

        long old_install_time = UserPrefs.getInstance(MyApplication.instance).getLong("SP_INSTALL_TIME", 0);
        if(old_install_time > 0){
            return;
        }
        UserPrefs.getInstance(MyApplication.instance).putLong("SP_INSTALL_TIME", System.currentTimeMillis());
    }

    public static void sendEmail(Context context, String[] to, String subject) {
        try {
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // Only the first address in to is used, URI-encoded into a mailto link; an empty array
            // throws, and the exception is caught and logged.
            emailIntent.setData(Uri.parse("mailto:" + Uri.encode(to[0])));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            context.startActivity(Intent.createChooser(emailIntent, context.getString(StringIds.emailChooserTitle)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void sendEmailToOffical(Context context, String subject) {
        // The recipient is the string resource named feedback_email.
        sendEmail(context, new String[]{Utility.getStringFromRes(context, "feedback_email")}, subject);
    }

}
