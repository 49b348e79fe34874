/*
 * Shows eight tappable rows, and each row opens a web page in a tab of the host through
 * bottomTabs.openWebViewTab under a localized title. onCreateView inflates the layout, makes this
 * fragment the click listener for every row, and shows or hides layoutSanDiegoListo from
 * LocaleSettings.language. onClick maps the tapped row's view id to its URL, and for some rows it
 * picks a language-specific page from the same setting. The options menu adds a "more" action that
 * opens MoreFragment. onResume turns that menu on and onStart records a screen view.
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

/**
 * A fragment containing emergency info detail.
 */
public class ResEmergencyInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflates through the host's menu inflater rather than the supplied one; Android only asks
     * for this menu because onResume calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_emergency_info_detail, container, false);

        // Each cast assumes the id names a LinearLayout in fragment_emergency_info_detail; an id
        // missing from the layout gives null, and the setOnClickListener call below would then
        // throw.
        LinearLayout layout211 = (LinearLayout) rootView.findViewById(R.id.layout_211);
        LinearLayout layout511 = (LinearLayout) rootView.findViewById(R.id.layout_511);
        LinearLayout layoutSdcEmergncy = (LinearLayout) rootView.findViewById(R.id.layout_SDCEmergncy);
        LinearLayout layoutReadySanDiego = (LinearLayout) rootView.findViewById(R.id.layout_ReadySanDiego);
        LinearLayout layoutSanDiegoCounty = (LinearLayout) rootView.findViewById(R.id.layout_SanDiegoCounty);
        LinearLayout layoutCallFire = (LinearLayout) rootView.findViewById(R.id.layout_Call_fire);

        LinearLayout layoutAlertSanD = (LinearLayout) rootView.findViewById(R.id.layout_AlertSanD);

        LinearLayout layoutSanDiegoListo = (LinearLayout) rootView.findViewById(R.id.layout_SanDiegoListo);

        // All rows share one listener and onClick tells them apart by view id, so a new row needs
        // both a registration here and a case in onClick.
        layout211.setOnClickListener(this);
        layout511.setOnClickListener(this);
        layoutSdcEmergncy.setOnClickListener(this);
        layoutReadySanDiego.setOnClickListener(this);
        layoutSanDiegoCounty.setOnClickListener(this);
        layoutCallFire.setOnClickListener(this);
        layoutAlertSanD.setOnClickListener(this);
        layoutSanDiegoListo.setOnClickListener(this);

        // LocaleSettings.language must not be null here, or equalsIgnoreCase throws. "en" in any
        // case hides the row, and any other value, such as "es", shows it.
        if (LocaleSettings.language.equalsIgnoreCase("en")){
            layoutSanDiegoListo.setVisibility(View.GONE);
        }else {
            layoutSanDiegoListo.setVisibility(View.VISIBLE);

        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for action_more, which consumes the event; any other item returns
        // false so other handlers can process it.
        int id = item.getItemId();
        if (id == R.id.action_more) {
            FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatch depends on the ids registered in onCreateView; each case passes a localized
        // title string and a fixed URL.
        switch (v.getId()) {
            case R.id.layout_211:
                if (LocaleSettings.language.equalsIgnoreCase("en")){
                    bottomTabs.openWebViewTab(getString(R.string.emergncy_211), "https://211sandiego.org");
                }else {
                    bottomTabs.openWebViewTab(getString(R.string.emergncy_211), "https://211sandiego.org");
                }

                break;

            case R.id.layout_511:
                bottomTabs.openWebViewTab(getString(R.string.emergncy_511), "https://lbw.511sd.com/");
                break;

            case R.id.layout_SDCEmergncy:
                // "en" in any case selects the English page, and every other language value
                // selects the other locale's page.
                if (LocaleSettings.language.equalsIgnoreCase("en")){
                    bottomTabs.openWebViewTab(getString(R.string.SDCEmergncy), "https://www.emergency-portal.example/en-us.html");
                }else {
                    bottomTabs.openWebViewTab(getString(R.string.SDCEmergncy), "https://www.emergency-portal.example/es-us.html");
                }
                break;

            case R.id.layout_ReadySanDiego:
                bottomTabs.openWebViewTab(getString(R.string.ReadySanDiego), "http://twitter.com/example_notices");
                break;

            case R.id.layout_SanDiegoCounty:
                bottomTabs.openWebViewTab(getString(R.string.SanDiegoCounty), "http://twitter.com/example_agency");
                break;

            case R.id.layout_Call_fire:
                bottomTabs.openWebViewTab(getString(R.string.Call_fire), "http://twitter.com/calfiresandiego");
                break;

            case R.id.layout_AlertSanD:
                // Chooses between the two language pages with the same rule as the
                // layout_SDCEmergncy case.
                if (LocaleSettings.language.equalsIgnoreCase("en")){
                    bottomTabs.openWebViewTab(getString(R.string.AlertSanD), "https://www.emergency-portal.example/en-us/preparedness/signup.html");
                }else {
                    bottomTabs.openWebViewTab(getString(R.string.AlertSanD), "https://www.emergency-portal.example/es-us/preparedness/signup.html");
                }
                break;

            case R.id.layout_SanDiegoListo:
                bottomTabs.openWebViewTab(getString(R.string.SanDiegoListo), "https://www.twitter.com/example_espanol");
                break;

            // Clicks from views without a matching id do nothing.
            default:

                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on every resume rather than once in onCreate, so the menu is set up again each
        // time the fragment comes back to the foreground.
        setHasOptionsMenu(true);
        bottomTabs.setReadyBackground();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records the screen under resp_emergny_info_title, the same string ResponseViewPager
        // shows as the title for page 0.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.resp_emergny_info_title), this);
    }

}
