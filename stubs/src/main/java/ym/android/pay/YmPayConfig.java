// Stand-in for the billing library's configuration: holds what the game sets.
package ym.android.pay;

import billing.AnalyticsListener;

public class YmPayConfig {
    public String debugLogTag;
    public boolean debugLogEnable;
    public String publicKey;
    public AnalyticsListener analyticsListener;

    public YmPayConfig setDebugLogTag(String tag) {
        debugLogTag = tag;
        return this;
    }

    public YmPayConfig setDebugLogEnable(boolean enable) {
        debugLogEnable = enable;
        return this;
    }

    public YmPayConfig setPublicKey(String key) {
        publicKey = key;
        return this;
    }

    public void setSendAnalyticsListener(AnalyticsListener listener) {
        analyticsListener = listener;
    }
}
