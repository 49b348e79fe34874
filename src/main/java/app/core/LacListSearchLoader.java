package app.core;

import app.net.feed.ShelterFeed;
import org.NorriTia.SDEmergency.LacListSearchForLowerVersionsFragment;

/**
 * Search-result loader for LacListSearchForLowerVersionsFragment. It uses the shared ShelterFeed
 * cache.
 */
public final class LacListSearchLoader implements Runnable {
    public final LacListSearchForLowerVersionsFragment fragment;

    @Override
    public final void run() {
        LacListSearchForLowerVersionsFragment lacListSearchForLowerVersionsFragment = this.fragment;
        lacListSearchForLowerVersionsFragment.bottomTabs.runOnUiThread(new LacListSearchHideList(lacListSearchForLowerVersionsFragment));
        // Any cached records are used as they are, even if they came from a different URL.
        // searchUrl is only used when the cache is null.
        lacListSearchForLowerVersionsFragment.shelters = ShelterFeed.getInstance().records;
        boolean loaded = true;
        if (lacListSearchForLowerVersionsFragment.shelters == null) {
            loaded = ShelterFeed.getInstance().loadRecords(lacListSearchForLowerVersionsFragment.searchUrl, lacListSearchForLowerVersionsFragment.lastLocation);
            lacListSearchForLowerVersionsFragment.shelters = ShelterFeed.getInstance().records;
        }
        // Null tells LacListSearchResultsUpdater that the load failed.
        lacListSearchForLowerVersionsFragment.bottomTabs.runOnUiThread(new LacListSearchResultsUpdater(lacListSearchForLowerVersionsFragment, loaded ? lacListSearchForLowerVersionsFragment.shelters : null));
    }

    public LacListSearchLoader(LacListSearchForLowerVersionsFragment lacListSearchForLowerVersionsFragment) {
        this.fragment = lacListSearchForLowerVersionsFragment;
    }
}
