/*
 * Robolectric tests that start UnityPlayerActivity through LaunchTest and check what the launch
 * leaves behind. They cover the application fields and install time, the login analytics order,
 * billing and config setup, and the sync job. They also cover lifecycle storage and memory trims,
 * splash and tip switching, language changes, and input and window events. Results are read from
 * recorders on the test classes, such as Firebase eventNames, UnityPlayer.messages and
 * mUnityPlayer.calls, and from the own analytics outbox file. Because setLanguage changes the JVM
 * default locale, the locale is put back after each test.
 */
package com.misaza.empire.clash.conquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.TextView;

import app.analytics.SettingsStore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.misaza.empire.clash.conquest.util.Utility;
import com.unity3d.player.UnityPlayer;
import common.UserPrefs;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import selfanalytics.Outbox;
import tracking.ReachLogger;
import ym.android.pay.YmPay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
    /**
     * Taken when JUnit creates the instance, which it does once per test, so restoreLocale always
     * returns to the locale from before that test.
     */
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    /**
     * Keeps only the path field of each JSON outbox line, so {"type":"basic","path":"login"}
     * becomes login; a line without a path field stays whole, because replaceAll changes nothing
     * when the regex does not match.
     */
    private static List<String> outboxPaths(Context context) {
        List<String> paths = new ArrayList<>();
        for (String line : Outbox.read(context, "analytics_outbox.log")) {
            paths.add(line.replaceAll(".*\"path\":\"([^\"]*)\".*", "$1"));
        }
        return paths;
    }

    @Test
    public void launchStartsAppAnalyticsBillingConfigAndSyncJob() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Posted before the launch so that the empty check further down shows that the launch
        // removes existing notifications.
        notifications.notify(7, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.star_on).build());
        // The fcmData extra is the notification payload that must reach Unity, as the
        // PassiveReceiveNotifyData check below shows.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("fcmData", "{\"t\":1}");
        UnityPlayerActivity activity = LaunchTest.start(intent).get();

        assertSame(app, MyApplication.instance);
        assertSame(app, MyApplication.appContext);
        // Install time is stored by MyApplication.onCreate, which runs before any activity.
        assertTrue(UserPrefs.getInstance(app).getInstallTime() > 0);
        assertEquals(ThemeIds.themeSplash, (int) shadowOf(activity).callGetThemeResId());
        // First login of the process: reach before login, in the own session and the reach log.
        assertEquals(Arrays.asList("reach", "login"), outboxPaths(app).subList(0, 2));
        assertTrue(Outbox.read(app, ReachLogger.QUEUE).get(0).contains("\"reach\""));
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        assertTrue(firebase.eventNames.contains("login_android"));
        // Exactly one remote config fetch is made per launch.
        assertEquals(1, FirebaseRemoteConfig.getInstance().fetches.size());
        // The billing key comes from the string resource iab_public_key, looked up by name rather
        // than by a generated id.
        assertEquals(app.getString(app.getResources().getIdentifier("iab_public_key", "string", app.getPackageName())),
                YmPay.getInstance().getConfig().publicKey);
        // In this test environment the billing setup fails, and the failure is reported to
        // Firebase.
        assertTrue(firebase.eventNames.contains("iap_setup_failed"));
        assertTrue(UnityPlayer.messages.contains("BaseSetting(Clone)/PlatformCallback PassiveReceiveNotifyData {\"t\":1}"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Job id 8888 is the sync job that AppInitializer schedules at the end of onCreate.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(8888));

        // Login analytics go once per process.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // lastIndexOf equal to 1 means the only login record is still the one at index 1, so the
        // second activity added no login.
        assertEquals(1, outboxPaths(app).lastIndexOf("login"));
    }

    @Test
    public void lifecycleStoresPlayTimeAndPassesStatesToUnity() throws Exception {
        ActivityController<UnityPlayerActivity> controller = LaunchTest.start(null);
        UnityPlayerActivity activity = controller.get();
        assertTrue(UnityPlayerActivity.mIsRunning);
        controller.pause();
        assertFalse(UnityPlayerActivity.mIsRunning);
        // The play time is written on pause into Unity's own prefs file, named from the package
        // name plus .v2.playerprefs.
        long played = activity.getSharedPreferences(activity.getPackageName() + ".v2.playerprefs", 0).getLong("last_play_time", 0);
        assertTrue(played > 0);
        controller.resume();
        assertTrue(UnityPlayerActivity.mIsRunning);

        // Seven trim levels and one low-memory call must produce exactly the four trimMemory calls
        // below, in that order, so the assertion fixes which inputs reach Unity and at what
        // severity.
        for (int level : new int[]{5, 10, 15, 20, 40, 60, 80}) {
            activity.onTrimMemory(level);
        }
        activity.onLowMemory();
        List<String> trims = new ArrayList<>();
        for (String call : activity.mUnityPlayer.calls) {
            if (call.startsWith("trimMemory")) {
                trims.add(call);
            }
        }
        assertEquals(Arrays.asList("trimMemory Medium", "trimMemory High", "trimMemory Critical", "trimMemory Critical"), trims);

        // Destroy must clear the static activity reference, destroy the Unity player and drop the
        // billing carrier.
        controller.pause().stop().destroy();
        assertNull(UnityPlayerActivity.sPlayerActivity);
        assertTrue(activity.mUnityPlayer.calls.contains("destroy"));
        // iabCarrier is private, so it is read through reflection.
        java.lang.reflect.Field billing = UnityPlayerActivity.class.getDeclaredField("iabCarrier");
        billing.setAccessible(true);
        assertNull(billing.get(activity));
    }

    private static void assertShown(View splash, View loading, int splashVisibility, int loadingVisibility) {
        assertEquals(splashVisibility, splash.getVisibility());
        assertEquals(loadingVisibility, loading.getVisibility());
    }

    @Test
    public void unityHidesAndShowsSplashWithNewTips() throws Exception {
        UnityPlayerActivity activity = LaunchTest.launch();
        View splash = activity.findViewById(ViewIds.splashRootId);
        View loading = activity.findViewById(ViewIds.splashLoadingId);
        TextView tip = activity.findViewById(ViewIds.splashTipId);
        // The launch tip is chosen before the activity is registered: the first tip, none stored.
        assertEquals(activity.getString(StringIds.tip1), tip.getText().toString());
        // -1 is the default passed in, so this checks that nothing was stored under tips_index at
        // launch.
        assertEquals(-1, SettingsStore.getInt(activity, "tips_index", -1));

        // An argument of 0 hides only the splash root and leaves the loading indicator visible, as
        // hideSplash(false) does.
        UnityPlayerActivity.hideAndroidSplash(0);
        assertShown(splash, loading, View.GONE, View.VISIBLE);
        UnityPlayerActivity.endPreLoadingAnim();
        assertShown(splash, loading, View.GONE, View.GONE);
        // A restart shows the root and the indicator again.
        UnityPlayerActivity.restartShowSplash();
        assertShown(splash, loading, View.VISIBLE, View.VISIBLE);
        String shownTip = tip.getText().toString();
        // An argument of 1 also ends and hides the loading indicator.
        UnityPlayerActivity.hideAndroidSplash(1);
        assertShown(splash, loading, View.GONE, View.GONE);
        // The bridge command names are spelled as Unity sends them.
        DeviceUserJobsTest.bridge("showSpalsh");
        assertShown(splash, loading, View.VISIBLE, View.VISIBLE);
        // A restart through the bridge picks a different tip from the one shown before.
        assertNotEquals(shownTip, tip.getText().toString());
        DeviceUserJobsTest.bridge("hideSpalsh");
        assertShown(splash, loading, View.GONE, View.GONE);

        // Starting at 0 works because Android resource ids are never 0; across 40 draws, no tip
        // may repeat the one just before it.
        int last = 0;
        for (int i = 0; i < 40; i++) {
            int next = Utility.getTipsTextResId();
            assertNotEquals(last, next);
            last = next;
        }
        int stored = SettingsStore.getInt(activity, "tips_index", -1);
        // With no registered activity, the tip falls back to tip1 and the stored index stays as it
        // was.
        UnityPlayerActivity.sPlayerActivity = null;
        assertEquals(StringIds.tip1, Utility.getTipsTextResId());
        assertEquals(stored, SettingsStore.getInt(activity, "tips_index", -1));
    }

    @Test
    public void setLanguageStoresItAndNewActivitiesStartInIt() {
        LaunchTest.launch();
        // Before any setLanguage call, the stored language reads as "".
        assertEquals("", UnityPlayerActivity.getLanguage());
        UnityPlayerActivity.setLanguage("jp");
        assertEquals("jp", UnityPlayerActivity.getLanguage());
        // The game code jp maps to the Java locale ja and becomes the JVM default; an activity
        // created afterwards starts with that locale in its configuration.
        assertEquals("ja", Locale.getDefault().toString());
        UnityPlayerActivity next = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertEquals("ja", next.getResources().getConfiguration().getLocales().get(0).toString());

        // Pairs of game code and the expected Locale.toString form; for tw the result carries a
        // country, as in zh_TW.
        String[][] codes = {{"kr", "ko"}, {"vn", "vi"}, {"tw", "zh_TW"}, {"fr", "fr"}};
        for (String[] code : codes) {
            UnityPlayerActivity.setLanguage(code[0]);
            assertEquals(code[0], UnityPlayerActivity.getLanguage());
            assertEquals(code[1], Locale.getDefault().toString());
        }
    }

    @Test
    public void inputAndWindowChangesReachUnity() {
        UnityPlayerActivity activity = LaunchTest.launch();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent scroll = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 10, 10, 0);
        scroll.setSource(InputDevice.SOURCE_MOUSE);
        KeyEvent multiple = new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3);
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        activity.dispatchTouchEvent(touch);
        activity.dispatchGenericMotionEvent(scroll);
        activity.dispatchKeyEvent(multiple);
        // Key, touch, mouse scroll and multiple-key events all reach the Unity player in the order
        // they were dispatched.
        assertEquals(Arrays.asList(down, up, touch, scroll, multiple), activity.mUnityPlayer.events);
        assertTrue(activity.mUnityPlayer.calls.contains("injectEvent"));

        WindowInsetsController bars = activity.getWindow().getInsetsController();
        int systemBars = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
        // The bars are shown first so that the focus changes below are what decide their state:
        // losing focus leaves them visible, and regaining it hides the status and navigation bars.
        bars.show(systemBars);
        activity.onWindowFocusChanged(false);
        assertEquals(systemBars, bars.getRequestedVisibleTypes() & systemBars);
        activity.onWindowFocusChanged(true);
        assertEquals(0, bars.getRequestedVisibleTypes() & systemBars);

        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        assertTrue(activity.mUnityPlayer.calls.contains("configurationChanged"));
        // When the Unity player is unloaded, the task goes to the background instead of the
        // activity finishing.
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
