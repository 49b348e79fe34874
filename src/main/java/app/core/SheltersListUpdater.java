package app.core;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import app.util.AppUtils;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.SheltersListTab;

/**
 * Applies a shelter load result on the UI thread. Null means the load failed, empty means no
 * shelters, and anything else fills the list.
 */
public final class SheltersListUpdater implements Runnable {
    public final SheltersListTab fragment;
    public final ArrayList shelters;

    @Override
    public final void run() {
        SheltersListTab sheltersListTab = this.fragment;
        ArrayList arrayList = this.shelters;
        // Skips everything if the fragment was detached while loading.
        if (sheltersListTab.getActivity() != null) {
            // A failed load and an empty result both still hide the progress bar.
            if (arrayList == null) {
                Toast.makeText(sheltersListTab.getActivity(), sheltersListTab.getString(R.string.unable_to_load_shelters), Toast.LENGTH_SHORT).show();
                sheltersListTab.progressBar.setVisibility(8);
            } else if (arrayList.size() > 0) {
                // Must run before the label below reads the sync time from preferences.
                new AppUtils().saveSheltersSyncTime(sheltersListTab.bottomTabs);
                sheltersListTab.shelterAdapter = sheltersListTab.new ShelterListAdapter(sheltersListTab.getActivity(), arrayList);
                sheltersListTab.shelterListView.setVisibility(0);
                sheltersListTab.shelterListView.setAdapter(sheltersListTab.shelterAdapter);
                sheltersListTab.progressBar.setVisibility(8);
                String template = sheltersListTab.getString(R.string.latest_news_refreshed);
                Object obj = AppUtils.defaultLocation;
                // If no sync time is stored, the default is null, and String.format prints the
                // word "null".
                String format = String.format(template, new Object[]{sheltersListTab.bottomTabs.getSharedPreferences("SDSheltersSPreference", 0).getString("SDSheltersLastSyncTime", null)});
                sheltersListTab.syncTimeText.setVisibility(View.VISIBLE);
                sheltersListTab.syncTimeText.setText(format);
                // The click listener is set only once rows exist.
                sheltersListTab.shelterListView.setOnItemClickListener(sheltersListTab);
            } else {
                Toast.makeText(sheltersListTab.getActivity(), sheltersListTab.getString(R.string.no_shelters), Toast.LENGTH_SHORT).show();
                sheltersListTab.progressBar.setVisibility(8);
            }
        }
    }

    public SheltersListUpdater(SheltersListTab sheltersListTab, ArrayList arrayList) {
        this.fragment = sheltersListTab;
        this.shelters = arrayList;
    }
}
