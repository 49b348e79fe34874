/*
 * Dialog button handler that calls HomeFragment.checkPlayServices when pressed; it does not cancel
 * the dialog itself.
 */
package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.HomeFragment;

public final class HomeFragmentClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment fragment;

    public HomeFragmentClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        fragment.checkPlayServices();
    }
}
