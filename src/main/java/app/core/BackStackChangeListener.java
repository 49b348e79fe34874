/*
 * Whenever the fragment back stack of BottomTabs changes, the fragment now in the realtabcontent
 * container is told to run its onTabReclick handler.
 */
package app.core;

import androidx.fragment.app.FragmentManager;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.widget.BaseFragment;

public final class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {
    public final BottomTabs bottomTabs;

    @Override
    public final void onBackStackChanged() {
        // The manager is fetched from BottomTabs on every change rather than cached. The null
        // check skips the call when no manager is returned.
        final FragmentManager fragmentManager = this.bottomTabs.getSupportFragmentManager();
        // findFragmentById(R.id.realtabcontent) must return a non-null BaseFragment. Otherwise this throws
        // NullPointerException or ClassCastException.
        if (fragmentManager != null) {
            ((BaseFragment)fragmentManager.findFragmentById(R.id.realtabcontent)).onTabReclick();
        }
    }

    public BackStackChangeListener(final BottomTabs bottomTabs) {
        this.bottomTabs = bottomTabs;
    }
}
