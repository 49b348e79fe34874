/*
 * Shows a city detail screen. onCreateView fills one text view with a bulleted list made from four
 * string resources, and sends taps from five link rows and four phone labels to the single
 * onClick. onClick either hands a title and an address to bottomTabs.openWebViewTab or dials a
 * fixed number through AppUtils.dialPhone. onResume and onTabReclick both set the shared
 * bottomTabs title and ready background, and onResume also enables the options menu, whose only
 * handled item opens the screen named "MoreFragment". onStart reports the screen under a name that
 * joins two strings with a hyphen.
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

public class CarlsbadFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Repeats the title and action-bar steps of onResume. Keep both in step, or reselecting the tab
     * shows a different title from the first display.
     */
    @Override
    public void onTabReclick() {
        bottomTabs.setTitleText(getString(R.string.carlsbad));
        bottomTabs.setReadyBackground();
    }

    /**
     * Inflates the menu through bottomTabs' own menu inflater and ignores the inflater passed in.
     * The menu only appears because onResume calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework; the container only
        // supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_carlsbad, container, false);

        // Each cast assumes fragment_carlsbad holds this id with this view type. A missing id
        // gives null, and the setOnClickListener call below then throws.
        TextView txtItems = (TextView) view.findViewById(R.id.txtCarlsbadItems);
        LinearLayout linearLayoutWebsiteAndNews = (LinearLayout) view.findViewById(R.id.cityHomepageAndNewsLayout);
        LinearLayout linearLayoutPreparedness = (LinearLayout) view.findViewById(R.id.emergencyPreparednessLayout);
        LinearLayout linearLayoutSchools = (LinearLayout) view.findViewById(R.id.carlsbadSchoolsLayout);
        LinearLayout linearLayoutTwitter = (LinearLayout) view.findViewById(R.id.twitterLayout);
        LinearLayout linearLayoutFacebook = (LinearLayout) view.findViewById(R.id.facebookLayout);


        TextView txtEmergency911 = (TextView) view.findViewById(R.id.txtEmergency911);
        TextView txtEmergency211 = (TextView) view.findViewById(R.id.txtEmergency211);
        TextView txtPoliceDept = (TextView) view.findViewById(R.id.txtPoliceDept);
        TextView txtEmergency = (TextView) view.findViewById(R.id.txtEmergencyHotline);


        // The four description strings are passed to AppUtils.buildBulletList in this order and
        // come back as one CharSequence for txtItems.
        CharSequence strDescriptions = AppUtils.buildBulletList(new String[]{
                getString(R.string.carlsbad_desc_item1),getString(R.string.carlsbad_desc_item2),
                getString(R.string.carlsbad_desc_item3),getString(R.string.carlsbad_desc_item4)
        });
        txtItems.setText(strDescriptions);
        // Every row and label shares this fragment as its listener, so onClick tells them apart
        // only by view id. A new clickable view needs both a listener here and a case there.
        linearLayoutWebsiteAndNews.setOnClickListener(this);
        linearLayoutPreparedness.setOnClickListener(this);
        linearLayoutSchools.setOnClickListener(this);
        linearLayoutTwitter.setOnClickListener(this);
        linearLayoutFacebook.setOnClickListener(this);
        txtEmergency911.setOnClickListener(this);
        txtEmergency211.setOnClickListener(this);
        txtPoliceDept.setOnClickListener(this);
        txtEmergency.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the More item. Returning false for any other id lets the
        // framework offer the item to other handlers.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_more) {
            FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {


        // Web rows call bottomTabs.openWebViewTab with a title string and an address, and phone rows
        // dial a fixed number. Any other id falls through with no action.
        switch (v.getId()) {
            case R.id.cityHomepageAndNewsLayout:
                bottomTabs.openWebViewTab(getString(R.string.city_website_btn), "http://www.carlsbadca.gov");
                break;
            case R.id.carlsbadSchoolsLayout:
                bottomTabs.openWebViewTab(getString(R.string.emergency_information_btn2), "http://www.carlsbadschools.net/");
                break;
            case R.id.twitterLayout:
                bottomTabs.openWebViewTab(getString(R.string.emergency_information_btn3), "https://twitter.com/carlsbadcagov");
                break;
            case R.id.facebookLayout:
                bottomTabs.openWebViewTab(getString(R.string.emergency_information_btn4), "http://www.facebook.com/cityofcarlsbad");
                break;
            case R.id.emergencyPreparednessLayout:
                bottomTabs.openWebViewTab(getString(R.string.emergency_preparedness_btn), "https://www.carlsbadca.gov/departments/emergency-services");
                break;
            case R.id.txtEmergency911:
                // A new AppUtils is created for each tap only to call dialPhone, which gets the
                // hosting activity and the number as a plain digit string.
                new AppUtils().dialPhone(this.getActivity(),"911");
                break;
            case R.id.txtEmergency211:
                new AppUtils().dialPhone(this.getActivity(),"211");
                break;
            case R.id.txtPoliceDept:
                new AppUtils().dialPhone(this.getActivity(),"7609312197");
                break;
            case R.id.txtEmergencyHotline:
                new AppUtils().dialPhone(this.getActivity(),"7606027599");
                break;

        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Enabling the menu here rather than once at creation sets it again each time the screen
        // comes back to the front.
        setHasOptionsMenu(true);
        bottomTabs.setTitleText(getString(R.string.carlsbad));
        bottomTabs.setReadyBackground();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The tracked name is two strings joined by a hyphen, so "X" and "Y" give "X-Y". The other
        // city screens use the same prefix and differ only in the part after the hyphen.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.community_readiness)+"-"+getString(R.string.carlsbad), this);
    }
}
