// Stand-in for the Unity engine's player (no engine or renderer here): an empty FrameLayout as the
// game's view, which takes the input it is given, and a record of the lifecycle calls it gets.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayerForActivityOrService {
    public enum MemoryUsage { Medium, High, Critical }

    private final FrameLayout mFrame;
    /** What the player was told, oldest first, e.g. "resume", "trimMemory High". */
    public final List<String> calls = new ArrayList<>();
    public final List<InputEvent> events = new ArrayList<>();

    /**
     * The lifecycle listener is ignored, so onUnityPlayerUnloaded and onUnityPlayerQuitted are
     * never called here; Unity's player calls them back when it unloads or quits.
     */
    public UnityPlayerForActivityOrService(Context context, IUnityPlayerLifecycleEvents events) {
        mFrame = new FrameLayout(context) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return take(event);
            }

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                return take(event);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return take(event);
            }

            @Override
            public boolean onGenericMotionEvent(MotionEvent event) {
                return take(event);
            }
        };
        mFrame.setFocusable(true);
        mFrame.setFocusableInTouchMode(true);
    }

    private boolean take(InputEvent event) {
        events.add(event);
        return true;
    }

    public FrameLayout getFrameLayout() {
        return mFrame;
    }

    public boolean injectEvent(InputEvent event) {
        calls.add("injectEvent");
        return take(event);
    }

    public void configurationChanged(Configuration config) {
        calls.add("configurationChanged");
    }

    public void onTrimMemory(MemoryUsage usage) {
        calls.add("trimMemory " + usage);
    }

    public void newIntent(Intent intent) {
        calls.add("newIntent");
    }

    public void onPause() {
        calls.add("pause");
    }

    public void onResume() {
        calls.add("resume");
    }

    public void onStop() {
        calls.add("stop");
    }

    public void destroy() {
        calls.add("destroy");
    }

    public void windowFocusChanged(boolean focus) {
        calls.add("windowFocusChanged " + focus);
    }

    public void permissionResponse(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        calls.add("permissionResponse " + requestCode);
    }

    public void addPermissionRequest(PermissionRequest request) {
        calls.add("addPermissionRequest");
    }
}
