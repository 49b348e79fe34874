/*
 * Fills the feed fragment's screen from its feedItems. With items present it may add a "more"
 * footer, writes the last sync time, installs a new NewsListAdapter, restores the saved scroll
 * position after a news detail was opened, and shows the list. With null items it hides the list,
 * the progress layout and the sync text. A pending pull-to-refresh is completed afterwards.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.rss.storage.FeedCache;
import app.rss.storage.NewsListAdapter;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.shakeready.ShakeReadySDFragment;

public final class SdShowContentTask implements Runnable {
    public final ShakeReadySDFragment.FeedThread task;

    public  SdShowContentTask(ShakeReadySDFragment.FeedThread task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.fragment.getActivity() != null) {
            // Only a null feedItems hides everything; an empty non-null list still gets an adapter
            // and a visible list.
            if(task.fragment.feedItems != null) {
                FeedCache.openDatabase(task.fragment.bottomTabs);
                // The needsReload flag lets the footer be added only once. With 5 cached feeds and
                // needsReload false, the footer is added and needsReload becomes true, so the next
                // run skips it. With 4 or fewer cached feeds it is never added.
                if (FeedCache.instance.getAllFeeds() != null &&  FeedCache.instance.getAllFeeds().size() > 4 && !task.fragment.needsReload) {
                    View listMoreFooterLayout = LayoutInflater.from(task.fragment.bottomTabs).inflate(R.layout.list_more_footer_eq, null, false);
                    LinearLayout listMoreFooter = (LinearLayout) listMoreFooterLayout.findViewById(R.id.listFooter);
                    listMoreFooter.setOnClickListener(new OpenLatestNewsClickListener(task.fragment));
                    task.fragment.feedListView.addFooterView(listMoreFooter);
                    task.fragment.needsReload = true;
                }
                String updateTimeLatest = task.fragment.getString( R.string.earthquake_updates_refreshed );

                // With no stored sync time this value is null, and String.format prints the text
                // null in its place for a %s placeholder.
                String lastUpdateFired = task.fragment.bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE).getString("SRSDEmergencyLastSyncTime", null);
                String updatedTimeStamp = String.format(updateTimeLatest, lastUpdateFired);
                task.fragment.syncTimeText.setText(updatedTimeStamp);
                task.fragment.syncTimeText.setVisibility(View.VISIBLE);
                task.fragment.progressLayout.setVisibility(View.GONE);
                // A new adapter is built on every run, so the list shows the current feedItems.
                NewsListAdapter adapter = new NewsListAdapter(task.fragment.getActivity(), task.fragment.feedItems, task.fragment.bottomTabs);
                task.fragment.feedListView.setAdapter(adapter);
                task.fragment.feedListView.setOnItemClickListener(task.fragment);

                // The saved scroll position is restored once, because newsDetailOpened is reset at the
                // end of run.
                if (task.fragment.bottomTabs.newsDetailOpened) {
                    SharedPreferences preferences = task.fragment.bottomTabs.getSharedPreferences("SDEmergencyPreference", Context.MODE_PRIVATE);
                    // Missing keys default to 0, which scrolls to the first row, flush with the
                    // top.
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

            if (task.fragment.pullRefresh) {
                task.fragment.feedListView.onRefreshComplete();
                // pullRefresh is cleared only here, after onRefreshComplete() on the list view.
                task.fragment.pullRefresh = false;
            }
        }
        // Cleared even when getActivity() is null, so a skipped run drops the scroll restore.
        task.fragment.bottomTabs.newsDetailOpened = false;
    }
}
