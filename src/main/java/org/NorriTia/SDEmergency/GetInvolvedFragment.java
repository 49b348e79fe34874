/*
 * Lists three volunteer and aid organisations as tappable rows. onClick maps the tapped row's id
 * to a web address, choosing some addresses by language, and opens it in an in-app web view tab
 * through bottomTabs under a localized title. Like the other information screens, it inflates
 * menu_more, enables it in onResume and routes action_more to MoreFragment. onResume also picks
 * the host background from the "FromScreen" argument, so callers must supply that argument.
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

import app.navigation.FragmentNavigator;

import app.util.LocaleSettings;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class GetInvolvedFragment extends BaseFragment implements
		View.OnClickListener {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_get_involved,
				container, false);

		LinearLayout sanDiegoCountyCertLayout = (LinearLayout) rootView
				.findViewById(R.id.certLayout);
		LinearLayout arcSocalLayout = (LinearLayout) rootView
				.findViewById(R.id.arcOfSanDiegoLayout);
		LinearLayout geSanDiegoDisasterResponseLayout = (LinearLayout) rootView
				.findViewById(R.id.sandiegoLayout);

		sanDiegoCountyCertLayout.setOnClickListener(this);
		arcSocalLayout.setOnClickListener(this);
		geSanDiegoDisasterResponseLayout.setOnClickListener(this);
		return rootView;
	}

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
	public void onClick(View v) {
		// Each branch sets url before opening a tab, and an id that matches none of the three
		// opens nothing.
		String url = "";
		int id = v.getId();
		if (id == R.id.certLayout) {
			url = "https://www.county-portal.example/oes/community/oes_jl_CERT.html";

			bottomTabs.openWebViewTab(getString(R.string.san_diego_county_cert), url);

		} else if (id == R.id.arcOfSanDiegoLayout) {
			// Only "en" (compared ignoring case) gets the English page; every other language gets
			// the alternative link.
			if (LocaleSettings.language.equalsIgnoreCase("en")) {
				url = "http://www.redcross.org/ca/san-diego";
			} else {
				url = "http://www.redcross.org/cruz-roja";
			}
			bottomTabs.openWebViewTab(getString(R.string.arc_socal), url);

		} else if (id == R.id.sandiegoLayout) {
			if (LocaleSettings.language.equalsIgnoreCase("en")) {
				url = "https://211sandiego.org/";
			} else {
				url = "https://211sandiego.org/";
			}
			bottomTabs.openWebViewTab(getString(R.string.ge_san_diego_disaster_response), url);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(R.string.get_involved));
		// Only the exact value "Ready" selects the Ready background, and any other value falls
		// back to the latest-news background; a missing argument bundle or key throws here.
		if (getArguments().getString("FromScreen").equals("Ready")) {
			bottomTabs.setReadyBackground();
		} else {
			bottomTabs.setLatestNewsBackground();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		BaseApplication.instance.trackScreen(getActivity(),
				getString(R.string.get_involved), this);
	}

}
