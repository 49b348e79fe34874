/*
 * Builds the shelter screen as a FragmentTabHost with a list tab and a map tab. It uses
 * SheltersListTab on API level HONEYCOMB or later and ShelterListTabForBelowVersion below it. On
 * each resume it resets the title and background through bottomTabs. When the list tab is current
 * it also clears the shared RssFeedStore records unless returningFromTab is set, and the flag is
 * then cleared so it covers a single resume.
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

import app.rss.parser.RssFeedStore;

import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * Tabbed list and map views to show shelter details.
 */
public class SheltersFragment extends BaseFragment {
	// When set, the next resume keeps the store's cached value
	public static boolean returningFromTab = false;
    /**
     * Null until onCreateView runs, which onResume checks before reading the current tab.
     */
    public FragmentTabHost tabHost;
	
	@Override
    public void onTabReclick() {
        bottomTabs.setTitleText(getString(R.string.shelters));
    	bottomTabs.setEmergencyBackground();
    }
	
	/** Creates a tab view showing the given label. */
	public final View createTabView(String title) {
		// Inflate the layout for the tab view
	    View view = LayoutInflater.from(getActivity()).inflate(R.layout.tabs_bg, null);
	    TextView tabText = (TextView) view.findViewById(R.id.tabs_text);
	    tabText.setText(title);
	    return view;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
         tabHost = new FragmentTabHost(getActivity());
         // The child fragment manager makes the tab fragments children of this fragment.
         tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
         
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
             TabHost.TabSpec spec = tabHost.newTabSpec(getString(R.string.LIST_TAB)).setIndicator(createTabView(getString(R.string.LIST_TAB)));
             tabHost.addTab(spec, SheltersListTab.class, null);
         }else {
             TabHost.TabSpec spec = tabHost.newTabSpec(getString(R.string.LIST_TAB)).setIndicator(createTabView(getString(R.string.LIST_TAB)));
             tabHost.addTab(spec, ShelterListTabForBelowVersion.class, null);    
	     }
     	 
     	 // The map tab is added after the list tab, so index 0 is the list tab as onResume
     	 // assumes.
     	 TabHost.TabSpec spec = tabHost.newTabSpec(getString(R.string.MAP_TAB)).setIndicator(createTabView(getString(R.string.MAP_TAB)));
         tabHost.addTab(spec, SheltersMapTab.class, null);
         tabHost.getTabWidget().setDividerDrawable(null);
         return tabHost;
    }
	
	@Override 
	public void onResume() {
		super.onResume();
		bottomTabs.setTitleText(getString(R.string.shelters));
		bottomTabs.setEmergencyBackground();
		// Clear the store's cached value when the list tab is shown anew
		if( (tabHost != null) && (tabHost.getCurrentTab() == 0)){
			if (!returningFromTab){
				RssFeedStore.getInstance().records = null;
			}
		}
		// Reset whichever tab is current, so the flag only spares the very next resume.
		returningFromTab = false;
	}
}
