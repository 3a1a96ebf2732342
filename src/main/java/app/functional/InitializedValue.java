/*
 * A LazyValue fixed at construction: isInitialized is always true, and toString uses
 * String.valueOf, so a null value prints as "null".
 */
package app.functional;

import java.io.Serializable;

public final class InitializedValue implements LazyValue, Serializable {
    private final Object value;

    public InitializedValue(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    public String toString() {
        return String.valueOf(getValue());
    }
}
