/*
 * Runnable that shows a short no_connectivity_news toast, using the fragment's bottomTabs activity
 * as context while the text comes from the fragment's own resources.
 */
package app.core;

import android.widget.Toast;

import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.R;

public final class HomeConnectivityToast implements Runnable {
    public final HomeFragment fragment;

    public HomeConnectivityToast(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The toast shows only when isAdded() returns true; otherwise nothing happens.
        if (fragment.isAdded()) Toast.makeText(
                fragment.bottomTabs,
                fragment.getString(R.string.no_connectivity_news),
                Toast.LENGTH_SHORT).show();
    }
}
