package splash;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.misaza.empire.clash.conquest.ViewIds;
import com.misaza.empire.clash.conquest.util.Utility;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The Android splash shown over the Unity frame while the game loads: root splashRootId holds the
 * image splashImageId and the tip splashTipId, and the loading indicator splashLoadingId beside it.
 * One manager per activity; view changes run on the UI thread, and do nothing before setup().
 */
public class SplashManager {
    private static final Map<Activity, SplashManager> sManagers = new WeakHashMap<>();

    private final Activity mActivity;
    private View mRoot;
    private TextView mTip;
    private View mLoading;

    private SplashManager(Activity activity) {
        mActivity = activity;
    }

    public static synchronized SplashManager getInstance(Activity activity) {
        SplashManager manager = sManagers.get(activity);
        if (manager == null) {
            manager = new SplashManager(activity);
            sManagers.put(activity, manager);
        }
        return manager;
    }

    public void setup() {
        mRoot = mActivity.findViewById(ViewIds.splashRootId);
        mTip = mActivity.findViewById(ViewIds.splashTipId);
        mLoading = mActivity.findViewById(ViewIds.splashLoadingId);
        mTip.setText(Utility.getTipsTextResId());
    }

    public void showSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRoot.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * alsoEndAnim ends the loading indicator too; otherwise it stays while the splash goes.
     */
    public void hideSplash(final boolean alsoEndAnim) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRoot.setVisibility(View.GONE);
            }
        });
        if (alsoEndAnim) {
            endPreLoadingAnim(true);
        }
    }

    /**
     * Stops the indicator's animation, and with hide takes it off the screen.
     */
    public void endPreLoadingAnim(final boolean hide) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoading.clearAnimation();
                if (hide) {
                    mLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the splash again with a new tip.
     */
    public void restartSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTip.setText(Utility.getTipsTextResId());
            }
        });
        showSplash();
    }

    private void runOnUiThread(Runnable action) {
        if (mRoot != null) {
            mActivity.runOnUiThread(action);
        }
    }
}
