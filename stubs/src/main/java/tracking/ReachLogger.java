// Stand-in for the game maker's reach logger (its server can't be had here): reach and online logs
// wait in the app's outbox file QUEUE; upload hands them over to the SENT file.
package tracking;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import selfanalytics.Outbox;

public class ReachLogger {
    public static final String QUEUE = "reach_queue.log";
    public static final String SENT = "reach_sent.log";

    public static void report(Context context) {
        log(context, "reach");
    }

    public static void logOnline(Context context) {
        log(context, "online");
    }

    /** Calls done, when given, after the upload. */
    public static void upload(Context context, Runnable done) {
        Outbox.moveAll(context, QUEUE, SENT);
        if (done != null) {
            done.run();
        }
    }

    private static void log(Context context, String kind) {
        try {
            Outbox.append(context, QUEUE, new JSONObject().put("kind", kind).put("time", System.currentTimeMillis()).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
