/*
 * Runnable wrapped around a LatestNewsLoadThread that hides the sync time and news list of that
 * thread's fragment, unless the fragment's refreshing flag is set.
 */
package app.core;

import android.view.View;

import org.NorriTia.SDEmergency.LatestNewsFragment.LatestNewsLoadThread;

/**
 * Hides the old news before a load, except during a pull-to-refresh.
 */
public final class LatestNewsHideList implements Runnable {
    /**
     * Only its fragment field is read.
     */
    public final LatestNewsLoadThread loadThread;

    @Override
    public final void run() {
        // While refreshing, the list stays visible under the refresh gesture.
        if (!loadThread.fragment.refreshing) {
            loadThread.fragment.syncTimeText.setVisibility(View.GONE);
            loadThread.fragment.newsListView.setVisibility(View.GONE);
        }
    }

    public LatestNewsHideList(LatestNewsLoadThread loadThread) {
        this.loadThread = loadThread;
    }
}
