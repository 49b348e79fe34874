/*
 * Hides the shelter list on the UI thread and stores RssFeedStore's current records as the
 * fragment's shelters. It then posts a runnable that shows that same list object.
 */
package app.core;

import java.util.ArrayList;

import org.NorriTia.SDEmergency.SearchShelterForBelowVersion;

import app.rss.parser.RssFeedStore;

public final class RssLoadTask implements Runnable {
    public final SearchShelterForBelowVersion fragment;

    public RssLoadTask(SearchShelterForBelowVersion fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.bottomTabs.runOnUiThread(new HideListRunnable(fragment));

        ArrayList shelters = fragment.shelters = RssFeedStore.getInstance().records;

        fragment.bottomTabs.runOnUiThread(new ShowShelterListRunnable(fragment, shelters));
    }
}
