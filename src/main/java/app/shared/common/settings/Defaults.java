/*
 * Declares an empty singleton with a private constructor, so creating INSTANCE only runs class
 * initialisation.
 */
package app.shared.common.settings;

/**
 * Holder whose only job is to be initialised: CustomAutoPilot touches INSTANCE before it reads the
 * push preference.
 */
public final class Defaults {

    public static final Defaults INSTANCE = new Defaults();

    private Defaults() {
    }
}
