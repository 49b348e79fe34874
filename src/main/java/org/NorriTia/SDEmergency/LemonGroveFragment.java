/*
 * Shows one city's community page: a bullet list, rows that open web pages in the app, and numbers
 * to dial. onCreateView builds the list from five strings and registers this fragment as click
 * listener on eight views. onClick maps each view id to either bottomTabs.openWebViewPage or
 * AppUtils.dialPhone. Both onResume and onTabReclick set the toolbar title and background.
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

public class LemonGroveFragment extends BaseFragment implements View.OnClickListener {
	@Override
	public void onTabReclick() {
		bottomTabs.setTitleText(getString(R.string.lemon_grove));

		// onResume repeats these toolbar settings, so they are restored whenever onResume runs.
		bottomTabs.setReadyBackground();
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Only action_more is handled; any other item returns false so it is left to other
		// handlers.
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lemon_grove, container, false);

		TextView txtLemonGroveItems = (TextView) view.findViewById(R.id.txtLemonGroveItems);
		LinearLayout cityHomepageAndNewsLayout = (LinearLayout) view.findViewById(R.id.cityHomepageAndNewsLayout);
		LinearLayout emergencyPreparednessLayout = (LinearLayout) view.findViewById(R.id.emergencyPreparednessLayout);
		LinearLayout twitterLayout = (LinearLayout) view.findViewById(R.id.twitterLayout);
		LinearLayout facebookLayout = (LinearLayout) view.findViewById(R.id.facebookLayout);
		TextView txtEmergency911 = (TextView) view.findViewById(R.id.txtEmergency911);
		TextView txtEmergency211 = (TextView) view.findViewById(R.id.txtEmergency211);
		TextView txtSheriffDept = (TextView) view.findViewById(R.id.txtSheriffDept);
		TextView txtFireDept = (TextView) view.findViewById(R.id.txtFireDept);

		// The array order is the bullet order in the text built by AppUtils.buildBulletList.
		String[] lemonGroveItems = {
				getString(R.string.lamesa_item1),
				getString(R.string.lamesa_item2),
				getString(R.string.lamesa_item3),
				getString(R.string.lamesa_item4),
				getString(R.string.lamesa_item5)
		};

		txtLemonGroveItems.setText(AppUtils.buildBulletList(lemonGroveItems));

		// Each view registered here has a matching case in onClick; a view without a case would
		// fall to default and do nothing.
		cityHomepageAndNewsLayout.setOnClickListener(this);
		emergencyPreparednessLayout.setOnClickListener(this);
		twitterLayout.setOnClickListener(this);
		facebookLayout.setOnClickListener(this);
		txtEmergency911.setOnClickListener(this);
		txtEmergency211.setOnClickListener(this);
		txtSheriffDept.setOnClickListener(this);
		txtFireDept.setOnClickListener(this);

		return view;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_more:
				FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
				return true;
			default:
				break;
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		// Created on every click, but only the four dial cases use it.
		AppUtils appUtils = new AppUtils();

		switch (v.getId()) {

			case R.id.cityHomepageAndNewsLayout:
				bottomTabs.openWebViewPage(getString(R.string.city_website_btn), "https://www.lemongrove.ca.gov");
				break;
			case R.id.emergencyPreparednessLayout:
				bottomTabs.openWebViewPage(getString(R.string.emergency_preparedness_btn), "https://www.heartlandfire.org/");
				break;
			case R.id.twitterLayout:
				bottomTabs.openWebViewPage(getString(R.string.twitter), "https://twitter.com/lemongrovecagov");
				break;
			case R.id.facebookLayout:
				bottomTabs.openWebViewPage(getString(R.string.facebook), "https://www.facebook.com/cityoflemongrove");
				break;
			case R.id.txtEmergency911:
				// Numbers go to dialPhone as plain digits with no separators.
				appUtils.dialPhone(getActivity(), "911");
				break;
			case R.id.txtEmergency211:
				appUtils.dialPhone(getActivity(), "211");
				break;
			case R.id.txtSheriffDept:
				appUtils.dialPhone(getActivity(), "6193372000");
				break;
			case R.id.txtFireDept:
				appUtils.dialPhone(getActivity(), "6198253835");
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.lemon_grove));

		bottomTabs.setReadyBackground();
	}
	@Override
	public void onStart() {
		super.onStart();

		// Tracked as the two localized strings joined by a hyphen: community readiness first, then
		// the city name.
		String screenName = getString(R.string.community_readiness) + "-" + getString(R.string.lemon_grove);
		BaseApplication.instance.trackScreen(getActivity(), screenName, this);
	}
}
