/*
 * Abstract collection base whose subclasses must export their contents as an int array.
 */
package app.functional;

import java.util.Collection;

import markers.CollectionMarker;

public abstract class IntArrayBase implements CollectionMarker, Collection {
    public abstract int[] toIntArray();
}
