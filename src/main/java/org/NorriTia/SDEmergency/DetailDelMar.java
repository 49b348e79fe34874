/*
 * Shows the Del Mar emergency screen inside the shared bottomTabs host. onCreateView inflates
 * detail_delmar and sends every link row and phone entry to one onClick, which either opens a
 * titled web-view tab or hands a number to AppUtils.dialPhone. onStart reports the screen to
 * BaseApplication, and onResume turns on the options menu and sets the city title and Ready
 * background. onStop switches the background back to the Latest News one. The options menu adds
 * only the More entry, which opens a fragment by name through FragmentNavigator.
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
public class DetailDelMar extends BaseFragment implements View.OnClickListener {

	/**
	 * Repeats the title setup from onResume so that re-selecting the tab restores this city's heading.
	 */
	@Override
	public void onTabReclick() {
		bottomTabs.setTitleText(getString(R.string.del_mar));
		bottomTabs.setReadyBackground();
	}

	/**
	 * Runs only after setHasOptionsMenu(true) in onResume, and adds menu_more through bottomTabs'
	 * inflater rather than the one passed in.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	/**
	 * Returns true only for action_more, after opening the fragment registered as "MoreFragment".
	 * For any other item it returns false, so the framework keeps offering that item to other
	 * handlers.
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
		// attachToRoot is false because the fragment manager attaches the returned view to
		// container itself. Attaching it here as well would add it twice.
		View detailView = inflater.inflate(R.layout.detail_delmar, container,
				false);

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

		// All ten views share this fragment as their listener, so each id wired here needs a
		// matching case in onClick or tapping it does nothing.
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

		// Link rows open a web-view tab titled with the row's string resource, and phone rows dial
		// a fixed number. A view id with no case falls through and is ignored.
		switch (v.getId()) {
		case R.id.emergencyPreparednessLayout:
			bottomTabs
					.openWebViewTab(getString(R.string.emergency_preparedness_btn),
							"http://www.delmar.ca.us/281/Emergency-Preparedness");
			break;

		case R.id.cityHomepageAndNewsLayout:

			bottomTabs.openWebViewTab(getString(R.string.cityhomepage_news),
					"http://www.delmar.ca.us");
			break;
		case R.id.twitterLayout:

			bottomTabs
					.openWebViewTab(getString(R.string.twitter), "https://twitter.com/CityDelMar");
			break;
		case R.id.facebookLayout:

			bottomTabs.openWebViewTab(getString(R.string.facebook),
					"https://www.facebook.com/CityofDelMar");
			break;

		// Each tap creates a fresh AppUtils and passes the host activity as the context for
		// dialing.
		case R.id.txtEmergency911:
			new AppUtils().dialPhone(getActivity(), "911");
			break;
		case R.id.txtEmergency211:
			new AppUtils().dialPhone(getActivity(), "211");
			break;
		case R.id.txtSheriffDept:
			new AppUtils().dialPhone(getActivity(), "7605655200");
			break;
		case R.id.txtPublicWorks:
			new AppUtils().dialPhone(getActivity(), "8587561126");
			break;
		case R.id.txtPublicWorksBusinessHours:
			new AppUtils().dialPhone(getActivity(), "8587553294");
			break;
		case R.id.txtCityHall:
			new AppUtils().dialPhone(getActivity(), "8587559313");
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
		// this fragment.
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.del_mar));
		bottomTabs.setReadyBackground();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The screen name is community_readiness, a dash, then del_mar. For example, strings "A"
		// and "B" give "A-B".
		BaseApplication.instance.trackScreen(
				getActivity(),
				getString(R.string.community_readiness) + "-"
						+ getString(R.string.del_mar), DetailDelMar.this);
	}

	/**
	 * Puts back the Latest News action-bar background after onResume and onTabReclick set the
	 * Ready one.
	 */
	@Override
	public void onStop() {
		super.onStop();
		bottomTabs.setLatestNewsBackground();
	}
}
