/*
 * Robolectric tests call the static entry points of UnityPlayerActivity and Utility, and those of
 * the package-private UnityBridge through reflection. They check what each entry point produces:
 * HTTP and socket headers, stored user ids, started intents, clipboard contents, vibration lengths
 * and codec output. Most tests first call LaunchTest.launch, which resets shared state and sets
 * the static activity reference that these helpers read. Tests that set
 * UnityPlayerActivity.sPlayerActivity to null check how the helpers behave with no activity.
 * Started activities are read back one at a time in start order through next(), so each assertion
 * uses up one intent.
 */
package com.misaza.empire.clash.conquest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.provider.Settings;
import android.util.Base64;

import app.analytics.VibrationHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.misaza.empire.clash.conquest.analytics.AnalyticsHelper;
import com.misaza.empire.clash.conquest.util.Utility;
import common.DeviceInfo;
import crypto.CipherUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceUserJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Picks the first declared method whose name and argument count match, without checking
     * parameter types, so overloads of the same arity are not told apart. It makes the method
     * accessible and invokes it with a null receiver, so only static methods work. When nothing
     * matches it throws NoSuchMethodException.
     */
    static Object call(Class<?> c, String name, Object... args) throws Exception {
        for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** UnityBridge is package-private. */
    static Object bridge(String name, Object... args) throws Exception {
        return call(Class.forName("com.misaza.empire.clash.conquest.unityInterface.UnityBridge"), name, args);
    }

    /**
     * Removes and returns the oldest activity intent recorded on the application shadow, or null
     * when none is left, so a null result proves that a call started nothing.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Asserts that the intent is a chooser and unwraps the intent it offers, which is carried in
     * EXTRA_INTENT.
     */
    private static Intent inner(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void versionsHeadersAndDeviceQueries() throws Exception {
        // Sets a known Android id and clears the ids DeviceInfo has cached, so the headers below
        // carry "a1b2" and not a value left over from an earlier test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        TestState.set(DeviceInfo.class, "sAndroidId", null);
        TestState.set(DeviceInfo.class, "sAdvertisingId", null);
        LaunchTest.launch();
        assertEquals(105, UnityPlayerActivity.getVersionCode());
        assertEquals("1.0.5", UnityPlayerActivity.getVersionName());
        // The activity's header carries an empty locale string, while Utility's header below
        // carries the default locale.
        assertEquals("{\"pf\":\"android\",\"ls\":\"\"}", UnityPlayerActivity.getHttpHeader());
        JSONObject h = new JSONObject(Utility.getHttpHeader());
        assertEquals("android", h.get("pf"));
        assertEquals(Locale.getDefault().toString(), h.get("ls"));
        assertEquals(10086, h.get("appid"));
        assertEquals("", h.get("simcode"));
        assertEquals("2", h.get("zt"));
        assertTrue(h.isNull("lid"));
        JSONObject s = new JSONObject(Utility.getSocketHeader());
        assertEquals("a1b2", s.get("gaid"));
        assertEquals("android", s.get("platform"));
        assertEquals("{\"deviceId\":\"a1b2\"}", Utility.getDeviceId());
        // The power-by header is Base64 text; decoding it with flags 0 and passing the result
        // through CipherUtil.shift gives the JSON that is checked next.
        String power = new String(Base64.decode(Utility.getHttpPowerByHeader(), 0));
        JSONObject p = new JSONObject(CipherUtil.shift(power, -15));
        assertEquals(10086, p.get("appid"));
        assertEquals("1.0.5", p.get("cv"));
        assertEquals("a1b2", p.get("ad"));
        // The host may have no network addresses, so only the shape is checked: the result for 1
        // has no colon, and the result for 0 is either empty or an upper-case colon address with
        // no % zone part.
        String ip6 = Utility.getIPAddress(0);
        assertFalse(Utility.getIPAddress(1).contains(":"));
        assertTrue(ip6.isEmpty() || ip6.contains(":") && ip6.equals(ip6.toUpperCase()) && !ip6.contains("%"));
        // The pattern also accepts an empty string, for a host with no readable hardware address.
        assertTrue(Utility.getMACAddress(null).matches("([0-9A-F]{2}(:[0-9A-F]{2})*)?"));
        assertTrue(Utility.getSafeAreaTopHeight() > 0);
        // With the activity reference cleared, the licence id is null and the safe-area height
        // drops to 0.
        UnityPlayerActivity.sPlayerActivity = null;
        assertNull(Utility.getLicenceId());
        assertEquals(0f, Utility.getSafeAreaTopHeight(), 0f);
    }

    @Test
    public void userIsStoredReadBackAndInstallTimeRecorded() throws Exception {
        LaunchTest.launch();
        FirebaseCrashlytics crash = FirebaseCrashlytics.getInstance();
        // saveUserId passes the id to Crashlytics and getUserId_2 reads it back; saveUserInfo
        // below then replaces it, and the bridge reads the new id.
        UnityPlayerActivity.saveUserId("77");
        assertEquals("77", crash.userId);
        assertEquals("77", UnityPlayerActivity.getUserId_2());
        UnityPlayerActivity.saveUserInfo("12345", "Hero");
        assertEquals("12345", crash.userId);
        assertEquals("12345", bridge("getUserId"));
        // With no token stored, getToken returns an empty string, not null.
        assertEquals("", UnityPlayerActivity.getToken());
        UnityPlayerActivity.setUserMetadata("level", "9");
        assertEquals("9", crash.customKeys.get("level"));
        assertTrue(Utility.getInstallTime() > 0);
        // A player who already played before this version records no install time.
        app.getSharedPreferences("user_prefs", 0).edit().clear().commit();
        // A last_play_time in the package's ".v2.playerprefs" file marks an earlier player, so
        // after user_prefs is cleared recordInstallTime leaves the install time at 0.
        app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", 0).edit().putLong("last_play_time", 5).commit();
        Utility.recordInstallTime();
        assertEquals(0, Utility.getInstallTime());
    }

    @Test
    public void sharingAndLinksOpenActivities() throws Exception {
        LaunchTest.launch();
        // Empty share text and a missing image path each start nothing; the single null from
        // next() covers both calls.
        UnityPlayerActivity.shareText("", "t");
        File img = File.createTempFile("shot", ".png", app.getCacheDir());
        UnityPlayerActivity.shareImage(img.getPath() + "-gone", "");
        assertNull(next());
        UnityPlayerActivity.shareText("Join", "");
        Intent c = next();
        assertEquals("Share content via", c.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Join", inner(c).getStringExtra(Intent.EXTRA_TEXT));
        UnityPlayerActivity.shareImage(img.getPath(), "Pic");
        c = next();
        assertEquals("Pic", c.getStringExtra(Intent.EXTRA_TITLE));
        Uri shared = inner(c).getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through the app's FileProvider authority under a "cache" path, not
        // as a file URI; the APK install below expects this same URI.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/cache/" + img.getName(), shared.toString());
        UnityPlayerActivity.followFb();
        assertEquals("www.facebook.com", next().getData().getHost());
        UnityPlayerActivity.followSocialPlatform("https://x.example/p");
        assertEquals("https://x.example/p", next().getDataString());
        UnityPlayerActivity.joinDiscord();
        assertTrue(next().getDataString().endsWith("discord"));
        Utility.openVideoInYoutube("https://youtu.be/1");
        assertEquals("https://youtu.be/1", next().getDataString());
        String store = "market://details?id=" + app.getPackageName();
        // The activity, the bridge and openInMarket each start one view intent for the store URI
        // aimed at the store app package, and the loop reads them back in that order.
        UnityPlayerActivity.rateUs();
        bridge("rateUs");
        Utility.openInMarket(store);
        for (int i = 0; i < 3; i++) {
            Intent rate = next();
            assertEquals(store, rate.getDataString());
            assertEquals("com.android.vending", rate.getComponent().getPackageName());
        }
        // No store app: any browser opens it, and with no handler at all nothing opens.
        shadowOf(app).checkActivities(true);
        // openInMarket still returns true here even though the market: URI has no handler and
        // nothing starts.
        assertTrue(Utility.openInMarket(store));
        assertNull(next());
        // An https link is started with no component and the browsable category, so any browser
        // can take it.
        Utility.openInMarket("https://market.shop.example/offer/1");
        Intent web = next();
        assertNull(web.getComponent());
        assertTrue(web.hasCategory(Intent.CATEGORY_BROWSABLE));
        shadowOf(app).checkActivities(false);
        // The install intent carries the APK MIME type and the same FileProvider URI that the
        // image share produced.
        Utility.installAPKByFile(app, img);
        Intent install = next();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(shared, install.getData());
        assertTrue(Utility.isAppInstalled(app.getPackageName()));
        assertFalse(Utility.isAppInstalled("com.example.none"));
    }

    @Test
    public void feedbackOpensEmailChooserToFeedbackAddress() throws Exception {
        UnityPlayerActivity a = LaunchTest.launch();
        UnityPlayerActivity.saveUserId("42");
        // Each expected subject ends with brand, model, release and version 1.0.5. The activity
        // call then adds the saved user id "42"; the bridge call adds the device id and uses the
        // feedback id as the prefix argument.
        String tail = Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE + "_1.0.5_";
        String[] subjects = {a.getString(StringIds.feedbackSubject, DeviceInfo.describe(a)) + "(" + tail + "42)",
                a.getString(StringIds.feedbackSubject, DeviceInfo.getFeedbackId(a)) + "(" + tail + DeviceInfo.getDeviceId(a) + ")"};
        for (String subject : subjects) {
            // The reference comparison matches only the first array element, so the activity's
            // sendFeedback is checked against the first subject and the bridge's against the
            // second.
            if (subject == subjects[0]) UnityPlayerActivity.sendFeedback(); else bridge("sendFeedback");
            Intent c = next(), mail = inner(c);
            assertEquals(a.getString(StringIds.emailChooserTitle), c.getStringExtra(Intent.EXTRA_TITLE));
            // The @ of the address is percent-encoded in the mailto URI.
            assertEquals("mailto:support%40game.example", mail.getDataString());
            assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void clipboardAndVibration() throws Exception {
        LaunchTest.launch();
        ClipboardManager cm = app.getSystemService(ClipboardManager.class);
        UnityPlayerActivity.copyToClipboard("abc");
        assertEquals("abc", cm.getPrimaryClip().getItemAt(0).getText());
        Utility.copyToClipboard("def");
        ClipData clip = cm.getPrimaryClip();
        assertEquals("def", clip.getItemAt(0).getText());
        // The clip copied through Utility is marked sensitive through the ClipDescription extra.
        assertTrue(clip.getDescription().getExtras().getBoolean(ClipDescription.EXTRA_IS_SENSITIVE));
        Vibrator v = app.getSystemService(Vibrator.class);
        UnityPlayerActivity.vibrate(50);
        // The vibration shows up on the shadow only after the main looper is idled, so each
        // vibrate call is followed by idle().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, shadowOf(v).getMilliseconds());
        // With a second argument, the shadow still records the first value, 60, as the length.
        UnityPlayerActivity.vibrate(60, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, shadowOf(v).getMilliseconds());
        bridge("vibrate", 40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, shadowOf(v).getMilliseconds());
        // A vibrator that throws turns vibration off.
        VibrationHelper.vibrate(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                throw new SecurityException();
            }
        }, 5);
        // After the failing vibrator, this call changes nothing, and the last recorded length
        // stays at 40.
        UnityPlayerActivity.vibrate(70);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, shadowOf(v).getMilliseconds());
        // With no activity, both copy helpers leave the clipboard as it was.
        UnityPlayerActivity.sPlayerActivity = null;
        UnityPlayerActivity.copyToClipboard("x");
        Utility.copyToClipboard("x");
        assertEquals("def", cm.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void codecAndHelpers() throws Exception {
        String json = "{\"id\":7, \"n\":\"a~\"}";
        // Each of the two classes has its own EUD and EUDD, and both are checked against the same
        // fixed outputs.
        for (Class<?> c : new Class<?>[]{UnityPlayerActivity.class, Class.forName("com.misaza.empire.clash.conquest.unityInterface.UnityBridge")}) {
            assertEquals("YV]]`", new String((byte[]) call(c, "EUD", (Object) "hello".getBytes())));
            // Decoding the encoded bytes must restore the JSON exactly, including its space and
            // tilde.
            assertEquals(json, new String((byte[]) call(c, "EUDD", call(c, "EUD", (Object) json.getBytes()))));
            // The output for non-ASCII input is fixed as well.
            assertEquals("Mf%W'!", new String((byte[]) call(c, "EUD", (Object) "\u4f60".getBytes())));
        }
        TimeZone tz = TimeZone.getDefault();
        // With the default zone forced to UTC, 3600 seconds formats as 01:00 on the epoch day and
        // days split at multiples of 86400000 ms; the old default is put back afterwards.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("1970-01-01@01:00:00", Utility.calcLocalTime(3600));
        // 0 and 86399999 ms are the first and last millisecond of one UTC day, and 86400000 starts
        // the next day, in both helpers.
        assertTrue(Utility.isSameDay(0, 86399999) && AnalyticsHelper.isSameDay(0, 86399999));
        assertFalse(Utility.isSameDay(86399999, 86400000) || AnalyticsHelper.isSameDay(86399999, 86400000));
        TimeZone.setDefault(tz);
        assertEquals("0AFF", Utility.bytesToHex(new byte[]{10, (byte) 0xFF}));
        File f = File.createTempFile("bom", ".txt");
        // The bytes are a UTF-8 byte-order mark, "h" and the two-byte é; loadFileAsString must
        // drop the mark and decode the rest.
        Files.write(f.toPath(), new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'h', (byte) 0xC3, (byte) 0xA9});
        assertEquals("h\u00e9", Utility.loadFileAsString(f.getPath()));
        assertEquals(2, Utility.getUTF8Bytes("\u00e9").length);
        assertFalse(Utility.isGooglePlayPC(app));
        // Declaring this system feature switches isGooglePlayPC from false to true.
        shadowOf(app.getPackageManager()).setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true);
        assertTrue(Utility.isGooglePlayPC(app));
    }

    @Test
    public void launchUrlOnlyForFastoneLinks() {
        for (String uri : new String[]{"fastone://open/gift?id=3", "https://market.shop.example/offer/1"}) {
            // Reset before each launch, so the URL from the first pass cannot carry over into the
            // second.
            TestState.reset();
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, UnityPlayerActivity.class);
            Robolectric.buildActivity(UnityPlayerActivity.class, link).setup();
            // Only the custom fastone scheme becomes the launch URL; the https shop link leaves it
            // null.
            assertEquals(uri.startsWith("fastone") ? uri : null, UnityPlayerActivity.getLaunchURLString());
        }
    }
}
