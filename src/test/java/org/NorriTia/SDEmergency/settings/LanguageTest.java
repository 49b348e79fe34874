/*
 * Covers switching between English and Spanish, both from Settings and from the first-launch
 * dialogs in Welcome. A switch finishes the current activity and starts a new BottomTabs.
 * Robolectric does not run the activities an app starts, so follow builds each started BottomTabs
 * from its intent and lets it settle, until no further one is started. The activity follow ends on
 * is then checked through its home tab label, its title, and the news-feed request and
 * registration language that LocalServers recorded. A first test also reads an item name from the
 * Build a Kit list.
 */
package org.NorriTia.SDEmergency.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.BuildAKitMenuFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.SettingsFragment;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.Welcome;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;


/** The language switch (Settings, and the first launch) restarts the app in the other language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private LocalServers servers;

    @Before
    public void start() {
        servers = LocalServers.start();
    }

    /** Follows the tab shells each one starts (its restarts), as the activity stack would, to the one left showing. */
    private static Activity follow(Activity activity) throws InterruptedException {
        // The loop stops when nothing more was started or when the started intent is not for
        // BottomTabs. A chain of restarts is thus followed to its last activity, and each activity
        // built is given 1.5 s to settle.
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                && next.getComponent().getClassName().equals(BottomTabs.class.getName())) {
            activity = Robolectric.buildActivity(BottomTabs.class, next).setup().get();
            TestSupport.settle(Duration.ofMillis(1500));
        }
        return activity;
    }

    private static String homeTabText(Activity tabs) {
        // Reads the label of tab 0 from that tab's own view, which is where the language shows.
        TabHost host = tabs.findViewById(R.id.tabhost);
        return ((TextView) host.getTabWidget().getChildTabViewAt(0).findViewById(R.id.tab_text)).getText().toString();
    }

    /** Flips the Settings language switch and answers the confirmation with the given button. */
    private static SettingsFragment flipLanguage(BottomTabs tabs, int button) throws InterruptedException {
        // Row 0 of More is Settings.
        SettingsFragment settings = (SettingsFragment) SettingsTest.openMore(tabs, 0);
        settings.localLanguageSwitch.performClick();
        // answer presses the given button on the confirmation. The pause afterwards lets any
        // restart the answer triggers be started before callers check for it.
        TestSupport.answer(button);
        TestSupport.settle(Duration.ofMillis(1200));
        return settings;
    }

    /** The first rows of the kit category "Basic Supplies", read from the bundled database. */
    private static String firstBasicSupply(BottomTabs tabs) throws InterruptedException {
        // Tab 1 is Ready, row 2 is Build a Kit, and row 0 of its list is a category. The item name
        // is read straight from the kit adapter, so the language of the stored rows shows
        // directly.
        TestSupport.tapTab(tabs, 1);
        TestSupport.tapRow(tabs, R.id.img_listview, 2);
        TestSupport.tapRow(tabs, R.id.buildakit_ListView, 0);
        TestSupport.settle(Duration.ofMillis(1200));
        BuildAKitMenuFragment menu = (BuildAKitMenuFragment) TestSupport.shown(tabs);
        return menu.kitAdapter.items.get(0).itemName;
    }

    @Test
    public void settingsSwitchRestartsInSpanishAndBack() throws Exception {
        TestSupport.returningUser();
        BottomTabs tabs = TestSupport.startTabs();
        // Cleared after startup, so the checks below see only what the restart sends.
        servers.registrations.clear();
        servers.requests.clear();
        flipLanguage(tabs, DialogInterface.BUTTON_POSITIVE);
        // The old activity finishes by itself; follow then picks up the activity it started.
        assertTrue(tabs.isFinishing());
        BottomTabs spanish = (BottomTabs) follow(tabs);
        assertEquals("Inicio", homeTabText(spanish));
        assertEquals("Inicio", spanish.getTitle().toString());
        assertTrue(servers.requests.toString(), servers.requests.contains("GET www.news-feed.example/bin/feeds/es-us/rss.xml "));
        assertEquals("language-esp", servers.registrations.values().iterator().next().getString("language"));
        assertEquals("Agua", firstBasicSupply(spanish));

        // firstBasicSupply left the Ready tab showing, so tab 0 is selected again before flipping
        // back.
        TestSupport.tapTab(spanish, 0);
        flipLanguage(spanish, DialogInterface.BUTTON_POSITIVE);
        BottomTabs english = (BottomTabs) follow(spanish);
        assertEquals("Home", homeTabText(english));
        assertEquals("language-eng", servers.registrations.values().iterator().next().getString("language"));
    }

    @Test
    public void cancellingTheConfirmationLeavesTheSwitch() throws Exception {
        TestSupport.returningUser();
        BottomTabs tabs = TestSupport.startTabs();
        // Cancelling must change nothing: the switch stays on and enabled, no restart is started,
        // the saved setting stays true and the labels stay in English.
        SettingsFragment settings = flipLanguage(tabs, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(settings.localLanguageSwitch.isChecked());
        assertTrue(settings.localLanguageSwitch.isEnabled());
        assertFalse(tabs.isFinishing());
        assertNull(shadowOf(tabs).getNextStartedActivity());
        assertTrue(TestSupport.prefs().getBoolean("StateLocalLanguage", false));
        assertEquals("Home", homeTabText(tabs));
    }

    @Test
    public void firstLaunchInSpanish() throws Exception {
        // No returningUser call is made here, so Welcome runs as a first launch and its questions
        // are up after the 2.5 s settle.
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        TestSupport.settle(Duration.ofMillis(2500));
        TestSupport.answer(DialogInterface.BUTTON_NEGATIVE); // "Español"
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE); // "Sí"
        // Welcome starts BottomTabs itself, so follow begins from Welcome and returns the final
        // tab shell.
        Activity shown = follow(welcome);
        assertEquals("Inicio", homeTabText(shown));
        assertTrue(servers.requests.toString(), servers.requests.contains("GET www.news-feed.example/bin/feeds/es-us/rss.xml "));
    }
}
