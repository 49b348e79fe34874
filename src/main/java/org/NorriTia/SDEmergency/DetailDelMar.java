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
public class DetailDelMar extends BaseFragment implements View.OnClickListener {

	/**
	 * Repeats the title setup from r0 so that re-selecting the tab restores this city's heading.
	 */
	@Override
	public void onTabReclick() {
		bottomTabs.setToolbarTitle(M(R.string.del_mar));
		bottomTabs.refreshToolbar();
	}

	@Override
	public void a0(Menu menu, MenuInflater menuInflater) {
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	/**
	 * Only action_more is consumed. Returning false leaves every other item to other handlers.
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
	 * Inflates without attaching to the container. The returned view must have no parent so that
	 * the caller can attach it.
	 */
	@Override
	public View b0(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View detailView = inflater.inflate(R.layout.detail_delmar, container,
				false);

		// Each cast must match the view type declared in detail_delmar, and each id must exist
		// there, or view creation fails at once.
		LinearLayout cityHomepageLayout = (LinearLayout) detailView
				.findViewById(R.id.cityHomepageAndNewsLayout);
		LinearLayout preparednessLayout = (LinearLayout) detailView
				.findViewById(R.id.emergencyPreparednessLayout);
		LinearLayout twitterLayout = (LinearLayout) detailView
				.findViewById(R.id.twitterLayout);
		LinearLayout facebookLayout = (LinearLayout) detailView
				.findViewById(R.id.facebookLayout);

		TextView txtEmergency911 = (TextView) detailView
				.findViewById(R.id.txtEmergency911);
		TextView txtEmergency211 = (TextView) detailView
				.findViewById(R.id.txtEmergency211);
		TextView txtSheriffDept = (TextView) detailView
				.findViewById(R.id.txtSheriffDept);
		TextView txtPublicWorks = (TextView) detailView
				.findViewById(R.id.txtPublicWorks);
		TextView txtPublicWorksBusinessHours = (TextView) detailView
				.findViewById(R.id.txtPublicWorksBusinessHours);
		TextView txtCityHall = (TextView) detailView
				.findViewById(R.id.txtCityHall);

		// Every view registered here needs a case in onClick. The switch has no default, so a tap
		// on an unmatched view does nothing.
		cityHomepageLayout.setOnClickListener(this);
		preparednessLayout.setOnClickListener(this);
		twitterLayout.setOnClickListener(this);
		facebookLayout.setOnClickListener(this);
		txtEmergency211.setOnClickListener(this);
		txtEmergency911.setOnClickListener(this);
		txtSheriffDept.setOnClickListener(this);
		txtPublicWorks.setOnClickListener(this);
		txtPublicWorksBusinessHours.setOnClickListener(this);
		txtCityHall.setOnClickListener(this);

		return detailView;
	}

	@Override
	public void onClick(View v) {

		// Case labels must be compile-time constants, so this switch compiles only while the R.id
		// fields are final.
		switch (v.getId()) {
		case R.id.emergencyPreparednessLayout:
			bottomTabs
					.openWebPage(M(R.string.emergency_preparedness_btn),
							"http://www.delmar.ca.us/281/Emergency-Preparedness");
			break;

		case R.id.cityHomepageAndNewsLayout:

			bottomTabs.openWebPage(M(R.string.cityhomepage_news),
					"http://www.delmar.ca.us");
			break;
		case R.id.twitterLayout:

			bottomTabs
					.openWebPage(M(R.string.twitter), "https://twitter.com/CityDelMar");
			break;
		case R.id.facebookLayout:

			bottomTabs.openWebPage(M(R.string.facebook),
					"https://www.facebook.com/CityofDelMar");
			break;

		// Numbers are bare digit strings: ten digits for regular lines, three for the 911 and 211
		// short codes.
		case R.id.txtEmergency911:
			EmergencyUtils emergency911Utils = new EmergencyUtils();
			emergency911Utils.dialPhone(q(), "911");
			break;
		case R.id.txtEmergency211:
			EmergencyUtils emergency211Utils = new EmergencyUtils();
			emergency211Utils.dialPhone(q(), "211");
			break;
		case R.id.txtSheriffDept:
			EmergencyUtils sheriffDeptUtils = new EmergencyUtils();
			sheriffDeptUtils.dialPhone(q(), "7605655200");
			break;
		case R.id.txtPublicWorks:
			EmergencyUtils publicWorksUtils = new EmergencyUtils();
			publicWorksUtils.dialPhone(q(), "8587561126");
			break;
		case R.id.txtPublicWorksBusinessHours:
			EmergencyUtils publicWorksBusinessHoursUtils = new EmergencyUtils();
			publicWorksBusinessHoursUtils.dialPhone(q(), "8587553294");
			break;
		case R.id.txtCityHall:
			EmergencyUtils cityHallUtils = new EmergencyUtils();
			cityHallUtils.dialPhone(q(), "8587559313");
			break;
		}
	}

	@Override
	public void r0() {
		// marks the lifecycle callback as handled
		O = true;
		L0(true);
		bottomTabs.setToolbarTitle(M(R.string.del_mar));
		bottomTabs.refreshToolbar();
	}

	@Override
	public void t0() {
		O = true;
		// The screen name joins two strings with a hyphen. For example, "Community Readiness" and
		// "Del Mar" would give "Community Readiness-Del Mar".
		BaseApplication.instance.trackScreen(
				q(),
				M(R.string.community_readiness) + "-"
						+ M(R.string.del_mar), DetailDelMar.this);
	}

	/**
	 * Calls resetToolbar on the shared toolbar after r0 and onTabReclick set it to this city's
	 * title.
	 */
	@Override
	public void u0() {
		O = true;
		bottomTabs.resetToolbar();
	}
}
