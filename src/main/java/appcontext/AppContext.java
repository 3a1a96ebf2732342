package appcontext;

import android.content.Context;

import com.misaza.empire.clash.conquest.MyApplication;

public abstract class AppContext {
    /**
     * The application context, set by MyApplication.onCreate.
     */
    public static Context get() {
        return MyApplication.appContext;
    }
}
