package app.core;

import android.widget.ListView;

import org.NorriTia.SDEmergency.SearchShelterForBelowVersion;

public final class HideListRunnable implements Runnable {

    public final SearchShelterForBelowVersion activity;

    public HideListRunnable(SearchShelterForBelowVersion activity){
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Hides the shelter list.
        activity.listView.setVisibility(ListView.GONE);
    }
}
