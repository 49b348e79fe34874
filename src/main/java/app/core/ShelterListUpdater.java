/*
 * Runnable that shows the result of a shelter load in ShelterListTabForBelowVersion. A null list
 * means the load failed and shows an error toast. An empty list shows a no-shelters toast. A
 * non-empty list saves the sync time, builds the adapter, shows the list and sets the last-sync
 * text. The progress bar is hidden in each branch.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import app.util.AppUtils;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.ShelterListTabForBelowVersion;

public final class ShelterListUpdater implements Runnable {
    public final ShelterListTabForBelowVersion fragment;
    public final ArrayList list;

    @Override
    public final void run() {
        // If the fragment has no activity, the whole update is skipped and the progress bar is
        // left as it was.
        if (fragment.getActivity() != null) {
            if (list == null) {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.unable_to_load_shelters), Toast.LENGTH_SHORT).show();
                fragment.progressBar.setVisibility(View.GONE);
            }
            else if (list.size() > 0) {
                // The sync time is saved before the text below reads SDSheltersLastSyncTime back
                // from preferences.
                new AppUtils().saveSheltersSyncTime(fragment.bottomTabs);
                fragment.adapter = fragment.new ShelterListAdapter(fragment.getActivity(), list);
                fragment.shelterListView.setVisibility(View.VISIBLE);
                fragment.shelterListView.setAdapter(fragment.adapter);
                fragment.progressBar.setVisibility(View.GONE);
                final String text = fragment.getString(R.string.latest_news_refreshed);
                final Object[] args = new Object[1];
                // If the key is absent, null is passed to String.format.
                args[0] = fragment.bottomTabs.getSharedPreferences("SDSheltersSPreference", Context.MODE_PRIVATE).getString("SDSheltersLastSyncTime", null);
                // Fills the single placeholder in the refreshed-text resource with the stored sync
                // time.
                final String format = String.format(text, args);
                fragment.syncTimeTxt.setVisibility(View.VISIBLE);
                fragment.syncTimeTxt.setText(format);
                // The fragment itself handles item clicks, and the listener is set only after the
                // adapter is in place.
                fragment.shelterListView.setOnItemClickListener(fragment);
            }
            else {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_shelters), Toast.LENGTH_SHORT).show();
                fragment.progressBar.setVisibility(View.GONE);
            }
        }
    }

    public ShelterListUpdater(final ShelterListTabForBelowVersion fragment, final ArrayList list) {
        this.fragment = fragment;
        this.list = list;
    }
}
