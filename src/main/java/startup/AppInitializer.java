package startup;

import com.misaza.empire.clash.conquest.MyApplication;
import com.misaza.empire.clash.conquest.service.SyncServiceJbS;

/**
 * Runs at the end of UnityPlayerActivity.onCreate: starts the background work of the game.
 */
public abstract class AppInitializer {
    public static void initialize() {
        SyncServiceJbS.scheduleSync(MyApplication.appContext);
    }
}
