/*
 * Dialog button handler that takes the Welcome activity on to its language selection dialog,
 * whichever button was pressed.
 */
package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.Welcome;

public final class WelcomeClickListener implements DialogInterface.OnClickListener {

    public final Welcome activity;

    public WelcomeClickListener (Welcome activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showLanguageDialog();
    }
}
