// Stand-in for the billing library's entry point (no store here): keeps the configuration that
// the game sets up.
package ym.android.pay;

public class YmPay {
    private static final YmPay sInstance = new YmPay();
    private YmPayConfig mConfig;

    public static YmPay getInstance() {
        return sInstance;
    }

    public void setup(YmPayConfig config) {
        mConfig = config;
    }

    public YmPayConfig getConfig() {
        return mConfig;
    }
}
