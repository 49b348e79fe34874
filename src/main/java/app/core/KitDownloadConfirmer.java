/*
 * Runnable that asks the user to confirm a plan and kit download. Yes goes to
 * RestoreFromDriveClickListener for the same fragment, and No goes to the shared
 * HomeNoOpClickListener.
 */
package app.core;

import android.app.AlertDialog;

import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.R;

public final class KitDownloadConfirmer implements Runnable {
    public final HomeFragment fragment;

    @Override
    public final void run() {
        final AlertDialog dialog = new AlertDialog.Builder(fragment.bottomTabs).create();
        dialog.setMessage(fragment.getString(R.string.confirm_plan_kit_download));
        // The dialog cannot be cancelled, so it closes only through one of the two buttons.
        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, fragment.getString(R.string.switch_text_yes), new RestoreFromDriveClickListener(fragment));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, fragment.getString(R.string.switch_text_no), HomeNoOpClickListener.instance);
        dialog.show();
    }

    public KitDownloadConfirmer(final HomeFragment fragment) {
        this.fragment = fragment;
    }
}
