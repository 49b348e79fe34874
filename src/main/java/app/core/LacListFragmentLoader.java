/*
 * Loads shelters for LacListFragment in three steps. It queues LacListFragmentHideList, then fills
 * the fragment's shelters field from the ShelterFeed singleton, loading from url and lastLocation
 * only when that cache is null. Last, it queues LacListFragmentUpdater with the result.
 */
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
        fragment.bottomTabs.runOnUiThread(new LacListFragmentHideList(fragment));
        // Cached feed records are reused; the network load only happens when the cache is still
        // null.
        fragment.shelters = ShelterFeed.getInstance().records;
        boolean loaded = true;
        if (fragment.shelters == null) {
            loaded = ShelterFeed.getInstance().loadRecords(fragment.url, fragment.lastLocation);
            // After a failed load, the fragment's shelters field still takes whatever the
            // singleton holds, while the updater is given null.
            fragment.shelters = ShelterFeed.getInstance().records;
        }
        // A failed load passes null so the updater shows its load-error toast. A cached list
        // always counts as success.
        fragment.bottomTabs.runOnUiThread(new LacListFragmentUpdater(fragment, loaded ? fragment.shelters : null));
    }

    public LacListFragmentLoader(LacListFragment fragment) {
        this.fragment = fragment;
    }
}
