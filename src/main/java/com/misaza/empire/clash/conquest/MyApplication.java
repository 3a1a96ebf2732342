package com.misaza.empire.clash.conquest;

import android.app.Application;
import android.content.Context;

import com.misaza.empire.clash.conquest.analytics.AnalyticsHelper;
import com.misaza.empire.clash.conquest.notification.UserNotificationManager;
import com.misaza.empire.clash.conquest.util.Utility;

/**
 * Started by Android before any activity, service or receiver. Holds the process-wide context and
 * starts what the rest of the app expects to be running.
 */
public class MyApplication extends Application {
    public static MyApplication instance;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        UserNotificationManager.init(this);
        AnalyticsHelper.getInstance(this).init();
        Utility.recordInstallTime();
    }
}
