package app.core;

/**
 * Holds one static int constant, ZERO, set to 0.
 */
public final class DefaultIntConstants {
    public static final int ZERO;

    static {
        ZERO = 0;
    }
}
