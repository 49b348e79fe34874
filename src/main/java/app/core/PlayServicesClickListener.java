/*
 * Checks that Google Play services are available when a dialog button is pressed, before the
 * HomeFragment's plan-kit upload can start. The check runs at click time, so a problem fixed after
 * the dialog appeared is already taken into account.
 */
package app.core;

import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.NorriTia.SDEmergency.HomeFragment;

public final class PlayServicesClickListener implements DialogInterface.OnClickListener {

    public final HomeFragment fragment;

    public PlayServicesClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(fragment.bottomTabs);
        // SUCCESS starts the plan-kit upload. Any other result shows the dialog that
        // getErrorDialog returns for it.
        if (result != ConnectionResult.SUCCESS) {
            // Request code 10 marks the result of any resolution activity that the error dialog
            // starts from BottomTabs.
            availability.getErrorDialog(this.fragment.bottomTabs, result, 10).show();
        } else {
            this.fragment.startPlanKitUpload();
        }
    }
}
