/*
 * Holds one public, non-final static int resource id.
 */
package com.misaza.empire.clash.conquest;

public abstract class MiscIds {
    public static int remoteConfigDefaultsId = 2132017156;
}
