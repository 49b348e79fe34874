package app.util;

/**
 * Counter object.
 */
public class Counter {
    /**
     * Mutable holder so callers can update one count in place.
     */
    public int count;
}
