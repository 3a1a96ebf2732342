/*
 * Acts on the Play Store install referrer broadcast by starting a send thread with the referrer,
 * saving it in default shared preferences and running a background task. The static flag limits
 * this to the first such broadcast in the process.
 */
package com.misaza.empire.clash.conquest.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RftReceiver extends BroadcastReceiver {

    // Set once the install referrer broadcast has been processed
    public static boolean referrerHandled = false;

    private Handler handler = new Handler();

    private void startReferrerTask(Context context) {
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new ReferrerBackgroundTask(this, context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())){
            // The flag is set before the empty check, so a broadcast with no referrer still blocks
            // every later one in this process.
            if (referrerHandled) return;
            referrerHandled = true;
            String rawReferrer = intent.getStringExtra("referrer");
            if (TextUtils.isEmpty(rawReferrer)) return;
            ReferrerSendThread thread = new ReferrerSendThread(this, context, rawReferrer);
            thread.start();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() saves asynchronously under a fixed key.
            prefs.edit().putString("INSTALL_REFERRER_BACKUP", rawReferrer).apply();
            // Each call builds a new cached thread pool for one task.
            startReferrerTask(context);
        }

    }
}
