/*
 * Declares no methods; the history click handler casts the adapter's stored listener to
 * EarthquakeHistoryFragment.
 */
package app.adapter;

public interface EarthquakeClickListener {
}
