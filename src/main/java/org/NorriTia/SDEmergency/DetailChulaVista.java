/*
 * Shows the Chula Vista detail screen. Five link rows and three phone labels share one onClick,
 * which either hands a title and an address to bottomTabs.openWebViewTab or dials a fixed number
 * with AppUtils.dialPhone. onResume and onTabReclick both set the bottomTabs title and ready
 * background, and onResume also enables the More menu. onStart reports the screen under the
 * community-readiness string and this city's name, joined by a hyphen.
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

public class DetailChulaVista extends BaseFragment implements View.OnClickListener {

	/**
	 * Repeats the title and action-bar steps of onResume. Keep both in step so reselecting the tab shows
	 * the same title.
	 */
	@Override
	public void onTabReclick() {
		bottomTabs.setTitleText(getString(R.string.chulavista));
		bottomTabs.setReadyBackground();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates through bottomTabs' menu inflater and ignores the one passed in. This runs only
		// after onResume has enabled the menu.
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// False defers attaching the view to the fragment framework; the container only supplies
		// layout parameters.
		View view = inflater.inflate(R.layout.detail_chulavista, container, false);


		LinearLayout linearLayoutWebsiteAndNews = (LinearLayout) view.findViewById(R.id.cityHomepageAndNewsLayout);
		LinearLayout linearLayoutPreparedness = (LinearLayout) view.findViewById(R.id.emergencyPreparednessLayout);
		LinearLayout linearLayoutTwitter = (LinearLayout) view.findViewById(R.id.twitterLayout);
		LinearLayout linearLayoutFacebook = (LinearLayout) view.findViewById(R.id.facebookLayout);
		LinearLayout linearLayoutNixle = (LinearLayout) view.findViewById(R.id.nixleLayout);
		TextView txtEmergency911 = (TextView) view.findViewById(R.id.txtEmergency911);
		TextView txtEmergency211 = (TextView) view.findViewById(R.id.txtEmergency211);
		TextView txtPoliceDept = (TextView) view.findViewById(R.id.txtPoliceDept);



		// All eight views share this fragment as listener, so onClick separates them by id alone.
		// A new view needs both a registration here and a case in the switch.
		linearLayoutWebsiteAndNews.setOnClickListener(this);
		linearLayoutPreparedness.setOnClickListener(this);
		linearLayoutTwitter.setOnClickListener(this);
		linearLayoutFacebook.setOnClickListener(this);
		linearLayoutNixle.setOnClickListener(this);
		txtEmergency911.setOnClickListener(this);
		txtEmergency211.setOnClickListener(this);
		txtPoliceDept.setOnClickListener(this);

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_more) {
			// True consumes the More item, and false passes any other id on to other handlers.
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the eight ids registered in onCreateView reach this switch. Each web case pairs a
		// string-resource title with an address, and each phone case passes a digit string.
		switch (v.getId()){
			case R.id.cityHomepageAndNewsLayout:
				bottomTabs.openWebViewTab(getString(R.string.cityhomepage_news), "https://www.chulavistaca.gov");
				break;
			case R.id.emergencyPreparednessLayout:
				bottomTabs.openWebViewTab(getString(R.string.emergency_preparedness_btn),
						"https://www.chulavistaca.gov/departments/fire-department/safety-education");
				break;
			case R.id.twitterLayout:
				bottomTabs.openWebViewTab(getString(R.string.twitter), "https://twitter.com/thinkchulavista");
				break;
			case R.id.facebookLayout:
				bottomTabs.openWebViewTab(getString(R.string.facebook), "https://www.facebook.com/ThinkChulaVista");
				break;
			case R.id.nixleLayout:
				bottomTabs.openWebViewTab(getString(R.string.nixle), "https://local.nixle.com/city/ca/chula-vista");
				break;

			case R.id.txtEmergency911:
				// A throwaway AppUtils is created only to call dialPhone with the hosting activity
				// and the number.
				new AppUtils().dialPhone(this.getActivity(),"911");
				break;
			case R.id.txtEmergency211:
				new AppUtils().dialPhone(this.getActivity(),"211");
				break;
			case R.id.txtPoliceDept:
				new AppUtils().dialPhone(this.getActivity(),"6196915151");
				break;
		}



	}

	@Override
	public void onResume() {
		super.onResume();
		// Enabling the menu on each resume keeps the More item present whenever the screen
		// returns.
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.chulavista));
		bottomTabs.setReadyBackground();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Built as "X-Y" from the two strings, matching the prefix the other city screens use.
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.community_readiness)+"-"+getString(R.string.chulavista), this);
	}


}
