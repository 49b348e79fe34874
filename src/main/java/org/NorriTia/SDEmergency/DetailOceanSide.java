/*
 * Renders the Oceanside emergency screen in the bottomTabs host. Its link rows include fire and
 * police department pages next to the homepage and social rows, while separate entries dial those
 * departments. onCreateView inflates detail_oceanside and sends all ten clickable views to
 * onClick, which either opens a titled web-view tab or calls AppUtils.dialPhone. onStart tracks
 * the screen, onResume enables the More menu and applies the city title and Ready background, and
 * onTabReclick repeats that title step.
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
public class DetailOceanSide extends BaseFragment implements View.OnClickListener {

	@Override
	public void onTabReclick() {
		bottomTabs.setTitleText(getString(R.string.oceanside));
		bottomTabs.setReadyBackground();
	}

	/**
	 * Adds menu_more once setHasOptionsMenu(true) has run in onResume, and the item it supplies is
	 * matched in onOptionsItemSelected.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	/**
	 * Only action_more is handled here, by returning true after navigation. Every other item
	 * returns false.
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
		// container is passed only for layout parameters, since attachToRoot is false and the
		// framework attaches the view later.
		View detailView = inflater.inflate(R.layout.detail_oceanside,
				container, false);

		LinearLayout cityHomepageLayout = (LinearLayout) detailView
				.findViewById(R.id.cityHomepageAndNewsLayout);
		LinearLayout fireDeptLayout = (LinearLayout) detailView
				.findViewById(R.id.fireDeptLayout);
		LinearLayout policeDeptLayout = (LinearLayout) detailView
				.findViewById(R.id.policeDeptLayout);
		LinearLayout twitterLayout = (LinearLayout) detailView
				.findViewById(R.id.twitterLayout);
		LinearLayout facebookLayout = (LinearLayout) detailView
				.findViewById(R.id.facebookLayout);

		TextView txtEmergency911 = (TextView) detailView
				.findViewById(R.id.txtEmergency911);
		TextView txtEmergency211 = (TextView) detailView
				.findViewById(R.id.txtEmergency211);
		TextView txtCustomerCare = (TextView) detailView
				.findViewById(R.id.txtCustomerCare);
		TextView txtPoliceDept = (TextView) detailView
				.findViewById(R.id.txtPoliceDept);
		TextView txtFireDept = (TextView) detailView
				.findViewById(R.id.txtFireDept);

		// There are five link rows and five numbers. fireDeptLayout and policeDeptLayout open web
		// pages while txtFireDept and txtPoliceDept dial, so both kinds of id need their own case.
		cityHomepageLayout.setOnClickListener(this);
		fireDeptLayout.setOnClickListener(this);
		policeDeptLayout.setOnClickListener(this);
		twitterLayout.setOnClickListener(this);
		facebookLayout.setOnClickListener(this);
		txtEmergency211.setOnClickListener(this);
		txtEmergency911.setOnClickListener(this);
		txtCustomerCare.setOnClickListener(this);
		txtPoliceDept.setOnClickListener(this);
		txtFireDept.setOnClickListener(this);

		return detailView;
	}

	@Override
	public void onClick(View v) {

		// The link rows come first, and each opens a web-view tab whose title is the matching
		// string resource. Ids without a case are ignored.
		switch (v.getId()) {
		case R.id.fireDeptLayout:
			bottomTabs.openWebViewTab(getString(R.string.firedepartment),
					"http://www.ci.oceanside.ca.us/gov/fire/");
			break;

		case R.id.policeDeptLayout:

			bottomTabs.openWebViewTab(getString(R.string.policedepartment),
					"http://www.ci.oceanside.ca.us/gov/police/");
			break;

		case R.id.cityHomepageAndNewsLayout:

			bottomTabs.openWebViewTab(getString(R.string.cityhomepage_news),
					"http://www.ci.oceanside.ca.us");
			break;
		case R.id.twitterLayout:

			bottomTabs
					.openWebViewTab(getString(R.string.twitter), "http://twitter.com/CityofOceanside");
			break;
		case R.id.facebookLayout:

			bottomTabs.openWebViewTab(getString(R.string.facebook),
					"https://www.facebook.com/CityofOceanside");
			break;

		// The phone cases all follow one pattern, a new AppUtils with the host activity and a
		// fixed digit string.
		case R.id.txtEmergency911:
			new AppUtils().dialPhone(getActivity(), "911");
			break;
		case R.id.txtEmergency211:
			new AppUtils().dialPhone(getActivity(), "211");
			break;
		case R.id.txtCustomerCare:
			new AppUtils().dialPhone(getActivity(), "7604354500");
			break;
		case R.id.txtPoliceDept:
			new AppUtils().dialPhone(getActivity(), "7604354900");
			break;
		case R.id.txtFireDept:
			new AppUtils().dialPhone(getActivity(), "7604354100");
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Enabling the menu here makes the More entry appear each time the fragment resumes.
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.oceanside));
		bottomTabs.setReadyBackground();
	}

	@Override
	public void onStart() {
		// Tracks the screen as community_readiness, "-" and oceanside, passing this fragment along
		// with the activity.
		super.onStart();
		BaseApplication.instance.trackScreen(
				getActivity(),
				getString(R.string.community_readiness) + "-"
						+ getString(R.string.oceanside), DetailOceanSide.this);
	}
}
