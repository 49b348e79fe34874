/*
 * Hides the shelter search fragment's list view with GONE, so the list also stops taking up space
 * in the layout.
 */
package app.core;

import android.widget.ListView;

import org.NorriTia.SDEmergency.SearchShelterForBelowVersion;

public final class HideListRunnable implements Runnable {

    public final SearchShelterForBelowVersion fragment;

    public HideListRunnable(SearchShelterForBelowVersion fragment){
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.listView.setVisibility(ListView.GONE);
    }
}
