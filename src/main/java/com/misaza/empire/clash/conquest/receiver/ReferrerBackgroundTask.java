package com.misaza.empire.clash.conquest.receiver;

import android.content.Context;

import tracking.ReachLogger;

/**
 * Uploads the queued reach logs after an install referrer arrived.
 */
public class ReferrerBackgroundTask implements Runnable {
    private final Context mContext;

    public ReferrerBackgroundTask(RftReceiver receiver, Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        ReachLogger.upload(mContext, null);
    }
}
