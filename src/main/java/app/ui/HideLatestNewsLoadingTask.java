/*
 * Hides the sync-time text and the feed list of the FetchThread's fragment, but leaves both
 * unchanged while the fragment's refreshing flag is true.
 */
package app.ui;

import android.view.View;

import org.NorriTia.SDEmergency.shakeready.EarthquakeLatestNewsFragment;

public final class HideLatestNewsLoadingTask implements Runnable {
    public final EarthquakeLatestNewsFragment.FetchThread task;

    public  HideLatestNewsLoadingTask(EarthquakeLatestNewsFragment.FetchThread task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if( task.fragment.refreshing == false ) {
            task.fragment.syncTimeText.setVisibility(View.GONE);
            task.fragment.feedListView.setVisibility(View.GONE);
        }
    }
}
