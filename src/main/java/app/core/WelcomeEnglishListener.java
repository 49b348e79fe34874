/*
 * Click handler for the Welcome activity's language dialog that cancels the dialog before calling
 * confirmLanguage with true.
 */
package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.Welcome;

/**
 * English button of the language dialog: closes it, then asks to confirm English.
 */
public final class WelcomeEnglishListener implements DialogInterface.OnClickListener {
    public final Welcome welcome;

    public WelcomeEnglishListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancelled first, so the dialog is gone before confirmLanguage runs.
        dialog.cancel();
        welcome.confirmLanguage(true);
    }
}
