package app.core;

import app.net.feed.ShelterFeed;
import org.NorriTia.SDEmergency.LacListFragment;

/**
 * Shelter loader for LacListFragment. It posts UI work through runOnUiThread, so it is meant to
 * run off the UI thread.
 */
public final class LacListFragmentLoader implements Runnable {
    public final LacListFragment fragment;

    @Override
    public final void run() {
        LacListFragment lacListFragment = this.fragment;
        lacListFragment.bottomTabs.runOnUiThread(new LacListFragmentHideList(lacListFragment));
        // Cached feed records are reused; the network load only happens when the cache is still
        // null.
        lacListFragment.shelters = ShelterFeed.getInstance().records;
        boolean loaded = true;
        if (lacListFragment.shelters == null) {
            loaded = ShelterFeed.getInstance().loadRecords(lacListFragment.url, lacListFragment.lastLocation);
            lacListFragment.shelters = ShelterFeed.getInstance().records;
        }
        // A failed load passes null so the updater shows its load-error toast. A cached list
        // always counts as success.
        lacListFragment.bottomTabs.runOnUiThread(new LacListFragmentUpdater(lacListFragment, loaded ? lacListFragment.shelters : null));
    }

    public LacListFragmentLoader(LacListFragment lacListFragment) {
        this.fragment = lacListFragment;
    }
}
