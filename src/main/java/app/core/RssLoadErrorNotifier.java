package app.core;

import android.widget.Toast;

import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.R;

public final class RssLoadErrorNotifier implements Runnable {
    public final HomeFragment fragment;

    @Override
    public final void run() {
        // Shows the toast only when isAdded() returns true. Otherwise this runnable does nothing.
        if (fragment.isAdded()) {
            Toast.makeText(fragment.bottomTabs, fragment.getString(R.string.unable_to_load_rss_feeds), Toast.LENGTH_SHORT).show();
        }
    }

    public RssLoadErrorNotifier(final HomeFragment fragment) {
        this.fragment = fragment;
    }
}
