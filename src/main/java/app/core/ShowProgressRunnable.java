/*
 * Shows a new indeterminate, non-cancelable progress dialog with the given message. The dialog is
 * stored in the HomeFragment's progressDialog field so that later runs and CancelProgressRunnable
 * can close it.
 */
package app.core;

import android.app.ProgressDialog;

import org.NorriTia.SDEmergency.HomeFragment;

public final class ShowProgressRunnable implements Runnable {

    public final HomeFragment fragment;

    public final String message;

    public ShowProgressRunnable(final HomeFragment fragment, final String message) {
        this.fragment = fragment;

        this.message = message;
    }

    @Override
    public final void run() {
        // Any earlier dialog is cancelled first, so only one progress dialog is open. Overwriting
        // the field without this would leave the old dialog on screen.
        if (this.fragment.progressDialog != null) {
            this.fragment.progressDialog.cancel();
        }

        this.fragment.progressDialog = new ProgressDialog(this.fragment.bottomTabs);
        this.fragment.progressDialog.setMessage(this.message);
        this.fragment.progressDialog.setIndeterminate(true);
        this.fragment.progressDialog.setCancelable(false);
        this.fragment.progressDialog.show();
    }
}
