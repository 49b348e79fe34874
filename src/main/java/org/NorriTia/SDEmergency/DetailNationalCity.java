/*
 * Presents the National City emergency screen within bottomTabs. onCreateView inflates
 * detail_nationalcity and hooks four link rows and seven phone entries to a single onClick. That
 * handler opens a web-view tab titled from a string resource or dials a fixed number through
 * AppUtils.dialPhone. onStart reports the screen for tracking, and onResume enables the More menu
 * and sets the city title and Ready background, which onTabReclick repeats. The menu's only action
 * navigates by name through FragmentNavigator.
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
public class DetailNationalCity extends BaseFragment implements View.OnClickListener {

	/**
	 * Re-selecting the tab sets the same title as onResume, so the heading matches this city again.
	 */
	@Override
	public void onTabReclick() {
		bottomTabs.setTitleText(getString(R.string.national_city));
		bottomTabs.setReadyBackground();
	}

	/**
	 * Builds the same one-entry More menu as the other city screens. It only appears once onResume
	 * has called setHasOptionsMenu(true).
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	/**
	 * true marks action_more as consumed. Returning false for anything else leaves those items to
	 * other handlers.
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
		// The layout is inflated without attaching to container, and the fragment manager adds it
		// after this method returns.
		View detailView = inflater
				.inflate(R.layout.detail_nationalcity, container, false);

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
			
			// Eleven views, four link rows and seven numbers, use this fragment as their click
			// listener. Adding a view here without a case in onClick makes its tap do nothing.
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

		// Dispatch is by view id alone, so two views sharing an id in the layout would trigger the
		// same action.
		switch (v.getId()) {
		case R.id.emergencyPreparednessLayout:
			bottomTabs
					.openWebViewTab(getString(R.string.emergency_preparedness_btn),
							"http://www.nationalcityca.gov/government/fire/fire-administration/learn-disaster-preparedness");
			break;

		case R.id.cityHomepageAndNewsLayout:

			bottomTabs.openWebViewTab(getString(R.string.cityhomepage_news),
					"http://www.nationalcityca.gov");
			break;
		case R.id.facebookLayout:

			bottomTabs.openWebViewTab(getString(R.string.facebook),
					"https://www.facebook.com/CityofNationalCity");
			break;
		case R.id.twitterLayout:

			bottomTabs.openWebViewTab(getString(R.string.twitter),
					"https://twitter.com/CityOfNatlCity");
			break;
		// A new AppUtils is created for every tap, and the current activity is passed as context.
		case R.id.txtEmergency911:
			new AppUtils().dialPhone(getActivity(), "911");
			break;
		case R.id.txtEmergency211:
			new AppUtils().dialPhone(getActivity(), "211");
			break;
		case R.id.txtPoliceDept:
			new AppUtils().dialPhone(getActivity(), "6193364411");
			break;
		// The graffiti, gang and code enforcement entries are plain dial actions like the police
		// one, and only the number string differs.
		case R.id.txtGraffitiRemoval:
			new AppUtils().dialPhone(getActivity(), "6193364545");
			break;
		case R.id.txtGangEnforcement:
			new AppUtils().dialPhone(getActivity(), "6193364264");
			break;
		case R.id.txtCodeEnforcement:
			new AppUtils().dialPhone(getActivity(), "6193364287");
			break;
		case R.id.txtJoinComm:
			new AppUtils().dialPhone(getActivity(), "6193364556");
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title and Ready background are set on each resume, so returning from another tab
		// shows this city's heading again.
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.national_city));
		bottomTabs.setReadyBackground();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The tracked name joins community_readiness and national_city with a dash. For example,
		// "X" and "Y" yield "X-Y".
		BaseApplication.instance.trackScreen(
				getActivity(),
				getString(R.string.community_readiness) + "-"
						+ getString(R.string.national_city),
				DetailNationalCity.this);
	}
}
