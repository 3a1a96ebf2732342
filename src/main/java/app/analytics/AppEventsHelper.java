package app.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppEventsHelper {
    public static void logEventWithValue(AppEventsLogger appEventsLogger, String str, String str2, String str3) {
        if (appEventsLogger == null || str == null) {
            return;
        }
        appEventsLogger.logEvent(str, parseDouble(str2), parseBundle(str3));
    }

    public static void logPurchaseSafe(AppEventsLogger appEventsLogger, String str, String str2) {
        if (appEventsLogger == null) {
            return;
        }
        appEventsLogger.logPurchase(BigDecimal.valueOf(parseDouble(str)), Currency.getInstance("USD"), parseBundle(str2));
    }

    public static void logEventSafe(AppEventsLogger appEventsLogger, String str) {
        if (appEventsLogger == null || str == null) {
            return;
        }
        appEventsLogger.logEvent(str);
    }

    private static Bundle parseBundle(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonData = new JSONObject(str);
                Iterator keys = jsonData.keys();
                Bundle bundle = new Bundle();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    bundle.putString(key, jsonData.get(key).toString());
                }
                return bundle;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception unused) {
            }
        }
        return null;
    }

    private static double parseDouble(String str) {
        try {
            return Double.valueOf(str).doubleValue();
        } catch (Exception unused) {
            return 0.0d;
        }
    }
}
