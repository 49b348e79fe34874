/*
 * Shows a static terms-of-service layout that code does not fill in. The lifecycle hooks only
 * report the screen, set the bottom bar's title and background, and add a More menu entry that
 * opens MoreFragment.
 */
package org.NorriTia.SDEmergency.shakeready;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.navigation.FragmentNavigator;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * Displays the static shake ready terms of service page.
 */
public class DedicatedSRToSFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dedicated_tos, container, false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.shake_tos), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enabling the menu here makes the host call onCreateOptionsMenu, which adds the More
        // entry.
        setHasOptionsMenu(true);
        bottomTabs.setTitleText(getString(R.string.shake_tos));
        bottomTabs.setEmergencyBackground();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated with the inflater from bottomTabs, not the one passed in.
        MenuInflater menuInflater = bottomTabs.getMenuInflater();
        menuInflater.inflate(R.menu.menu_more, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
            return true;
        }
        // Returning false leaves any other item to the host's own handling.
        return false;
    }
}
