/*
 * Unchecked exception carrying only a message, so callers need no throws declaration.
 */
package app.functional;

public final class StateException extends RuntimeException {
    public StateException(String str) {
        super(str);
    }
}
