/*
 * Shows sheltering guidance as three bulleted text blocks with six, ten and two items, built with
 * AppUtils.buildBulletList from numbered string resources. It shares the menu and lifecycle
 * handling of the other response pages: a "more" item opens MoreFragment, onResume turns the menu
 * on and onStart records a screen view.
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
 * Page 2 of ResponseViewPager.
 */
public class ResShelteringFragment extends BaseFragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three list TextViews looked up below must exist in fragment_resp_sheltering, or
        // setText throws on null.
        View rootView = inflater.inflate(R.layout.fragment_resp_sheltering, container, false);

        TextView shelteringList = (TextView) rootView.findViewById(R.id.sheltering_list);
        TextView takeShelterList = (TextView) rootView.findViewById(R.id.take_shelter_list);
        TextView notTakeShelterList = (TextView) rootView.findViewById(R.id.not_take_shelter_list);

        // Six general sheltering items, in display order.
        shelteringList.setText(AppUtils.buildBulletList(new String[]{getString(R.string.sheltr_list_item1)
                , getString(R.string.sheltr_list_item2), getString(R.string.sheltr_list_item3)
                , getString(R.string.sheltr_list_item4), getString(R.string.sheltr_list_item5), getString(R.string.sheltr_list_item6)}));


        // Ten items for when to take shelter; the array order is the bullet order.
        takeShelterList.setText(AppUtils.buildBulletList(new String[]{getString(R.string.take_sheltr_list_item1),
                getString(R.string.take_sheltr_list_item2), getString(R.string.take_sheltr_list_item3),
                getString(R.string.take_sheltr_list_item4)
                , getString(R.string.take_sheltr_list_item5), getString(R.string.take_sheltr_list_item6),
                getString(R.string.take_sheltr_list_item7)
                , getString(R.string.take_sheltr_list_item8), getString(R.string.take_sheltr_list_item9),
                getString(R.string.take_sheltr_list_item10)}));

        // Two items, each built into its own bullet like the longer lists.
        notTakeShelterList.setText(AppUtils.buildBulletList(new String[]{getString(R.string.not_take_sheltr_list_item1)
                , getString(R.string.not_take_sheltr_list_item2)}));

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returns true only for action_more; other items return false so other handlers can
        // process them.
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
        // Records the screen under sheltering_title, the title ResponseViewPager shows for page 2.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.sheltering_title), this);
    }

}
