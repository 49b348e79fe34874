/*
 * Shows wildfire preparedness guidance. The layout is inflated, four text views are filled with
 * bulleted lists built from string resources, and both an image and a downloadable guide are
 * picked by the current language. The options menu is inflated from menu_more in
 * onCreateOptionsMenu and switched on in onResume through setHasOptionsMenu, and its action_more
 * item opens MoreFragment through FragmentNavigator. The host activity is reached through the
 * inherited bottomTabs field, which onResume also uses to set the background, and onStart reports
 * the screen to BaseApplication for tracking.
 */
package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.FragmentNavigator;

import app.util.AppUtils;
import app.util.LocaleSettings;

import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * Acts as its own click listener, so onClick dispatches on the clicked view's id; only
 * wildFirePdfLayout is registered.
 */
public class FireWildfireFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Uses the host activity's inflater rather than the supplied one; the menu only appears
		// once onResume has called setHasOptionsMenu(true).
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_firewildfire,
				container, false);

		LinearLayout wildFirePdfLayout = (LinearLayout) rootView
				.findViewById(R.id.wildFirePdfLayout);
		TextView prepareYourHomeItems = (TextView) rootView
				.findViewById(R.id.txtPrepareYourHomeItems);
		TextView prepareYourYardItems = (TextView) rootView
				.findViewById(R.id.txtPrepareYourYardItems);
		TextView whenWildfireApproachesItems = (TextView) rootView
				.findViewById(R.id.txtWhenWildfireApproachesItems);
		TextView emergencyAccessItems = (TextView) rootView
				.findViewById(R.id.txtEmergencyAccessItems);
		ImageView wildfireImage = (ImageView) rootView
				.findViewById(R.id.imgDuringAnEarthquake);
		// Any language other than "en" (compared ignoring case) gets the _es image, so a third
		// language would also show it.
		if (LocaleSettings.language.equalsIgnoreCase("en")) {
			wildfireImage.setImageResource(R.drawable.img_fire_wildfire);
		} else {
			wildfireImage
					.setImageResource(R.drawable.img_fire_wildfire_es);
		}
		// Each array's size must match the number of strings assigned below it: a larger size
		// leaves null slots for buildBulletList, and a smaller one throws
		// ArrayIndexOutOfBoundsException.
		String prepareYourHomeList[] = new String[7];
		prepareYourHomeList[0] = getString(R.string.prepare_your_home_item1);
		prepareYourHomeList[1] = getString(R.string.prepare_your_home_item2);
		prepareYourHomeList[2] = getString(R.string.prepare_your_home_item3);
		prepareYourHomeList[3] = getString(R.string.prepare_your_home_item4);
		prepareYourHomeList[4] = getString(R.string.prepare_your_home_item5);
		prepareYourHomeList[5] = getString(R.string.prepare_your_home_item6);
		prepareYourHomeList[6] = getString(R.string.prepare_your_home_item7);
		// AppUtils.buildBulletList turns the array into the displayed text, so items appear in
		// array order, item1 through item7.
		prepareYourHomeItems.setText(AppUtils.buildBulletList(prepareYourHomeList));

		String prepareYourYardList[] = new String[6];
		prepareYourYardList[0] = getString(R.string.prepare_your_yard_item1);
		prepareYourYardList[1] = getString(R.string.prepare_your_yard_item2);
		prepareYourYardList[2] = getString(R.string.prepare_your_yard_item3);
		prepareYourYardList[3] = getString(R.string.prepare_your_yard_item4);
		prepareYourYardList[4] = getString(R.string.prepare_your_yard_item5);
		prepareYourYardList[5] = getString(R.string.prepare_your_yard_item6);
		prepareYourYardItems.setText(AppUtils.buildBulletList(prepareYourYardList));

		String whenWildfireApproachesList[] = new String[8];
		whenWildfireApproachesList[0] = getString(R.string.when_wildfire_approaches_item1);
		whenWildfireApproachesList[1] = getString(R.string.when_wildfire_approaches_item2);
		whenWildfireApproachesList[2] = getString(R.string.when_wildfire_approaches_item3);
		whenWildfireApproachesList[3] = getString(R.string.when_wildfire_approaches_item4);
		whenWildfireApproachesList[4] = getString(R.string.when_wildfire_approaches_item5);
		whenWildfireApproachesList[5] = getString(R.string.when_wildfire_approaches_item6);
		whenWildfireApproachesList[6] = getString(R.string.when_wildfire_approaches_item7);
		whenWildfireApproachesList[7] = getString(R.string.when_wildfire_approaches_item8);
		whenWildfireApproachesItems.setText(AppUtils
				.buildBulletList(whenWildfireApproachesList));

		String emergencyAccessList[] = new String[5];
		emergencyAccessList[0] = getString(R.string.emergency_access_item1);
		emergencyAccessList[1] = getString(R.string.emergency_access_item2);
		emergencyAccessList[2] = getString(R.string.emergency_access_item3);
		emergencyAccessList[3] = getString(R.string.emergency_access_item4);
		emergencyAccessList[4] = getString(R.string.emergency_access_item5);
		emergencyAccessItems.setText(AppUtils.buildBulletList(emergencyAccessList));

		// Registered only here, so onClick receives clicks on wildFirePdfLayout from this fragment
		// alone.
		wildFirePdfLayout.setOnClickListener(this);

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Returning false for other ids lets the framework keep offering the item to other
		// handlers.
		if (id == R.id.action_more) {
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.wildFirePdfLayout) {
			// openUrl is an instance method, so a new AppUtils is created on each click; the link
			// choice follows the same "en" test as the image in onCreateView.
			AppUtils appUtils = new AppUtils();
			if (LocaleSettings.language.equalsIgnoreCase("en")) {
				appUtils.openUrl(getContext(),
						"https://www.county-alerts.example/content/dam/"
								+ "alerts/preparedness/en/resources/wildfire_preparedness_guide.pdf");
			} else {
				appUtils.openUrl(getContext(),
						"https://www.county-alerts.example/content/dam/"
								+ "alerts/preparedness/en/resources/wildfire_preparedness_guide_espanol.pdf");
			}
		}
	}

	@Override
	public void onResume() {
		// The super call is required: without it the framework's lifecycle check fails.
		super.onResume();
		// Set on each resume rather than once, so the menu_more options are requested whenever the
		// fragment comes back into view.
		setHasOptionsMenu(true);
		bottomTabs.setReadyBackground();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so each return to this screen is reported again under the localized
		// fire_wildfire title.
		BaseApplication.instance.trackScreen(getActivity(),
				getString(R.string.fire_wildfire), this);
	}
}
