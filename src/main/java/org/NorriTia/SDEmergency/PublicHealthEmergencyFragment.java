/*
 * Fills a public health emergency screen with three bullet lists built from string resources and
 * adds the shared More options menu. The lists are filled once per view creation in onCreateView,
 * and the screen is reported for tracking in onStart. The menu callbacks work only after onResume
 * calls setHasOptionsMenu(true).
 */
package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.navigation.FragmentNavigator;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class PublicHealthEmergencyFragment extends BaseFragment {

	/**
	 * Uses bottomTabs' menu inflater to add menu_more's items to the host's action bar.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only action_more is handled and returns true; any other item returns false so other
		// handlers can still take it.
		int id = item.getItemId();
		if (id == R.id.action_more) {
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_public_health_emergency, container, false);
		
		TextView txtExposedToSuspiciousSubstanceItems = (TextView) rootView.findViewById(R.id.txtExposedToSuspiciousSubstanceItems);
		TextView txtFluOutBreakItems = (TextView) rootView.findViewById(R.id.txtFluOutBreakItems);
		TextView txtPublicEmergencySupplyItems = (TextView) rootView.findViewById(R.id.txtPublicEmergencySupplyItems);
		
		// Six strings each for suspicious substance exposure and flu outbreaks, passed in the
		// order they appear as bullets.
		txtExposedToSuspiciousSubstanceItems.setText(app.util.AppUtils.buildBulletList(new String [] {
				getString(R.string.exposed_to_suspicious_substance_item1),
				getString(R.string.exposed_to_suspicious_substance_item2),
				getString(R.string.exposed_to_suspicious_substance_item3),
				getString(R.string.exposed_to_suspicious_substance_item4),
				getString(R.string.exposed_to_suspicious_substance_item5),
				getString(R.string.exposed_to_suspicious_substance_item6),
		}));
		   
		txtFluOutBreakItems.setText(app.util.AppUtils.buildBulletList(new String [] {
				getString(R.string.flu_outbreak_item1),
				getString(R.string.flu_outbreak_item2),
				getString(R.string.flu_outbreak_item3),
				getString(R.string.flu_outbreak_item4),
				getString(R.string.flu_outbreak_item5),
				getString(R.string.flu_outbreak_item6),
		}));
		
		// The supplies list has one item but still goes through buildBulletList, so its styling
		// matches the other lists.
		txtPublicEmergencySupplyItems.setText(app.util.AppUtils.buildBulletList(new String [] {
				getString(R.string.public_emergency_supplies_item1)
		}));
		
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.public_health_emergency), this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Enabling the options menu here rather than at creation means the More item appears only
		// while this screen is resumed.
		setHasOptionsMenu(true);
		bottomTabs.setReadyBackground();
	}
}
