/*
 * Hides the sync-time text and the feed list of the FeedThread's fragment, except while its
 * pullRefresh flag is true, when both are left on screen.
 */
package app.ui;

import android.view.View;

import org.NorriTia.SDEmergency.shakeready.ShakeReadySDFragment;

public final class SdHideLoadingTask implements Runnable {
    public final ShakeReadySDFragment.FeedThread task;

    public  SdHideLoadingTask(ShakeReadySDFragment.FeedThread task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if( task.fragment.pullRefresh == false ) {
            task.fragment.syncTimeText.setVisibility(View.GONE);
            task.fragment.feedListView.setVisibility(View.GONE);
        }
    }
}
