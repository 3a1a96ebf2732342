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

    static Context getContext(SdkConfigurator sdkConfigurator) {
        return sdkConfigurator.context;
    }

    public void initSdk() {
        String url = Utility.getUrl(this.context, "api_sda_url");
        String url2 = Utility.getUrl(this.context, "api_market_url");
        String url3 = Utility.getUrl(this.context, "api_bussiness_url");
        String stringFromRes = Utility.getStringFromRes(this.context, "game_app_id");
        SdkOptions options = new SdkOptions().setSdaUrl(url).setMarketUrl(url2).setBusinessUrl(url3).setMaxFileSize(52428800L)
                .setAccessKey(EncodedStrings.utf8Value5).setSecretKey(EncodedStrings.utf8Value2).setSignKey(EncodedStrings.utf8Value3)
                .setEncryptKey(EncodedStrings.utf8Value4).setProjectKey(EncodedStrings.utf8Value1)
                .putParam(EncodedStrings.utf8Value6, stringFromRes);
        String serverKey = EncodedStrings.utf8Value7;
        SdkOptions configured = options.setLogServer(url2, serverKey).setConfigServer(url2, serverKey).setVersion("6.1.2");
        configured.setCallback(new SdkCallback() {
        });
        configured.setEventCallback(new EventCallback() {
            @Override
            public void onEvent(String str, Bundle bundle) {
                if (!TextUtils.isEmpty(str)) {
                    FirebaseAnalyticsHelper.getInstance(SdkConfigurator.getContext(SdkConfigurator.this));
                    FirebaseAnalyticsHelper.sendEvent(str, bundle);
                }
            }
        });
        ModuleRegistry.getInstance().add(new ContextModule(this.context, 8));
        AppContext.getInstance(this.context).setOptions(configured);
        AppContext.getInstance(this.context).setEnabled(true);
    }
}
