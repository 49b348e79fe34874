/*
 * Shows one city's detail screen, where each tappable row either opens a page inside the app or
 * dials a number. onCreateView finds the ten rows and registers this fragment as the click
 * listener of each one. onClick then picks the action from the clicked view's id, using
 * bottomTabs.openWebViewTab for web rows and AppUtils.dialPhone for phone rows. onResume turns on
 * the options menu and sets the title and background on bottomTabs, the field inherited from
 * BaseFragment, and onTabReclick repeats that title step. onStart reports the screen to
 * BaseApplication.instance.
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
 * Implements the click listener itself, so a single onClick serves every row registered in
 * onCreateView instead of one listener object per row.
 */
public class DetailPoway extends BaseFragment implements View.OnClickListener {

    @Override
    public void onTabReclick() {
        // Sets the same title text that onResume sets, so tapping the tab again restores it.
        bottomTabs.setTitle(getString(R.string.poway));
        bottomTabs.setReadyBackground();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // The inflater argument is not used; the menu is inflated through bottomTabs instead.
        // menu_more must supply action_more, the only item onOptionsItemSelected acts on.
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container;
        // adding it here as well would give the view two parents and throw.
        View view = inflater.inflate(R.layout.detail_poway, container, false);

        // Each cast must match the widget type in detail_poway, or it throws ClassCastException.
        // An id missing from the layout yields null, which then fails at its setOnClickListener
        // call below.
        LinearLayout cityHomepageAndNewsLayout = (LinearLayout) view
                .findViewById(R.id.cityHomepageAndNewsLayout);
        LinearLayout emergencyPreparednessLayout = (LinearLayout) view
                .findViewById(R.id.emergencyPreparednessLayout);
        LinearLayout facebookLayout = (LinearLayout) view
                .findViewById(R.id.facebookLayout);
        LinearLayout twitterLayout = (LinearLayout) view
                .findViewById(R.id.twitterLayout);
        TextView txtEmergency911 = (TextView) view
                .findViewById(R.id.txtEmergency911);
        TextView txtEmergency211 = (TextView) view
                .findViewById(R.id.txtEmergency211);
        TextView txtFireEmergencyInfo = (TextView) view
                .findViewById(R.id.txtFireEmergencyInfo);
        TextView txtCityEmergency = (TextView) view
                .findViewById(R.id.txtCityEmergency);
        TextView txtNonEmergencyFire = (TextView) view
                .findViewById(R.id.txtNonEmergencyFire);
        TextView txtNonEmergencySheriff = (TextView) view
                .findViewById(R.id.txtNonEmergencySheriff);

        // Only views registered here ever reach onClick, so a row left out of this list stays dead
        // even if onClick has a case for its id.
        cityHomepageAndNewsLayout.setOnClickListener(this);
        emergencyPreparednessLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        txtEmergency911.setOnClickListener(this);
        txtEmergency211.setOnClickListener(this);
        txtFireEmergencyInfo.setOnClickListener(this);
        txtCityEmergency.setOnClickListener(this);
        txtNonEmergencyFire.setOnClickListener(this);
        txtNonEmergencySheriff.setOnClickListener(this);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for any other item lets the host keep looking for a handler instead of
        // treating the selection as consumed.
        if (item.getItemId() == R.id.action_more) {
            FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and an id with no case does nothing. Web cases pass
        // a localized title and an address, while phone cases pass a digits-only string.
        switch (v.getId()) {
            case R.id.cityHomepageAndNewsLayout:
                bottomTabs.openWebViewTab(getString(R.string.cityhomepage_news), "https://poway.org/");
                break;

            case R.id.emergencyPreparednessLayout:
                bottomTabs.openWebViewTab(getString(R.string.emergency_preparedness_btn), "https://poway.org/410/Emergency-Preparedness");
                break;

            case R.id.facebookLayout:
                bottomTabs.openWebViewTab(getString(R.string.facebook), "https://www.facebook.com/cityofpoway");
                break;

            case R.id.twitterLayout:
                bottomTabs.openWebViewTab(getString(R.string.twitter), "https://twitter.com/cityofpoway");
                break;

            case R.id.txtEmergency911:
                // getActivity is null once the fragment is detached, so dialing relies on the
                // click arriving while the fragment is attached.
                new AppUtils().dialPhone(getActivity(), "911");
                break;

            case R.id.txtEmergency211:
                new AppUtils().dialPhone(getActivity(), "211");
                break;

            case R.id.txtFireEmergencyInfo:
                new AppUtils().dialPhone(getActivity(), "8586684468");
                break;

            case R.id.txtCityEmergency:// Poway
                new AppUtils().dialPhone(getActivity(), "8586684700");
                break;

            case R.id.txtNonEmergencyFire:// Poway
                new AppUtils().dialPhone(getActivity(), "8586684460");
                break;

            case R.id.txtNonEmergencySheriff:// Poway
                new AppUtils().dialPhone(getActivity(), "8585655200");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The framework calls onCreateOptionsMenu only after this flag is set, so the menu item
        // exists from the first resume onward.
        setHasOptionsMenu(true);
        bottomTabs.setTitle(getString(R.string.poway));
        bottomTabs.setReadyBackground();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name is two localized strings joined by a hyphen; for example, "Ready" and
        // "Town" give "Ready-Town". Because this runs on every start, coming back from another
        // screen is reported again.
        BaseApplication.instance.trackScreen(
            getActivity(),
            getString(R.string.community_readiness)
            + "-"
            + getString(R.string.poway),
            this);
    }
}
