/*
 * Builds the About screen: it inflates the layout, fills in a fixed build date and the installed
 * version name, and sends taps on seven rows through one click handler. onClick does one of four
 * things: it swaps in the contact fragment, sends a plain-text share intent, dials a number
 * through AppUtils, or asks bottomTabs to open a web tab, choosing the page by the current
 * LocaleSettings language. onStart sets the title and shows the tab bar each time the screen
 * becomes visible. onResume reports the screen to analytics through the shared application
 * instance.
 */
package org.NorriTia.SDEmergency;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.LocaleSettings;
import app.util.AppUtils;

import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * The fragment is the single listener for every row, so a new row needs both a setOnClickListener
 * call and a matching case in onClick.
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_about, container, false);
        // get views
        final TextView appBuildDateTxt = (TextView) view.findViewById(R.id.appBuildDateTxt);
        final TextView appVersionNoTxt = (TextView) view.findViewById(R.id.appVersionNoTxt);
        final LinearLayout contactUsLayout = (LinearLayout) view.findViewById(R.id.contactUsLayout);
        final LinearLayout shareAppLayout = (LinearLayout) view.findViewById(R.id.shareAppLayout);
        final LinearLayout call911Layout = (LinearLayout) view.findViewById(R.id.call911Layout);
        final LinearLayout call211Layout = (LinearLayout) view.findViewById(R.id.call211Layout);
        final LinearLayout appStoreLayout = (LinearLayout) view.findViewById(R.id.appStoreLayout);
        // The id privacyPolicyLayouut must match the case label in onClick, which uses the same
        // spelling; renaming one without the other leaves the row dead.
        final LinearLayout privacyPolicyLayout = (LinearLayout) view.findViewById(R.id.privacyPolicyLayouut);
        final LinearLayout readySanDiegoLayout = (LinearLayout) view.findViewById(R.id.readySanDiegoLayout);
        // set click listeners
        contactUsLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        call911Layout.setOnClickListener(this);
        call211Layout.setOnClickListener(this);
        appStoreLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        readySanDiegoLayout.setOnClickListener(this);
        // show formatted texts
        appBuildDateTxt.setText(String.format(getString(R.string.app_build_date), "AUGUST 13, 2015"));
        // Starts empty so that, if the package lookup throws, the version line still shows, just
        // with an empty version.
        String versionName = "";
        try {
            // Reads the versionName of this app's own installed package; flag 0 asks for no extra
            // package details.
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            AppUtils.logException(e);
        }
        appVersionNoTxt.setText(String.format(getString(R.string.app_version_no), versionName));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getActivity().getMenuInflater().inflate(R.menu.menu_blank, menu);
    }

    @Override
    public void onClick(final View view) {
        // Dispatches on the tapped view's id; an id with no case does nothing.
        switch (view.getId()) {
            case R.id.contactUsLayout: {
                bottomTabs.replaceFragmentWithAnimation("ContactUsFragment", new ContactUsFragment());
                break;
            }
            case R.id.shareAppLayout: {
                final String subject = getString(R.string.SHARE_APP_EMAIL_SUBJECT);
                final String body = getString(R.string.SHARE_APP_EMAIL_BODY);
                // ACTION_SEND with type text/plain lets the system offer any app that accepts
                // shared text; subject and body both come from string resources.
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                intent.setType("text/plain");
                startActivity(intent);
                break;
            }
            case R.id.call911Layout: {
                // A fresh AppUtils is created per tap because dialPhone is called on an instance
                // here, unlike the static logException.
                final AppUtils utils = new AppUtils();
                utils.dialPhone(getActivity(), "911");
                break;
            }
            case R.id.call211Layout: {
                final AppUtils utils = new AppUtils();
                utils.dialPhone(getActivity(), "211");
                break;
            }
            case R.id.appStoreLayout: {
                bottomTabs.openWebViewTab(getString(R.string.app_store_developer_link),
                        "https://www.apps-portal.example/appcenter/");
                break;
            }
            case R.id.privacyPolicyLayouut: {
                // Only a language equal to "en", ignoring case, gets the direct page; every other
                // value, not just Spanish, gets the translated copy of the same page.
                if (LocaleSettings.language.equalsIgnoreCase("en")) {
                    bottomTabs.openWebViewTab(getString(R.string.ready_sandiego),
                            "https://www.agency.example/content/privacy.html");
                } else {
                    bottomTabs.openWebViewTab(getString(R.string.ready_sandiego),
                            "https://translate.agency.example/content/privacy.html?_x_tr_sl=auto&_x_tr_tl=es&_x_tr_hl=en&_x_tr_pto=wapp");
                }
                break;
            }
            case R.id.readySanDiegoLayout: {
                // Same language test as above: "en" or "EN" opens the main site, and any other
                // language opens its es page.
                if (LocaleSettings.language.equalsIgnoreCase("en")) {
                    bottomTabs.openWebViewTab(getString(R.string.ready_sandiego),
                            "https://www.preparedness.example");
                } else {
                    bottomTabs.openWebViewTab(getString(R.string.ready_sandiego),
                            "https://www.preparedness.example/content/es.html");
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requesting the options menu here, not once at creation, turns it back on every time the
        // fragment starts.
        setHasOptionsMenu(true);
        bottomTabs.setTitle(getString(R.string.about));
        // This screen keeps the bottom tab bar visible, unlike the bomb threat screen, which hides
        // it in its own onStart.
        bottomTabs.showTabWidget();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen on every resume, using the About string as the screen name; this depends
        // on BaseApplication.onCreate having already set analytics.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.about),
                this);
    }
}
