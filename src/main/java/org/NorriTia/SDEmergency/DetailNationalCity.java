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

import core.app.ui.navigation.FragmentNavigator;

import app.util.EmergencyUtils;

import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * Fragment Class to display a city's emergency contacts and links
 */
public class DetailNationalCity extends BaseFragment implements View.OnClickListener {

	/**
	 * Re-selecting the tab sets the same title as r0, so the heading matches this city again.
	 */
	@Override
	public void onTabReclick() {
		bottomTabs.setToolbarTitle(M(R.string.national_city));
		bottomTabs.refreshToolbar();
	}

	@Override
	public void a0(Menu menu, MenuInflater menuInflater) {
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	/**
	 * Returns true only for action_more. Other items are reported unhandled so that they can be
	 * dispatched elsewhere.
	 */
	@Override
	public boolean k0(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_more) {
			FragmentNavigator.showFragment(bottomTabs, "MoreFragment");
			return true;
		}
		return false;
	}

	/**
	 * The view is inflated detached from the container because the caller attaches the returned
	 * root itself.
	 */
	@Override
	public View b0(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View detailView = inflater
				.inflate(R.layout.detail_nationalcity, container, false);

			// Each id must exist in detail_nationalcity with the widget type cast here, otherwise
			// building the view fails.
			LinearLayout cityHomepageLayout = (LinearLayout) detailView.findViewById(R.id.cityHomepageAndNewsLayout);
			LinearLayout preparednessLayout = (LinearLayout) detailView.findViewById(R.id.emergencyPreparednessLayout);
			LinearLayout facebookLayout = (LinearLayout) detailView.findViewById(R.id.facebookLayout);
			LinearLayout twitterLayout = (LinearLayout) detailView.findViewById(R.id.twitterLayout);

			TextView txtEmergency911 = (TextView)detailView.findViewById(R.id.txtEmergency911);
			TextView txtEmergency211 = (TextView)detailView.findViewById(R.id.txtEmergency211);
			TextView txtPoliceDept = (TextView)detailView.findViewById(R.id.txtPoliceDept);
			TextView txtGraffitiRemoval = (TextView)detailView.findViewById(R.id.txtGraffitiRemoval);
			TextView txtGangEnforcement = (TextView)detailView.findViewById(R.id.txtGangEnforcement);
			TextView txtCodeEnforcement = (TextView)detailView.findViewById(R.id.txtCodeEnforcement);
			TextView txtJoinComm = (TextView)detailView.findViewById(R.id.txtJoinComm);
			
			// Eleven views are registered, and each needs a matching case below. Without a
			// default, an unmatched id is silently ignored.
			cityHomepageLayout.setOnClickListener(this);
			preparednessLayout.setOnClickListener(this);
			facebookLayout.setOnClickListener(this);
			twitterLayout.setOnClickListener(this);
			txtEmergency211.setOnClickListener(this);
			txtEmergency911.setOnClickListener(this);
			txtPoliceDept.setOnClickListener(this);
			txtGraffitiRemoval.setOnClickListener(this);
			txtGangEnforcement.setOnClickListener(this);
			txtCodeEnforcement.setOnClickListener(this);
			txtJoinComm.setOnClickListener(this);

		return detailView;
	}

	@Override
	public void onClick(View v) {

		// These case labels require the R.id fields to be compile-time constants.
		switch (v.getId()) {
		case R.id.emergencyPreparednessLayout:
			bottomTabs
					.openWebPage(M(R.string.emergency_preparedness_btn),
							"http://www.nationalcityca.gov/government/fire/fire-administration/learn-disaster-preparedness");
			break;

		case R.id.cityHomepageAndNewsLayout:

			bottomTabs.openWebPage(M(R.string.cityhomepage_news),
					"http://www.nationalcityca.gov");
			break;
		case R.id.facebookLayout:

			bottomTabs.openWebPage(M(R.string.facebook),
					"https://www.facebook.com/CityofNationalCity");
			break;
		case R.id.twitterLayout:

			bottomTabs.openWebPage(M(R.string.twitter),
					"https://twitter.com/CityOfNatlCity");
			break;
		// All numbers are plain digit strings. The two short codes have three digits and every
		// department line has ten.
		case R.id.txtEmergency911:
			EmergencyUtils emergency911Utils = new EmergencyUtils();
			emergency911Utils.dialPhone(q(), "911");
			break;
		case R.id.txtEmergency211:
			EmergencyUtils emergency211Utils = new EmergencyUtils();
			emergency211Utils.dialPhone(q(), "211");
			break;
		case R.id.txtPoliceDept:
			EmergencyUtils policeDeptUtils = new EmergencyUtils();
			policeDeptUtils.dialPhone(q(), "6193364411");
			break;
		case R.id.txtGraffitiRemoval:
			EmergencyUtils graffitiRemovalUtils = new EmergencyUtils();
			graffitiRemovalUtils.dialPhone(q(), "6193364545");
			break;
		case R.id.txtGangEnforcement:
			EmergencyUtils gangEnforcementUtils = new EmergencyUtils();
			gangEnforcementUtils.dialPhone(q(), "6193364264");
			break;
		case R.id.txtCodeEnforcement:
			EmergencyUtils codeEnforcementUtils = new EmergencyUtils();
			codeEnforcementUtils.dialPhone(q(), "6193364287");
			break;
		case R.id.txtJoinComm:
			EmergencyUtils joinCommUtils = new EmergencyUtils();
			joinCommUtils.dialPhone(q(), "6193364556");
			break;
		}
	}

	@Override
	public void r0() {
		// marks the lifecycle callback as handled
		O = true;
		L0(true);
		bottomTabs.setToolbarTitle(M(R.string.national_city));
		bottomTabs.refreshToolbar();
	}

	@Override
	public void t0() {
		O = true;
		// The screen name joins the readiness string and the city string with a hyphen. For
		// example, "Community Readiness-National City".
		BaseApplication.instance.trackScreen(
				q(),
				M(R.string.community_readiness) + "-"
						+ M(R.string.national_city),
				DetailNationalCity.this);
	}
}
