package org.NorriTia.SDEmergency.widget;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;

import org.NorriTia.SDEmergency.BottomTabs;

/**
 * The base Fragment that could be specially handled by {@link BottomTabs}
 *
 */
public class BaseFragment extends Fragment {

    public BottomTabs bottomTabs;

    /*
     * UI flow
     */

    @Override
    public void X(Bundle savedInstanceState) {
        super.X(savedInstanceState);
        AppUtils.applyLocale(t());
        // The cast throws ClassCastException unless q() returns a BottomTabs, so this fragment
        // only works under that host.
        bottomTabs = (BottomTabs)q();
    }

    /**
     * Called when current tab is re-clicked
     */
    public void onTabReclick() {}
}
