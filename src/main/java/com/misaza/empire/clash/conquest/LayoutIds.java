/*
 * Holds the two layout ids that initUI chooses between when it builds the screen.
 */
package com.misaza.empire.clash.conquest;

public abstract class LayoutIds {
    public static int layoutPhone = 2131492998;
    public static int layoutTablet = 2131492999;
}
