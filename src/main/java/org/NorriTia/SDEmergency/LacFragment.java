/*
 * Hosts a list tab and a map tab in a FragmentTabHost that is built in code and backed by the
 * child fragment manager. The list tab's class depends on the API level. Each resume sets the
 * title, hides the bottom tab widget and clears ShelterFeed's cached records while the list tab is
 * current. The clear is skipped when keepTab is set. keepTab is then reset, so one setting covers
 * one resume.
 */
package org.NorriTia.SDEmergency;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;


import androidx.fragment.app.FragmentTabHost;

import app.net.feed.ShelterFeed;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class LacFragment extends BaseFragment {
    public FragmentTabHost tabHost;
    /**
     * Static, so other screens can set it before returning here; every onResume sets it back to
     * false.
     */
    public static boolean keepTab = false;

    @Override
    public void onTabReclick() {
        bottomTabs.setTitle(getString(R.string.recovery_local_assist_centers));
        bottomTabs.hideTabWidget();
    }

    /**
     * Each tab gets its own inflated tabs_bg view showing the given title; it is inflated with no
     * parent because the tab host attaches it.
     */
    public final View createTabIndicator(String title) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View tabIndicator = inflater.inflate(R.layout.tabs_bg, null);
        TextView tabTextView = (TextView) tabIndicator.findViewById(R.id.tabs_text);
        tabTextView.setText(title);
        return tabIndicator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        tabHost = new FragmentTabHost(getActivity());
        // setup must run before addTab; tab fragments are placed in the container with id
        // realtabcontent.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        // LacListFragment uses android.widget.SearchView, which exists from API 11 (HONEYCOMB).
        // Older devices get the variant that opens a separate search screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TabHost.TabSpec listTab = tabHost.newTabSpec(getString(R.string.LIST_TAB));
            listTab.setIndicator(createTabIndicator(getString(R.string.LIST_TAB)));
            tabHost.addTab(listTab, LacListFragment.class, null);
        } else {
            TabHost.TabSpec listTab = tabHost.newTabSpec(getString(R.string.LIST_TAB));
            listTab.setIndicator(createTabIndicator(getString(R.string.LIST_TAB)));
            tabHost.addTab(listTab, LacListForLowerVersionsFragment.class, null);
        }
        TabHost.TabSpec mapTab = tabHost.newTabSpec(getString(R.string.MAP_TAB));
        mapTab.setIndicator(createTabIndicator(getString(R.string.MAP_TAB)));
        tabHost.addTab(mapTab, LacMapFragment.class, null);


        // Removes the divider drawn between tab indicators.
        tabHost.getTabWidget().setDividerDrawable(null);
        return tabHost;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomTabs.setTitle(getString(R.string.recovery_local_assist_centers));
        bottomTabs.hideTabWidget();
        // Tab 0 is the list tab. Dropping the feed's records here happens only when the list is
        // shown on resume.
        if(tabHost != null && tabHost.getCurrentTab() ==0) {
            if(!keepTab) {
                ShelterFeed.getInstance().records = null;
            }
        }
        keepTab = false;

    }
}
