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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyLocale(getContext());
        // The cast throws ClassCastException unless getActivity() returns a BottomTabs, so this fragment
        // only works under that host.
        bottomTabs = (BottomTabs)getActivity();
    }

    /**
     * The string for resId in the app's language, which onCreate applied to the resources.
     */
    public String getLocalizedString(int resId) {
        return getString(resId);
    }

    /**
     * Called when current tab is re-clicked
     */
    public void onTabReclick() {}
}
