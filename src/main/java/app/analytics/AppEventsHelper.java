/*
 * Null-tolerant wrappers that forward events and purchases to the Facebook AppEventsLogger after
 * converting string inputs. Numeric strings go through parseDouble, which yields 0.0 on any parse
 * failure. JSON parameter strings go through parseBundle, which flattens a JSON object into a
 * Bundle of string values or yields null. Calls with a null logger, or a null event name where one
 * is needed, return without logging anything.
 */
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
    public static void logEventWithValue(AppEventsLogger appEventsLogger, String eventName, String valueToSum, String parameters) {
        if (appEventsLogger == null || eventName == null) {
            return;
        }
        appEventsLogger.logEvent(eventName, parseDouble(valueToSum), parseBundle(parameters));
    }

    public static void logPurchaseSafe(AppEventsLogger appEventsLogger, String amount, String parameters) {
        if (appEventsLogger == null) {
            return;
        }
        // The currency is fixed to USD, and an unparsable amount becomes a zero-value purchase
        // rather than being skipped.
        appEventsLogger.logPurchase(BigDecimal.valueOf(parseDouble(amount)), Currency.getInstance("USD"), parseBundle(parameters));
    }

    public static void logEventSafe(AppEventsLogger appEventsLogger, String eventName) {
        if (appEventsLogger == null || eventName == null) {
            return;
        }
        appEventsLogger.logEvent(eventName);
    }

    private static Bundle parseBundle(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonData = new JSONObject(json);
                Iterator<String> keys = jsonData.keys();
                Bundle bundle = new Bundle();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every value, including numbers, nested objects and arrays, is stored as its
                    // toString form; for example {"lvl":3} gives key lvl with the string "3".
                    bundle.putString(key, jsonData.get(key).toString());
                }
                return bundle;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception unused) {
            }
        }
        // Null, empty or malformed JSON all give a null Bundle, so the event is still logged, just
        // without parameters.
        return null;
    }

    private static double parseDouble(String str) {
        try {
            // Double.parseDouble throws on null as well as on non-numeric text, and both cases
            // fall into the catch.
            return Double.parseDouble(str);
        } catch (Exception unused) {
            return 0.0d;
        }
    }
}
