package com.misaza.empire.clash.conquest.receiver;

import android.content.Context;

import com.misaza.empire.clash.conquest.analytics.AnalyticsHelper;

/**
 * Sends the raw install referrer to the game's own analytics as a real-time event.
 */
public class ReferrerSendThread extends Thread {
    private final Context mContext;
    private final String mReferrer;

    public ReferrerSendThread(RftReceiver receiver, Context context, String referrer) {
        mContext = context.getApplicationContext();
        mReferrer = referrer;
    }

    @Override
    public void run() {
        AnalyticsHelper.getInstance(mContext);
        AnalyticsHelper.sendRealTimeEvents("install_referrer", "referrer", mReferrer);
    }
}
