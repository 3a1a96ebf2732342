/*
 * Holds view ids; initUI looks up frameContainerId as the FrameLayout that takes the Unity
 * player's view.
 */
package com.misaza.empire.clash.conquest;

public abstract class ViewIds {
    public static int splashRootId = 2131296507;
    public static int splashImageId = 2131296626;
    public static int splashTipId = 2131296678;
    public static int splashLoadingId = 2131296733;
    public static int frameContainerId = 2131296754;
}
