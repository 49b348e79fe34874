/*
 * Cancel button handler for the news retry dialog. Instead of reloading, it makes the news list
 * and the sync time text visible again, so the screen keeps what it showed before.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.NorriTia.SDEmergency.LatestNewsFragment;

public final class ShowNewsOnCancelListener implements DialogInterface.OnClickListener {

    public final LatestNewsFragment fragment;

    public ShowNewsOnCancelListener(final LatestNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.fragment.newsListView.setVisibility(ListView.VISIBLE);
        this.fragment.syncTimeText.setVisibility(TextView.VISIBLE);
    }
}
