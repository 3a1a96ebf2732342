// Stand-in for Firebase Remote Config (its server can't be reached here): the values are the
// defaults read from the app's XML resource. A fetch brings the server's values from the
// key=value file that the remoteconfig.server setting names (none without it; a file that
// can't be read fails the fetch), and activate makes them the values that the getters read.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();
    private static final List<String> TRUE_VALUES = Arrays.asList("1", "true", "t", "yes", "y", "on");

    private final Map<String, String> mValues = new HashMap<>();
    private final Map<String, String> mFetched = new HashMap<>();
    /** The cache expiration of each fetch, oldest first. */
    public final List<Long> fetches = new ArrayList<>();

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(true, null);
    }

    /**
     * Reads the entries of a defaultsMap XML resource: entry elements of a key and a value.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("value".equals(tag) && key != null) {
                        mValues.put(key, "");
                    }
                } else if (type == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (type == XmlPullParser.TEXT && "value".equals(tag)) {
                    mValues.put(key, parser.getText());
                } else if (type == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
            return new Task<>(true, null);
        } catch (Exception e) {
            return new Task<>(false, null);
        }
    }

    /** Sets defaults from a map, as the XML entries do. */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            mValues.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return new Task<>(true, null);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        fetches.add(cacheExpirationSeconds);
        String server = System.getProperty("remoteconfig.server");
        if (server != null) {
            Properties values = new Properties();
            try (Reader reader = new InputStreamReader(new FileInputStream(server), StandardCharsets.UTF_8)) {
                values.load(reader);
            } catch (IOException e) {
                return new Task<>(false, null);
            }
            for (String key : values.stringPropertyNames()) {
                mFetched.put(key, values.getProperty(key));
            }
        }
        return new Task<>(true, null);
    }

    /** Makes the fetched values active; the result tells whether there were any. */
    public Task<Boolean> activate() {
        boolean changed = !mFetched.isEmpty();
        mValues.putAll(mFetched);
        mFetched.clear();
        return new Task<>(true, changed);
    }

    public String getString(String key) {
        String value = mValues.get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        return TRUE_VALUES.contains(getString(key).trim().toLowerCase());
    }
}
