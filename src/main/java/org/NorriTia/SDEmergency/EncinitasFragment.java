/*
 * Lists link rows and phone entries for one screen. onCreateView makes this fragment the click
 * listener for five link layouts and seven text views. onClick routes by view id, either opening a
 * titled in-app web page through bottomTabs or dialing a fixed number through AppUtils. The title
 * and ready background are applied both in onResume and when the tab is tapped again. The options
 * menu supplies a more action that opens MoreFragment.
 */
package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.FragmentNavigator;

import app.util.AppUtils;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class EncinitasFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Uses the host's menu inflater, and runs only after onResume has enabled the options
		// menu.
		bottomTabs.getMenuInflater().inflate(org.NorriTia.SDEmergency.R.menu.menu_more, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must contain every id looked up below, or the setOnClickListener call on the
		// null result throws.
		View view = inflater.inflate(org.NorriTia.SDEmergency.R.layout.fragment_encinitas, container, false);
		
		LinearLayout cityHomepageAndNewsLayout = (LinearLayout)view.findViewById(org.NorriTia.SDEmergency.R.id.cityHomepageAndNewsLayout);
		LinearLayout emergencyPreparednessLayout = (LinearLayout)view.findViewById(org.NorriTia.SDEmergency.R.id.emergencyPreparednessLayout);
		LinearLayout twitterLayout = (LinearLayout)view.findViewById(org.NorriTia.SDEmergency.R.id.twitterLayout);
		LinearLayout fireFacebookLayout = (LinearLayout)view.findViewById(org.NorriTia.SDEmergency.R.id.fireFacebookLayout);
		LinearLayout districtFacebookLayout = (LinearLayout)view.findViewById(org.NorriTia.SDEmergency.R.id.districtFacebookLayout);
		
		TextView txtEmergency911 = (TextView)view.findViewById(org.NorriTia.SDEmergency.R.id.txtEmergency911);
		TextView txtEmergency211 = (TextView)view.findViewById(org.NorriTia.SDEmergency.R.id.txtEmergency211);
		TextView txtAfterHours = (TextView)view.findViewById(org.NorriTia.SDEmergency.R.id.txtAfterHours);
		TextView txtFireDept = (TextView)view.findViewById(org.NorriTia.SDEmergency.R.id.txtFireDept);
		TextView txtSherrifDept = (TextView)view.findViewById(org.NorriTia.SDEmergency.R.id.txtSheriffDept);
		TextView txtWaterSewerStreets = (TextView)view.findViewById(org.NorriTia.SDEmergency.R.id.txtWaterSewerStreets);
		TextView txtMunicipalWaterDistrict = (TextView)view.findViewById(org.NorriTia.SDEmergency.R.id.txtMunicipalWaterDistrict);
		
		// Every view shares this one listener, so onClick has to tell them apart by id.
		cityHomepageAndNewsLayout.setOnClickListener(this);	
		emergencyPreparednessLayout.setOnClickListener(this);	
		twitterLayout.setOnClickListener(this);	
		fireFacebookLayout.setOnClickListener(this);	
		districtFacebookLayout.setOnClickListener(this);
		
		txtEmergency911.setOnClickListener(this);
		txtEmergency211.setOnClickListener(this);
		txtAfterHours.setOnClickListener(this);
		txtFireDept.setOnClickListener(this);
		txtSherrifDept.setOnClickListener(this);
		txtWaterSewerStreets.setOnClickListener(this);
		txtMunicipalWaterDistrict.setOnClickListener(this);
		
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the more action is consumed here, and any other item returns false so something
		// else can handle it.
		switch(item.getItemId()) {
		case org.NorriTia.SDEmergency.R.id.action_more:
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// An id with no case falls through and does nothing. Link cases pair a localized title
		// string with a fixed address, and phone cases create a new AppUtils on each tap and pass
		// it the activity and the digits as a string.
		switch (v.getId()) {
		case org.NorriTia.SDEmergency.R.id.cityHomepageAndNewsLayout:
			// The first argument is the title shown for the web page and the second is the page it
			// loads.
			bottomTabs.openWebViewPage(getString(org.NorriTia.SDEmergency.R.string.city_website_btn), "https://encinitasca.gov");
			break;
		case org.NorriTia.SDEmergency.R.id.emergencyPreparednessLayout:
			bottomTabs.openWebViewPage(getString(org.NorriTia.SDEmergency.R.string.emergency_preparedness_btn), "https://www.encinitasca.gov/government/departments/public-safety/emergency-preparedness");
			break;
		case org.NorriTia.SDEmergency.R.id.twitterLayout:
			bottomTabs.openWebViewPage(getString(org.NorriTia.SDEmergency.R.string.encinitas_btn1), "https://twitter.com/EncinitasGov");
			break;
		case org.NorriTia.SDEmergency.R.id.fireFacebookLayout:
			bottomTabs.openWebViewPage(getString(org.NorriTia.SDEmergency.R.string.encinitas_btn2), "https://www.facebook.com/cityofencinitas");
			break;
		case org.NorriTia.SDEmergency.R.id.districtFacebookLayout:
			bottomTabs.openWebViewPage(getString(org.NorriTia.SDEmergency.R.string.encinitas_btn3), "https://www.facebook.com/SanDieguitoWaterDistrict");
			break;
		case org.NorriTia.SDEmergency.R.id.txtEmergency911:
			// The number is passed as plain digits with no formatting.
			new AppUtils().dialPhone(getActivity(), "911");
			break;
		case org.NorriTia.SDEmergency.R.id.txtEmergency211:
			new AppUtils().dialPhone(getActivity(), "211");
			break;
		case org.NorriTia.SDEmergency.R.id.txtAfterHours:
			new AppUtils().dialPhone(getActivity(), "7606332441");
			break;
		case org.NorriTia.SDEmergency.R.id.txtFireDept:
			new AppUtils().dialPhone(getActivity(), "7606332800");
			break;
		case org.NorriTia.SDEmergency.R.id.txtSheriffDept:
			new AppUtils().dialPhone(getActivity(), "7609663500");
			break;
		case org.NorriTia.SDEmergency.R.id.txtWaterSewerStreets:
			new AppUtils().dialPhone(getActivity(), "7606332840");
			break;
		case org.NorriTia.SDEmergency.R.id.txtMunicipalWaterDistrict:
			new AppUtils().dialPhone(getActivity(), "7607536466");
			break;	
		}
	}
	
	@Override
	public void onTabReclick() {
		bottomTabs.setTitleText(getString(org.NorriTia.SDEmergency.R.string.encinitas));
		bottomTabs.setReadyBackground();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Title and ready background are reset on every onResume, after the super call.
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(org.NorriTia.SDEmergency.R.string.encinitas));
		bottomTabs.setReadyBackground();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		 // The tracked name joins two strings with a hyphen, in the form A-B, where A is
		 // community_readiness and B is encinitas.
		 BaseApplication.instance.trackScreen(getActivity(), getString(org.NorriTia.SDEmergency.R.string.community_readiness)+"-"+getString(org.NorriTia.SDEmergency.R.string.encinitas),  this); 
	}

}
