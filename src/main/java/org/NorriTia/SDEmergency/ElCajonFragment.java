/*
 * onCreateView fills the description from five localized items and registers four link rows and
 * four phone views with the one onClick handler. That handler switches on view id: link rows open
 * a web view tab titled with a localized string, and phone views call dialPhone with a fixed
 * number. onResume and onTabReclick both set the title and background, and onStart reports the
 * screen as a community page.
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
 * Community page for El Cajon. It shows a bulleted description, links opened through openWebViewTab and
 * tap-to-dial phone numbers.
 */
public class ElCajonFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates through bottomTabs' menu inflater; it only takes effect because onResume calls
		// setHasOptionsMenu(true).
		bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_elcajon, container, false);

		TextView txtElcajonItems = (TextView) view.findViewById(R.id.txtElcajonItems);
		LinearLayout cityHomepageAndNewsLayout = (LinearLayout) view.findViewById(R.id.cityHomepageAndNewsLayout);
		LinearLayout emergencyPreparednessLayout = (LinearLayout) view.findViewById(R.id.emergencyPreparednessLayout);
		LinearLayout twitterLayout = (LinearLayout) view.findViewById(R.id.twitterLayout);
		LinearLayout facebookLayout = (LinearLayout) view.findViewById(R.id.facebookLayout);
		TextView txtEmergency911 = (TextView) view.findViewById(R.id.txtEmergency911);
		TextView txtEmergency211 = (TextView) view.findViewById(R.id.txtEmergency211);
		TextView txtPoliceDept = (TextView) view.findViewById(R.id.txtPoliceDept);
		TextView txtFireDept = (TextView) view.findViewById(R.id.txtFireDept);


		String[] elcajonItems = new String[]{
			getLocalizedString(R.string.elcajon_desc_item1),
			getLocalizedString(R.string.elcajon_desc_item2),
			getLocalizedString(R.string.elcajon_desc_item3),
			getLocalizedString(R.string.elcajon_desc_item4),
			getLocalizedString(R.string.elcajon_desc_item5)
		};
		// All five items go through buildBulletList and end up in one TextView.
		txtElcajonItems.setText(AppUtils.buildBulletList(elcajonItems));
		
		// El Cajon Website And News
		cityHomepageAndNewsLayout.setOnClickListener(this);
		// Emergency Preparedness
		emergencyPreparednessLayout.setOnClickListener(this);
		// Twitter
		twitterLayout.setOnClickListener(this);
		// Facebook
		facebookLayout.setOnClickListener(this);
		
		// Setup emergency numbers.
		txtEmergency911.setOnClickListener(this);
		txtEmergency211.setOnClickListener(this);
		txtPoliceDept.setOnClickListener(this);
		txtFireDept.setOnClickListener(this);


		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only action_more is handled; returning false passes any other item on to other handlers.
		if (item.getItemId() == R.id.action_more) {
			FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		String url;
		String title;
		
		// Only the eight views registered in onCreateView reach a case; the url and title locals
		// are assigned only in the link cases.
		switch (v.getId()) {
		case R.id.cityHomepageAndNewsLayout:
			url = "https://www.cityofelcajon.us";
			title = getLocalizedString(R.string.city_website_btn);
			bottomTabs.openWebViewTab(title, url);		
			break;
		case R.id.emergencyPreparednessLayout:
			url = "https://www.cityofelcajon.us/resident-services/public-safety/emergency-preparedness";
			title = getLocalizedString(R.string.emergency_preparedness_btn);
			bottomTabs.openWebViewTab(title, url);
			break;
		case R.id.twitterLayout:
			url = "https://twitter.com/cityofelcajon";
			title = getLocalizedString(R.string.emergency_information_btn3);
			bottomTabs.openWebViewTab(title, url);
			break;
		case R.id.facebookLayout:
			url = "https://www.facebook.com/CityOfElCajon";
			title = getLocalizedString(R.string.emergency_information_btn4);
			bottomTabs.openWebViewTab(title, url);
			break;
		case R.id.txtEmergency911:
			// Each call builds a new AppUtils and passes the fragment's current context along with
			// the number as a plain string.
			new AppUtils().dialPhone(getContext(), "911");
			break;
		case R.id.txtEmergency211:
			new AppUtils().dialPhone(getContext(), "211");
			break;
		case R.id.txtPoliceDept:
			// The police and fire views dial numbers written inline here, with no separators.
			new AppUtils().dialPhone(getContext(), "6195793311");
			break;
		case R.id.txtFireDept:
			new AppUtils().dialPhone(getContext(), "6194411601");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setHasOptionsMenu(true);
		// The title and background are reset on each resume, so they stay right after returning
		// from a web view tab.
		bottomTabs.setTitleText(getString(R.string.elcajon));
		bottomTabs.setReadyBackground();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The tracked name joins the community_readiness and elcajon strings with a hyphen.
		BaseApplication.instance.trackScreen(getActivity(), getString(R.string.community_readiness) + "-" + getString(R.string.elcajon), this);
	}

	@Override
	public void onTabReclick() {
		// Repeats onResume's title and background when the tab is tapped again, without requesting
		// the options menu.
		bottomTabs.setTitleText(getString(R.string.elcajon));
		bottomTabs.setReadyBackground();
	}

}
