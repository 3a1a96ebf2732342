/*
 * Abstract collection base whose subclasses must export their contents as a short array.
 */
package app.functional;

import java.util.Collection;

import markers.CollectionMarker;

public abstract class ShortArrayBase implements CollectionMarker, Collection {
    public abstract short[] toShortArray();
}
