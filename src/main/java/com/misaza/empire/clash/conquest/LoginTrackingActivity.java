/*
 * On the first onCreate in the process where the activity is the task root, reports a login
 * through ReachLogger and AnalyticsHelper. The static flag then stays set, so later activities and
 * recreations never report again. A non-root instance leaves the flag clear, so a later root
 * instance can still report.
 */
package com.misaza.empire.clash.conquest;

import android.app.Activity;
import android.os.Bundle;

import com.misaza.empire.clash.conquest.analytics.AnalyticsHelper;

import tracking.ReachLogger;

public abstract class LoginTrackingActivity extends Activity {
    private static boolean isSentLogin = false;

    private void sendLoginOnce() {
        if (isTaskRoot() && !isSentLogin) {
            isSentLogin = true;
            ReachLogger.report(this);
            AnalyticsHelper.getInstance(this).sendLoginAnalytics();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendLoginOnce();
    }
}
