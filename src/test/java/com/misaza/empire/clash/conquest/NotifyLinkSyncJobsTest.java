/*
 * Robolectric tests cover the notification permission flow, delivery of FCM data and tokens, deep
 * links, the install referrer and the sync job. Results are read from the messages recorded in
 * UnityPlayer.messages, from the notification and job shadows, and from Outbox files written off
 * the main thread. count polls those files so that late writes are still seen. sent() skips the
 * first recorded message, so assertions compare only the messages the test triggers itself.
 */
package com.misaza.empire.clash.conquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.misaza.empire.clash.conquest.links.DeepLinkHandler;
import com.misaza.empire.clash.conquest.notification.MyFirebaseMessagingService;
import com.misaza.empire.clash.conquest.notification.NotificationUtil;
import com.misaza.empire.clash.conquest.notification.UserNotificationManager;
import com.misaza.empire.clash.conquest.receiver.RftReceiver;
import com.misaza.empire.clash.conquest.service.SyncService;
import com.misaza.empire.clash.conquest.service.SyncServiceJbS;
import com.unity3d.player.UnityPlayer;

import notifier.NotificationFactory;
import selfanalytics.AnalyticsRecorder;
import selfanalytics.Outbox;
import tracking.ReachLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyLinkSyncJobsTest {
    private static final String CB = "BaseSetting(Clone)/PlatformCallback ";
    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static List<String> sent() {
        return UnityPlayer.messages.subList(1, UnityPlayer.messages.size());
    }

    /** Count of lines with text in outbox name, after waiting (<= 5 s) for n of them. */
    private long count(String name, String text, int n) throws InterruptedException {
        long found = 0;
        // Reads the outbox up to 50 times, 100 ms apart; the sleep runs in the loop's update step,
        // so a break skips it. With n of 0, the first read already meets the condition and the
        // current count is returned at once.
        for (int i = 0; i < 50; i++, Thread.sleep(100)) {
            found = Outbox.read(app, name).stream().filter(line -> line.contains(text)).count();
            if (found >= n) {
                break;
            }
        }
        return found;
    }

    @Test
    public void notifyPermissionAskRequestAndResult() {
        UnityPlayerActivity activity = LaunchTest.launch();
        String post = "android.permission.POST_NOTIFICATIONS";
        // State starts at 0; asking sends ShouldAskingNotifyPermission 1, and checking requests
        // the permission with request code 1.
        assertEquals(0, NotificationUtil.getNotifyPermissionState());
        NotificationUtil.shouldAskingPermissionToNotify();
        NotificationUtil.checkPermissionToNotify();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // An empty result reports state 0. After the grant, asking sends 0 and a result of 0, the
        // granted code, reports state 1, which gives the four messages below in order.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        shadowOf(app).grantPermissions(post);
        NotificationUtil.shouldAskingPermissionToNotify();
        activity.onRequestPermissionsResult(1, new String[] {post}, new int[] {0});
        assertEquals(1, NotificationUtil.getNotifyPermissionState());
        assertEquals(List.of(CB + "ShouldAskingNotifyPermission 1", "NotifyPlatformCallback(Clone) OnGetNotifyPermissionState 0",
                CB + "ShouldAskingNotifyPermission 0", "NotifyPlatformCallback(Clone) OnGetNotifyPermissionState 1"),
                sent());
    }

    /**
     * Asserts that neither call requests the permission or sends any message to Unity.
     */
    private static void assertNoAskNorMessage(UnityPlayerActivity activity) {
        int before = UnityPlayer.messages.size();
        NotificationUtil.shouldAskingPermissionToNotify();
        NotificationUtil.checkPermissionToNotify();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(before, UnityPlayer.messages.size());
    }

    @Test
    public void belowApi33NotifyNeedsNoPermission() {
        // Only API 35 runs on every machine kind here, so the app is shown an older SDK_INT.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            assertNoAskNorMessage(LaunchTest.launch());
            assertEquals(1, NotificationUtil.getNotifyPermissionState());
        } finally {
            // Restores level 35 in finally so that later tests see the real SDK level even if an
            // assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void gatedNotifyCallsDoNothingOnGooglePlayPc() {
        // With this feature declared, uploading the token, asking and checking all do nothing.
        shadowOf(app.getPackageManager()).setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true);
        UnityPlayerActivity activity = LaunchTest.launch();
        int before = UnityPlayer.messages.size();
        NotificationUtil.uploadOfflineNotifyToken();
        assertNull(NotificationUtil.getOfflineNotifyToken());
        assertNoAskNorMessage(activity);
        assertEquals(before, UnityPlayer.messages.size());
    }

    @Test
    public void fcmTokenAndNotificationDataReachUnity() {
        // The arguments become the category 3, the custom background value 2 and the instant flag.
        Intent ntf = UserNotificationManager.createIntentFromNtf(app, 3, 2, true);
        assertTrue(ntf.getBooleanExtra(UserNotificationManager.EXTRA_FROM_NTF, false));
        assertEquals(3, ntf.getIntExtra(UserNotificationManager.EXTRA_NOTIFICATION_CATEGORY, 0));
        assertEquals(2, ntf.getIntExtra(UserNotificationManager.EXTRA_FROM_CUSTOM_BG, 0));
        assertTrue(ntf.getBooleanExtra(UserNotificationManager.EXTRA_FROM_INSTANT, false));
        // fcmData in the launch intent and in a later new intent is each stored and forwarded to
        // Unity as PassiveReceiveNotifyData.
        ActivityController<UnityPlayerActivity> controller = LaunchTest.start(ntf.putExtra("fcmData", "{\"a\":1}"));
        assertEquals("{\"a\":1}", NotificationUtil.getOfflineNotifyData());
        controller.newIntent(new Intent().putExtra("fcmData", "b"));
        assertEquals("b", NotificationUtil.getOfflineNotifyData());
        NotificationUtil.clearNotifyData();
        assertNull(NotificationUtil.getOfflineNotifyData());
        NotificationUtil.uploadOfflineNotifyToken();
        // The token expected here is the result of the FirebaseMessaging token task.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, NotificationUtil.getOfflineNotifyToken());
        assertEquals(List.of(CB + "PassiveReceiveNotifyData {\"a\":1}", CB + "PassiveReceiveNotifyData b",
                CB + "UploadOfflineNotifyToken " + token), sent());
    }

    @Test
    public void messagingServiceLogsAndNotificationsAreCleared() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Resolving the messaging event inside the package must find this service.
        assertEquals(MyFirebaseMessagingService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // One message with a sender and a data pair, then one token event; the service logs both
        // under LogTAG.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent(event).putExtra("from", "fcm").putExtra("k", "v")).create().startCommand(0, 1);
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent(event).putExtra("token", "t1")).create().startCommand(0, 2);
        String logs = ShadowLog.getLogsForTag(UserNotificationManager.LogTAG).toString();
        assertTrue(logs, logs.contains("From: fcm") && logs.contains("payload: {k=v}") && logs.contains("token: t1"));
        // One posted notification is removed by clearAllNotification.
        NotificationFactory.create(app, 0, "t", "c", false);
        ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, posted.size());
        UserNotificationManager.clearAllNotification();
        assertEquals(0, posted.size());
    }

    @Test
    public void deepLinksOfTheShopHostAreKeptUntilCleared() {
        // An upper-case scheme and host still match the shop host, and the URL is stored and sent
        // exactly as given.
        String shop = "HTTPS://Market.Shop.Example/offer/1";
        ActivityController<UnityPlayerActivity> controller = LaunchTest.start(view(shop));
        assertEquals(shop, DeepLinkHandler.LoadDeepLinkUrl());
        // A shop link is kept as a deep link and does not become the launch URL.
        assertNull(UnityPlayerActivity.getLaunchURLString());
        DeepLinkHandler.ClearDeepLinkUrl();
        assertNull(DeepLinkHandler.LoadDeepLinkUrl());
        // Of these three, only the http link on the shop host is kept; the other host and the ftp
        // scheme are dropped and send no message.
        controller.newIntent(view("http://market.shop.example/x"));
        controller.newIntent(view("https://other.example/y"));
        controller.newIntent(view("ftp://market.shop.example/z"));
        assertEquals("http://market.shop.example/x", DeepLinkHandler.LoadDeepLinkUrl());
        String link = "BaseSetting(Clone)/DeepLinkHandler NotifyDeepLinkUrl ";
        assertEquals(List.of(link + shop, link + "http://market.shop.example/x"), sent());
        // A fastone link becomes the launch URL and, after start resets state, leaves no deep
        // link.
        LaunchTest.start(view("fastone://open/5"));
        assertEquals("fastone://open/5", UnityPlayerActivity.getLaunchURLString());
        assertNull(DeepLinkHandler.LoadDeepLinkUrl());
    }

    @Test
    public void installReferrerIsHandledOnce() throws Exception {
        TestState.reset();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setComponent(new ComponentName(app, RftReceiver.class));
        // An empty referrer backs up nothing and blocks later ones too.
        app.sendBroadcast(new Intent(referrer).putExtra("referrer", ""));
        // The later non-empty referrer is dropped as well, so no backup key is written.
        app.sendBroadcast(new Intent(referrer).putExtra("referrer", "utm_source=late"));
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(prefs.contains("INSTALL_REFERRER_BACKUP"));
        // The reset lifts the block. ReachLogger.report runs before the referrers arrive, and the
        // referrer check below expects one reach line to be sent.
        TestState.reset();
        ReachLogger.report(app);
        app.sendBroadcast(new Intent(referrer).putExtra("referrer", "utm_source=ad"));
        // Only the first non-empty referrer is backed up; the later one is ignored.
        app.sendBroadcast(new Intent(referrer).putExtra("referrer", "utm_source=late"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=ad", prefs.getString("INSTALL_REFERRER_BACKUP", null));
        // The referrer also lands in the analytics outbox, and both files are polled because they
        // are written off the calling thread.
        assertEquals(1, count(AnalyticsRecorder.OUTBOX, "utm_source=ad", 1));
        assertEquals(1, count(ReachLogger.SENT, "reach", 1));
    }

    @Test
    public void syncJobScheduledAtLaunchReportsOnlineOncePerTenMinutes() throws Exception {
        LaunchTest.launch();
        // Launch schedules job 8888 for SyncServiceJbS with a 1 s minimum latency and a 60 s
        // maximum delay.
        JobInfo job = shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(8888);
        assertEquals(SyncServiceJbS.class.getName(), job.getService().getClassName());
        assertEquals(1000, job.getMinLatencyMillis());
        assertEquals(60000, job.getMaxExecutionDelayMillis());
        // Runs the job body directly, with null parameters, instead of waiting for the scheduler.
        Robolectric.buildService(SyncServiceJbS.class).create().get().onStartJob(null);
        String reach = "\"path\":\"reach\"";
        // The online report is written off the UI thread, before or after this run's upload.
        for (int i = 0; i < 50 && count(ReachLogger.QUEUE, "online", 0) + count(ReachLogger.SENT, "online", 0) == 0; i++) {
            Thread.sleep(100);
        }
        // Exactly one online report exists, and the analytics outbox holds two reach entries.
        assertEquals(1, count(ReachLogger.QUEUE, "online", 0) + count(ReachLogger.SENT, "online", 0));
        assertEquals(2, count(AnalyticsRecorder.OUTBOX, reach, 2));
        // Within ten minutes SyncService uploads the online report and records reach, but reports no more.
        Robolectric.buildService(SyncService.class, new Intent(app, SyncService.class)).create().startCommand(0, 1);
        // The SyncService run adds a third reach entry.
        assertEquals(3, count(AnalyticsRecorder.OUTBOX, reach, 3));
        // Waits so that the upload can finish; then exactly one online report is sent and the
        // queue is left empty.
        Thread.sleep(200);
        assertEquals(1, count(ReachLogger.SENT, "online", 1));
        assertTrue(Outbox.read(app, ReachLogger.QUEUE).isEmpty());
    }
}
