package app.core;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.widget.BaseFragment;

public final class BackStackChangeListener implements b.l.b.z.l {
    public final BottomTabs bottomTabs;

    @Override
    public final void a() {
        final b.l.b.z fragmentManager = this.bottomTabs.l();
        // H(R.id.realtabcontent) must return a non-null BaseFragment. Otherwise this throws
        // NullPointerException or ClassCastException.
        if (fragmentManager != null) {
            ((BaseFragment)fragmentManager.H(R.id.realtabcontent)).onTabReclick();
        }
    }

    public BackStackChangeListener(final BottomTabs bottomTabs) {
        this.bottomTabs = bottomTabs;
    }
}
