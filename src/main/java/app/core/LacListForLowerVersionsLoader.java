/*
 * Background loading step for LacListForLowerVersionsFragment. It hides the list on the UI thread,
 * then takes the records from the ShelterFeed singleton or loads them from the fragment's url and
 * lastLocation. Finally it hands the outcome to LacListForLowerVersionsUpdater on the UI thread.
 * Both UI steps go through bottomTabs.runOnUiThread, so the hide is requested before the update.
 */
package app.core;

import java.util.ArrayList;

import app.net.feed.ShelterFeed;
import app.model.ShelterRecord;
import org.NorriTia.SDEmergency.LacListForLowerVersionsFragment;

public final class LacListForLowerVersionsLoader implements Runnable {
    public final LacListForLowerVersionsFragment fragment;

    @Override
    public final void run() {
        fragment.bottomTabs.runOnUiThread(new LacListForLowerVersionsHideList(fragment));
        // A cached list, even an empty one, is reused without reloading. Only null triggers
        // loadRecords.
        ArrayList<ShelterRecord> records = ShelterFeed.getInstance().records;
        boolean loaded = true;
        // Loads the records only when none are cached yet
        if (records == null) {
            // loadRecords returns only a success flag, so the records are read back from the
            // singleton's field after the call.
            loaded = ShelterFeed.getInstance().loadRecords(fragment.url, fragment.lastLocation);
            records = ShelterFeed.getInstance().records;
        }
        ArrayList list;
        // A failed load passes null, which LacListForLowerVersionsUpdater shows as an error toast.
        if (loaded) {
            list = records;
        }
        else {
            list = null;
        }
        fragment.bottomTabs.runOnUiThread(new LacListForLowerVersionsUpdater(fragment, list));
    }

    public LacListForLowerVersionsLoader(final LacListForLowerVersionsFragment fragment) {
        this.fragment = fragment;
    }
}
