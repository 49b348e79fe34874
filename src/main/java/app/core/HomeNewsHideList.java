package app.core;

import org.NorriTia.SDEmergency.HomeFragment.HomeNewsLoadThread;

/**
 * Hides the home news list before a load, unless a pull-to-refresh is running.
 */
public final class HomeNewsHideList implements Runnable {
    public final HomeNewsLoadThread loadThread;

    @Override
    public final void run() {
        // Hiding the list during a refresh would remove the view that is showing the refresh
        // gesture.
        if (!loadThread.fragment.refreshing) {
            loadThread.fragment.syncTimeText.setVisibility(8);
            loadThread.fragment.feedListView.setVisibility(8);
        }
    }

    public HomeNewsHideList(HomeNewsLoadThread homeNewsLoadThread) {
        this.loadThread = homeNewsLoadThread;
    }
}
