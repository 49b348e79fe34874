/*
 * Shows the Vista community page. onCreateView inflates the layout and makes this fragment the
 * click listener for four link rows and five phone entries. onClick maps each view id to an in-app
 * web page through bottomTabs or to a phone dial. onResume and onTabReclick both set the Vista
 * title and ready background on the shared bottomTabs, and onResume also enables the options menu,
 * whose one handled item opens the more screen. onStart reports a combined screen name for
 * tracking.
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

public class VistaFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Sets the same title and background as onResume; keep the two in step.
     */
    @Override
    public void onTabReclick() {
        bottomTabs.setTitleText(getString(R.string.vista));
        bottomTabs.setReadyBackground();
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the host's menu inflater, not the one passed in. This callback only happens because
        // onResume calls setHasOptionsMenu(true).
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_vista, container, false);
        // Each cast depends on fragment_vista declaring this id with this widget type. A mismatch
        // throws ClassCastException, and an absent id gives null, which fails at
        // setOnClickListener below.
        LinearLayout cityHomepageAndNewsLayout = (LinearLayout)view.findViewById(R.id.cityHomepageAndNewsLayout);
        LinearLayout emergencyPreparednessLayout = (LinearLayout)view.findViewById(R.id.emergencyPreparednessLayout);
        LinearLayout facebookLayout = (LinearLayout) view.findViewById(R.id.facebookLayout);
        LinearLayout twitterLayout = (LinearLayout) view.findViewById(R.id.twitterLayout);
        TextView txtEmergency911 = (TextView)view.findViewById(R.id.txtEmergency911);
        TextView txtEmergency211 = (TextView)view.findViewById(R.id.txtEmergency211);
        TextView txtCityServicesHotline = (TextView)view.findViewById(R.id.txtCityServicesHotline);
        TextView txtFireDept = (TextView)view.findViewById(R.id.txtFireDept);
        TextView txtSheriffDept = (TextView)view.findViewById(R.id.txtSheriffDept);

        // All nine views share this fragment as listener. A view added to this list needs a
        // matching case in onClick, or its taps reach the default branch and do nothing.
        cityHomepageAndNewsLayout.setOnClickListener(this);
        emergencyPreparednessLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        txtEmergency911.setOnClickListener(this);
        txtEmergency211.setOnClickListener(this);
        txtCityServicesHotline.setOnClickListener(this);
        txtFireDept.setOnClickListener(this);
        txtSheriffDept.setOnClickListener(this);

        return view;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the more item is consumed with true; any other id returns false so other handlers
        // may take it.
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
        // The four link cases open a localized title and fixed URL inside the app. The five phone
        // cases hand a digit string and the current activity to dialPhone.
        switch (v.getId())
        {
            case R.id.cityHomepageAndNewsLayout:
                bottomTabs.openWebViewPage(getString(R.string.city_website_btn), "http://www.cityofvista.com");
                break;

            case R.id.emergencyPreparednessLayout:
                bottomTabs.openWebViewPage(getString(R.string.emergency_preparedness_btn), "https://www.cityofvista.com/residents/emergency-readiness/get-prepared");
                break;

            case R.id.twitterLayout:
                bottomTabs.openWebViewPage(getString(R.string.twitter), "http://twitter.com/cityofvista");
                break;

            case R.id.facebookLayout:
                bottomTabs.openWebViewPage(getString(R.string.facebook), "https://www.facebook.com/CityofVista");
                break;

            case R.id.txtEmergency911:
                // dialPhone is an instance method, so a new AppUtils is made for each tap.
                new AppUtils().dialPhone(getActivity(), "911");
                break;

            case R.id.txtEmergency211:
                new AppUtils().dialPhone(getActivity(), "211");
                break;

            case R.id.txtCityServicesHotline:
                new AppUtils().dialPhone(getActivity(), "7607261340");
                break;

            case R.id.txtFireDept:
                new AppUtils().dialPhone(getActivity(), "7606432801");
                break;

            case R.id.txtSheriffDept:
                new AppUtils().dialPhone(getActivity(), "7609404551");
                break;

            default:
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the more menu is enabled again each time this fragment returns
        // to the foreground.
        setHasOptionsMenu(true);

        //set button focus background
        bottomTabs.setTitleText(getString(R.string.vista));
        // Must match onTabReclick, so that reselecting the tab and resuming leave the host in the
        // same state.
        bottomTabs.setReadyBackground();
    }



    @Override
    public void onStart()
    {
        // The tracked name is the localized community readiness string, a hyphen, then the
        // localized Vista string, so it varies with the device language.
        super.onStart();

        //track screen
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.community_readiness) + "-" +
                getString(R.string.vista), this);
    }
}
