/*
 * Sends analytics events to Firebase Analytics through static methods that share one static
 * FirebaseAnalytics handle. The first getInstance call creates the handle, but only when the
 * device is not detected as Google Play on PC. Each send method calls getInstance with the player
 * activity when the handle is missing, and skips the send if the handle is still null. String
 * events carry a JSON object that formatBundle turns into a Bundle.
 */
package com.misaza.empire.clash.conquest.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.misaza.empire.clash.conquest.UnityPlayerActivity;
import com.misaza.empire.clash.conquest.util.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

public class FirebaseAnalyticsHelper {

    private static FirebaseAnalytics mFirebaseAnalytics;

    private static FirebaseAnalyticsHelper sInstance;

    private Context mContext;

    private FirebaseAnalyticsHelper(Context context) {
        if (!Utility.isGooglePlayPC(context)) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    /**
     * Converts a JSON object string into event parameters. Each key becomes a string parameter
     * except "value", which becomes a number when it parses as a double of 0 or more and also adds
     * currency "USD". Example: key "in_app_purchase" with {"value":4.99,"item":"gem"} gives value
     * 4 as an int, currency "USD" and item "gem". Empty or unparsable input returns null.
     */
    private static Bundle formatBundle(String key, String value) {
        setUserId(); // 同步userId
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                Iterator<String> it = jsonObject.keys();
                Bundle bundle = new Bundle();
                while (it.hasNext()) {
                    String k = it.next();
                    // -1 marks "no numeric value", so a negative "value" also falls through to the
                    // string branch.
                    double val = -1.0;
                    try {
                        if (TextUtils.equals("value", k)) {
                            val = jsonObject.getDouble(k);
                        }
                    } catch (Exception e) {
                    }
                    if (val >= 0) {
                        if (!TextUtils.isEmpty(key) && key.contains("in_app_purchase")) {
                            // value必须要整型
                            bundle.putInt(k, (int) val);
                        } else {
                            bundle.putDouble(k, val);
                        }
                        bundle.putString("currency", "USD");
                    } else {
                        // toString sends nested objects, arrays and numbers as their JSON text.
                        bundle.putString(k, jsonObject.get(k).toString());
                    }
                }
                return bundle;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * The first call fixes the instance, and the context of that call decides whether the handle
     * is created. Later calls never retry creating it, so on Google Play PC every send is skipped.
     */
    public static FirebaseAnalyticsHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalyticsHelper(context);
            sInstance.mContext = context.getApplicationContext();
        }
        return sInstance;
    }

    public static void sendEvent(String key, String value) {
        if (mFirebaseAnalytics == null) {
            FirebaseAnalyticsHelper.getInstance(UnityPlayerActivity.sPlayerActivity);
        }
        if (mFirebaseAnalytics != null) {
            if (!TextUtils.isEmpty(key)) {
                // A null bundle from formatBundle is passed to logEvent as is.
                mFirebaseAnalytics.logEvent(key, formatBundle(key, value));
            }
        }
    }

    @Keep
    public static void sendPurchaseSuccessEvent(String money) {
        if (mFirebaseAnalytics == null) {
            FirebaseAnalyticsHelper.getInstance(UnityPlayerActivity.sPlayerActivity);
        }
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("currency", "USD");
            // The price keeps the caller's string form rather than being converted to a number.
            bundle.putString("price", money);
            mFirebaseAnalytics.logEvent("purchase_verification", bundle);
        }
    }

    public static void setUserId() {
        // A null or empty id leaves the previously set user id unchanged.
        String userId = UnityPlayerActivity.getUserId_2();
        if (!TextUtils.isEmpty(userId)) {
            mFirebaseAnalytics.setUserId(userId);
        }
    }

    public static void sendEvent(String tag, Bundle bundle) {
        if (mFirebaseAnalytics == null) {
            FirebaseAnalyticsHelper.getInstance(UnityPlayerActivity.sPlayerActivity);
        }
        if (mFirebaseAnalytics != null) {
            setUserId(); // 同步userId
            mFirebaseAnalytics.logEvent(tag, bundle);
        }
    }

    public static void sendEvent(String tag, Bundle bundle, String key, String value) {
        if (mFirebaseAnalytics == null) {
            FirebaseAnalyticsHelper.getInstance(UnityPlayerActivity.sPlayerActivity);
        }
        if (mFirebaseAnalytics != null) {
            // The user property is set before the event is logged. Unlike the other sendEvent
            // overloads, this one does not sync the user id.
            mFirebaseAnalytics.setUserProperty(key, value);
            mFirebaseAnalytics.logEvent(tag, bundle);
        }
    }
}
