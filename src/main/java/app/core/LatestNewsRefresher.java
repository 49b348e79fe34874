package app.core;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import org.NorriTia.SDEmergency.LatestNewsFragment;
import org.NorriTia.SDEmergency.R;

import app.adapter.FeedListAdapter;

/**
 * Posted to apply loaded news to the Latest News screen and clear the pending scroll-restore flag.
 */
public final class LatestNewsRefresher implements Runnable {

    public final LatestNewsFragment.LatestNewsLoadThread fragmentHolder;

    public LatestNewsRefresher(LatestNewsFragment.LatestNewsLoadThread fragment) {
        this.fragmentHolder = fragment;

    }

    @Override
    public final void run() {

        // A detached fragment has no views to update, so all UI work is skipped, but the flag
        // below is still cleared.
        if (fragmentHolder.fragment.getActivity() != null) {


            // A null or empty list is treated the same: the list, the progress view and the
            // sync-time text are all hidden.
            if (fragmentHolder.fragment.newsItems != null && fragmentHolder.fragment.newsItems.size()>0) {

                String filedString = fragmentHolder.fragment.getString(R.string.latest_news_refreshed);

                // A missing saved sync time reaches String.format as null.
                String lastSyncTime =
                        fragmentHolder.fragment.bottomTabs.getSharedPreferences("SDEmergencyPreference", 0).getString("SDEmergencyLastSyncTime", null);


                String formattedSuccessText =
                        String.format(filedString, lastSyncTime);

                fragmentHolder.fragment.syncTimeText.setText(formattedSuccessText);
                fragmentHolder.fragment.syncTimeText.setVisibility(View.VISIBLE);

                fragmentHolder.fragment.progressLayout.setVisibility(LinearLayout.GONE);


                FeedListAdapter adapter =
                        new FeedListAdapter(fragmentHolder.fragment.getActivity(), fragmentHolder.fragment.newsItems, fragmentHolder.fragment.bottomTabs);
                fragmentHolder.fragment.newsListView.setAdapter(adapter);
                fragmentHolder.fragment.newsListView.setOnItemClickListener(fragmentHolder.fragment);
                // The saved list index and top offset are restored only when pendingFlag is set.
                // The flag is cleared at the end of every run, so a saved position is used at most
                // once.
                if (fragmentHolder.fragment.bottomTabs.pendingFlag) {

                    SharedPreferences sharedPreferences =
                        fragmentHolder.fragment.bottomTabs.getSharedPreferences("SDEmergencyPreference", 0);

                    int scrollIndex = sharedPreferences.getInt("ListIndex", 0);
                    int scrollTop = sharedPreferences.getInt("ListTop", 0);


                    fragmentHolder.fragment.newsListView.setSelectionFromTop(scrollIndex, scrollTop);
                }
                fragmentHolder.fragment.newsListView.setVisibility(View.VISIBLE);
            } else {
                fragmentHolder.fragment.newsListView.setVisibility(View.GONE);
                fragmentHolder.fragment.progressLayout.setVisibility(LinearLayout.GONE);
                fragmentHolder.fragment.syncTimeText.setVisibility(View.GONE);
            }
            // Ends the list's refresh state in both branches, so the pull gesture is not left
            // running.
            if ((fragmentHolder.fragment.refreshing)) {
                fragmentHolder.fragment.newsListView.onRefreshComplete();
                fragmentHolder.fragment.refreshing = false;

            }
        }
        fragmentHolder.fragment.bottomTabs.pendingFlag = false;
    }
}
