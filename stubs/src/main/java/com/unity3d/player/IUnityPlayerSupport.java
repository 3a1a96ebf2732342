// Stand-in for the Unity engine's interface that hands the player to the engine.
package com.unity3d.player;

public interface IUnityPlayerSupport {
    UnityPlayerForActivityOrService getUnityPlayerConnection();
}
