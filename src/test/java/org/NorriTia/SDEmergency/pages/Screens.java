/*
 * Helpers the page tests share to reach the Ready tab and to read list rows. readyTab comes first
 * in a test: it sets up a returning user before starting BottomTabs, then selects tab 1, the Ready
 * tab.
 */
package org.NorriTia.SDEmergency.pages;

import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.startTabs;
import static org.NorriTia.SDEmergency.TestSupport.tapTab;
import static org.NorriTia.SDEmergency.TestSupport.texts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.NorriTia.SDEmergency.BottomTabs;

/** The Ready tab's screens as a user reaches and reads them. */
final class Screens {
    private Screens() {
    }

    /** A returning user's app, on the Ready tab. */
    static BottomTabs readyTab() throws Exception {
        // Runs before startTabs so the tabs start with this user state already in place.
        returningUser();
        BottomTabs tabs = startTabs();
        tapTab(tabs, 1);
        return tabs;
    }

    /** The texts row {@code row} of the list shows, as the list draws it when scrolled to. */
    static String rowText(BottomTabs tabs, int listId, int row) {
        View list = shown(tabs).getView().findViewById(listId);
        if (list instanceof AdapterView) {
            // An adapter-backed list has its adapter build the row afresh, with a null
            // convertView. This lets a row be read even when it is not laid out or has scrolled
            // off.
            return texts(((AdapterView<?>) list).getAdapter().getView(row, null, (ViewGroup) list));
        }
        // Any other container is read by child index, which works only for rows that are already
        // laid-out children.
        return texts(((ViewGroup) list).getChildAt(row));
    }
}
