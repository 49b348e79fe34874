/*
 * Asks the user whether to retry loading the home screen feeds. The yes button retries through
 * RetryFeedsClickListener, and the cancel button is handled by ShowFeedsOnCancelListener.
 */
package app.core;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.R;

public final class RetryFeedsDialogRunnable implements Runnable {

    public final HomeFragment fragment;

    public RetryFeedsDialogRunnable(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The dialog is only built while the fragment is attached and added.
        if (this.fragment.getActivity() != null && this.fragment.isAdded()) {
            // The feed list and its progress layout are made visible first, so they show behind
            // the prompt.
            this.fragment.feedListView.setVisibility(ListView.VISIBLE);
            this.fragment.feedProgressLayout.setVisibility(LinearLayout.VISIBLE);

            // The dialog uses BottomTabs as its context and is not cancelable, so back presses and
            // outside taps are ignored and it closes only through one of its two buttons.
            new AlertDialog.Builder(this.fragment.bottomTabs)
                    .setMessage(this.fragment.getString(R.string.try_again_rss_feeds))
                    .setPositiveButton(this.fragment.getString(R.string.switch_text_yes),
                            new RetryFeedsClickListener(this.fragment))
                    .setNegativeButton(this.fragment.getString(R.string.btn_cancel),
                            new ShowFeedsOnCancelListener(this.fragment))
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }
}
