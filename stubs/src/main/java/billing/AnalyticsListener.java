// Stand-in for the billing library's analytics callback, through which it reports its events.
package billing;

import android.os.Bundle;

public interface AnalyticsListener {
    void sendFirebaseEvent(String eventName, Bundle eventParams);

    void sendRealTimeEvent(String category, String action, String label);
}
