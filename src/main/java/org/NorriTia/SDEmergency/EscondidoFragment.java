/*
 * Lists link rows and phone entries for one screen, with this fragment as the single click
 * listener. onCreateView wires seven link layouts and five text views, and onClick chooses by view
 * id between opening a titled web page through bottomTabs and dialing a fixed number through
 * AppUtils. onResume and onTabReclick both set the title and ready background, and the more menu
 * item goes through FragmentNavigator. onStart sends a screen name built from two strings to the
 * application tracker.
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

public class EscondidoFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflated with the host's menu inflater, and reached only because onResume calls
		// setHasOptionsMenu(true).
		bottomTabs.getMenuInflater().inflate(org.NorriTia.SDEmergency.R.menu.menu_more, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each findViewById below expects its id in fragment_escondido, and a missing id leaves
		// null, so the listener call on it throws.
		View view = inflater.inflate(org.NorriTia.SDEmergency.R.layout.fragment_escondido, container, false);
		LinearLayout cityHomepageAndNewsLayout = (LinearLayout)view.findViewById(org.NorriTia.SDEmergency.R.id.cityHomepageAndNewsLayout);
		LinearLayout emergencyPreparednessLayout = (LinearLayout)view.findViewById(org.NorriTia.SDEmergency.R.id.emergencyPreparednessLayout);
		LinearLayout coeFacebookLayout = (LinearLayout)view.findViewById(org.NorriTia.SDEmergency.R.id.coeFacebookLayout);
		LinearLayout pdFacebookLayout = (LinearLayout)view.findViewById(org.NorriTia.SDEmergency.R.id.pdFacebookLayout);
		LinearLayout coeTwitterLayout = (LinearLayout)view.findViewById(org.NorriTia.SDEmergency.R.id.coeTwitterLayout);
		LinearLayout fdTwitterLayout = (LinearLayout)view.findViewById(org.NorriTia.SDEmergency.R.id.fdTwitterLayout);
		LinearLayout pdTwitterLayout = (LinearLayout)view.findViewById(org.NorriTia.SDEmergency.R.id.pdTwitterLayout);
		
		TextView txtEmergency911 = (TextView)view.findViewById(org.NorriTia.SDEmergency.R.id.txtEmergency911);
		TextView txtEmergency211 = (TextView)view.findViewById(org.NorriTia.SDEmergency.R.id.txtEmergency211);
		TextView txtPoliceDept = (TextView)view.findViewById(org.NorriTia.SDEmergency.R.id.txtPoliceDept);
		TextView txtFireDept = (TextView)view.findViewById(org.NorriTia.SDEmergency.R.id.txtFireDept);
		TextView txtInfoLine = (TextView)view.findViewById(org.NorriTia.SDEmergency.R.id.txtInfoLine);
		
		// One listener serves all twelve views, and onClick separates them by id.
		cityHomepageAndNewsLayout.setOnClickListener(this);	
		emergencyPreparednessLayout.setOnClickListener(this);	
		coeFacebookLayout.setOnClickListener(this);	
		pdFacebookLayout.setOnClickListener(this);
		coeTwitterLayout.setOnClickListener(this);
		fdTwitterLayout.setOnClickListener(this);
		pdTwitterLayout.setOnClickListener(this);
	
		txtEmergency911.setOnClickListener(this);
		txtEmergency211.setOnClickListener(this);
		txtPoliceDept.setOnClickListener(this);
		txtFireDept.setOnClickListener(this);
		txtInfoLine.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for the more action, which marks it as handled. Other ids return
		// false.
		switch(item.getItemId()) {
		case org.NorriTia.SDEmergency.R.id.action_more:
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// Case order does not need to match the wiring order because the switch goes by id. Ids
		// without a case, such as a view added later without one here, do nothing.
		switch (v.getId()) {
		case org.NorriTia.SDEmergency.R.id.cityHomepageAndNewsLayout:
			// The localized title string is shown with the page, and the second argument is the
			// address that gets loaded.
			bottomTabs.openWebViewPage(getString(org.NorriTia.SDEmergency.R.string.city_website_btn), "http://www.escondido.org");
			break;
		case org.NorriTia.SDEmergency.R.id.emergencyPreparednessLayout:
			bottomTabs.openWebViewPage(getString(org.NorriTia.SDEmergency.R.string.emergency_preparedness_btn), "http://www.fire.escondido.org");
			break;
		case org.NorriTia.SDEmergency.R.id.coeFacebookLayout:
			bottomTabs.openWebViewPage(getString(org.NorriTia.SDEmergency.R.string.city_of_escondido_facebook), "http://www.facebook.com/CityofEscondido");
			break;
		case org.NorriTia.SDEmergency.R.id.pdFacebookLayout:
			bottomTabs.openWebViewPage(getString(org.NorriTia.SDEmergency.R.string.escondido_police_dept_facebook), "http://www.facebook.com/EscondidoPolice");
			break;
		case org.NorriTia.SDEmergency.R.id.coeTwitterLayout:
			bottomTabs.openWebViewPage(getString(org.NorriTia.SDEmergency.R.string.city_of_escondido_twitter), "https://www.twitter.com/cityofescondido");
			break;
		case org.NorriTia.SDEmergency.R.id.fdTwitterLayout:
			bottomTabs.openWebViewPage(getString(org.NorriTia.SDEmergency.R.string.escondido_fire_dept_twitter), "http://www.twitter.com/EscondidoFDnews");
			break;
		case org.NorriTia.SDEmergency.R.id.pdTwitterLayout:
			bottomTabs.openWebViewPage(getString(org.NorriTia.SDEmergency.R.string.escondido_police_dept_twitter), "http://www.twitter.com/escondidopolice");
			break;
		case org.NorriTia.SDEmergency.R.id.txtEmergency911:
			// A new AppUtils is made on each tap, and the digits go to dialPhone as a string.
			new AppUtils().dialPhone(getActivity(), "911");
			break;
		case org.NorriTia.SDEmergency.R.id.txtEmergency211:
			new AppUtils().dialPhone(getActivity(), "211");
			break;
		case org.NorriTia.SDEmergency.R.id.txtInfoLine:
			new AppUtils().dialPhone(getActivity(), "7608394721");
			break;
		case org.NorriTia.SDEmergency.R.id.txtPoliceDept:
			new AppUtils().dialPhone(getActivity(), "7608394722");
			break;
		case org.NorriTia.SDEmergency.R.id.txtFireDept:
			new AppUtils().dialPhone(getActivity(), "7608395400");
			break;
		}
	}
	
	@Override
	public void onTabReclick() {
		bottomTabs.setTitleText(getString(org.NorriTia.SDEmergency.R.string.escondido));
		bottomTabs.setReadyBackground();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Title and ready background are reset on every onResume, after the super call.
		setHasOptionsMenu(true);
		bottomTabs.setTitleText(getString(org.NorriTia.SDEmergency.R.string.escondido));
		bottomTabs.setReadyBackground();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		 // Builds the tracked name as A-B, where A is community_readiness and B is escondido, and
		 // sends it on every start.
		 BaseApplication.instance.trackScreen(getActivity(), getString(org.NorriTia.SDEmergency.R.string.community_readiness)+"-"+getString(org.NorriTia.SDEmergency.R.string.escondido),  this); 
	}

}
