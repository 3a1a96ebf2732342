/*
 * Abstract collection base whose subclasses must export their contents as a byte array.
 */
package app.functional;

import java.util.Collection;

import markers.CollectionMarker;

public abstract class ByteArrayBase implements CollectionMarker, Collection {
    public abstract byte[] toByteArray();
}
