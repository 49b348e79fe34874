/*
 * Checks the About screen, opened through the third row of the More menu, with LocalServers
 * started and a returning user. Each tap goes to the view of whichever fragment is shown at that
 * moment. Actions that leave the app are read back as started intents from the activity's shadow.
 * Rows that open pages inside the app are checked by the WebViewUrl argument of their
 * WebViewFragment and then backed out of, so the next tap lands on About again. A second test sets
 * StateLocalLanguage to false before launch and expects Spanish text along with translated or
 * Spanish URLs.
 */
package org.NorriTia.SDEmergency.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.NorriTia.SDEmergency.AboutFragment;
import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.ContactUsFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.WebViewFragment;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** About (reached through More): version, share, call, pages and Contact us. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private BottomTabs tabs;

    @Before
    public void start() throws Exception {
        LocalServers.start();
        TestSupport.returningUser();
    }

    /**
     * Returns the fragment shown after the tap, which is how callers tell whether the tap replaced
     * About.
     */
    private Fragment tap(int id) throws InterruptedException {
        TestSupport.tap(TestSupport.shown(tabs).getView(), id);
        return TestSupport.shown(tabs);
    }

    /** Taps a row that opens a page in the app, and comes back to About. */
    private String pageOf(int id) throws InterruptedException {
        // The page is held before back so its arguments can still be read once About is showing
        // again.
        WebViewFragment page = (WebViewFragment) tap(id);
        TestSupport.back(tabs);
        return page.getArguments().getString("WebViewUrl");
    }

    @Test
    public void aboutShowsTheBuildAndOpensItsLinks() throws Exception {
        tabs = TestSupport.startTabs();
        Fragment about = SettingsTest.openMore(tabs, 2);
        String version = tabs.getPackageManager().getPackageInfo(tabs.getPackageName(), 0).versionName;
        assertEquals("Version " + version, ((TextView) about.getView().findViewById(R.id.appVersionNoTxt)).getText().toString());
        assertEquals("Build date: AUGUST 13, 2015", ((TextView) about.getView().findViewById(R.id.appBuildDateTxt)).getText().toString());

        tap(R.id.shareAppLayout);
        // getNextStartedActivity consumes the intent it returns, so each check takes exactly the
        // intent started by the tap just before it.
        Intent share = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(tabs.getString(R.string.SHARE_APP_EMAIL_BODY), share.getStringExtra(Intent.EXTRA_TEXT));
        tap(R.id.call911Layout);
        assertEquals("tel:911", dialed());
        tap(R.id.call211Layout);
        assertEquals("tel:211", dialed());

        assertEquals("https://www.apps-portal.example/appcenter/", pageOf(R.id.appStoreLayout));
        assertEquals("https://www.agency.example/content/privacy.html", pageOf(R.id.privacyPolicyLayouut));
        assertEquals("https://www.preparedness.example", pageOf(R.id.readySanDiegoLayout));

        // The first tap opens Contact us. The second tap looks up contactUsLayout in
        // ContactUsFragment's own view, which is now the one shown, and that tap starts the mail
        // intent.
        assertTrue(tap(R.id.contactUsLayout) instanceof ContactUsFragment);
        tap(R.id.contactUsLayout);
        Intent mail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The whole data string is the failure message, so a mismatch shows the full mailto URI.
        assertTrue(mail.getDataString(), mail.getDataString().contains("to=feedback@contact.example"));
    }

    /**
     * Consumes the next started intent, requires it to be a dial action, and returns its tel: URI.
     */
    private String dialed() {
        Intent dial = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }

    @Test
    public void aSpanishUserGetsTheSpanishPages() throws Exception {
        // Committed before launch, so the app reads false from its first screen. False is the
        // Spanish setting, as the expected "Versión" text below shows.
        TestSupport.prefs().edit().putBoolean("StateLocalLanguage", false).commit();
        tabs = TestSupport.launch();
        AboutFragment about = (AboutFragment) SettingsTest.openMore(tabs, 2);
        assertTrue(((TextView) about.getView().findViewById(R.id.appVersionNoTxt)).getText().toString().startsWith("Versión "));
        assertEquals("https://translate.agency.example/content/privacy.html?_x_tr_sl=auto&_x_tr_tl=es&_x_tr_hl=en&_x_tr_pto=wapp",
                pageOf(R.id.privacyPolicyLayouut));
        assertEquals("https://www.preparedness.example/content/es.html", pageOf(R.id.readySanDiegoLayout));
    }
}
