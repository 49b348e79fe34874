/*
 * Finishes the Welcome activity whenever its dialog is dismissed, whether by a button, by
 * cancelling or from code.
 */
package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.Welcome;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    public final Welcome activity;

    public FinishOnDismissListener(Welcome activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
