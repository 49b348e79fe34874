/*
 * Shows power outage guidance as three bullet lists filled from string resources, plus a tappable
 * map row that opens an outage map in an in-app web page. onCreateView builds the lists and
 * registers the fragment as the row's click listener, so onClick only receives taps on that row.
 * The options menu callbacks only take effect after onResume calls setHasOptionsMenu(true), and
 * they use the bottomTabs field inherited from BaseFragment.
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

import app.util.LocaleSettings;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class PowerOutageFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The menu is inflated through bottomTabs' inflater, not the one passed in, so it adds the
	 * items of menu_more to the host's action bar.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	/**
	 * Returns true only after opening MoreFragment for action_more; any other item returns false
	 * so the framework keeps dispatching it.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_power_outage, container, false);
		
		LinearLayout powerOutageMapLayout = (LinearLayout) rootView.findViewById(R.id.powerOutageMapLayout);
		
		// The during-outage guidance is split over two text views: items 1 to 7 go to the first
		// and items 8 to 12 to the second.
		TextView txtDuringPowerOutageItems1 = (TextView) rootView.findViewById(R.id.txtDuringPowerOutageItems1);
		TextView txtDuringPowerOutageItems2 = (TextView) rootView.findViewById(R.id.txtDuringPowerOutageItems2);
		
		TextView txtGeneratorItems = (TextView) rootView.findViewById(R.id.txtGeneratorItems);
		
		// buildBulletList receives the strings in array order, so the order of getString calls is
		// the order of the bullets.
		txtDuringPowerOutageItems1.setText(app.util.AppUtils.buildBulletList(new String [] {
				getString(R.string.during_power_outage_item1),
				getString(R.string.during_power_outage_item2),
				getString(R.string.during_power_outage_item3),
				getString(R.string.during_power_outage_item4),
				getString(R.string.during_power_outage_item5),
				getString(R.string.during_power_outage_item6),
				getString(R.string.during_power_outage_item7),
		}));
		
		txtDuringPowerOutageItems2.setText(app.util.AppUtils.buildBulletList(new String [] {
				getString(R.string.during_power_outage_item8),
				getString(R.string.during_power_outage_item9),
				getString(R.string.during_power_outage_item10),
				getString(R.string.during_power_outage_item11),
				getString(R.string.during_power_outage_item12),
		}));
		
		txtGeneratorItems.setText(app.util.AppUtils.buildBulletList(new String [] {
				getString(R.string.generators_item1),
				getString(R.string.generators_item2),
				getString(R.string.generators_item3),
				getString(R.string.generators_item4),
				getString(R.string.generators_item5),
				getString(R.string.generators_item6),
				getString(R.string.generators_item7),
		}));
		
		powerOutageMapLayout.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so the screen is reported each time it becomes visible again, not
		// just when it is first created.
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.power_outage), this);
	}

	@Override
	public void onResume() {
		super.onResume();

		setHasOptionsMenu(true);
		bottomTabs.setReadyBackground();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.powerOutageMapLayout:
			// An exact "en", in any case, selects the English page; every other language value
			// selects the Spanish page, and language must be non-null here.
			if(LocaleSettings.language.equalsIgnoreCase("en")) {
				bottomTabs.openWebViewPage(getString(R.string.power_outage_map), "http://www.sdge.com/safety/outages/outage-map");
			} else {
				bottomTabs.openWebViewPage(getString(R.string.power_outage_map), "http://es.sdge.com/safety/outages/outage-map");
			}
			break;
		}
	}
	
}
