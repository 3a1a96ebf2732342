/*
 * Hosts the Unity player in a fullscreen activity, and gives other code static entry points for
 * sharing, the clipboard, language, feedback, vibration, analytics and user data. onCreate builds
 * the Unity view, starts remote config, billing and intent handling, and stores the instance in
 * sPlayerActivity, which the static methods read; onDestroy clears it. Lifecycle, input, memory
 * and permission callbacks go on to mUnityPlayer. The language choice is kept in UserPrefs under
 * locale_option. It is applied in attachBaseContext and again whenever setLanguage runs.
 */
package com.misaza.empire.clash.conquest;

import app.analytics.AppEventsHelper;
import app.analytics.HookDetector;
import app.analytics.VibrationHelper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;

import billing.AnalyticsListener;
import com.misaza.empire.clash.conquest.analytics.AnalyticsHelper;
import com.misaza.empire.clash.conquest.analytics.FirebaseAnalyticsHelper;
import com.misaza.empire.clash.conquest.config.RemoteConfigHelper;
import com.misaza.empire.clash.conquest.links.DeepLinkHandler;
import com.misaza.empire.clash.conquest.notification.UserNotificationManager;
import com.misaza.empire.clash.conquest.util.Utility;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.unity3d.player.IUnityPermissionRequestSupport;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.IUnityPlayerSupport;
import com.unity3d.player.PermissionRequest;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerForActivityOrService;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import appcontext.AppContext;
import crypto.CipherUtil;
import org.greenrobot.eventbus.EventBus;
import network.NetworkUtil;
import splash.SplashManager;
import startup.AppInitializer;
import common.DeviceInfo;
import common.UserPrefs;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ym.android.pay.YmPay;
import ym.android.pay.YmPayConfig;
import ym.android.pay.unityInterface.IabCarrier;

public class UnityPlayerActivity extends LoginTrackingActivity implements IUnityPlayerLifecycleEvents, IUnityPermissionRequestSupport, IUnityPlayerSupport {
    /**
     * Passed to requestPermissions in askNotificationPermission and tested in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Set true only after mUnityPlayer.onResume returns normally, and set false in onPause.
     */
    public static boolean mIsRunning = false;
    /**
     * Set in onCreate after initUI and cleared at the start of onDestroy. Static helpers without a
     * null check must only be called while an instance is alive.
     */
    public static UnityPlayerActivity sPlayerActivity = null;
    /**
     * Created in initIab, then released and set to null in onDestroy.
     */
    private IabCarrier iabCarrier;
    /**
     * Created in onCreate; logEvent and purchaseSuccess pass it to AppEventsHelper.
     */
    public AppEventsLogger mEventLogger;
    /**
     * Created in initUI. Every forwarding callback below dereferences it, so none of them may run
     * before initUI.
     */
    protected UnityPlayerForActivityOrService mUnityPlayer;

    /**
     * Decodes src with the platform default charset and passes it through Utility.chinaToUnicode.
     * It then applies CipherUtil.shift with offset -15 and re-encodes with the default charset.
     * EUDD does the same with offset +15.
     */
    public static byte[] EUD(byte[] src) {
        return CipherUtil.shift(Utility.chinaToUnicode(new String(src)), -15).getBytes();
    }

    public static byte[] EUDD(byte[] src) {
        return CipherUtil.shift(Utility.chinaToUnicode(new String(src)), 15).getBytes();
    }

    /**
     * On API 33 and up, a granted permission is recorded as true. A pending rationale is recorded
     * as false without asking. Otherwise the system dialog is launched, and the answer comes back
     * through onRequestPermissionsResult. Below API 33 there is no runtime notification
     * permission, so true is recorded.
     */
    private void askNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (hasNotificationPermission()) {
                UserNotificationManager.setPostNotifyPermission(true);
            } else if (shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                UserNotificationManager.setPostNotifyPermission(false);
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, REQUEST_CODE);
            }
        } else {
            UserNotificationManager.setPostNotifyPermission(true);
        }
    }

    /**
     * Maps the short codes jp, kr, vn and tw to ja, ko, vi and traditional Chinese. Any other
     * string goes straight to Locale: "fr" gives fr, and "" gives the root locale. A null argument
     * throws at the first equals.
     */
    private static Locale convertLocale(String localeStr) {
        if (localeStr.equals("jp")) {
            return new Locale("ja");
        }
        if (localeStr.equals("kr")) {
            return new Locale("ko");
        }
        if (localeStr.equals("vn")) {
            return new Locale("vi");
        }
        if (localeStr.equals("tw")) {
            return Locale.TRADITIONAL_CHINESE;
        }
        return new Locale(localeStr);
    }

    /**
     * Returns silently when there is no live activity or no clipboard service. The plain-text clip
     * is labelled "id".
     */
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard;
        Context context = sPlayerActivity;
        if (context == null || (clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)) == null) {
            return;
        }
        ClipData clip = ClipData.newPlainText("id", text);
        ClipDescription desc = clip.getDescription();
        // Extras on a ClipDescription need API 24. The literal key matches
        // ClipDescription.EXTRA_IS_SENSITIVE, a constant added in API 33, which asks the system to
        // hide the text in clipboard previews.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PersistableBundle persistableBundle = new PersistableBundle();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                persistableBundle.putBoolean("android.content.extra.IS_SENSITIVE", true);
            } else {
                persistableBundle.putBoolean("android.content.extra.IS_SENSITIVE", true);
            }
            desc.setExtras(persistableBundle);
        }
        clipboard.setPrimaryClip(clip);
    }

    public static void endPreLoadingAnim() {
        SplashManager.getInstance(sPlayerActivity).endPreLoadingAnim(true);
    }

    /**
     * Opens a fixed page with ACTION_VIEW. startActivity throws ActivityNotFoundException if no
     * app can handle the URI.
     */
    public static void followFb() {
        sPlayerActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/ExampleGamePage")));
    }

    public static void followSocialPlatform(String url) {
        sPlayerActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    public static boolean getDebugEnable() {
        return false;
    }

    public static String getFeedBackEmail() {
        return "feedback_email";
    }

    /**
     * Builds a header map with pf=android and ls set to the stored language, which is "" if none
     * was chosen. NetworkUtil formats the map with the application context. The map is logged at
     * error level on every call.
     */
    public static String getHttpHeader() {
        Log.e("zf_bug", "===== android ======= getHttpHeader");
        Map<String, String> map = new HashMap<>();
        map.put("pf", "android");
        map.put("ls", getLanguage());
        return NetworkUtil.buildHeader(AppContext.get(), map);
    }

    /**
     * Reads from the application context, so it works before any activity exists. It returns ""
     * until setLanguage has stored a value.
     */
    public static String getLanguage() {
        return UserPrefs.getInstance(MyApplication.instance.getApplicationContext()).getString("locale_option", "");
    }

    public static String getLaunchURLString() {
        Activity activity = sPlayerActivity;
        if (activity == null) {
            return null;
        }
        Intent intent = activity.getIntent();
        if (intent.getData() != null && intent.getData().getScheme().startsWith("fastone")) {
            return intent.getData().toString();
        }
        return null;
    }

    public static String getToken() {
        return UserPrefs.getInstance(MyApplication.instance).getToken();
    }

    /**
     * The (int) cast narrows whatever RemoteConfigHelper returns.
     */
    public static int getUpdateState() {
        return (int) RemoteConfigHelper.getUpdateState();
    }

    public static String getUserId_2() {
        return UserPrefs.getInstance(MyApplication.instance).getUserId();
    }

    public static int getVersionCode() {
        return Utility.getAppVersionCode(sPlayerActivity);
    }

    public static String getVersionName() {
        return Utility.getAppVersionName(sPlayerActivity);
    }

    /**
     * Sends the intent first to the notification handler and then to the deep-link handler.
     * isNewIntent only appears in the log: false for the launch intent from onCreate, true from
     * onNewIntent.
     */
    private void handleIntent(Intent intent, boolean isNewIntent) {
        Log.e("Android_Notification", "handleIntent isNewIntent:" + isNewIntent);
        UserNotificationManager.handleFCMIntent(intent);
        DeepLinkHandler.handleIntent(intent);
    }

    /**
     * True on every version below API 33, where notifications need no runtime grant.
     */
    private boolean hasNotificationPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A splashType of 1 hides with true and any other value with false. Nothing happens when no
     * activity is alive.
     */
    public static void hideAndroidSplash(int splashType) {
        if (sPlayerActivity != null) {
            SplashManager.getInstance(sPlayerActivity).hideSplash(splashType == 1);
        }
    }

    /**
     * Called in onCreate and again on every window focus gain, so the bars are hidden again after
     * a dialog or after returning from another app.
     */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        // On API 30+ the bars are hidden through WindowInsetsController, and a swipe shows them
        // briefly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            // The layout flags keep content laid out under the bars.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * The billing key is read from the string resource named iab_public_key. The listener sends
     * billing analytics to Firebase and to the real-time channel. YmPay is set up before the
     * IabCarrier is constructed.
     */
    private void initIab() {
        YmPayConfig config = new YmPayConfig().setDebugLogTag("====IAP===").setDebugLogEnable(true).setPublicKey(Utility.getStringFromRes(getApplicationContext(), "iab_public_key"));
        config.setSendAnalyticsListener(new AnalyticsListener() {
            @Override
            public void sendFirebaseEvent(String eventBulk, Bundle eventParams) {
                FirebaseAnalyticsHelper.sendEvent(eventBulk, eventParams);
                Log.d("zf_bug", "ymPayConfig sendFireBaseEvent eventName:" + eventBulk + " bundle:" + eventParams.toString());
            }

            @Override
            public void sendRealTimeEvent(String category, String action, String label) {
                // The result is discarded; the helper is obtained with the application context
                // before the static send below.
                AnalyticsHelper.getInstance(UnityPlayerActivity.this.getApplicationContext());
                AnalyticsHelper.sendRealTimeEvents(category, action, label);
                Log.d("zf_bug", "ymPayConfig sendRealTime category:" + category + " action:" + action + " label:" + label);
            }
        });
        YmPay.getInstance().setup(config);
        this.iabCarrier = new IabCarrier(this);
    }

    /**
     * Order matters: the player is created, then the layout is inflated, with the tablet layout
     * when HookDetector.isTallScreen is true. setContentView must come before findViewById or the
     * container lookup fails. The player's frame gets focus so key events reach it, and the splash
     * is then set up and shown over it.
     */
    private void initUI() {
        this.mUnityPlayer = new UnityPlayerForActivityOrService(this, this);
        setContentView(HookDetector.isTallScreen(this) ? LayoutIds.layoutTablet : LayoutIds.layoutPhone);
        ((FrameLayout) findViewById(ViewIds.frameContainerId)).addView(this.mUnityPlayer.getFrameLayout());
        this.mUnityPlayer.getFrameLayout().requestFocus();
        SplashManager.getInstance(this).setup();
        SplashManager.getInstance(this).showSplash();
    }

    public static void joinDiscord() {
        sPlayerActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://api.game.example/link/discord")));
    }

    public static void logEvent(String event) {
        AppEventsHelper.logEventSafe(sPlayerActivity.mEventLogger, event);
    }

    public static void logMsg(String str) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void purchaseSuccess(String purchasePrice, String purchaseCurrency) {
        AppEventsHelper.logPurchaseSafe(sPlayerActivity.mEventLogger, purchasePrice, purchaseCurrency);
    }

    public static void rateUs() {
        Utility.rateInGooglePlay(sPlayerActivity);
    }

    public static void restartShowSplash() {
        SplashManager.getInstance(sPlayerActivity).restartSplash();
    }

    /**
     * Drops the task when no activity is alive. Any Exception the task throws is printed rather
     * than crashing the UI thread, though an Error still propagates. runOnUiThread runs the task
     * at once if the caller is already on the UI thread.
     */
    protected static void runSafelyOnUiThread(final Runnable runnable) {
        Activity activity = sPlayerActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets the Crashlytics user id and stores the id with an empty user name.
     */
    public static void saveUserId(String userId) {
        FirebaseCrashlytics.getInstance().setUserId(userId);
        UserPrefs.getInstance(MyApplication.instance).saveUserInfo(userId, "");
    }

    public static void saveUserInfo(String userId, String userName) {
        FirebaseCrashlytics.getInstance().setUserId(userId);
        UserPrefs.getInstance(MyApplication.instance).saveUserInfo(userId, userName);
    }

    /**
     * The subject is feedbackSubject formatted with DeviceInfo.describe, followed by "(BRAND
     * MODEL_RELEASE_versionName_userId)". For example, brand google, model Pixel 7, release 14,
     * version 1.2.3 and user 42 give "(google Pixel 7_14_1.2.3_42)".
     */
    public static void sendFeedback() {
        String subject = sPlayerActivity.getString(StringIds.feedbackSubject, DeviceInfo.describe(sPlayerActivity)) + "(" + Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + Utility.getAppVersionName(sPlayerActivity) + "_" + getUserId_2() + ")";
        Utility.sendEmailToOffical(sPlayerActivity, subject);
    }

    /**
     * The value must be saved before updateBaseContextLocale runs, because that method reads it
     * back from UserPrefs. With "" the default locale becomes the root locale, but
     * updateBaseContextLocale returns the context unchanged, so the resources keep their current
     * configuration.
     */
    public static void setLanguage(String localeStr) {
        Context context = MyApplication.instance.getApplicationContext();
        UserPrefs.getInstance(context).putString("locale_option", localeStr);
        Locale locale = convertLocale(localeStr);
        Locale.setDefault(locale);
        Context updated = sPlayerActivity.updateBaseContextLocale(context);
        // Above API 24 that is a new context, so its configuration is applied to the app's resources.
        context.getResources().updateConfiguration(updated.getResources().getConfiguration(), context.getResources().getDisplayMetrics());
    }

    public static void setUserMetadata(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    /**
     * A missing file is logged and nothing is shared.
     */
    public static void shareImage(String imagePath, String shareTitle) {
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            Log.e("zf_bug", "Share file does not exist! path:" + imagePath);
            return;
        }
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("image/*");
        // A content URI of the app's FileProvider: a file URI is refused from Android 7 on.
        shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(sPlayerActivity, sPlayerActivity.getPackageName() + ".fileprovider", imageFile));
        // Lets the app the user picks read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = "Share image via";
        }
        sPlayerActivity.startActivity(Intent.createChooser(shareIntent, shareTitle));
    }

    /**
     * Empty content aborts with a log line. The title serves as both the subject extra and the
     * chooser title, with a fixed fallback when it is empty.
     */
    public static void shareText(String shareContent, String shareTitle) {
        if (TextUtils.isEmpty(shareContent)) {
            Log.e("zf_bug", "Share Content is Empty!");
            return;
        }
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = "Share content via";
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.SUBJECT", shareTitle);
        sendIntent.putExtra("android.intent.extra.TEXT", shareContent);
        sPlayerActivity.startActivity(Intent.createChooser(sendIntent, shareTitle));
    }

    /**
     * Returns the context untouched when no language is stored. Otherwise it sets the JVM default
     * locale and picks a path by API level. API 25 and up gets a new configuration context; API 24
     * and below has its resources changed in place and gets the same context back.
     */
    private Context updateBaseContextLocale(Context context) {
        String lang = getLanguage();
        if (lang.isEmpty()) {
            return context;
        }
        Locale locale = convertLocale(lang);
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }
        return updateResourcesLocaleLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private Context updateResourcesLocale(Context context, Locale locale) {
        // Works on a copy, so the context's own Configuration object is not changed.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Changes the Configuration object held by the context's Resources, through the deprecated
     * locale field, and pushes it back with updateConfiguration.
     */
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * Runs on the UI thread through runSafelyOnUiThread; the duration is in milliseconds.
     */
    public static void vibrate(final int durationInMILISec) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrate(UnityPlayerActivity.sPlayerActivity, durationInMILISec);
            }
        });
    }

    /**
     * Runs before onCreate, so the stored language applies from the first inflation.
     * sPlayerActivity is still null here, but getLanguage reads through MyApplication.instance.
     */
    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(updateBaseContextLocale(baseContext));
    }

    /**
     * Asks only on API 33 and up, when the permission is missing and no rationale is due. In that
     * state askNotificationPermission always reaches its request branch.
     */
    public void checkPermissionToNotify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !hasNotificationPermission() && !shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
            askNotificationPermission();
        }
    }

    /**
     * Other key events take normal dispatch and reach onKeyDown and onKeyUp, which hand them to
     * the player's frame.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to Unity
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return this.mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns null if called before initUI.
     */
    @Override
    public UnityPlayerForActivityOrService getUnityPlayerConnection() {
        return this.mUnityPlayer;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set and the no-title feature requested before super.onCreate and
        // setContentView, or the window ignores them.
        setTheme(ThemeIds.themeSplash);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initUI();
        hideSystemUI();
        getWindow().setFormat(PixelFormat.RGBX_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set only after initUI, so static helpers called during initUI would not see this
        // instance.
        sPlayerActivity = this;
        this.mEventLogger = AppEventsLogger.newLogger(this);
        RemoteConfigHelper.init();
        RemoteConfigHelper.fetchConfig();
        initIab();
        // Handles a notification tap or deep link that started the activity.
        handleIntent(getIntent(), false);
        FirebaseAnalyticsHelper.getInstance(this);
        // Sent on every onCreate, recreations included, unlike the once-per-process login in the
        // base class.
        FirebaseAnalyticsHelper.sendEvent("login_android", "");
        UserNotificationManager.clearAllNotification();
        AppInitializer.initialize();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so static helpers stop reaching this instance during teardown. A
        // SecurityException from the player's destroy is ignored, so cleanup goes on.
        sPlayerActivity = null;
        try {
            this.mUnityPlayer.destroy();
        } catch (SecurityException unused) {
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.iabCarrier != null) {
            this.iabCarrier.onDestroy();
            this.iabCarrier = null;
        }
        super.onDestroy();
    }

    /**
     * A low-memory call is passed on as the most severe trim level.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Critical);
    }

    /**
     * Input goes straight to the player's frame, and its return value reports whether the event
     * was consumed.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return this.mUnityPlayer.getFrameLayout().onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.getFrameLayout().onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.getFrameLayout().onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The player sees the intent before this class's own handlers. getIntent still returns the
        // original intent.
        this.mUnityPlayer.newIntent(intent);
        handleIntent(intent, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mUnityPlayer.onPause();
        mIsRunning = false;
        // Records the pause time in milliseconds in the private preferences file named after the
        // package plus ".v2.playerprefs". apply writes to disk in the background.
        getSharedPreferences(getPackageName() + ".v2.playerprefs", MODE_PRIVATE).edit().putLong("last_play_time", System.currentTimeMillis()).apply();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result goes to Unity first. Only the REQUEST_CODE answer updates the notification
        // flag, and an empty grantResults from a cancelled dialog counts as denied.
        this.mUnityPlayer.permissionResponse(this, requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UserNotificationManager.setPostNotifyPermission(true);
            } else {
                UserNotificationManager.setPostNotifyPermission(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the player's onResume throws IllegalArgumentException, it is swallowed and mIsRunning
        // stays false.
        try {
            this.mUnityPlayer.onResume();
            mIsRunning = true;
        } catch (IllegalArgumentException unused) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.mUnityPlayer.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.mUnityPlayer.getFrameLayout().onTouchEvent(event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Running moderate maps to Medium, running low to High, and running critical to Critical.
        // Background levels are ignored.
        if (level != TRIM_MEMORY_RUNNING_MODERATE) {
            if (level != TRIM_MEMORY_RUNNING_LOW) {
                if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
                    this.mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Critical);
                    return;
                }
                // Any other level, including TRIM_MEMORY_UI_HIDDEN, reaches only super.
                return;
            }
            this.mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.High);
            return;
        }
        this.mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Medium);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // Sends the task to the background instead of finishing the activity, so this instance
        // stays alive.
        moveTaskToBack(true);
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        this.mUnityPlayer.windowFocusChanged(focus);
        if (focus) {
            hideSystemUI();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(PermissionRequest request) {
        // Unity's request is queued in the player. The system answer returns through
        // onRequestPermissionsResult and permissionResponse.
        this.mUnityPlayer.addPermissionRequest(request);
    }

    /**
     * Sends "1" to the Unity object exactly when checkPermissionToNotify would launch the dialog,
     * and "0" otherwise. Below API 33 no message is sent.
     */
    public void shouldAskingPermissionToNotify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int shouldAsk = 1;
            if (hasNotificationPermission() || shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                shouldAsk = 0;
            }
            UnityPlayer.UnitySendMessage("BaseSetting(Clone)/PlatformCallback", "ShouldAskingNotifyPermission", shouldAsk != 0 ? "1" : "0");
        }
    }

    /**
     * Passes category, action and label to AppEventsHelper with the activity's logger.
     */
    public static void logEvent(String eventCategory, String action, String label) {
        AppEventsHelper.logEventWithValue(sPlayerActivity.mEventLogger, eventCategory, action, label);
    }

    /**
     * Like the one-argument vibrate, but it passes an amplitude to VibrationHelper.
     */
    public static void vibrate(final int durationInMILISec, final int amplitude) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrateWithAmplitude(UnityPlayerActivity.sPlayerActivity, durationInMILISec, amplitude);
            }
        });
    }
}
