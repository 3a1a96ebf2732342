// Stand-in for the billing library's store connection (no store here): the connection fails, so
// nothing is ever paid, and the failure is reported through the configuration's listener.
package ym.android.pay.unityInterface;

import android.app.Activity;
import android.os.Bundle;

import billing.AnalyticsListener;
import ym.android.pay.YmPay;

public class IabCarrier {
    public IabCarrier(Activity activity) {
        AnalyticsListener listener = YmPay.getInstance().getConfig().analyticsListener;
        if (listener != null) {
            Bundle params = new Bundle();
            params.putString("reason", "store_unavailable");
            listener.sendFirebaseEvent("iap_setup_failed", params);
            listener.sendRealTimeEvent("iap", "setup", "failed");
        }
    }

    public void onDestroy() {
    }
}
