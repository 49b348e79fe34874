/*
 * Observer that copies each new earthquake list into the history fragment's existing adapter and
 * shows the no-alerts text only when the list is empty.
 */
package app.ui;

import android.view.View;

import java.util.List;

import app.adapter.EarthquakeHistoryAdapter;

import org.NorriTia.SDEmergency.mvvm.EarthquakeInfo;
import org.NorriTia.SDEmergency.shakeready.EarthquakeHistoryFragment;

public final class HistoryListObserver  implements androidx.lifecycle.Observer<List<EarthquakeInfo>> {
    public final EarthquakeHistoryFragment fragment;

    public HistoryListObserver(EarthquakeHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(List<EarthquakeInfo> list) {
        if( list.size() == 0 ) {
            fragment.noAlertsText.setVisibility(View.VISIBLE);
        } else {
            fragment.noAlertsText.setVisibility(View.GONE);
        }

        EarthquakeHistoryAdapter adapter = fragment.adapter;
        // The adapter keeps its own items list, so the list is cleared and refilled in place
        // rather than replaced. A null list would already throw at size() above.
        adapter.items.clear();
        adapter.items.addAll(list);
        // notify the adapter's observers that the data changed
        adapter.notifyDataSetChanged();
    }
}
