/*
 * Shows the shelter search results on the SearchShelterForBelowVersion fragment. A null list shows
 * an error toast. A non-empty list builds a ShelterAdapter, shows and binds the list, and sends
 * item clicks to the fragment. An empty list shows a no-shelters toast. The progress bar is hidden
 * in all three cases.
 */
package app.core;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.SearchShelterForBelowVersion;

public final class ShowShelterListRunnable implements Runnable {

    public final SearchShelterForBelowVersion fragment;
    public final ArrayList shelters;

    public ShowShelterListRunnable(SearchShelterForBelowVersion fragment,
                                   ArrayList shelters) {
        this.fragment = fragment;
        this.shelters = shelters;
    }

    @Override
    public final void run() {
        // Nothing is touched once the fragment is gone.
        if (fragment.getActivity() != null) {
            if (shelters == null) {
                Toast.makeText(fragment.getActivity(), "UNABLE TO SHOW THE LIST", Toast.LENGTH_SHORT).show();
                fragment.progressBar.setVisibility(LinearLayout.GONE);
            } else if (shelters.size()>0) {
                // ShelterAdapter is an inner class of the fragment, so it is created through the
                // fragment instance and stored in the fragment's adapter field.
                fragment.adapter = fragment.new ShelterAdapter(fragment.getActivity(), shelters);
                fragment.listView.setVisibility(ListView.VISIBLE);
                fragment.listView.setAdapter(fragment.adapter);
                fragment.progressBar.setVisibility(LinearLayout.GONE);
                fragment.listView.setOnItemClickListener(fragment);
            } else if (shelters.size()<=0) {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_shelters), Toast.LENGTH_SHORT).show();
                fragment.progressBar.setVisibility(LinearLayout.GONE);
            }
        }
    }
}
