/*
 * Sends a throttled online report, uploads pending log data and then triggers analytics, whenever
 * onHandleIntent or an outside caller runs runSync. reportOnlineStatus keeps its last report time
 * in the app's private preferences, so the ten-minute limit still holds after a process restart.
 */
package com.misaza.empire.clash.conquest.service;

import common.DeviceInfo;
import tracking.ReachLogger;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.misaza.empire.clash.conquest.analytics.AnalyticsHelper;
import com.misaza.empire.clash.conquest.util.Utility;

public class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
    }

    public static void reportOnlineStatus(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Utility.APP_NAME, Context.MODE_PRIVATE);
        // Defaults to 0, so the very first call sees a huge interval and reports.
        long lastReportTime = sharedPreferences.getLong("ONLINE_LOG_LAST_TIME", 0);
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastReportTime;
        // report the online state at most once every ten minutes
        final long INTERVAL_TIME = 10 * 60 * 1000;
        if (interval > INTERVAL_TIME) {
            // The timestamp is saved before the asynchronous device refresh starts, so a second
            // call within ten minutes skips reporting even if the refresh has not finished.
            sharedPreferences.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis()).apply();
            DeviceInfo.refresh(context, new DeviceInfo.OnCompleteListener() {
                @Override
                public void onComplete() {
                    // The online entry is logged only after DeviceInfo has refreshed.
                    ReachLogger.logOnline(context);
                }
            });
        }

        // The upload runs on every call, whether or not this call reported.
        ReachLogger.upload(context, null);
    }

    public static void runSync(Context context) {
        reportOnlineStatus(context);

        AnalyticsHelper.getInstance(context.getApplicationContext()).sendReachAnalytics();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        runSync(this);
    }
}
