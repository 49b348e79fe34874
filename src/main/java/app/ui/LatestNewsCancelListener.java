/*
 * Cancel-button handler for the latest-news retry dialog. It shows the feed list and sync-time
 * text again without fetching, and leaves the list's adapter as it was.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import org.NorriTia.SDEmergency.shakeready.EarthquakeLatestNewsFragment;

public final class LatestNewsCancelListener implements DialogInterface.OnClickListener {
    public final EarthquakeLatestNewsFragment fragment;

    public  LatestNewsCancelListener(EarthquakeLatestNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.feedListView.setVisibility(View.VISIBLE);
        fragment.syncTimeText.setVisibility(View.VISIBLE);
    }
}
