/*
 * Shows tsunami guidance. onCreateView fills two text views with bullet lists, ten items for
 * before a warning and five for during one. It also registers two rows whose taps onClick routes
 * to a video chosen by app language or to an in-app web page. onResume enables the more options
 * menu and resets the host background, and onStart reports the screen for tracking.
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
import app.util.LocaleSettings;

import app.navigation.FragmentNavigator;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class TsunamiFragment extends BaseFragment implements View.OnClickListener
{
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_tsunami, container, false);
        // Both casts assume these ids are LinearLayouts in fragment_tsunami; a different type
        // throws ClassCastException.
        LinearLayout whatToDoLayout = (LinearLayout)view.findViewById(R.id.whatToDoLayout);
        LinearLayout currentTsunamiInfoDoLayout = (LinearLayout)view.findViewById(R.id.currentTsunamiInfoDoLayout);
        TextView txtBeforeTsunamiWarningItems = (TextView)view.findViewById(R.id.txtBeforeTsunamiWarningItems);
        TextView txtDuringTsunamiWarningItems = (TextView)view.findViewById(R.id.txtDuringTsunamiWarningItems);

        // Each string is resolved while the fragment is attached, in the order listed, so
        // reordering the array reorders the displayed bullets.
        String strBeforeTSItems[] = { getString(R.string.before_tsunami_warning_item1), getString(R.string.before_tsunami_warning_item2),
                                      getString(R.string.before_tsunami_warning_item3), getString(R.string.before_tsunami_warning_item4),
                                      getString(R.string.before_tsunami_warning_item5), getString(R.string.before_tsunami_warning_item6),
                                      getString(R.string.before_tsunami_warning_item7), getString(R.string.before_tsunami_warning_item8),
                                      getString(R.string.before_tsunami_warning_item9), getString(R.string.before_tsunami_warning_item10) };
        String strDuringTSItems[] = { getString(R.string.during_tsunami_warning_item1),
                                      getString(R.string.during_tsunami_warning_item2), getString(R.string.during_tsunami_warning_item3),
                                      getString(R.string.during_tsunami_warning_item4), getString(R.string.during_tsunami_warning_item5) };

        // Each call turns one array into the text for one view. Adding an item means adding both
        // the string resource and its array entry.
        txtBeforeTsunamiWarningItems.setText( AppUtils.buildBulletList(strBeforeTSItems) );
        txtDuringTsunamiWarningItems.setText( AppUtils.buildBulletList(strDuringTSItems) );

        // Only these two rows get this fragment as listener, so they are the only ids onClick has
        // to handle.
        whatToDoLayout.setOnClickListener(this);
        currentTsunamiInfoDoLayout.setOnClickListener(this);

        return view;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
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
        switch (v.getId())
        {
            case R.id.whatToDoLayout:
                // equalsIgnoreCase makes both "en" and "EN" pick the first video. Any other
                // language value, for example "es", gets the second video.
                if( LocaleSettings.language.equalsIgnoreCase("en") ) {
                    new AppUtils().openUrl(getActivity(), "http://www.youtube.com/watch?v=UzR0Rt3i4kc");
                }
                else {
                    new AppUtils().openUrl(getActivity(), "https://www.youtube.com/watch?v=M6n0gsDeUio");
                }
                break;

            case R.id.currentTsunamiInfoDoLayout:
                // Opens inside the app through bottomTabs, with a localized page title, rather
                // than through openUrl like the video row.
                bottomTabs.openWebViewPage(getString(R.string.noaa_current_tsunami_info), "http://wcatwc.arh.noaa.gov");
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the more menu is enabled again whenever the fragment comes
        // back to the foreground.
        setHasOptionsMenu(true);

        //set button focus background
        bottomTabs.setReadyBackground();
    }



    @Override
    public void onStart()
    {
        // super.onStart() runs before the tsunami screen name is reported, and that name is
        // localized, so it follows the device language.
        super.onStart();

        //track screen
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.tsunami), this);
    }
}
