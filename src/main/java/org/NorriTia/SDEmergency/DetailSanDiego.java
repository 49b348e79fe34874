/*
 * Builds a second city detail screen with thirteen clickable rows. Seven rows open in-app pages
 * through bottomTabs.openWebViewTab and six dial numbers through AppUtils.dialPhone. onCreateView
 * registers this fragment as the listener of every row, and onClick routes each tap by view id.
 * onResume enables the options menu and sets the title on bottomTabs. onOptionsItemSelected sends
 * the single menu action to the "MoreFragment" screen through FragmentNavigator. onStart reports a
 * hyphen-joined screen name to BaseApplication.instance.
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
 * Serves as its own click listener, so adding a row means a lookup and registration in
 * onCreateView plus a case in onClick.
 */
public class DetailSanDiego extends BaseFragment implements View.OnClickListener {

    @Override
    public void onTabReclick() {
        // Same title text as onResume, so tapping the tab again restores it.
        bottomTabs.setTitle(getString(R.string.san_diego));
        bottomTabs.setReadyBackground();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // inflater is ignored. menu_more is inflated with the bottomTabs inflater, and onOptionsItemSelected
        // handles its action_more item.
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The host attaches the returned view, which is why attachToRoot is false.
        View view = inflater.inflate(R.layout.detail_sandiego, container, false);

        // Lookups cast to the widget types used in detail_sandiego. A mismatch throws
        // ClassCastException, and a missing id leaves null that fails when its listener is set.
        LinearLayout cityHomepageAndNewsLayout = (LinearLayout) view
                .findViewById(R.id.cityHomepageAndNewsLayout);
        LinearLayout officeOfEmergencyServicesLayout = (LinearLayout) view
                .findViewById(R.id.officeOfEmergencyServicesLayout);
        LinearLayout fireDeptLayout = (LinearLayout) view
                .findViewById(R.id.fireDeptLayout);
        LinearLayout policeDeptLayout = (LinearLayout) view
                .findViewById(R.id.policeDeptLayout);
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
        // Two separate police-number rows exist, each with its own id and its own case in onClick.
        TextView txtpoliceDept1 = (TextView) view
                .findViewById(R.id.txtpoliceDept1);
        TextView txtpoliceDept2 = (TextView) view
                .findViewById(R.id.txtpoliceDept2);
        TextView txtFireAndRescueDept = (TextView) view
                .findViewById(R.id.txtFireAndRescueDept);
        TextView txtOfficeOfEmergencyServices = (TextView) view
                .findViewById(R.id.txtOfficeOfEmergencyServices);

        // This registration is the only path from a tap to onClick, so the order here does not
        // matter but leaving a view out does.
        cityHomepageAndNewsLayout.setOnClickListener(this);
        officeOfEmergencyServicesLayout.setOnClickListener(this);
        fireDeptLayout.setOnClickListener(this);
        policeDeptLayout.setOnClickListener(this);
        emergencyPreparednessLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        txtEmergency911.setOnClickListener(this);
        txtEmergency211.setOnClickListener(this);
        txtpoliceDept1.setOnClickListener(this);
        txtpoliceDept2.setOnClickListener(this);
        txtFireAndRescueDept.setOnClickListener(this);
        txtOfficeOfEmergencyServices.setOnClickListener(this);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_more is consumed. Returning false for anything else lets other handlers
        // still see the item.
        if (item.getItemId() == R.id.action_more) {
            FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Tapping a view whose id has no case has no effect. Each web case pairs a localized title
        // with a fixed address, and each phone case passes a digits-only number string.
        switch (v.getId()) {
            case R.id.cityHomepageAndNewsLayout:
                bottomTabs.openWebViewTab(getString(R.string.city_homepage), "http://www.sandiego.gov");
                break;

            case R.id.officeOfEmergencyServicesLayout:
                bottomTabs.openWebViewTab(getString(R.string.office_emergency_services), "http://www.sandiego.gov/oes");
                break;

            case R.id.fireDeptLayout:
                bottomTabs.openWebViewTab(getString(R.string.firedepartment), "http://www.sandiego.gov/fire");
                break;

            case R.id.policeDeptLayout:
                bottomTabs.openWebViewTab(getString(R.string.policedepartment), "http://www.sandiego.gov/police");
                break;

            case R.id.emergencyPreparednessLayout:
                bottomTabs.openWebViewTab(getString(R.string.emergency_preparedness_btn), "https://www.sandiego.gov/fire/safety/tips/disaster");
                break;

            case R.id.facebookLayout:
                bottomTabs.openWebViewTab(getString(R.string.facebook), "https://www.facebook.com/CityofSanDiego");
                break;

            case R.id.twitterLayout:
                bottomTabs.openWebViewTab(getString(R.string.twitter), "https://twitter.com/CityofSanDiego");
                break;

            case R.id.txtEmergency911:
                // Each dial builds a new AppUtils around getActivity(), which is null once the
                // fragment is detached.
                new AppUtils().dialPhone(getActivity(), "911");
                break;

            case R.id.txtEmergency211:
                new AppUtils().dialPhone(getActivity(), "211");
                break;

            case R.id.txtpoliceDept1:// San Diego 1
                new AppUtils().dialPhone(getActivity(), "6195312000");
                break;

            case R.id.txtpoliceDept2:// San Diego 2
                new AppUtils().dialPhone(getActivity(), "8584343154");
                break;

            case R.id.txtFireAndRescueDept:// San Diego
                new AppUtils().dialPhone(getActivity(), "6195334300");
                break;

            case R.id.txtOfficeOfEmergencyServices:// San Diego
                new AppUtils().dialPhone(getActivity(), "6195336760");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without this flag, onCreateOptionsMenu is never called and the action_more item never
        // shows.
        setHasOptionsMenu(true);
        // Sets the same title that onTabReclick restores, so the two calls must stay in step.
        bottomTabs.setTitle(getString(R.string.san_diego));
        bottomTabs.setReadyBackground();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name takes the form "<community_readiness>-<san_diego>", for example
        // "Ready-City". It is sent again on each start.
        BaseApplication.instance.trackScreen(
            getActivity(),
            getString(R.string.community_readiness)
            + "-"
            + getString(R.string.san_diego),
            this);
    }
}
