/*
 * On a click, asks BottomTabs to swap in a new LatestNewsFragment with its animated replace,
 * passing the name LatestNewsFragment. Every click builds a fresh fragment.
 */
package app.core;

import android.view.View;

import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.LatestNewsFragment;

public final class OpenLatestNewsListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public OpenLatestNewsListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.bottomTabs.replaceFragmentWithAnimation("LatestNewsFragment", new LatestNewsFragment());
    }
}
