package app.core;

import app.rss.parser.RssFeedStore;
import org.NorriTia.SDEmergency.SheltersListTab;

/**
 * Background loader for SheltersListTab. It posts the hide and the result to the UI thread.
 */
public final class SheltersListLoader implements Runnable {
    public final SheltersListTab fragment;

    @Override
    public final void run() {
        SheltersListTab sheltersListTab = this.fragment;
        sheltersListTab.bottomTabs.runOnUiThread(new SheltersListHideList(sheltersListTab));
        // Reuses the RssFeedStore cache and loads only when records are still null.
        sheltersListTab.shelters = RssFeedStore.getInstance().records;
        boolean loaded = true;
        if (sheltersListTab.shelters == null) {
            loaded = RssFeedStore.getInstance().loadFeeds(sheltersListTab.shelterUrl, sheltersListTab.l_location);
            sheltersListTab.shelters = RssFeedStore.getInstance().records;
        }
        // Null signals failure to SheltersListUpdater. A cached list always counts as success.
        sheltersListTab.bottomTabs.runOnUiThread(new SheltersListUpdater(sheltersListTab, loaded ? sheltersListTab.shelters : null));
    }

    public SheltersListLoader(SheltersListTab sheltersListTab) {
        this.fragment = sheltersListTab;
    }
}
