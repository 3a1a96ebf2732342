/*
 * Holds the theme id that UnityPlayerActivity.onCreate applies before super.onCreate.
 */
package com.misaza.empire.clash.conquest;

public abstract class ThemeIds {
    public static int themeSplash = 2131886855;
}
