/*
 * Shows a bomb threat and suspicious package guide made of four text sections. Each section is a
 * bulleted list that AppUtils.buildBulletList builds from numbered string resources. The screen
 * hides the bottom tab bar while it is shown and offers one menu action, which opens the
 * MoreFragment screen through FragmentNavigator. onResume reports the screen to analytics under
 * its own title string.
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
 * Has no click listeners; all content is static text resolved once in onCreateView.
 */
public class BombThreatFragment extends BaseFragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_bomb_threat, container, false);
        // get views
        final TextView receiveBombThreatTxt = (TextView) view.findViewById(R.id.txtReceiveBombThreatItems);
        final TextView locateSuspiciousPackageTxt = (TextView) view.findViewById(R.id.txtLocateSuspiciousPackageItems);
        final TextView whatToLookForTxt = (TextView) view.findViewById(R.id.txtWhatToLookForItems);
        final TextView prepareAtWorkTxt = (TextView) view.findViewById(R.id.txtPrepareAtWorkItems);
        // show formated texts
        // if you receive a bomb threat
        String[] items = new String[]{getString(R.string.if_you_receive_a_bomb_threat_item1),
                getString(R.string.if_you_receive_a_bomb_threat_item2),
                getString(R.string.if_you_receive_a_bomb_threat_item3),
                getString(R.string.if_you_receive_a_bomb_threat_item4),
                getString(R.string.if_you_receive_a_bomb_threat_item5),
                getString(R.string.if_you_receive_a_bomb_threat_item6)};
        // Each array becomes one bulleted text set on one TextView, so a whole section lives in a
        // single view.
        receiveBombThreatTxt.setText(AppUtils.buildBulletList(items));
        // if you locate a suspicious package
        items = new String[]{getString(R.string.if_you_locate_a_suspicious_package_item1),
                getString(R.string.if_you_locate_a_suspicious_package_item2),
                getString(R.string.if_you_locate_a_suspicious_package_item3),
                getString(R.string.if_you_locate_a_suspicious_package_item4),
                getString(R.string.if_you_locate_a_suspicious_package_item5),
                getString(R.string.if_you_locate_a_suspicious_package_item6),
                getString(R.string.if_you_locate_a_suspicious_package_item7),
                getString(R.string.if_you_locate_a_suspicious_package_item8)};
        locateSuspiciousPackageTxt.setText(AppUtils.buildBulletList(items));
        // what to look for
        items = new String[]{getString(R.string.what_to_look_for_item1),
                getString(R.string.what_to_look_for_item2),
                getString(R.string.what_to_look_for_item3),
                getString(R.string.what_to_look_for_item4),
                getString(R.string.what_to_look_for_item5),
                getString(R.string.what_to_look_for_item6),
                getString(R.string.what_to_look_for_item7),
                getString(R.string.what_to_look_for_item8),
                getString(R.string.what_to_look_for_item9),
                getString(R.string.what_to_look_for_item10),
                getString(R.string.what_to_look_for_item11),
                getString(R.string.what_to_look_for_item12),
                getString(R.string.what_to_look_for_item13),
                getString(R.string.what_to_look_for_item14)};
        whatToLookForTxt.setText(AppUtils.buildBulletList(items));
        // prepare at work
        items = new String[]{getString(R.string.prepare_at_work_item1),
                getString(R.string.prepare_at_work_item2),
                getString(R.string.prepare_at_work_item3),
                getString(R.string.prepare_at_work_item4),
                getString(R.string.prepare_at_work_item5),
                getString(R.string.prepare_at_work_item6)};
        prepareAtWorkTxt.setText(AppUtils.buildBulletList(items));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        bottomTabs.getMenuInflater().inflate(R.menu.menu_more, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only action_more is handled; returning false for any other item leaves it to the
        // activity or other fragments.
        final int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_more) {
            // Passes the tag string, leaving it to FragmentNavigator to show the screen on
            // bottomTabs.
            FragmentNavigator.openFragment(bottomTabs, "MoreFragment");
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repeated on each start so the menu_more menu returns when the fragment comes back.
        setHasOptionsMenu(true);
        // The bar stays hidden until a screen that shows it, such as AboutFragment in its onStart,
        // starts again.
        bottomTabs.hideTabWidget();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resource name suspicious_packag_bomb_threat is used as spelled; its text is the
        // screen name sent with this class's simple name.
        BaseApplication.instance.trackScreen(getActivity(), getString(R.string.suspicious_packag_bomb_threat),
                this);
    }
}
