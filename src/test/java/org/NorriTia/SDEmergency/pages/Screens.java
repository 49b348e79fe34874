package org.NorriTia.SDEmergency.pages;

import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.startTabs;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.WebViewFragment;

import java.time.Duration;

/** Moving through the Ready tab's screens as a user does: tapping list rows and views, pressing Back. */
final class Screens {
    private Screens() {
    }

    /** A returning user's app, on the Ready tab. */
    static BottomTabs readyTab() throws Exception {
        returningUser();
        BottomTabs tabs = startTabs();
        tabs.tabHost.setCurrentTabByTag("TabReady");
        settle(Duration.ofMillis(300));
        return tabs;
    }

    /**
     * Taps row {@code row} of the list with the given id on the shown screen: a list view's row, or
     * a StretchedListView's child.
     */
    static void tapRow(BottomTabs tabs, int listId, int row) throws InterruptedException {
        View list = shown(tabs).getView().findViewById(listId);
        if (list instanceof AdapterView) {
            shadowOf((AdapterView<?>) list).performItemClick(row);
        } else {
            ((ViewGroup) list).getChildAt(row).performClick();
        }
        settle(Duration.ofMillis(300));
    }

    /** The texts row {@code row} of the list shows, as the list draws it when scrolled to. */
    static String rowText(BottomTabs tabs, int listId, int row) {
        View list = shown(tabs).getView().findViewById(listId);
        if (list instanceof AdapterView) {
            return texts(((AdapterView<?>) list).getAdapter().getView(row, null, (ViewGroup) list));
        }
        return texts(((ViewGroup) list).getChildAt(row));
    }

    static void tap(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        settle(Duration.ofMillis(300));
    }

    static void back(BottomTabs tabs) throws InterruptedException {
        tabs.onBackPressed();
        settle(Duration.ofMillis(300));
    }

    /** The texts of the shown TextViews under the view, one a line. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The address the in-app web page on top was asked to load. */
    static String webPageUrl(BottomTabs tabs) {
        WebViewFragment page = (WebViewFragment) tabs.getSupportFragmentManager().findFragmentByTag("WebViewFragment");
        WebView web = page.getView().findViewById(R.id.cosdWebView);
        return shadowOf(web).getLastLoadedUrl();
    }
}
