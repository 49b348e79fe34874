/*
 * Renders a city detail screen that also carries a bulleted text block built from four string
 * resources. onCreateView finds ten clickable views and one plain text view, fills the text view
 * with the bullet list, and registers this fragment as the click listener of the ten. onClick
 * opens in-app pages through bottomTabs.openWebViewTab or dials numbers through
 * AppUtils.dialPhone, depending on the view id. onResume enables the options menu and sets the
 * title. onStart reports the screen to BaseApplication.instance.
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
 * Acts as the single click listener for the clickable views in detail_sanmarcos.
 */
public class DetailSanMarcos extends BaseFragment implements View.OnClickListener {

    @Override
    public void onTabReclick() {
        // Matches the title set in onResume, so reselecting the tab shows the same heading again.
        bottomTabs.setTitle(getString(R.string.san_marcos));
        bottomTabs.setReadyBackground();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Uses bottomTabs' inflater instead of the inflater argument. onOptionsItemSelected only
        // responds to action_more from menu_more.
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the view to the container itself.
        View view = inflater.inflate(R.layout.detail_sanmarcos, container, false);

        // Each cast must match the layout's widget type, and a missing id gives null that fails
        // when its listener is set below.
        TextView txtSanmarcos_item1 = (TextView) view
                .findViewById(R.id.sanmarcos_item1_no_7607441050);
        LinearLayout cityHomepageAndNewsLayout = (LinearLayout) view
                .findViewById(R.id.cityHomepageAndNewsLayout);
        LinearLayout emergencyPreparednessLayout = (LinearLayout) view
                .findViewById(R.id.emergencyPreparednessLayout);
        LinearLayout eAlertsLayout = (LinearLayout) view
                .findViewById(R.id.eAlertsLayout);
        LinearLayout facebookLayout = (LinearLayout) view
                .findViewById(R.id.facebookLayout);
        LinearLayout twitterLayout = (LinearLayout) view
                .findViewById(R.id.twitterLayout);
        TextView txtEmergency911 = (TextView) view
                .findViewById(R.id.txtEmergency911);
        TextView txtEmergency211 = (TextView) view
                .findViewById(R.id.txtEmergency211);
        // The layout id is spelled txtCityOfSanMacros, and onClick must use that same spelling in
        // its case.
        TextView txtCityOfSanMarcos = (TextView) view
                .findViewById(R.id.txtCityOfSanMacros);
        // This view receives the bullet text and is never given a click listener.
        TextView marcos_bullettxt = (TextView) view
                .findViewById(R.id.marcos_bullettxt);
        TextView txtSheriffDept = (TextView) view
                .findViewById(R.id.txtSheriffDept);

        //// bulleted list ////
        String[] bulletItems = new String[]{
            getString(R.string.sanmarcos_item1),
            getString(R.string.sanmarcos_item2),
            getString(R.string.sanmarcos_item3),
            getString(R.string.sanmarcos_item4)
        };

        // The four strings stay in array order, so the first resource becomes the first bullet.
        CharSequence bulletList = AppUtils.buildBulletList(bulletItems);
        marcos_bullettxt.setText(bulletList);

        // Only the ten views registered here reach onClick; marcos_bullettxt is not among them.
        txtSanmarcos_item1.setOnClickListener(this);
        txtSheriffDept.setOnClickListener(this);
        cityHomepageAndNewsLayout.setOnClickListener(this);
        emergencyPreparednessLayout.setOnClickListener(this);
        eAlertsLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        txtEmergency911.setOnClickListener(this);
        txtEmergency211.setOnClickListener(this);
        txtCityOfSanMarcos.setOnClickListener(this);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A switch with a single case. Any item other than action_more returns false so other
        // handlers may take it.
        switch (item.getItemId()){
            case R.id.action_more:
                FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // An id with no case is ignored. Web cases pass a localized title and address, and phone
        // cases pass a digits-only string.
        switch (v.getId()) {

            // This row and txtCityOfSanMacros below dial the same number string, so changing one
            // without the other makes them differ.
            case R.id.sanmarcos_item1_no_7607441050:
                new AppUtils().dialPhone(getActivity(), "7607441050");
                break;

            case R.id.cityHomepageAndNewsLayout:
                bottomTabs.openWebViewTab(getString(R.string.cityhomepage_news), "https://www.san-marcos.net");
                break;

            case R.id.emergencyPreparednessLayout:
                bottomTabs.openWebViewTab(getString(R.string.emergency_preparedness_btn), "https://www.san-marcos.net/departments/public-safety/fire-department/public-education/emergency-preparedness");
                break;

            case R.id.eAlertsLayout:
                bottomTabs.openWebViewTab(getString(R.string.ealerts), "https://www.san-marcos.net/how-do-i-/get-connected/e-news-alerts");
                break;

            case R.id.facebookLayout:
                bottomTabs.openWebViewTab(getString(R.string.facebook), "https://www.facebook.com/sanmarcoscity");
                break;

            case R.id.twitterLayout:
                bottomTabs.openWebViewTab(getString(R.string.twitter), "https://twitter.com/sanmarcoscity");
                break;

            case R.id.txtEmergency911:
                // getActivity() becomes null after detach, and dialPhone receives whatever it
                // returns.
                new AppUtils().dialPhone(getActivity(), "911");
                break;

            case R.id.txtEmergency211:
                new AppUtils().dialPhone(getActivity(), "211");
                break;

            case R.id.txtSheriffDept:// San Marcos
                new AppUtils().dialPhone(getActivity(), "7605105200");
                break;

            case R.id.txtCityOfSanMacros:// San Marcos
                new AppUtils().dialPhone(getActivity(), "7607441050");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreateOptionsMenu runs only once this flag is set, so the menu appears from the first
        // resume onward.
        setHasOptionsMenu(true);
        bottomTabs.setTitle(getString(R.string.san_marcos));
        bottomTabs.setReadyBackground();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The screen name joins community_readiness and san_marcos with a hyphen, for example
        // "Ready-Hill". It is reported on every start.
        BaseApplication.instance.trackScreen(
            getActivity(),
            getString(R.string.community_readiness)
            + "-"
            + getString(R.string.san_marcos),
            this);
    }

}
