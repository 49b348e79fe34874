/*
 * Shows the shelter-in-place guidance as one bulleted block of twelve items, built with
 * AppUtils.buildBulletList from numbered string resources. A "more" menu item opens MoreFragment,
 * onResume turns that menu on, and onStart records a screen view under sheltering_in_place_item.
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
 * Page 3 of ResponseViewPager, the last page its adapter creates.
 */
public class ResShelteringPlaceFragment extends BaseFragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // sheltering_in_place_list must exist in fragment_resp_sheltrg_in_place, or setText throws
        // on null.
        View rootView = inflater.inflate(R.layout.fragment_resp_sheltrg_in_place, container, false);

        TextView shelteringInPlaceList = (TextView) rootView.findViewById(R.id.sheltering_in_place_list);

        // The twelve items are passed in display order, so a new bullet needs both a string
        // resource and an entry in this array.
        shelteringInPlaceList.setText(AppUtils.buildBulletList(new String[]{getString(R.string.sheltr_inplace_list_item1)
                , getString(R.string.sheltr_inplace_list_item2), getString(R.string.sheltr_inplace_list_item3)
                , getString(R.string.sheltr_inplace_list_item4), getString(R.string.sheltr_inplace_list_item5)
                , getString(R.string.sheltr_inplace_list_item6), getString(R.string.sheltr_inplace_list_item7)
                , getString(R.string.sheltr_inplace_list_item8), getString(R.string.sheltr_inplace_list_item9)
                , getString(R.string.sheltr_inplace_list_item10), getString(R.string.sheltr_inplace_list_item11)
                , getString(R.string.sheltr_inplace_list_item12)}));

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
        // The screen name is the same string ResponseViewPager uses as the title for page 3.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.sheltering_in_place_item), this);
    }
}
