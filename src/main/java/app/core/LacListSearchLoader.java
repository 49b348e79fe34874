/*
 * Runnable that loads shelter search results. It first hides the list on the UI thread. It reuses
 * ShelterFeed's cached records, or loads them from the fragment's searchUrl and lastLocation when
 * there are none. It then posts the records, or null if loading failed, to
 * LacListSearchResultsUpdater on the UI thread.
 */
package app.core;

import app.net.feed.ShelterFeed;
import org.NorriTia.SDEmergency.LacListSearchForLowerVersionsFragment;

public final class LacListSearchLoader implements Runnable {
    public final LacListSearchForLowerVersionsFragment fragment;

    @Override
    public final void run() {
        fragment.bottomTabs.runOnUiThread(new LacListSearchHideList(fragment));
        fragment.shelters = ShelterFeed.getInstance().records;
        boolean loaded = true;
        if (fragment.shelters == null) {
            loaded = ShelterFeed.getInstance().loadRecords(fragment.searchUrl, fragment.lastLocation);
            fragment.shelters = ShelterFeed.getInstance().records;
        }
        fragment.bottomTabs.runOnUiThread(new LacListSearchResultsUpdater(fragment, loaded ? fragment.shelters : null));
    }

    public LacListSearchLoader(LacListSearchForLowerVersionsFragment fragment) {
        this.fragment = fragment;
    }
}
