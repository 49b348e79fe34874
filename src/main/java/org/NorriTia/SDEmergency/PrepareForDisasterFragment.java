package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import app.navigation.FragmentNavigator;

import org.NorriTia.SDEmergency.widget.BaseFragment;

// main tab controller for PrepareForDisasterFragment
@SuppressWarnings("deprecation")
public class PrepareForDisasterFragment extends BaseFragment {
	public FragmentTabHost tabHost;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.action_more) {
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}
		return false;
	}
	
	/**
	 * Builds one tab label from tabs_bg showing the given title. It is inflated without a parent
	 * because the tab host attaches it.
	 */
	public final View createTabIndicator(String title) {
	    View view = LayoutInflater.from(getActivity()).inflate(R.layout.tabs_bg, null);
		TextView tabText = (TextView) view.findViewById(R.id.tabs_text);
		tabText.setText(title);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.prepare));
		bottomTabs.setReadyBackground();		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// create the tab host and attach it to the tab content container
        tabHost = new FragmentTabHost(getActivity());
        // setup must run before any addTab call. Tab fragments are placed in the realtabcontent
        // container.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        // create tabs
    	String disastersStr = getString(R.string.tab_disasters);
	    // The translated title also serves as the tab tag, so the two titles must differ in every
	    // language.
	    TabHost.TabSpec disastersTab = tabHost.newTabSpec(disastersStr);
	    disastersTab.setIndicator(createTabIndicator(disastersStr));
	    tabHost.addTab(disastersTab, DisasterFragment.class, null);
	    
    	String responseStr = getString(R.string.tab_responses);
	    TabHost.TabSpec responseTab = tabHost.newTabSpec(responseStr);
	    responseTab.setIndicator(createTabIndicator(responseStr));
	    tabHost.addTab(responseTab, ResponseFragment.class, null);
	    // A null divider removes the line drawn between the two indicators.
	    tabHost.getTabWidget().setDividerDrawable(null);    
	    
		return tabHost;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A new host is created on every onCreateView call, so the old reference is dropped here rather than
		// kept.
		this.tabHost = null;
	}
}
