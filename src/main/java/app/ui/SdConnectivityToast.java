package app.ui;

import android.widget.Toast;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.shakeready.ShakeReadySDFragment;

public final class SdConnectivityToast implements Runnable {
    public final ShakeReadySDFragment fragment;

    public SdConnectivityToast(ShakeReadySDFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The toast is shown only while isAdded() is true; otherwise it is dropped silently.
        if (fragment.isAdded()) {
            Toast.makeText(fragment.bottomTabs, fragment.getString(R.string.no_connectivity_news), Toast.LENGTH_SHORT).show();
        }
    }
}
