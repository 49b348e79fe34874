package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.Welcome;

/**
 * Accept button of the welcome consent dialog: closes it, then reports consent as granted.
 */
public final class WelcomeConsentListener implements DialogInterface.OnClickListener {
    public final Welcome welcome;

    public WelcomeConsentListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        welcome.confirmLanguage(true);
    }
}
