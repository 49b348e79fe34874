/*
 * About screen for ShakeReady SD. onCreateView connects three buttons: two open web pages in the
 * activity's web-view tab and one replaces the screen with DedicatedSRToSFragment. The
 * isLocalLanguageEnabled check picks both the page address and the graphic. An options menu with a
 * More action opens MoreFragment.
 */
package org.NorriTia.SDEmergency.shakeready;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.AppUtils;

import app.navigation.FragmentNavigator;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * Displays information about ShakeReady SD with links to related web pages
 * and to the terms of service.
 */

public class ShakeAlertAboutFragment extends BaseFragment {

    public LinearLayout sanDiegoButton;
    public LinearLayout shakeAlertSiteButton;
    public LinearLayout tosButton;
    public ImageView aboutGraphic;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's menu inflater and ignores the inflater passed in.
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shakealert_about, container, false);
        sanDiegoButton = (LinearLayout) view.findViewById(R.id.san_diego_srsd_button);
        sanDiegoButton.setOnClickListener(button -> {
            // A true result from isLocalLanguageEnabled opens the first address; false opens the
            // second, which is under an es path. The same check chooses the graphic below.
            if (new AppUtils().isLocalLanguageEnabled(bottomTabs))
                bottomTabs.openWebViewTab(getString(R.string.sdsrsd), "https://www.readysandiego.org/ShakeReadySD/");
            else
                bottomTabs.openWebViewTab(getString(R.string.sdsrsd), "https://www.readysandiego.org/content/oesready/es/ShakeReadySD.html");
        });


        shakeAlertSiteButton = (LinearLayout) view.findViewById(R.id.shake_alert_site_button);
        shakeAlertSiteButton.setOnClickListener(button -> bottomTabs.openWebViewTab(getString(R.string.wwwshakealertorg), "http://www.ShakeAlert.org"));

        tosButton = (LinearLayout) view.findViewById(R.id.tos_direct);
        tosButton.setOnClickListener(button -> {
            DedicatedSRToSFragment fragment = new DedicatedSRToSFragment();
            bottomTabs.replaceFragmentWithAnimation("DedicatedSRToSFragment", fragment);
        });

        aboutGraphic = view.findViewById(R.id.about_graphic);
        // True shows about_graphic and false shows about_graphic_es, which matches the page choice
        // above.
        if (new AppUtils().isLocalLanguageEnabled(bottomTabs))
            aboutGraphic.setImageResource(R.drawable.about_graphic);
        else
            aboutGraphic.setImageResource(R.drawable.about_graphic_es);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning true marks action_more as handled. Returning false for any other item lets
        // other handlers process it.
        if (item.getItemId() == R.id.action_more) {
            FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The options menu is requested here, each time the screen resumes; onCreateOptionsMenu
        // then adds menu_more.
        setHasOptionsMenu(true);

        bottomTabs.setTitleText(getString(R.string.about_shake_ready));
        bottomTabs.setEmergencyBackground();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking runs on every start and uses the same string as the title set in onResume.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.about_shake_ready), this);
    }

}
