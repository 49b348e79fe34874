/*
 * Background loader for ShelterListTabForBelowVersion. It hides the list, then fills the
 * fragment's shelters field from the RssFeedStore singleton, loading from feedUrl and lastLocation
 * only when that cache is null. It then posts ShelterListUpdater with the list, or with null on
 * failure.
 */
package app.core;

import java.util.ArrayList;

import app.rss.parser.RssFeedStore;
import org.NorriTia.SDEmergency.ShelterListTabForBelowVersion;

public final class ShelterListLoader implements Runnable {
    public final ShelterListTabForBelowVersion fragment;

    @Override
    public final void run() {
        fragment.bottomTabs.runOnUiThread(new ShelterListHideList(fragment));
        // A cached list, even an empty one, is reused without reloading. Only null triggers
        // loadFeeds.
        final ArrayList records = fragment.shelters = RssFeedStore.getInstance().records;
        boolean loaded = true;
        // Loads the records only when none are cached yet
        if (records == null) {
            loaded = RssFeedStore.getInstance().loadFeeds(fragment.feedUrl, fragment.lastLocation);
            fragment.shelters = RssFeedStore.getInstance().records;
        }
        ArrayList list;
        // A failed load passes null, which ShelterListUpdater shows as an error toast.
        if (loaded) {
            list = fragment.shelters;
        }
        else {
            list = null;
        }
        fragment.bottomTabs.runOnUiThread(new ShelterListUpdater(fragment, list));
    }

    public ShelterListLoader(final ShelterListTabForBelowVersion fragment) {
        this.fragment = fragment;
    }
}
