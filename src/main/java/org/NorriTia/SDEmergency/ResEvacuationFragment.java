/*
 * Shows evacuation guidance as two bulleted text blocks, built with AppUtils.buildBulletList from
 * numbered string resources, and adds the shared "more" menu item that opens MoreFragment.
 * onResume turns the menu on and onStart records a screen view under evac_title.
 */
package org.NorriTia.SDEmergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.navigation.FragmentNavigator;

import app.util.AppUtils;

import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * A fragment containing Evacuation.
 */
public class ResEvacuationFragment extends BaseFragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both TextViews looked up below must exist in fragment_evacuation, or setText throws on
        // null.
        View rootView = inflater.inflate(R.layout.fragment_evacuation, container, false);

        TextView prepEvacList = (TextView) rootView.findViewById(R.id.prep_evac_list);
        TextView planEvacList = (TextView) rootView.findViewById(R.id.plan_evac_list);


        // The four preparation items are passed in display order, so adding a bullet needs both a
        // new string resource and a new entry in this array.
        prepEvacList.setText(AppUtils.buildBulletList(new String[]{getString(R.string.prepare_evac_list_item1)
                , getString(R.string.prepare_evac_list_item2), getString(R.string.prepare_evac_list_item3)
                , getString(R.string.prepare_evac_list_item4)}));

        // Seven planning items, in the order they appear on screen.
        planEvacList.setText(AppUtils.buildBulletList(new String[]{getString(R.string.plan_evac_list_item1)
                , getString(R.string.plan_evac_list_item2), getString(R.string.plan_evac_list_item3), getString(R.string.plan_evac_list_item4), getString(R.string.plan_evac_list_item5)
                , getString(R.string.plan_evac_list_item6), getString(R.string.plan_evac_list_item7)}));


        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returns true only for action_more; every other item returns false so other handlers can
        // process it.
        if (id == R.id.action_more) {
            FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu is requested on each resume, and after that onCreateOptionsMenu inflates
        // menu_more.
        setHasOptionsMenu(true);
        bottomTabs.setReadyBackground();
    }

    @Override
    public void onStart() {
        super.onStart();
        // evac_title matches the title ResponseViewPager shows for page 1.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.evac_title), this);
    }
}
