/*
 * Holds the app-wide language code as mutable static state, defaulting to en.
 */
package app.util;

public class LocaleSettings {
    public static String language = "en";
}
