/*
 * Puts the process-wide static state of the app and of the stubbed SDKs back as a fresh start has
 * it. It empties what the stubs recorded, nulls the app's cached instances and resets its flags,
 * writing private fields through reflection. It then reruns the application's onCreate so its
 * setup is rebuilt on the cleared state.
 */
package com.misaza.empire.clash.conquest;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.misaza.empire.clash.conquest.analytics.AnalyticsHelper;
import com.misaza.empire.clash.conquest.analytics.FirebaseAnalyticsHelper;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields between tests of one run; a process of the app starts with none
 * of them set. reset() puts them back as a new process has them.
 */
final class TestState {
    private TestState() {
    }

    static void reset() {
        UnityPlayer.messages.clear();
        UnityPlayerActivity.sPlayerActivity = null;
        AppEventsLogger.events.clear();
        // getInstance returns the stub's one shared instance, creating it if absent; its private
        // sInstance can't be reached, so the lists are emptied rather than the instance replaced.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        analytics.eventNames.clear();
        analytics.eventParams.clear();
        set(FirebaseAnalyticsHelper.class, "sInstance", null);
        set(FirebaseAnalyticsHelper.class, "mFirebaseAnalytics", null);
        set(AnalyticsHelper.class, "sInstance", null);
        AnalyticsHelper.send_reach_analytics_lasttime = 0;
        set(LoginTrackingActivity.class, "isSentLogin", false);
        set(app.analytics.HookDetector.class, "reported", false);
        set(app.analytics.ProxyDetector.class, "reported", false);
        set(app.analytics.VibrationHelper.class, "enabled", true);
        set(com.misaza.empire.clash.conquest.config.RemoteConfigHelper.class, "mFirebaseRemoteConfig", null);
        // The stub's instance is a static final and can't be swapped, so only its record of fetch
        // expirations is cleared.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().fetches.clear();
        set(com.misaza.empire.clash.conquest.links.DeepLinkHandler.class, "url", null);
        set(com.misaza.empire.clash.conquest.notification.UserNotificationManager.class, "mFCMData", null);
        set(com.misaza.empire.clash.conquest.notification.UserNotificationManager.class, "mFCMToken", null);
        set(com.misaza.empire.clash.conquest.notification.UserNotificationManager.class, "hasPostNotifyPermission", true);
        com.misaza.empire.clash.conquest.receiver.RftReceiver.referrerHandled = false;
        // MyApplication.onCreate ran before the reset; run it again on the fresh analytics state.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * Works on static fields only, because it passes null as the target. A missing field, or one
     * that can't be written such as a static final, becomes an AssertionError that fails the test.
     * A value of the wrong type throws IllegalArgumentException, which is not wrapped.
     */
    static void set(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
