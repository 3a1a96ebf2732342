/*
 * An empty abstract class with no members or behaviour.
 */
package com.misaza.empire.clash.conquest;

public abstract class ReservedResourceHolderA {
}
