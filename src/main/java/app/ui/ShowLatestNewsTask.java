/*
 * Fills the latest-news fragment's screen from its newsItems. With items it shows the last sync
 * time, installs a new NewsListAdapter with the fragment as click listener, restores the saved
 * scroll position when a news detail had been opened, and shows the list. With null items it hides
 * the list, the progress layout and the sync text. A pending refresh is completed afterwards.
 * Unlike SdShowContentTask, it adds no footer.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.rss.storage.NewsListAdapter;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.shakeready.EarthquakeLatestNewsFragment;

public final class ShowLatestNewsTask implements Runnable {
    public final EarthquakeLatestNewsFragment.FetchThread task;

    public  ShowLatestNewsTask(EarthquakeLatestNewsFragment.FetchThread task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // When getActivity() returns null nothing is shown, yet newsDetailOpened is still cleared below.
        if (task.fragment.getActivity() != null) {
            if( task.fragment.newsItems != null) {
                String updateTimeLatest = task.fragment.getString( R.string.earthquake_updates_refreshed );

                // The sync time comes from the same preference file and key as in
                // SdShowContentTask. If it is absent, a %s placeholder formats the null argument
                // as the text null.
                String lastUpdateFired = task.fragment.bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE).getString("SRSDEmergencyLastSyncTime", null);
                String updatedTimeStamp = String.format(updateTimeLatest, lastUpdateFired);
                task.fragment.syncTimeText.setText(updatedTimeStamp);
                task.fragment.syncTimeText.setVisibility(View.VISIBLE);
                task.fragment.progressLayout.setVisibility(View.GONE);
                NewsListAdapter adapter = new NewsListAdapter(task.fragment.getActivity(), task.fragment.newsItems, task.fragment.bottomTabs);
                task.fragment.feedListView.setAdapter(adapter);

                // The fragment itself is passed, so it must implement the listener type that
                // setOnItemClickListener expects.
                task.fragment.feedListView.setOnItemClickListener(task.fragment);

                // The saved scroll position is restored once, because newsDetailOpened is reset at the
                // end of run.
                if (task.fragment.bottomTabs.newsDetailOpened) {
                    SharedPreferences preferences = task.fragment.bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
                    // ListIndex and ListTop default to 0, which puts the first row at the top when
                    // nothing was saved.
                    int index = preferences.getInt("ListIndex", 0);
                    int top = preferences.getInt("ListTop", 0);
                    task.fragment.feedListView.setSelectionFromTop(index, top);
                }
                task.fragment.feedListView.setVisibility(View.VISIBLE);

            } else {
                task.fragment.feedListView.setVisibility(View.GONE);
                task.fragment.progressLayout.setVisibility(View.GONE);
                task.fragment.syncTimeText.setVisibility(View.GONE);
            }

            // refreshing is cleared only here, after onRefreshComplete() on the list view.
            if (task.fragment.refreshing) {
                task.fragment.feedListView.onRefreshComplete();
                task.fragment.refreshing = false;
            }
        }
        task.fragment.bottomTabs.newsDetailOpened = false;
    }
}
