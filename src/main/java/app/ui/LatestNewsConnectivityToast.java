/*
 * Shows a short toast with the no_connectivity_news string, using the fragment's bottomTabs as
 * context. The fragment must still be attached for getString to return the text.
 */
package app.ui;

import android.widget.Toast;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.shakeready.EarthquakeLatestNewsFragment;

public final class LatestNewsConnectivityToast implements Runnable {
    public final EarthquakeLatestNewsFragment fragment;

    public  LatestNewsConnectivityToast(EarthquakeLatestNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Unlike SdConnectivityToast, this toast is shown without checking isAdded().
        Toast.makeText(fragment.bottomTabs, fragment.getString( R.string.no_connectivity_news), Toast.LENGTH_SHORT).show();
    }
}
