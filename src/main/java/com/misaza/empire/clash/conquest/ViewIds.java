package com.misaza.empire.clash.conquest;

/**
 * These ids go to findViewById, so each must equal the id generated for the current build. The
 * fields are not final and can be reassigned.
 */
public abstract class ViewIds {
    public static int viewIdA = 2131296507;
    public static int viewIdB = 2131296626;
    public static int viewIdC = 2131296678;
    public static int viewIdD = 2131296733;
    public static int frameContainerId = 2131296754;
}
