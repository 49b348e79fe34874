/*
 * Opens the system location settings screen from a dialog button. It then has the HomeFragment
 * check Play services again right away, without waiting for the user to come back.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

import org.NorriTia.SDEmergency.HomeFragment;

public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment fragment;

    public LocationSettingsClickListener (final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        this.fragment.bottomTabs.startActivity(intent);
        this.fragment.checkPlayServices();
    }
}
