/*
 * Robolectric tests start UnityPlayerActivity at two screen sizes and check that the game view,
 * the splash screen and the first message to Unity are in place. The other test classes share
 * start and launch, which reset TestState before building the activity.
 */
package com.misaza.empire.clash.conquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.analytics.HookDetector;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Resets shared static state first, then runs the activity through setup so that it is
     * created, started and resumed.
     */
    static ActivityController<UnityPlayerActivity> start(Intent intent) {
        TestState.reset();
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
    }

    static UnityPlayerActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the package's launcher intent, the same one the home screen sends.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    }

    private static void assertGameShown(UnityPlayerActivity activity, ImageView.ScaleType splashScale) {
        assertSame(activity, UnityPlayerActivity.sPlayerActivity);
        FrameLayout container = activity.findViewById(ViewIds.frameContainerId);
        // The Unity player's frame must be the container's first child.
        assertSame(activity.mUnityPlayer.getFrameLayout(), container.getChildAt(0));
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.splashRootId).getVisibility());
        // The tablet layout fits the splash art, the phone layout crops it.
        assertEquals(splashScale, ((ImageView) activity.findViewById(ViewIds.splashImageId)).getScaleType());
        // Launch sends the update-guide request with argument 0 to the Unity game object.
        assertTrue(UnityPlayer.messages.contains("BaseSetting(Clone)/GameControl TryShowUpdateGuideDialog 0"));
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void launcherIntentOnWideScreenShowsTabletLayoutWithSplash() {
        UnityPlayerActivity activity = launch();
        // A 400 by 600 dp screen counts as tall for HookDetector.isTallScreen.
        assertTrue(HookDetector.isTallScreen(activity));
        assertGameShown(activity, ImageView.ScaleType.FIT_CENTER);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void launcherIntentOnNarrowScreenShowsPhoneLayout() {
        assertGameShown(launch(), ImageView.ScaleType.CENTER_CROP);
    }
}
