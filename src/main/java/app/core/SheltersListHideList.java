/*
 * Runnable that sets the shelter list view of a SheltersListTab to GONE without checking that the
 * fragment is still attached. It must run on the UI thread.
 */
package app.core;

import android.view.View;

import org.NorriTia.SDEmergency.SheltersListTab;

/**
 * Hides the shelter list while it reloads; the updater makes it visible again.
 */
public final class SheltersListHideList implements Runnable {
    public final SheltersListTab fragment;

    @Override
    public final void run() {
        this.fragment.shelterListView.setVisibility(View.GONE);
    }

    public SheltersListHideList(SheltersListTab sheltersListTab) {
        this.fragment = sheltersListTab;
    }
}
