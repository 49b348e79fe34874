/*
 * Feeds a RecyclerView with past earthquakes, one card per EarthquakeInfo. onCreateViewHolder
 * inflates the cell layout, and the holder caches its three views. onBindViewHolder fills those
 * views from the item at that position and gives the card a click handler that opens the detail
 * screen. The list is held by reference, so the row count follows items.size() at each call.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.mvvm.EarthquakeInfo;

public class EarthquakeHistoryAdapter extends RecyclerView.Adapter<EarthquakeHistoryAdapter.EarthquakeViewHolder> {

    /**
     * Kept as passed in, not copied, so changes to this list appear only after the RecyclerView is
     * notified.
     */
    public List<EarthquakeInfo> items;
    /**
     * Must be an EarthquakeHistoryFragment, because EarthquakeHistoryClickListener casts it to
     * that type to reach bottomTabs.
     */
    public EarthquakeClickListener listener;

    public EarthquakeHistoryAdapter(List<EarthquakeInfo> items, EarthquakeClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public void onBindViewHolder(EarthquakeViewHolder eqViewHolder, int position) {
        EarthquakeInfo info = items.get(position);

        // Locale.US keeps a dot as the decimal mark whatever the device language, so a magnitude
        // of 3.46 shows as 3.5 and never as 3,5.
        eqViewHolder.magnitudeText.setText(String.format(Locale.US, "%.1f", info.getMagnitude()));
        eqViewHolder.timestampText.setText(info.getTimestamp());
        // A new listener is made on every bind and captures this row's item, so a recycled card
        // opens the item it currently shows.
        eqViewHolder.cardView.setOnClickListener(new EarthquakeHistoryClickListener(this, info));
    }

    @Override
    public EarthquakeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell itself; the parent is passed
        // only so the layout params resolve.
        View cellView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.earthquake_history_cell, viewGroup, false);

        return new EarthquakeViewHolder(cellView);
    }

    public class EarthquakeViewHolder extends RecyclerView.ViewHolder {
        public TextView magnitudeText;
        public TextView timestampText;
        public CardView cardView;

        public EarthquakeViewHolder(View itemView) {
            super(itemView);

            magnitudeText = itemView.findViewById(R.id.magnitude_value);
            timestampText = itemView.findViewById(R.id.timestamp);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
