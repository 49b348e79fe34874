/*
 * Shows a short toast with the unable_to_load_rss_feeds string in the fragment's bottomTabs
 * context. No check runs first, so the fragment must still be attached for getString.
 */
package app.ui;

import android.widget.Toast;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.shakeready.EarthquakeLatestNewsFragment;

public final class LatestNewsFailureToast implements Runnable {
    public final EarthquakeLatestNewsFragment fragment;

    public  LatestNewsFailureToast(EarthquakeLatestNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Toast.makeText(fragment.bottomTabs, fragment.getString( R.string.unable_to_load_rss_feeds), Toast.LENGTH_SHORT).show();
    }
}
