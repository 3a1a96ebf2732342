// Stand-in for the game maker's analytics SDK session (its server can't be had here): created
// disabled or enabled, started by start(); only an enabled session records.
package selfanalytics;

import android.content.Context;

import java.util.Map;

public class AnalyticsSession {
    private final AnalyticsRecorder mRecorder;
    volatile boolean enabled = true;

    private AnalyticsSession(Context context, String appId) {
        mRecorder = new AnalyticsRecorder(this, context.getApplicationContext(), appId);
    }

    public static AnalyticsSession create(Context context, String appId, String config, Map<String, String> extraParams) {
        return new AnalyticsSession(context, appId);
    }

    public AnalyticsRecorder getRecorder() {
        return mRecorder;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void start() {
        enabled = true;
    }
}
