/*
 * Dialog click handler on HomeFragment that makes the feed list and the feed progress layout
 * visible. Unlike RetryFeedsClickListener, it starts no load.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.NorriTia.SDEmergency.HomeFragment;

/**
 * Negative action of the feeds retry dialog: shows the list and progress layout again.
 */
public final class ShowFeedsOnCancelListener implements DialogInterface.OnClickListener {

    public final HomeFragment fragment;

    public ShowFeedsOnCancelListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.fragment.feedListView.setVisibility(ListView.VISIBLE);
        this.fragment.feedProgressLayout.setVisibility(LinearLayout.VISIBLE);
    }
}
