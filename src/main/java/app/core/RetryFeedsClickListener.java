/*
 * Dialog button handler on HomeFragment that hides the feed list and starts loadFeeds again,
 * whatever button index is passed.
 */
package app.core;

import android.content.DialogInterface;
import android.view.View;

import org.NorriTia.SDEmergency.HomeFragment;

public final class RetryFeedsClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment fragment;

    public RetryFeedsClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The list is hidden before the feeds are reloaded, so it is already gone when
        // loadFeeds runs.
        fragment.feedListView.setVisibility(View.GONE);
        fragment.loadFeeds();
    }
}
