/*
 * Runnable that shows shelter search results in the fragment. A null list means the load failed
 * and an empty one means nothing matched; each case gets its own toast. A non-empty list saves the
 * sync time and is bound to a ShelterListAdapter, with the fragment as click listener. The
 * progress bar is hidden in all three cases.
 */
package app.core;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import app.adapter.ShelterListAdapter;
import app.util.AppUtils;
import org.NorriTia.SDEmergency.LacListSearchForLowerVersionsFragment;
import org.NorriTia.SDEmergency.R;

public final class LacListSearchResultsUpdater implements Runnable {
    public final LacListSearchForLowerVersionsFragment fragment;
    public final ArrayList results;

    @Override
    public final void run() {
        // A detached fragment has no activity to build toasts or adapters, so nothing is done and
        // the progress bar is left as it is.
        if (fragment.getActivity() != null) {
            if (results == null) {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.unable_to_load_lac), Toast.LENGTH_SHORT).show();
                fragment.progressBar.setVisibility(View.GONE);
            } else if (results.size() > 0) {
                AppUtils appUtils = new AppUtils();
                // The sync time is saved only when at least one record came back.
                appUtils.saveSheltersSyncTime(fragment.bottomTabs);
                ShelterListAdapter shelterListAdapter = new ShelterListAdapter(fragment.getActivity(), results);
                fragment.resultList.setVisibility(View.VISIBLE);
                fragment.resultList.setAdapter(shelterListAdapter);
                fragment.progressBar.setVisibility(View.GONE);
                fragment.resultList.setOnItemClickListener(fragment);
            } else {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_records_found), Toast.LENGTH_SHORT).show();
                fragment.progressBar.setVisibility(View.GONE);
            }
        }
    }

    public LacListSearchResultsUpdater(LacListSearchForLowerVersionsFragment fragment, ArrayList results) {
        this.fragment = fragment;
        this.results = results;
    }
}
