/*
 * Opens the detail screen for one earthquake. On a tap it puts the captured item in a Bundle under
 * "EQINFO" and attaches that Bundle to a new ShakeAlertEQInfoFragment. It then has the history
 * fragment's bottomTabs swap that fragment in with animation.
 */
package app.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.NorriTia.SDEmergency.mvvm.EarthquakeInfo;
import org.NorriTia.SDEmergency.shakeready.EarthquakeHistoryFragment;
import org.NorriTia.SDEmergency.shakeready.ShakeAlertEQInfoFragment;
import org.NorriTia.SDEmergency.widget.BaseFragment;

public class EarthquakeHistoryClickListener implements View.OnClickListener {
    public final EarthquakeHistoryAdapter adapter;
    public final EarthquakeInfo info;

    public EarthquakeHistoryClickListener(EarthquakeHistoryAdapter adapter, EarthquakeInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The adapter's listener must be an EarthquakeHistoryFragment; its bottomTabs performs the
        // fragment swap.
        BaseFragment fragment = (EarthquakeHistoryFragment) adapter.listener;
        Fragment eqInfoFragment = new ShakeAlertEQInfoFragment();
        Bundle bundle = new Bundle();
        // The item is passed by the key "EQINFO", which the detail screen's argument lookup has to
        // match.
        bundle.putSerializable("EQINFO", info);
        eqInfoFragment.setArguments(bundle);
        fragment.bottomTabs.replaceFragmentWithAnimation("ShakeAlertEQInfoFragment", eqInfoFragment);
    }
}
