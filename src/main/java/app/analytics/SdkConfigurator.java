/*
 * Builds and installs the configuration for an external SDK from app resources and EncodedStrings
 * values. initSdk reads endpoint URLs and the game app id from resources, then chains them with
 * the keys into SdkOptions. It points both the log and config servers at the market URL and
 * forwards SDK events to Firebase analytics. Finally it registers a ContextModule and hands the
 * options to AppContext before enabling it.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.misaza.empire.clash.conquest.analytics.FirebaseAnalyticsHelper;
import com.misaza.empire.clash.conquest.util.Utility;

import callback.EventCallback;
import callback.SdkCallback;
import module.ContextModule;
import sdk.AppContext;
import sdk.ModuleRegistry;
import sdk.SdkOptions;

public class SdkConfigurator {
    private Context context;

    public SdkConfigurator(Context context) {
        this.context = context;
    }

    /**
     * Static accessor the anonymous EventCallback uses to reach the enclosing instance's context.
     */
    static Context getContext(SdkConfigurator sdkConfigurator) {
        return sdkConfigurator.context;
    }

    public void initSdk() {
        String sdaUrl = Utility.getUrl(this.context, "api_sda_url");
        String marketUrl = Utility.getUrl(this.context, "api_market_url");
        String businessUrl = Utility.getUrl(this.context, "api_bussiness_url");
        String gameAppId = Utility.getStringFromRes(this.context, "game_app_id");
        // 52428800 bytes is 50 × 1024 × 1024, that is 50 MiB, passed as the maximum file size.
        SdkOptions options = new SdkOptions().setSdaUrl(sdaUrl).setMarketUrl(marketUrl).setBusinessUrl(businessUrl).setMaxFileSize(52428800L)
                .setAccessKey(EncodedStrings.accessKey).setSecretKey(EncodedStrings.secretKey).setSignKey(EncodedStrings.signKey)
                .setEncryptKey(EncodedStrings.encryptKey).setProjectKey(EncodedStrings.projectKey)
                .putParam(EncodedStrings.appIdParamName, gameAppId);
        String serverKey = EncodedStrings.serverKey;
        // The log server and the config server both use the market URL with the same server key.
        SdkOptions configured = options.setLogServer(marketUrl, serverKey).setConfigServer(marketUrl, serverKey).setVersion("6.1.2");
        // Registers an anonymous SdkCallback that overrides nothing.
        configured.setCallback(new SdkCallback() {
        });
        configured.setEventCallback(new EventCallback() {
            @Override
            public void onEvent(String str, Bundle bundle) {
                // Events with a null or empty name are dropped, and the bundle is passed on as
                // given, even when it is null.
                if (!TextUtils.isEmpty(str)) {
                    // getInstance is called only for whatever it does with the stored context; its
                    // return value is discarded before sendEvent.
                    FirebaseAnalyticsHelper.getInstance(SdkConfigurator.getContext(SdkConfigurator.this));
                    FirebaseAnalyticsHelper.sendEvent(str, bundle);
                }
            }
        });
        ModuleRegistry.getInstance().add(new ContextModule(this.context, 8));
        // The options are installed on AppContext before setEnabled(true) is called.
        AppContext.getInstance(this.context).setOptions(configured);
        AppContext.getInstance(this.context).setEnabled(true);
    }
}
