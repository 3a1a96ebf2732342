/*
 * Abstract collection base whose subclasses must export their contents as a long array.
 */
package app.functional;

import java.util.Collection;

import markers.CollectionMarker;

public abstract class LongArrayBase implements CollectionMarker, Collection {
    public abstract long[] toLongArray();
}
