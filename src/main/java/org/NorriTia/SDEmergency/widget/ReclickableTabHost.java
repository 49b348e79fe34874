/*
 * Handles a press on the tab that is already current, which plain TabHost would ignore. The
 * attached listener is treated as the BottomTabs activity: the fragment in R.id.realtabcontent is
 * found, and if its tag does not begin with that tab's prefix it is replaced, without animation,
 * by a new root fragment for the tab. A press on any other tab goes to TabHost as usual. With no
 * listener set, a repeated press does nothing.
 */
package org.NorriTia.SDEmergency.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.EmergencyFragment;
import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.ReadyHomeFragment;
import org.NorriTia.SDEmergency.RecoveryFragment;
import org.NorriTia.SDEmergency.SocialMediaFragment;

/**
 * A variant of TabHost that supports listening to click action of tabs
 * even if some tab is clicked the second time consecutively
 *
 */
public class ReclickableTabHost extends TabHost {

    /**
     * Listen to re-click action on specific tab
     */
    public interface OnReclickListener {
    }

    /**
     * Constructor
     */
    public ReclickableTabHost() {
        super(null);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public ReclickableTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentTab(int index) {
        // Only a press on the current index is intercepted; a change of tab falls through to the
        // else branch and TabHost's normal switching.
        if (index == getCurrentTab()) {
            //user clicks on current tab again
            if (reclickListener != null) {
                // The listener must be a BottomTabs, or this cast throws ClassCastException on the
                // first repeated press.
                BottomTabs bottomTabs = (BottomTabs) reclickListener;
                // Skips when findFragmentById(R.id.realtabcontent) returns null, since reading its tag below
                // would throw.
                if(bottomTabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)!=null){
                    String currentFragTag = bottomTabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getTag();
                    // Indexes 0 to 4 map in order to the prefixes TabHome, TabReady, TabEmergency,
                    // TabRecovery and TabSocialMedia. For example, on index 1 a fragment whose tag
                    // starts with TabReady stays in place, and any other tag is swapped for a new
                    // ReadyHomeFragment.
                    switch (index) {
                        case 0:
                            if(!currentFragTag.startsWith("TabHome"))
                                bottomTabs.replaceFragmentOptionalAnimation("TabHome", new HomeFragment(), false);
                            break;
                        case 1:
                            if(!currentFragTag.startsWith("TabReady"))
                            bottomTabs.replaceFragmentOptionalAnimation("TabReady", new ReadyHomeFragment(), false);
                            break;
                        case 2:
                            if(!currentFragTag.startsWith("TabEmergency"))
                            bottomTabs.replaceFragmentOptionalAnimation("TabEmergency", new EmergencyFragment(), false);
                            break;
                        case 3:
                            if(!currentFragTag.startsWith("TabRecovery"))
                            bottomTabs.replaceFragmentOptionalAnimation("TabRecovery", new RecoveryFragment(), false);
                            break;
                        case 4:
                            if(!currentFragTag.startsWith("TabSocialMedia"))
                            bottomTabs.replaceFragmentOptionalAnimation("TabSocialMedia", new SocialMediaFragment(), false);
                            break;
                        // A repeated press on an index outside 0 to 4 changes nothing.
                        default:
                            break;
                    }
                }
            }
        } else
            super.setCurrentTab(index);
    }

    /**
     * Stays null until setOnReclickListener is called, and while null a repeated press is ignored.
     */
    public OnReclickListener reclickListener = null;

    /**
     * Attach a listener for listening user clicking behavior
     * @param reclickListener
     */
    public void setOnReclickListener(OnReclickListener reclickListener) {
        this.reclickListener = reclickListener;
    }
}
