/*
 * Shows landslide guidance as two bulleted lists built from string resources. The options menu
 * adds a More item that opens MoreFragment. On resume it sets only the ready background on
 * bottomTabs and leaves the title untouched.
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

import app.util.AppUtils;

import app.navigation.FragmentNavigator;

import org.NorriTia.SDEmergency.widget.BaseFragment;

public class LandslideFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View	view = inflater.inflate(R.layout.fragment_landslide, container, false);

        TextView txtReducePotentialImpactsItems1 = (TextView) view.findViewById(R.id.txtReducePotentialImpactsItems1);
        TextView txtReducePotentialImpactsItems2 = (TextView) view.findViewById(R.id.txtReducePotentialImpactsItems2);

        // Items 1 to 3 go in the first list and items 4 to 11 in the second. Moving an item
        // between groups means editing both arrays.
        String[] reducePotentialImpactsItems1 = {
                getString(R.string.reduce_your_potential_impacts_item1),
                getString(R.string.reduce_your_potential_impacts_item2),
                getString(R.string.reduce_your_potential_impacts_item3)
        };
        // Each list becomes one CharSequence for its own TextView.
        CharSequence bullets1 = AppUtils.buildBulletList(reducePotentialImpactsItems1);
        txtReducePotentialImpactsItems1.setText(bullets1);

        String[] reducePotentialImpactsItems2 = {
                getString(R.string.reduce_your_potential_impacts_item4),
                getString(R.string.reduce_your_potential_impacts_item5),
                getString(R.string.reduce_your_potential_impacts_item6),
                getString(R.string.reduce_your_potential_impacts_item7),
                getString(R.string.reduce_your_potential_impacts_item8),
                getString(R.string.reduce_your_potential_impacts_item9),
                getString(R.string.reduce_your_potential_impacts_item10),
                getString(R.string.reduce_your_potential_impacts_item11)
        };
        CharSequence bullets2 = AppUtils.buildBulletList(reducePotentialImpactsItems2);
        txtReducePotentialImpactsItems2.setText(bullets2);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        BaseApplication.instance.trackScreen(getActivity(),
                getString(R.string.landslide), this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Enabling the options menu here makes the host call onCreateOptionsMenu, which adds the
        // More item.
        setHasOptionsMenu(true);

        // There is no setTitleText call, so the title bar keeps whatever text was last set.
        bottomTabs.setReadyBackground();
    }

    //
    // This is where we add the menu icon to the Action Bar.
    //
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu is inflated through bottomTabs' inflater; the inflater parameter is not used.
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only action_more is handled. Returning false for anything else lets other handlers take
        // it.
        switch (item.getItemId()) {

            case R.id.action_more:
                FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
                return true;
            default:
                return false;
        }
    }
}
