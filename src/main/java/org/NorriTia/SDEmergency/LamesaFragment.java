/*
 * Shows a community readiness page for one city: a bulleted list of five items plus tappable rows
 * that open web pages in a tab or dial phone numbers. onCreateView registers the fragment as the
 * click listener for eight views, and onClick dispatches on the view id. onResume and onTabReclick
 * set the same title and ready background on bottomTabs. The options menu adds a More item that
 * opens MoreFragment.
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

import app.util.AppUtils;

import app.navigation.FragmentNavigator;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class LamesaFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lamesa, container, false);

        TextView txtLamesaItems = (TextView) view.findViewById(R.id.txtLamesaItems);
        LinearLayout    cityHomepageAndNewsLayout = (LinearLayout) view.findViewById(R.id.cityHomepageAndNewsLayout);
        LinearLayout    emergencyPreparednessLayout = (LinearLayout) view.findViewById(R.id.emergencyPreparednessLayout);
        LinearLayout    twitterLayout = (LinearLayout) view.findViewById(R.id.twitterLayout);
        LinearLayout    facebookLayout = (LinearLayout) view.findViewById(R.id.facebookLayout);
        TextView txtEmergency911 = (TextView) view.findViewById(R.id.txtEmergency911);
        TextView txtEmergency211 = (TextView) view.findViewById(R.id.txtEmergency211);
        TextView txtPoliceDept = (TextView) view.findViewById(R.id.txtPoliceDept);
        TextView txtFireDept = (TextView) view.findViewById(R.id.txtFireDept);

        // Five string resources in display order. buildBulletList turns them into a single
        // CharSequence for one TextView.
        String[] lamesaItems = {
                getString(R.string.lamesa_item1),
                getString(R.string.lamesa_item2),
                getString(R.string.lamesa_item3),
                getString(R.string.lamesa_item4),
                getString(R.string.lamesa_item5)
        };
        CharSequence bullets = AppUtils.buildBulletList(lamesaItems);
        txtLamesaItems.setText(bullets);

        // All eight views share this fragment as their listener, so each id needs a matching case
        // in onClick. An id with no case falls to default and does nothing.
        cityHomepageAndNewsLayout.setOnClickListener(this);
        emergencyPreparednessLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        txtEmergency911.setOnClickListener(this);
        txtEmergency211.setOnClickListener(this);
        txtPoliceDept .setOnClickListener(this);
        txtFireDept .setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        BaseApplication.instance.trackScreen(getActivity(),
                getString(R.string.community_readiness) + "-" + getString(R.string.lamesa), this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Enabling the options menu here makes the host call onCreateOptionsMenu below, so the
        // More item appears once the fragment has resumed.
        setHasOptionsMenu(true);

        bottomTabs.setTitleText(getString(R.string.lamesa));
        bottomTabs.setReadyBackground();
    }

    /**
     * Repeats the onResume header setup, so tapping the tab again reapplies the same title and
     * background without any lifecycle change.
     */
    @Override
    public void onTabReclick() {

        bottomTabs.setTitleText(getString(R.string.lamesa));
        bottomTabs.setReadyBackground();
    }

    //
    // This is where we add the menu icon to the Action Bar.
    //
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is inflated through bottomTabs' inflater; the inflater parameter is not used.
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only action_more is handled. Returning false for other items leaves them to other
        // handlers.
        switch (item.getItemId()) {

            case R.id.action_more:
                FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onClick(View v) {

        // Web rows open a tab titled by a string resource, and phone rows pass the number to a new
        // AppUtils instance's dialPhone. Every case returns, so none falls through.
        switch (v.getId()) {
            case R.id.cityHomepageAndNewsLayout:
                bottomTabs.openWebViewTab(getString(R.string.city_website_btn), "https://www.cityoflamesa.us");
                return;
            case R.id.emergencyPreparednessLayout:
                bottomTabs.openWebViewTab(getString(R.string.emergency_preparedness_btn), "https://www.heartlandfire.org/101/Emergency-Preparedness");
                return;
            case R.id.twitterLayout:
                bottomTabs.openWebViewTab(getString(R.string.twitter), "https://twitter.com/cityoflamesa");
                return;
            case R.id.facebookLayout:
                bottomTabs.openWebViewTab(getString(R.string.facebook), "https://www.facebook.com/lamesaca");
                return;
            case R.id.txtEmergency911:
                new AppUtils().dialPhone(getActivity(), "911");
                return;
            case R.id.txtEmergency211:
                new AppUtils().dialPhone(getActivity(), "211");
                return;
            case R.id.txtPoliceDept:
                new AppUtils().dialPhone(getActivity(), "6196671400");
                return;
            case R.id.txtFireDept:
                new AppUtils().dialPhone(getActivity(), "6196671355");
                return;
            default:
                return;
        }
    }
}
