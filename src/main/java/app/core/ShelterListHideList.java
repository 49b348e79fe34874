/*
 * Runnable that hides the shelter list of a ShelterListTabForBelowVersion; ShelterListLoader posts
 * it to the UI thread before it loads.
 */
package app.core;

import android.view.View;

import org.NorriTia.SDEmergency.ShelterListTabForBelowVersion;

public final class ShelterListHideList implements Runnable {
    public final ShelterListTabForBelowVersion fragment;

    @Override
    public final void run() {
        // Hides the list view while shelters load. The progress bar is left as it is.
        this.fragment.shelterListView.setVisibility(View.GONE);
    }

    public ShelterListHideList(final ShelterListTabForBelowVersion fragment) {
        this.fragment = fragment;
    }
}
