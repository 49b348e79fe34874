/*
 * Shared steps the ShakeReady SD tests use to reach screens and read lists. Navigation goes
 * through the bottom tabs and returns whichever fragment is shown after a fixed wait. List
 * contents are read by rendering each adapter row anew rather than looking at the views on screen.
 * tap and openHub both depend on the settle pause being long enough for the next screen and its
 * downloads to finish.
 */
package org.NorriTia.SDEmergency.shakeready;

import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.tapRow;
import static org.NorriTia.SDEmergency.TestSupport.tapTab;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** How this area's tests reach the ShakeReady SD screens, and read what lists show. */
final class ShakeReadyScreens {
    private ShakeReadyScreens() {
    }

    /** Emergency tab, then its ShakeReady SD row: the hub, once its feed has loaded. */
    static ShakeReadySDFragment openHub(BottomTabs tabs) throws Exception {
        // Tab 2, then row 2 of the emergency list. The longer wait lets the hub's feed download
        // finish before the hub is returned.
        tapTab(tabs, 2);
        tapRow(tabs, R.id.emergencyListView, 2);
        settle(Duration.ofMillis(2200));
        return (ShakeReadySDFragment) shown(tabs);
    }

    /** Taps a view and lets the screen it opens load. */
    static <T> T tap(BottomTabs tabs, View view) throws Exception {
        view.performClick();
        settle(Duration.ofMillis(2500));
        @SuppressWarnings("unchecked")
        T screen = (T) shown(tabs);
        return screen;
    }

    /** The texts of a list's rows, as the list's adapter renders them (header and footer rows left out). */
    static List<String> rowTexts(ListView list, int textId) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate each row afresh. Header and footer rows
            // lack the text view and are skipped.
            View row = adapter.getView(i, null, list);
            TextView text = row.findViewById(textId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }
}
