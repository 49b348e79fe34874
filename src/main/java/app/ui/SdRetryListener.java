/*
 * Yes-button handler for SdRetryDialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import org.NorriTia.SDEmergency.shakeready.ShakeReadySDFragment;

public final class SdRetryListener implements DialogInterface.OnClickListener {
    public final ShakeReadySDFragment fragment;

    public SdRetryListener(ShakeReadySDFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The list is hidden before loadFeed starts and stays hidden until SdShowContentTask or
        // another retry dialog shows it.
        fragment.feedListView.setVisibility(View.GONE);
        fragment.loadFeed();
    }
}
