/*
 * Dialog button handler that tells AppUtils, through the fragment's bottomTabs, that the plan and
 * kit data no longer count as changed.
 */
package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.HomeFragment;

import app.util.AppUtils;

public final class DeclinePlanKitUploadListener implements DialogInterface.OnClickListener {
    public final HomeFragment fragment;

    public DeclinePlanKitUploadListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Both the dialog and the button index are ignored.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Declining button: clears the plan kit change flag, so the upload is not offered again
        // until the plan or kit changes.
        new AppUtils().setPlanKitChanged(fragment.bottomTabs, false);
    }
}
