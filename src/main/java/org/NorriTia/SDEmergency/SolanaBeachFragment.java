/*
 * Shows the Solana Beach community page. onCreateView inflates the layout and makes this fragment
 * the click listener for four link rows and six phone entries. onClick then sends each tapped view
 * id either to an in-app web page through bottomTabs or to a phone dial. onResume and onTabReclick
 * both set the shared bottomTabs title and background, and onResume also enables the options menu,
 * whose one handled item opens the more screen. onStart reports the screen name for tracking.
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

public class SolanaBeachFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Sets the same title and background as onResume, so a change to one must be made in the other too.
     */
    @Override
    public void onTabReclick() {
        bottomTabs.setTitleText(getString(R.string.solana_beach));
        bottomTabs.setReadyBackground();
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates menu_more with the host's menu inflater instead of the one passed in. This only
        // runs because onResume calls setHasOptionsMenu(true).
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_solana_beach, container, false);
        // Each cast assumes the layout declares this id with this widget type. A different type
        // throws ClassCastException, and a missing id gives null, which fails at
        // setOnClickListener below.
        LinearLayout cityHomepageAndNewsLayout = (LinearLayout)view.findViewById(R.id.cityHomepageAndNewsLayout);
        LinearLayout emergencyPreparednessLayout = (LinearLayout)view.findViewById(R.id.emergencyPreparednessLayout);
        LinearLayout facebookLayout = (LinearLayout) view.findViewById(R.id.facebookLayout);
        LinearLayout twitterLayout = (LinearLayout) view.findViewById(R.id.twitterLayout);
        TextView txtEmergency911 = (TextView)view.findViewById(R.id.txtEmergency911);
        TextView txtEmergency211 = (TextView)view.findViewById(R.id.txtEmergency211);
        TextView txtCityEmergencyHotline = (TextView)view.findViewById(R.id.txtCityEmergencyHotline);
        TextView txtFireDept = (TextView)view.findViewById(R.id.txtFireDept);
        TextView txtPoliceDept = (TextView)view.findViewById(R.id.txtPoliceDept);
        TextView txtWaterSewerStreets = (TextView)view.findViewById(R.id.txtWaterSewerStreets);

        // All ten views share this fragment as their listener, so a view added here also needs a
        // case in onClick, or the default branch ignores its taps.
        cityHomepageAndNewsLayout.setOnClickListener(this);
        emergencyPreparednessLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        txtEmergency911.setOnClickListener(this);
        txtEmergency211.setOnClickListener(this);
        txtCityEmergencyHotline.setOnClickListener(this);
        txtFireDept.setOnClickListener(this);
        txtPoliceDept.setOnClickListener(this);
        txtWaterSewerStreets.setOnClickListener(this);

        return view;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true only for the more item, which marks the tap as consumed. Every other id
        // falls through to false and is left for other handlers.
        int id = item.getItemId();
        switch(id)
        {
            case R.id.action_more:
                FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
                return true;
        }

        return false;
    }



    @Override
    public void onClick(View v)
    {
        // Link rows pass a localized title and a fixed URL to openWebViewPage. Phone entries pass
        // a digit string and the current activity to dialPhone.
        switch (v.getId())
        {
            case R.id.cityHomepageAndNewsLayout:
                bottomTabs.openWebViewPage(getString(R.string.city_website_btn), "http://www.cityofsolanabeach.org");
                break;

            case R.id.emergencyPreparednessLayout:
                bottomTabs.openWebViewPage(getString(R.string.emergency_preparedness_btn), "https://www.cityofsolanabeach.org/en/community/public-safety/fire-department/prepare-and-prevent-safety-information");
                break;

            case R.id.twitterLayout:
                bottomTabs.openWebViewPage(getString(R.string.twitter), "http://www.twitter.com/CitySolanaBeach");
                break;

            case R.id.facebookLayout:
                bottomTabs.openWebViewPage(getString(R.string.facebook), "http://www.facebook.com/CityofSolanaBeach");
                break;

            case R.id.txtEmergency911:
                // A new AppUtils is created on each tap because dialPhone is called as an instance
                // method, unlike the static buildBulletList used elsewhere.
                new AppUtils().dialPhone(getActivity(), "911");
                break;

            case R.id.txtEmergency211:
                new AppUtils().dialPhone(getActivity(), "211");
                break;

            case R.id.txtCityEmergencyHotline:
                new AppUtils().dialPhone(getActivity(), "8587204407");
                break;

            case R.id.txtFireDept:
                new AppUtils().dialPhone(getActivity(), "8587202407");
                break;

            case R.id.txtPoliceDept:
                new AppUtils().dialPhone(getActivity(), "7609663500");
                break;

            case R.id.txtWaterSewerStreets:
                new AppUtils().dialPhone(getActivity(), "8587563006");
                break;

            // Any id not listed above, such as a view registered later without a case, does
            // nothing.
            default:
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the menu is enabled again each time the fragment returns to the
        // foreground.
        setHasOptionsMenu(true);

        //set button focus background
        bottomTabs.setTitleText(getString(R.string.solana_beach));
        bottomTabs.setReadyBackground();
    }



    @Override
    public void onStart()
    {
        // The tracked name joins two localized strings with a hyphen, so it changes with the
        // device language. If they read "Community Readiness" and "Solana Beach", the name is
        // "Community Readiness-Solana Beach".
        super.onStart();

        //track screen
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.community_readiness) + "-" +
                getString(R.string.solana_beach), this);
    }
}
