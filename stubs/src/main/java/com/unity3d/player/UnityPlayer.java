// Stand-in for the Unity engine's UnityPlayer (the engine can't run here): keeps and logs every
// message that Java sends to a Unity game object, so the host runner and tests can read them.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Every message sent, as "object method message", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + " " + method + " " + message;
        messages.add(line);
        Log.i("Unity", "UnitySendMessage " + line);
    }
}
