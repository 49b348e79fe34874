package org.NorriTia.SDEmergency.shakeready;

import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.startTabs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.Welcome;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** How this area's tests reach the ShakeReady SD screens, and read what lists show. */
final class ShakeReadyScreens {
    private ShakeReadyScreens() {
    }

    /**
     * A returning user launches the app (the splash screen prepares the feed tables, as on every
     * launch), and the tabs show.
     */
    static BottomTabs launch() throws Exception {
        returningUser();
        Robolectric.buildActivity(Welcome.class).create().start();
        return startTabs();
    }

    /** Emergency tab, then its ShakeReady SD row: the hub, once its feed has loaded. */
    static ShakeReadySDFragment openHub(BottomTabs tabs) throws Exception {
        tabs.selectTab(2);
        settle(Duration.ofMillis(500));
        ListView rows = tabs.findViewById(R.id.emergencyListView);
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        settle(Duration.ofMillis(2500));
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
            View row = adapter.getView(i, null, list);
            TextView text = row.findViewById(textId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Every visible text under a view, in order. */
    static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
