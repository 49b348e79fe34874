/*
 * Retry button handler for the news dialog. It hides the news list, then asks the fragment to load
 * news again.
 */
package app.core;

import android.content.DialogInterface;
import android.view.View;

import org.NorriTia.SDEmergency.LatestNewsFragment;

public final class RetryNewsClickListener implements DialogInterface.OnClickListener {

    public final LatestNewsFragment fragment;

    public RetryNewsClickListener(LatestNewsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The list is hidden before loadNews is called, so the old items are not on screen while
        // the reload starts.
        fragment.newsListView.setVisibility(View.GONE);

        fragment.loadNews();
    }
}
