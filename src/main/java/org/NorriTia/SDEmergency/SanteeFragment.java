/*
 * Shows a fixed screen of web links and phone entries for one city inside the bottom-tab host
 * inherited from BaseFragment. onCreateView registers this fragment as the click listener on four
 * link layouts and four number text views. onClick sends link taps to an in-app web view tab
 * through bottomTabs and number taps to AppUtils.dialPhone. onResume turns on the options menu and
 * sets the tab title and background, onStart reports the screen for tracking, and the menu's one
 * handled item opens the fragment registered as MoreFragment.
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

public class SanteeFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void onTabReclick() {
		// Reselecting the tab restores the same title and background that onResume sets.
		bottomTabs.setTitleText(getString(R.string.santee));
		bottomTabs.setReadyBackground();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Uses the host's menu inflater rather than the one passed in; the menu only appears
		// because onResume calls setHasOptionsMenu(true).
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View mainView = inflater.inflate(R.layout.fragment_santee, container, false);
		// Initialize all Layouts
		LinearLayout cityWebsiteBtn = (LinearLayout) mainView.findViewById(R.id.cityHomepageAndNewsLayout);
		LinearLayout emergencyPrepBtn = (LinearLayout) mainView.findViewById(R.id.emergencyPreparednessLayout);
		LinearLayout facebookBtn = (LinearLayout) mainView.findViewById(R.id.facebookLayout);
		LinearLayout twitterBtn = (LinearLayout) mainView.findViewById(R.id.twitterLayout);
		//Initialize Emergency Number TextView
		TextView emergencyNumber911 = (TextView) mainView.findViewById(R.id.txtEmergency911);
		TextView emergencyNumber211 = (TextView) mainView.findViewById(R.id.txtEmergency211);
		TextView sheriffNumber = (TextView) mainView.findViewById(R.id.txtSheriffDept);
		TextView cityHallNumber = (TextView) mainView.findViewById(R.id.txtCityHallGeneralInfo);
		// Click Listeners
		cityWebsiteBtn.setOnClickListener(this);
		emergencyPrepBtn.setOnClickListener(this);
		facebookBtn.setOnClickListener(this);
		twitterBtn.setOnClickListener(this);
		emergencyNumber911.setOnClickListener(this);
		emergencyNumber211.setOnClickListener(this);
		sheriffNumber.setOnClickListener(this);
		cityHallNumber.setOnClickListener(this);

		
		return mainView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only action_more is consumed; returning false for any other id leaves the item unhandled
		// here.
		switch (item.getItemId()) {
		case R.id.action_more:
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Link ids open a web view tab titled with the matching string resource, number ids dial a
		// fixed digit string, and any other id does nothing.
		switch (v.getId()) {
		case R.id.cityHomepageAndNewsLayout:
			bottomTabs.openWebViewTab(getString(R.string.city_website_btn), "http://cityofsanteeca.gov");
			break;
		case R.id.emergencyPreparednessLayout:
			bottomTabs.openWebViewTab(getString(R.string.emergency_preparedness_btn), "https://www.cityofsanteeca.gov/government/fire-department/public-education-emergency-prep");
			break;
		case R.id.facebookLayout:
			bottomTabs.openWebViewTab(getString(R.string.facebook), "https://www.facebook.com/CityofSantee/");
			break;
		case R.id.twitterLayout:
			bottomTabs.openWebViewTab(getString(R.string.twitter), "https://twitter.com/CityofSantee");
			break;
		case R.id.txtEmergency911:
			new AppUtils().dialPhone(getActivity(), "911");
			break;
		case R.id.txtEmergency211:
			new AppUtils().dialPhone(getActivity(), "211");
			break;
		case R.id.txtSheriffDept:
			new AppUtils().dialPhone(getActivity(), "8585655200");
			break;
		case R.id.txtCityHallGeneralInfo:
			new AppUtils().dialPhone(getActivity(), "6192584100");
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume so the options menu is requested each time the fragment becomes
		// visible.
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.santee));
		bottomTabs.setReadyBackground();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The tracked name is two string resources joined by a hyphen, e.g. "A" and "B" give
		// "A-B".
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.community_readiness) + "-" + getString(R.string.santee), this);
	}
	
}
