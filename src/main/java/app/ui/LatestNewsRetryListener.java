/*
 * Yes-button handler for the latest-news retry dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import org.NorriTia.SDEmergency.shakeready.EarthquakeLatestNewsFragment;

public final class LatestNewsRetryListener implements DialogInterface.OnClickListener {
    public final EarthquakeLatestNewsFragment fragment;

    public  LatestNewsRetryListener(EarthquakeLatestNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The list is hidden before fetchNews runs and stays hidden until ShowLatestNewsTask or
        // another dialog makes it visible.
        fragment.feedListView.setVisibility(View.GONE);
        fragment.fetchNews();
    }
}
