/*
 * Asks through a dialog that cannot be cancelled whether to load the feed again. Yes goes to
 * SdRetryListener, which hides the list and calls loadFeed. Cancel goes to
 * ShowContentClickListener.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.shakeready.ShakeReadySDFragment;

public final class SdRetryDialog implements Runnable {
    public final ShakeReadySDFragment fragment;

    public  SdRetryDialog(ShakeReadySDFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The dialog is built only when getActivity() is non-null and isAdded() is true.
        if (fragment.getActivity() != null && fragment.isAdded()) {
            // The list and sync text are made visible before the dialog opens.
            // setCancelable(false) blocks back and outside taps, so one of the two buttons must
            // close it.
            fragment.feedListView.setVisibility(View.VISIBLE);
            fragment.syncTimeText.setVisibility(View.VISIBLE);
            new AlertDialog.Builder(fragment.bottomTabs)
                    .setMessage(fragment.getString( R.string.try_again_rss_feeds))
                    .setPositiveButton(fragment.getString( R.string.switch_text_yes), new SdRetryListener(fragment))
                    .setNegativeButton(fragment.getString( R.string.btn_cancel), new ShowContentClickListener(fragment))
                    .setCancelable(false)
                    .create().show();
        }
    }
}
