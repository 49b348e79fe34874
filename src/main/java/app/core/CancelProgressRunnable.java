/*
 * Cancels the HomeFragment's current progress dialog when run, and does nothing if no dialog has
 * been created.
 */
package app.core;

import android.app.ProgressDialog;

import org.NorriTia.SDEmergency.HomeFragment;

public final class CancelProgressRunnable implements Runnable {

    public final HomeFragment fragment;

    public CancelProgressRunnable(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ProgressDialog progressDialog = this.fragment.progressDialog;
        // The field is null until a progress dialog has been shown, so this check prevents calling
        // cancel on nothing.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
