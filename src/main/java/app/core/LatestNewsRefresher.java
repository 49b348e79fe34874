/*
 * Updates the latest-news screen from the fragment's loaded items after a LatestNewsLoadThread
 * finishes. With items, it shows the last-sync text, hides the spinner, binds a new
 * FeedListAdapter and may restore the scroll position. With no items, it hides the list, spinner
 * and sync text. It then ends any pull-to-refresh in progress and clears the news-detail flag on
 * BottomTabs. It touches views, so it must run on the UI thread.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import org.NorriTia.SDEmergency.LatestNewsFragment;
import org.NorriTia.SDEmergency.R;

import app.adapter.FeedListAdapter;

public final class LatestNewsRefresher implements Runnable {

    public final LatestNewsFragment.LatestNewsLoadThread loadThread;

    public LatestNewsRefresher(LatestNewsFragment.LatestNewsLoadThread loadThread) {
        this.loadThread = loadThread;

    }

    @Override
    public final void run() {

        // A detached fragment has no activity, so all view work is skipped, but the flag at the
        // end is still cleared.
        if (loadThread.fragment.getActivity() != null) {


            if (loadThread.fragment.newsItems != null && loadThread.fragment.newsItems.size()>0) {

                // The template takes the last sync time as its argument. If no sync time was ever
                // saved, null is passed in.
                String template = loadThread.fragment.getString(R.string.latest_news_refreshed);

                String lastSyncTime =
                        loadThread.fragment.bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE).getString("SDEmergencyLastSyncTime", null);


                String formattedSuccessText =
                        String.format(template, lastSyncTime);

                loadThread.fragment.syncTimeText.setText(formattedSuccessText);
                loadThread.fragment.syncTimeText.setVisibility(View.VISIBLE);

                loadThread.fragment.progressLayout.setVisibility(LinearLayout.GONE);


                // A new adapter is built on every run, so the list shows the current contents of
                // newsItems.
                FeedListAdapter adapter =
                        new FeedListAdapter(loadThread.fragment.getActivity(), loadThread.fragment.newsItems, loadThread.fragment.bottomTabs);
                loadThread.fragment.newsListView.setAdapter(adapter);
                loadThread.fragment.newsListView.setOnItemClickListener(loadThread.fragment);
                // The saved list index and top offset are restored only when newsDetailOpened is set.
                // The flag is cleared at the end of every run, so a saved position is used at most
                // once.
                if (loadThread.fragment.bottomTabs.newsDetailOpened) {

                    SharedPreferences sharedPreferences =
                        loadThread.fragment.bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);

                    // The defaults of 0 put the first row at the top when no position was saved.
                    int scrollIndex = sharedPreferences.getInt("ListIndex", 0);
                    int scrollTop = sharedPreferences.getInt("ListTop", 0);


                    loadThread.fragment.newsListView.setSelectionFromTop(scrollIndex, scrollTop);
                }
                loadThread.fragment.newsListView.setVisibility(View.VISIBLE);
            } else {
                loadThread.fragment.newsListView.setVisibility(View.GONE);
                loadThread.fragment.progressLayout.setVisibility(LinearLayout.GONE);
                loadThread.fragment.syncTimeText.setVisibility(View.GONE);
            }
            // Only a run started by pull-to-refresh calls onRefreshComplete. Clearing refreshing
            // stops later runs from calling it again.
            if ((loadThread.fragment.refreshing)) {
                loadThread.fragment.newsListView.onRefreshComplete();
                loadThread.fragment.refreshing = false;

            }
        }
        loadThread.fragment.bottomTabs.newsDetailOpened = false;
    }
}
