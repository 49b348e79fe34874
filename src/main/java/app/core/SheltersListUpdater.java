/*
 * Runnable that shows a loaded shelter list in the shelters tab. A null list means the load failed
 * and an empty one means no shelters; each case gets its own toast. A non-empty list saves the
 * sync time and is bound to the tab's own ShelterListAdapter. It also shows a "refreshed" line
 * built from the time saved in the SDSheltersSPreference file.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import app.util.AppUtils;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.SheltersListTab;

public final class SheltersListUpdater implements Runnable {
    public final SheltersListTab fragment;
    public final ArrayList shelters;

    @Override
    public final void run() {
        // When the fragment has no activity, no view is touched and the progress bar is left as it
        // is.
        if (fragment.getActivity() != null) {
            if (shelters == null) {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.unable_to_load_shelters), Toast.LENGTH_SHORT).show();
                fragment.progressBar.setVisibility(View.GONE);
            } else if (shelters.size() > 0) {
                // The time is saved first; the refreshed text below is built only afterwards, from
                // the SDSheltersLastSyncTime key.
                new AppUtils().saveSheltersSyncTime(fragment.bottomTabs);
                fragment.shelterAdapter = fragment.new ShelterListAdapter(fragment.getActivity(), shelters);
                fragment.shelterListView.setVisibility(View.VISIBLE);
                fragment.shelterListView.setAdapter(fragment.shelterAdapter);
                fragment.progressBar.setVisibility(View.GONE);
                String template = fragment.getString(R.string.latest_news_refreshed);
                // If SDSheltersLastSyncTime is missing, null is passed as the format argument.
                String format = String.format(template, new Object[]{fragment.bottomTabs.getSharedPreferences("SDSheltersSPreference", Context.MODE_PRIVATE).getString("SDSheltersLastSyncTime", null)});
                fragment.syncTimeText.setVisibility(View.VISIBLE);
                fragment.syncTimeText.setText(format);
                fragment.shelterListView.setOnItemClickListener(fragment);
            } else {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_shelters), Toast.LENGTH_SHORT).show();
                fragment.progressBar.setVisibility(View.GONE);
            }
        }
    }

    public SheltersListUpdater(SheltersListTab fragment, ArrayList shelters) {
        this.fragment = fragment;
        this.shelters = shelters;
    }
}
