/*
 * Runnable that shows the result of a home news load in the home fragment's views. A non-empty
 * newsItems list fills the sync-time text from shared preferences, binds a FeedListAdapter and may
 * restore a saved scroll position. Otherwise the list, progress layout and sync text are all
 * hidden. It then ends any pull-to-refresh in progress and clears the activity's newsDetailOpened
 * flag.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;

import app.adapter.FeedListAdapter;
import app.rss.NewsItem;
import org.NorriTia.SDEmergency.HomeFragment.HomeNewsLoadThread;
import org.NorriTia.SDEmergency.R;

public final class HomeNewsUpdater implements Runnable {
    public final HomeNewsLoadThread loadThread;

    @Override
    public final void run() {
        // If the fragment is detached, the UI is skipped but newsDetailOpened is still cleared below.
        if (loadThread.fragment.getActivity() != null) {
            ArrayList<NewsItem> newsItems = loadThread.fragment.newsItems;
            // Null and empty lists take the same path: every news view is hidden and no message is
            // shown.
            if (newsItems != null && newsItems.size() > 0) {
                String template = loadThread.fragment.getString(R.string.news_updates_refreshed);
                // The template is filled with the last sync time stored in the
                // SDEmergencyPreference file; if that key is missing, null is passed as the
                // argument.
                String format = String.format(template, new Object[]{loadThread.fragment.bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE).getString("SDEmergencyLastSyncTime", null)});
                loadThread.fragment.syncTimeText.setText(format);
                loadThread.fragment.syncTimeText.setVisibility(View.VISIBLE);
                loadThread.fragment.feedProgressLayout.setVisibility(View.GONE);
                loadThread.fragment.feedListView.setAdapter(new FeedListAdapter(loadThread.fragment.getActivity(), loadThread.fragment.newsItems, loadThread.fragment.bottomTabs));
                loadThread.fragment.feedListView.setOnItemClickListener(loadThread.fragment);
                // Restore the saved list scroll position
                if (loadThread.fragment.bottomTabs.newsDetailOpened) {
                    SharedPreferences sharedPreferences = loadThread.fragment.bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
                    // ListIndex and ListTop both default to 0, so with nothing saved the list is
                    // placed at its first row, flush with the top.
                    loadThread.fragment.feedListView.setSelectionFromTop(sharedPreferences.getInt("ListIndex", 0), sharedPreferences.getInt("ListTop", 0));
                }
                loadThread.fragment.feedListView.setVisibility(View.VISIBLE);
            } else {
                loadThread.fragment.feedListView.setVisibility(View.GONE);
                loadThread.fragment.feedProgressLayout.setVisibility(View.GONE);
                loadThread.fragment.syncTimeText.setVisibility(View.GONE);
            }
            // The pull-to-refresh list is told it is done only when a refresh was underway. The
            // flag is reset so a later load does not call onRefreshComplete again.
            if (loadThread.fragment.refreshing) {
                loadThread.fragment.feedListView.onRefreshComplete();
                loadThread.fragment.refreshing = false;
            }
        }
        // Because the flag is cleared here, the saved scroll position is restored only on the
        // first load after the detail view was opened.
        loadThread.fragment.bottomTabs.newsDetailOpened = false;
    }

    public HomeNewsUpdater(HomeNewsLoadThread homeNewsLoadThread) {
        this.loadThread = homeNewsLoadThread;
    }
}
