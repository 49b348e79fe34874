/*
 * Shows terrorism guidance. onCreateView fills two text views with bullet lists built from
 * localized strings, four items for during an attack and seven for after. It also makes one row
 * open a video URL through onClick. onResume enables the more options menu and resets the host
 * background, and onStart reports the screen for tracking.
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

public class TerrorismFragment extends BaseFragment implements View.OnClickListener
{
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_terrorism, container, false);
        // The row held in videoLayout is looked up by the id powerOutageMapLayout, and onClick
        // matches on that same id, so the two must change together.
        LinearLayout videoLayout = (LinearLayout)view.findViewById(R.id.powerOutageMapLayout);
        TextView txtDuringAnAttackItems = (TextView)view.findViewById(R.id.txtDuringAnAttackItems);
        TextView txtAfterAnAttackItems = (TextView)view.findViewById(R.id.txtAfterAnAttackItems);
        // The arrays are built here and not as fields because getString needs the fragment to be
        // attached. Each array's order is the order handed to buildBulletList.
        String strDuringAttacks[] = { getString(R.string.during_an_attack_item1), getString(R.string.during_an_attack_item2),
                                      getString(R.string.during_an_attack_item3), getString(R.string.during_an_attack_item4) };
        String strAfterAttacks[] = { getString(R.string.after_an_attack_item1), getString(R.string.after_an_attack_item2),
                                     getString(R.string.after_an_attack_item3), getString(R.string.after_an_attack_item4),
                                     getString(R.string.after_an_attack_item5), getString(R.string.after_an_attack_item6),
                                     getString(R.string.after_an_attack_item7)  };

        // The lists are set once, when the view is created, so a language change appears only
        // after the view is built again.
        txtDuringAnAttackItems.setText( AppUtils.buildBulletList(strDuringAttacks) );
        txtAfterAnAttackItems.setText( AppUtils.buildBulletList(strAfterAttacks) );

        videoLayout.setOnClickListener(this);
        return view;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch(id)
        {
            // The more screen is opened by its name string, so that name must match what
            // FragmentNavigator expects.
            case R.id.action_more:
                FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
                return true;
        }

        return false;
    }



    @Override
    public void onClick(View v)
    {
        // Only the video row is registered, so this switch has one case and has no default. Any
        // other id passes through without action.
        switch (v.getId())
        {
            case R.id.powerOutageMapLayout:
                // Uses openUrl with the activity, not bottomTabs.openWebViewPage as the city pages
                // do for their links.
                new AppUtils().openUrl(getActivity(), "http://www.youtube.com/watch?v=LfViVpLNklQ&feature=player_profilepage");
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Unlike the city pages, this resume resets only the background and leaves the title text
        // as it is.
        setHasOptionsMenu(true);

        //set button focus background
        bottomTabs.setReadyBackground();
    }



    @Override
    public void onStart()
    {
        // Tracks the screen under the single localized terrorism name, without the community
        // prefix the city pages add.
        super.onStart();

        //track screen
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.terrorism), this);
    }
}
