/*
 * Click handler for the Welcome activity's language dialog that calls confirmLanguage with false.
 * Unlike the English handler, it does not cancel the dialog itself.
 */
package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.Welcome;

public final class WelcomeSpanishListener implements DialogInterface.OnClickListener {

    public final Welcome activity;

    // Constructor
    public WelcomeSpanishListener (Welcome activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // false picks Spanish.
        activity.confirmLanguage(false);
    }
}
