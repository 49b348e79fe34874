/*
 * Builds the Imperial Beach emergency screen in the bottomTabs host. onCreateView inflates
 * detail_imperialbeach and points three link rows and five phone entries at one onClick, which
 * opens a titled web-view tab or dials through AppUtils.dialPhone. onStart sends the tracking
 * event, and onResume enables the options menu and applies the city title and Ready background.
 * onTabReclick repeats that title step when the tab is tapped again. The single More menu entry is
 * routed by name through FragmentNavigator.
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

/**
 * Fragment Class to display a city's emergency contacts and links
 */
public class DetailImperialBeach extends BaseFragment implements View.OnClickListener {

	/**
	 * Makes the same two calls as onResume, so tapping the tab again restores this city's heading
	 * without a lifecycle change.
	 */
	@Override
	public void onTabReclick() {
		bottomTabs.setTitleText(getString(R.string.imperial_beach));
		bottomTabs.setReadyBackground();
	}

	/**
	 * Uses the inflater from bottomTabs instead of the one passed in. menu_more supplies the
	 * action_more item checked in onOptionsItemSelected.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	/**
	 * Returns true only for action_more. Other items return false so the framework keeps
	 * dispatching them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_more) {
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View detailView = inflater.inflate(R.layout.detail_imperialbeach,
				container, false);

			// Each findViewById result is cast directly, so every id must exist in
			// detail_imperialbeach with that view type. Otherwise the cast or the
			// setOnClickListener calls below fail.
			LinearLayout cityHomepageLayout = (LinearLayout) detailView.findViewById(R.id.cityHomepageAndNewsLayout);
			LinearLayout preparednessLayout = (LinearLayout) detailView.findViewById(R.id.emergencyPreparednessLayout);
			LinearLayout twitterLayout = (LinearLayout) detailView.findViewById(R.id.twitterLayout);

			TextView txtEmergency911 = (TextView)detailView.findViewById(R.id.txtEmergency911);
			TextView txtEmergency211 = (TextView)detailView.findViewById(R.id.txtEmergency211);
			TextView txtFireDept = (TextView)detailView.findViewById(R.id.txtFireDept);
			TextView txtSheriffDept = (TextView)detailView.findViewById(R.id.txtSheriffDept);
			TextView txtAmericanWater = (TextView)detailView.findViewById(R.id.txtAmericanWater);
			
			cityHomepageLayout.setOnClickListener(this);
			preparednessLayout.setOnClickListener(this);
			twitterLayout.setOnClickListener(this);
			txtEmergency211.setOnClickListener(this);
			txtEmergency911.setOnClickListener(this);
			txtFireDept.setOnClickListener(this);
			txtSheriffDept.setOnClickListener(this);
			txtAmericanWater.setOnClickListener(this);


		
		
		return detailView;
	}

	@Override
	public void onClick(View v) {

		// Only the eight ids registered in onCreateView have cases. Taps on any other view reach
		// no branch.
		switch (v.getId()) {
		case R.id.emergencyPreparednessLayout:
			bottomTabs
					.openWebViewTab(getString(R.string.emergency_preparedness_btn),
							"https://www.imperialbeachca.gov/282/Emergency-Preparedness");
			break;

		case R.id.cityHomepageAndNewsLayout:

			bottomTabs.openWebViewTab(getString(R.string.cityhomepage_news),
					" https://www.imperialbeachca.gov/");
			break;
		case R.id.twitterLayout:

			bottomTabs
					.openWebViewTab(getString(R.string.twitter), "https://twitter.com/CityofIB");
			break;
		// 911 and 211 are passed as short codes, and the remaining entries are ten-digit strings
		// with no separators. All of them go to the same dialPhone call.
		case R.id.txtEmergency911:
			new AppUtils().dialPhone(getActivity(), "911");
			break;
		case R.id.txtEmergency211:
			new AppUtils().dialPhone(getActivity(), "211");
			break;
		case R.id.txtFireDept:
			new AppUtils().dialPhone(getActivity(), "6194238223");
			break;
		case R.id.txtSheriffDept:
			new AppUtils().dialPhone(getActivity(), "6194982400");
			break;
		case R.id.txtAmericanWater:
			new AppUtils().dialPhone(getActivity(), "6195226400");
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the More entry is present whenever this screen returns to the
		// front.
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.imperial_beach));
		bottomTabs.setReadyBackground();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reported in onStart, so each return to the visible state logs the screen again. The
		// label is community_readiness, then "-", then imperial_beach.
		BaseApplication.instance.trackScreen(
				getActivity(),
				getString(R.string.community_readiness) + "-"
						+ getString(R.string.imperial_beach), DetailImperialBeach.this);
	}
}
