// Stand-in for Firebase Crashlytics (its service can't be reached here): keeps the user id and
// the custom keys it is given.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    public final Map<String, String> customKeys = new HashMap<>();
    public String userId;

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }
}
