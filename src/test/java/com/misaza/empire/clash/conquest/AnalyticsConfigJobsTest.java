/*
 * Robolectric tests of the game's analytics, remote config, ad bridge, billing setup and tamper
 * reports, each run after LaunchTest has started the activity. Firebase events and their bundles
 * are read from FirebaseAnalytics recorder lists, Facebook events from AppEventsLogger.events, and
 * Unity calls from UnityPlayer.messages. The own analytics are read back from the outbox file as
 * short text records. Several tests compare whole lists, so both the order of events and the order
 * of the config getters matter.
 */
package com.misaza.empire.clash.conquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import app.analytics.HookDetector;
import app.analytics.SettingsStore;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.misaza.empire.clash.conquest.adbridge.UnityAdBridge;
import com.misaza.empire.clash.conquest.analytics.AnalyticsHelper;
import com.misaza.empire.clash.conquest.analytics.FirebaseAnalyticsHelper;
import com.misaza.empire.clash.conquest.config.RemoteConfigHelper;
import com.misaza.empire.clash.conquest.notification.UserNotificationManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import selfanalytics.AnalyticsRecorder;
import selfanalytics.Outbox;
import ym.android.pay.YmPay;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConfigJobsTest {
    private static FirebaseAnalytics fb() {
        return FirebaseAnalytics.getInstance(app());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * An event logged without parameters leaves a null entry here, which the empty-JSON case below
     * checks.
     */
    private static Bundle lastParams() {
        return fb().eventParams.get(fb().eventParams.size() - 1);
    }

    /** The own analytics records as "type path [key value realTime]". */
    private static List<String> records() throws JSONException {
        List<String> records = new ArrayList<>();
        // Each outbox line is one JSON record, and optString gives "" for a missing field. trim
        // then drops the trailing blanks, so a basic record reads "basic reach" and an event reads
        // "event shop pay ok true".
        for (String line : Outbox.read(app(), AnalyticsRecorder.OUTBOX)) {
            JSONObject o = new JSONObject(line);
            records.add((o.optString("type") + " " + o.optString("path") + " " + o.optString("key") + " "
                    + o.optString("value") + " " + o.optString("rt")).trim());
        }
        return records;
    }

    /**
     * The order of this list is what the two config tests compare against.
     */
    private static List<Object> configGetters() {
        return Arrays.asList(RemoteConfigHelper.getAdLimitCount(), RemoteConfigHelper.getAdLimitTime(),
                RemoteConfigHelper.getAdTestType(), RemoteConfigHelper.getIapGuideTestType(),
                RemoteConfigHelper.getPurchasedGuideTestType(), RemoteConfigHelper.getValueByKey("adlmt_time", 9),
                RemoteConfigHelper.getValueByKey("adv_cnt"), RemoteConfigHelper.getStringByKey("cache_expiration"),
                RemoteConfigHelper.isKeyEnable("will_pay"));
    }

    /**
     * Counts the zb_record Firebase events whose ext parameter equals ext; each detection type has
     * its own ext.
     */
    private static long zbRecords(String ext) {
        long n = 0;
        for (int i = 0; i < fb().eventNames.size(); i++) {
            n += fb().eventNames.get(i).equals("zb_record") && ext.equals(fb().eventParams.get(i).getString("ext")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void firebaseEventsFollowTheBundleRules() {
        LaunchTest.launch();
        FirebaseAnalyticsHelper.sendEvent("in_app_purchase_x", "{\"value\":4.99,\"item\":\"gems\"}");
        Bundle b = lastParams();
        // For this purchase event, 4.99 is stored as the integer 4 with currency USD added, and
        // the other keys stay strings.
        assertEquals(4, b.get("value"));
        assertEquals("USD", b.getString("currency"));
        assertEquals("gems", b.getString("item"));
        FirebaseAnalyticsHelper.sendEvent("level", "{\"value\":2.5,\"n\":3}");
        // Outside a purchase, a decimal value stays a double while other numbers become strings,
        // so n is "3".
        assertEquals(2.5, lastParams().get("value"));
        assertEquals("3", lastParams().get("n"));
        FirebaseAnalyticsHelper.sendEvent("refund", "{\"value\":-1}");
        // A negative value becomes the string "-1" and gets no currency.
        assertEquals("-1", lastParams().get("value"));
        assertNull(lastParams().get("currency"));
        FirebaseAnalyticsHelper.sendEvent("empty", "");
        // Empty JSON text logs the event with no parameter bundle.
        assertNull(lastParams());

        // The saved user id is set as the Firebase user id on the next event.
        UnityPlayerActivity.saveUserId("u42");
        FirebaseAnalyticsHelper.sendEvent("tag", new Bundle());
        assertEquals("u42", fb().userId);
        // The trailing key and value pair is set as a Firebase user property.
        FirebaseAnalyticsHelper.sendEvent("tag2", new Bundle(), "tier", "gold");
        assertEquals("gold", fb().userProperties.get("tier"));
        FirebaseAnalyticsHelper.sendPurchaseSuccessEvent("1.99");
        assertEquals("purchase_verification", fb().eventNames.get(fb().eventNames.size() - 1));
        assertEquals("1.99", lastParams().getString("price"));
        assertEquals("USD", lastParams().getString("currency"));
    }

    @Test
    public void googlePlayPcSendsNoFirebaseAndGivesFixedConfigDefaults() {
        // Setting this system feature makes the app run as on Google Play Games for PC, where no
        // Firebase events are sent and the config getters return fixed values.
        shadowOf(app().getPackageManager()).setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true);
        LaunchTest.launch();
        FirebaseAnalyticsHelper.sendEvent("level", "{\"value\":1}");
        FirebaseAnalyticsHelper.sendEvent("tag", new Bundle());
        FirebaseAnalyticsHelper.sendPurchaseSuccessEvent("1");
        assertEquals(Collections.emptyList(), fb().eventNames);
        // The 9 is the default passed to getValueByKey, returned unchanged.
        assertEquals(Arrays.asList(0, 0, 1, 1, 1, 9, 0, "", false), configGetters());
    }

    @Test
    public void facebookEventsAndPurchaseReachTheLogger() {
        LaunchTest.launch();
        UnityPlayerActivity.logEvent("level_up");
        UnityPlayerActivity.logEvent("spend", "2.5", "{\"item\":\"gems\"}");
        UnityPlayerActivity.logEvent("spend", "lots", "");
        UnityPlayerActivity.purchaseSuccess("4.99", "{\"sku\":\"pack\"}");
        // A value that is not a number, such as "lots", is logged as 0.0, and empty parameter text
        // gives null parameters.
        assertEquals(Arrays.asList("level_up", "spend 2.5 Bundle[{item=gems}]", "spend 0.0 null",
                "purchase 4.99 USD Bundle[{sku=pack}]"), AppEventsLogger.events);
    }

    @Test
    public void ownAnalyticsReachTheSessionAndLoginSendsReachFirst() throws JSONException {
        // Without an AnalyticsHelper instance, early events are dropped rather than queued, so
        // nothing reaches the outbox.
        TestState.set(AnalyticsHelper.class, "sInstance", null);
        AnalyticsHelper.sendBasicEvents("early");
        AnalyticsHelper.sendRealTimeEvents("early", "k", "v");
        assertEquals(0, records().size());
        LaunchTest.launch();
        assertEquals(Arrays.asList("basic reach", "basic login"), records().subList(0, 2));
        AnalyticsHelper.sendBasicEvents("shop");
        AnalyticsHelper.sendEvents("shop", "buy", "gems");
        AnalyticsHelper.sendRealTimeEvents("shop", "pay", "ok");
        AnalyticsHelper.getInstance(app()).sendView("ShopView");
        List<String> all = records();
        assertEquals(Arrays.asList("basic shop", "event shop buy gems false", "event shop pay ok true", "view ShopView"),
                all.subList(all.size() - 4, all.size()));

        // A login 60 seconds after the last reach records only a login, while one 11 minutes after
        // it records a reach and then a login, so the reach interval lies between these two.
        AnalyticsHelper.send_reach_analytics_lasttime = System.currentTimeMillis() - 60_000;
        AnalyticsHelper.getInstance(app()).sendLoginAnalytics();
        AnalyticsHelper.send_reach_analytics_lasttime = System.currentTimeMillis() - 11 * 60_000;
        AnalyticsHelper.getInstance(app()).sendLoginAnalytics();
        all = records();
        assertEquals(Arrays.asList("basic login", "basic reach", "basic login"), all.subList(all.size() - 3, all.size()));
    }

    @Test
    public void remoteConfigReadsDefaultsAndFetchesByVersion() throws Exception {
        LaunchTest.launch();
        // After launch, the update state is 0, will_pay has not been sent, and the first fetch
        // used an expiration of 0.
        assertEquals(0, UnityPlayerActivity.getUpdateState());
        assertFalse(fb().eventNames.contains("will_pay"));
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        assertEquals(Collections.singletonList(0L), config.fetches);
        // 105 is the config version stored by the launch.
        assertEquals(105, SettingsStore.getInt(app(), "remote_last_version", 0));

        config.setDefaultsAsync(Collections.<String, Object>singletonMap("will_pay", true));
        RemoteConfigHelper.fetchConfig();
        // A later fetch uses an expiration of 3600 seconds, and with will_pay true in the defaults
        // the will_pay event is logged.
        assertEquals(Arrays.asList(0L, 3600L), config.fetches);
        assertTrue(fb().eventNames.contains("will_pay"));
        assertEquals(Arrays.asList(5, 30, 1, 1, 1, 30, 5, "3600", true), configGetters());

        File server = File.createTempFile("server", ".properties");
        Files.write(server.toPath(), "adv_cnt=7\nupdate_state=2".getBytes());
        // This property points the remote config used in tests at a properties file of server
        // values; it is cleared right after the fetch so the file does not affect other tests.
        System.setProperty("remoteconfig.server", server.getPath());
        RemoteConfigHelper.fetchConfig();
        System.clearProperty("remoteconfig.server");
        assertEquals(7, RemoteConfigHelper.getAdLimitCount());
        assertEquals(2, UnityPlayerActivity.getUpdateState());
    }

    @Test
    public void adBridgeRunsAdsOnUiThreadAndSendsCallbacks() throws InterruptedException {
        LaunchTest.launch();
        // loadAd called from a worker thread only posts the work to the main thread, so the ad is
        // not loaded until the main looper runs.
        Thread worker = new Thread(() -> UnityAdBridge.loadAd(501));
        worker.start();
        worker.join(5000);
        assertFalse(UnityAdBridge.isAdLoaded(501));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityAdBridge.isAdLoaded(501));
        UnityAdBridge.showAd(501);
        shadowOf(Looper.getMainLooper()).idle();
        // Showing an ad records that it was loaded when shown, sets reload-on-close and clears the
        // loaded state.
        assertTrue(UnityAdBridge.isAdLoadedWhenShow(501));
        assertTrue(UnityAdBridge.isLoadAdOnVideoClose(501));
        assertFalse(UnityAdBridge.isAdLoaded(501));
        assertEquals("", UnityAdBridge.getTransferFlowAds());

        // Each callback must send exactly one message to the AdBridge object, made of the callback
        // name and its argument; clearing first keeps the launch messages out of the comparison.
        UnityPlayer.messages.clear();
        UnityAdBridge.onAdBdImp(1);
        UnityAdBridge.onAdClicked(2);
        UnityAdBridge.onAdClosed(3);
        UnityAdBridge.onAdFailure(4);
        UnityAdBridge.onAdLoaded(5);
        UnityAdBridge.onAdRewarded(6);
        UnityAdBridge.onInterstitialAdLoaded(7);
        UnityAdBridge.onNewPkgInstalled("com.other.app");
        String bridge = "BaseSetting(Clone)/AdBridge ";
        assertEquals(Arrays.asList(bridge + "OnAdBdImp 1", bridge + "OnAdClicked 2", bridge + "OnAdClosed 3",
                bridge + "OnAdFailure 4", bridge + "OnAdLoaded 5", bridge + "OnAdRewarded 6",
                bridge + "OnInterstitialAdLoaded 7", bridge + "OnNewPkgInstalled com.other.app"), UnityPlayer.messages);

        // Without a registered activity, loadAd does nothing even after the main looper runs.
        UnityPlayerActivity.sPlayerActivity = null;
        UnityAdBridge.loadAd(502);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UnityAdBridge.isAdLoaded(502));
    }

    @Test
    public void billingSetUpReportsItsUnpaidStoreToBothAnalytics() throws JSONException {
        LaunchTest.launch();
        assertEquals("placeholder-billing-public-key", YmPay.getInstance().getConfig().publicKey);
        assertTrue(fb().eventNames.contains("iap_setup_failed"));
        // The billing failure is recorded in the own outbox as a real-time event as well as in
        // Firebase.
        assertTrue(records().contains("event iap setup failed true"));
    }

    @Test
    public void tamperChecksReportOnlyDetectionsOncePerProcess() {
        // Robolectric's package manager is a Proxy, which ProxyDetector detects; no hook is present.
        UnityPlayerActivity activity = LaunchTest.launch();
        assertEquals(1, zbRecords("dm"));
        assertEquals(0, zbRecords("kj"));
        // The checks run again after other calls but add no second dm report, since each detection
        // is reported once per process.
        UserNotificationManager.clearAllNotification();
        HookDetector.isTallScreen(activity);
        assertEquals(1, zbRecords("dm"));
    }
}
