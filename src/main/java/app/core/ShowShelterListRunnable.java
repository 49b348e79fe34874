package app.core;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.SearchShelterForBelowVersion;

/**
 * Shows the shelter search result. Null means the load failed, and an empty list means no
 * shelters. The progress bar is hidden in every case.
 */
public final class ShowShelterListRunnable implements Runnable {

    public final SearchShelterForBelowVersion activity;
    public final ArrayList shelters;

    public ShowShelterListRunnable(SearchShelterForBelowVersion activity,
                                   ArrayList shelters) {
        this.activity = activity;
        this.shelters = shelters;
    }

    @Override
    public final void run() {
        // Nothing is touched once the activity is gone.
        if (activity.getActivity() != null) {
            if (shelters == null) {
                Toast.makeText(activity.getActivity(), "UNABLE TO SHOW THE LIST", Toast.LENGTH_SHORT).show();
                activity.progressBar.setVisibility(LinearLayout.GONE);
            } else if (shelters.size()>0) {
                activity.adapter = activity.new ShelterAdapter(activity.getActivity(), shelters);
                activity.listView.setVisibility(ListView.VISIBLE);
                activity.listView.setAdapter(activity.adapter);
                activity.progressBar.setVisibility(LinearLayout.GONE);
                activity.listView.setOnItemClickListener(activity);
            } else if (shelters.size()<=0) {
                Toast.makeText(activity.getActivity(), activity.getString(R.string.no_shelters), Toast.LENGTH_SHORT).show();
                activity.progressBar.setVisibility(LinearLayout.GONE);
            }
        }
    }
}
