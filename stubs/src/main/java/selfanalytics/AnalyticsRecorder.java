// Stand-in for the game maker's analytics SDK recorder (its server can't be had here): each record
// of an enabled session is kept as a JSON line in the app's outbox file OUTBOX.
package selfanalytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsRecorder {
    public static final String OUTBOX = "analytics_outbox.log";

    private final AnalyticsSession mSession;
    private final Context mContext;
    private final String mAppId;

    AnalyticsRecorder(AnalyticsSession session, Context context, String appId) {
        mSession = session;
        mContext = context;
        mAppId = appId;
    }

    public void record(String path) {
        write("basic", path, null, null, false);
    }

    public void recordView(String viewName) {
        write("view", viewName, null, null, false);
    }

    public void recordEvent(String path, String key, String value, boolean realTime) {
        write("event", path, key, value, realTime);
    }

    private void write(String type, String path, String key, String value, boolean realTime) {
        if (!mSession.enabled) {
            return;
        }
        try {
            JSONObject line = new JSONObject().put("appid", mAppId).put("type", type).put("path", path)
                    .put("time", System.currentTimeMillis());
            if (key != null) {
                line.put("key", key).put("value", value).put("rt", realTime);
            }
            Outbox.append(mContext, OUTBOX, line.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
