/*
 * Runnable that loads the shelter list. It first hides the list on the UI thread. It reuses
 * RssFeedStore's cached records, or loads feeds from the tab's shelterUrl and lastLocation when
 * there are none. It then posts the records, or null on failure, to SheltersListUpdater on the UI
 * thread.
 */
package app.core;

import app.rss.parser.RssFeedStore;
import org.NorriTia.SDEmergency.SheltersListTab;

public final class SheltersListLoader implements Runnable {
    public final SheltersListTab fragment;

    @Override
    public final void run() {
        fragment.bottomTabs.runOnUiThread(new SheltersListHideList(fragment));
        fragment.shelters = RssFeedStore.getInstance().records;
        boolean loaded = true;
        if (fragment.shelters == null) {
            loaded = RssFeedStore.getInstance().loadFeeds(fragment.shelterUrl, fragment.lastLocation);
            fragment.shelters = RssFeedStore.getInstance().records;
        }
        fragment.bottomTabs.runOnUiThread(new SheltersListUpdater(fragment, loaded ? fragment.shelters : null));
    }

    public SheltersListLoader(SheltersListTab fragment) {
        this.fragment = fragment;
    }
}
