/*
 * Asks the user whether to retry loading the news feeds. The yes button reloads through
 * RetryNewsClickListener, and the cancel button is handled by ShowNewsOnCancelListener.
 */
package app.core;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.NorriTia.SDEmergency.LatestNewsFragment;
import org.NorriTia.SDEmergency.R;

public final class RetryNewsDialogRunnable implements Runnable {

    public final LatestNewsFragment fragment;

    public RetryNewsDialogRunnable(final LatestNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The dialog is only built while the fragment is attached and isAdded() holds. List and
        // sync text stay visible behind it.
        if (this.fragment.getActivity() != null && this.fragment.isAdded()) {
            this.fragment.newsListView.setVisibility(ListView.VISIBLE);
            this.fragment.syncTimeText.setVisibility(TextView.VISIBLE);

            // The dialog uses BottomTabs as its context and is not cancelable. Back presses and
            // outside taps do nothing, so one of the two buttons always decides what happens next.
            new AlertDialog.Builder(this.fragment.bottomTabs)
                    .setMessage(this.fragment.getString(R.string.try_again_rss_feeds))
                    .setPositiveButton(this.fragment.getString(R.string.switch_text_yes),
                            new RetryNewsClickListener(this.fragment))
                    .setNegativeButton(this.fragment.getString(R.string.btn_cancel),
                            new ShowNewsOnCancelListener(this.fragment))
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }
}
