/*
 * Switches the tab content when the selected tab changes. Each known tag string is mapped to a new
 * fragment, which BottomTabs puts in place through replaceFragmentOptionalAnimation, with the tag
 * and false passed along.
 */
package app.core;

import android.widget.TabHost;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.EmergencyFragment;
import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.ReadyHomeFragment;
import org.NorriTia.SDEmergency.RecoveryFragment;
import org.NorriTia.SDEmergency.SocialMediaFragment;

public final class BottomTabChangeListener implements TabHost.OnTabChangeListener {
    public final BottomTabs bottomTabs;

    @Override
    public final void onTabChanged(final String s) {
        // A new fragment instance is created on every switch, so no state carries over from an
        // earlier visit. A tag matching none of the five cases does nothing.
        switch (s) {
            case "TabReady": {
                bottomTabs.replaceFragmentOptionalAnimation(s, new ReadyHomeFragment(), false);
                break;
            }
            case "TabRecovery": {
                bottomTabs.replaceFragmentOptionalAnimation(s, new RecoveryFragment(), false);
                break;
            }
            case "TabHome": {
                bottomTabs.replaceFragmentOptionalAnimation(s, new HomeFragment(), false);
                break;
            }
            case "TabEmergency": {
                bottomTabs.replaceFragmentOptionalAnimation(s, new EmergencyFragment(), false);
                break;
            }
            case "TabSocialMedia": {
                bottomTabs.replaceFragmentOptionalAnimation(s, new SocialMediaFragment(), false);
                break;
            }
        }
    }

    public BottomTabChangeListener(final BottomTabs bottomTabs) {
        this.bottomTabs = bottomTabs;
    }
}
