package app.core;

/**
 * Holds a fixed static array of eleven int values shared by the whole app.
 */
public final class KitItemIconIds {
    public static final int[] ICON_IDS;

    static {
        ICON_IDS = new int[] { 2130968640, 2130968806, 2130968826, 2130969056, 2130969058, 2130969408, 2130969409, 2130969410, 2130969411, 2130969473, 2130969475 };
    }
}
