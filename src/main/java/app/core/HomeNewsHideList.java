/*
 * Runnable wrapped around a HomeNewsLoadThread that hides the sync time text and the feed list of
 * that thread's fragment. The fragment's refreshing flag decides whether anything changes.
 */
package app.core;

import android.view.View;

import org.NorriTia.SDEmergency.HomeFragment.HomeNewsLoadThread;

/**
 * Hides the home news list before a load, unless a pull-to-refresh is running.
 */
public final class HomeNewsHideList implements Runnable {
    /**
     * Used only to reach its fragment; no other state of the thread is read.
     */
    public final HomeNewsLoadThread loadThread;

    @Override
    public final void run() {
        // Hiding the list during a refresh would remove the view that is showing the refresh
        // gesture.
        if (!loadThread.fragment.refreshing) {
            loadThread.fragment.syncTimeText.setVisibility(View.GONE);
            loadThread.fragment.feedListView.setVisibility(View.GONE);
        }
    }

    public HomeNewsHideList(HomeNewsLoadThread homeNewsLoadThread) {
        this.loadThread = homeNewsLoadThread;
    }
}
