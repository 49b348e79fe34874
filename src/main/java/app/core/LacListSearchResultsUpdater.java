package app.core;

import android.widget.Toast;

import java.util.ArrayList;

import app.adapter.ShelterListAdapter;
import app.util.AppUtils;
import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.LacListSearchForLowerVersionsFragment;
import org.NorriTia.SDEmergency.R;

/**
 * Applies search results on the UI thread. Null means the load failed, and empty means no records.
 */
public final class LacListSearchResultsUpdater implements Runnable {
    public final LacListSearchForLowerVersionsFragment fragment;
    public final ArrayList results;

    @Override
    public final void run() {
        LacListSearchForLowerVersionsFragment lacListSearchForLowerVersionsFragment = this.fragment;
        ArrayList arrayList = this.results;
        // Skips the UI if the fragment was detached during loading.
        if (lacListSearchForLowerVersionsFragment.getActivity() != null) {
            if (arrayList == null) {
                Toast.makeText(lacListSearchForLowerVersionsFragment.getActivity(), lacListSearchForLowerVersionsFragment.getString(R.string.unable_to_load_lac), Toast.LENGTH_SHORT).show();
                lacListSearchForLowerVersionsFragment.progressBar.setVisibility(8);
            } else if (arrayList.size() > 0) {
                AppUtils appUtils = new AppUtils();
                BottomTabs bottomTabs = lacListSearchForLowerVersionsFragment.bottomTabs;
                // Records the sync time, but this screen does not show it.
                appUtils.saveSheltersSyncTime(bottomTabs);
                // A new adapter is built for each result set.
                ShelterListAdapter shelterListAdapter = new ShelterListAdapter(lacListSearchForLowerVersionsFragment.getActivity(), arrayList);
                lacListSearchForLowerVersionsFragment.resultList.setVisibility(0);
                lacListSearchForLowerVersionsFragment.resultList.setAdapter(shelterListAdapter);
                lacListSearchForLowerVersionsFragment.progressBar.setVisibility(8);
                lacListSearchForLowerVersionsFragment.resultList.setOnItemClickListener(lacListSearchForLowerVersionsFragment);
            } else {
                Toast.makeText(lacListSearchForLowerVersionsFragment.getActivity(), lacListSearchForLowerVersionsFragment.getString(R.string.no_records_found), Toast.LENGTH_SHORT).show();
                lacListSearchForLowerVersionsFragment.progressBar.setVisibility(8);
            }
        }
    }

    public LacListSearchResultsUpdater(LacListSearchForLowerVersionsFragment lacListSearchForLowerVersionsFragment, ArrayList arrayList) {
        this.fragment = lacListSearchForLowerVersionsFragment;
        this.results = arrayList;
    }
}
