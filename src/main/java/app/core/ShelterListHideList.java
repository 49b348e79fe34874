package app.core;

import org.NorriTia.SDEmergency.ShelterListTabForBelowVersion;

public final class ShelterListHideList implements Runnable {
    public final ShelterListTabForBelowVersion fragment;

    @Override
    public final void run() {
        // Hides the list view (8 is View.GONE) while shelters load. The progress bar is left as it
        // is.
        this.fragment.lv.setVisibility(8);
    }

    public ShelterListHideList(final ShelterListTabForBelowVersion fragment) {
        this.fragment = fragment;
    }
}
