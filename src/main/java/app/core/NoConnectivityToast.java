/*
 * Shows a short toast saying there is no connection for loading news, using the BottomTabs
 * activity as context. As a Runnable, it can be posted to the UI thread.
 */
package app.core;

import android.widget.Toast;

import org.NorriTia.SDEmergency.LatestNewsFragment;
import org.NorriTia.SDEmergency.R;

public final class NoConnectivityToast implements Runnable {

    public final LatestNewsFragment fragment;

    public NoConnectivityToast(LatestNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Toast.makeText(fragment.bottomTabs, fragment.getString(R.string.no_connectivity_news), Toast.LENGTH_SHORT).show();
    }
}
