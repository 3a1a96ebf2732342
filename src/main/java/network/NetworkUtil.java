package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

import java.util.Map;

public abstract class NetworkUtil {
    /**
     * The header fields as JSON text.
     */
    public static String buildHeader(Context context, Map<String, ?> fields) {
        return new JSONObject(fields).toString();
    }

    /**
     * 0 when there is no connection, 1 on Wi-Fi, 2 on mobile data or any other network.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
