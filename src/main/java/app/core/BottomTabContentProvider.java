/*
 * Gives every tab the same content view, the realtabcontent view of BottomTabs, so all tabs share
 * one container.
 */
package app.core;

import android.view.View;
import android.widget.TabHost;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;

public final class BottomTabContentProvider implements TabHost.TabContentFactory {
    public final BottomTabs bottomTabs;

    @Override
    public final View createTabContent(final String s) {
        // The tag s is ignored, and each tab gets the same view.
        return this.bottomTabs.findViewById(R.id.realtabcontent);
    }

    public BottomTabContentProvider(final BottomTabs bottomTabs) {
        this.bottomTabs = bottomTabs;
    }
}
