/*
 * Drives the Ready tab's list as a user would, under Robolectric. Each test gets a returning
 * user's app already on the Ready tab through Screens.readyTab, taps a row of img_listview by
 * position, and checks what BottomTabs then shows: the fragment class, the title and the page URL
 * or link texts. Row positions are fixed: 3 is Stay Informed and 4 is Get Involved, the same order
 * as the titles array in eachRowOpensItsScreen. back returns to the hub between taps, so every row
 * check starts from ReadyHomeFragment.
 */
package org.NorriTia.SDEmergency.pages;

import static org.NorriTia.SDEmergency.TestSupport.back;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.TestSupport.tap;
import static org.NorriTia.SDEmergency.TestSupport.tapRow;
import static org.NorriTia.SDEmergency.TestSupport.texts;
import static org.NorriTia.SDEmergency.TestSupport.webPageUrl;
import static org.NorriTia.SDEmergency.pages.Screens.readyTab;
import static org.NorriTia.SDEmergency.pages.Screens.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.BuildAKitFragment;
import org.NorriTia.SDEmergency.CommunityReadinessFragment;
import org.NorriTia.SDEmergency.GetInvolvedFragment;
import org.NorriTia.SDEmergency.MakePlanFragment;
import org.NorriTia.SDEmergency.PrepareForDisasterFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.ReadyHomeFragment;
import org.NorriTia.SDEmergency.WebViewFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Ready hub's rows, Stay informed and Get involved. */
@RunWith(RobolectricTestRunner.class)
public class ReadyHubTest {

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        BottomTabs tabs = readyTab();
        // The two arrays run in parallel. Index i pairs the title a row shows with the fragment
        // class its tap opens; for example, index 3 pairs Stay Informed with WebViewFragment.
        String[] titles = {"Prepare for a Disaster", "Make a Plan", "Build a Kit", "Stay Informed", "Get Involved",
                "Community Readiness"};
        Class<?>[] screens = {PrepareForDisasterFragment.class, MakePlanFragment.class, BuildAKitFragment.class,
                WebViewFragment.class, GetInvolvedFragment.class, CommunityReadinessFragment.class};
        for (int row = 0; row < screens.length; row++) {
            // This is checked on every pass, so a back that failed to return to the hub fails at
            // the next row rather than showing up as a wrong class.
            assertTrue(shown(tabs) instanceof ReadyHomeFragment);
            // texts ends each text it reads with a newline, as the Get Involved check below also
            // relies on, so a row holding one text reads as its title plus "\n".
            assertEquals(titles[row] + "\n", rowText(tabs, R.id.img_listview, row));
            tapRow(tabs, R.id.img_listview, row);
            assertEquals(screens[row], shown(tabs).getClass());
            back(tabs);
        }
    }

    @Test
    public void stayInformedOpensTheAlertSignUpPage() throws Exception {
        BottomTabs tabs = readyTab();
        tapRow(tabs, R.id.img_listview, 3);
        assertEquals("Stay Informed", tabs.getTitle().toString());
        assertEquals("http://www.alertsandiego.org/en-us/preparedness/alertsandiego.html", webPageUrl(tabs));
    }

    @Test
    public void getInvolvedShowsItsLinks() throws Exception {
        BottomTabs tabs = readyTab();
        tapRow(tabs, R.id.img_listview, 4);
        assertEquals(tabs.getString(R.string.get_involved), tabs.getTitle().toString());
        assertEquals(tabs.getString(R.string.san_diego_county_cert) + "\n" + tabs.getString(R.string.arc_socal) + "\n"
                + tabs.getString(R.string.ge_san_diego_disaster_response) + "\n", texts(shown(tabs).getView()));
        // The Red Cross link opens a web page titled with the arc_socal string. back then restores
        // the Get Involved title, which shows the page was pushed over that screen.
        tap(shown(tabs).getView(), R.id.arcOfSanDiegoLayout);
        assertEquals(tabs.getString(R.string.arc_socal), tabs.getTitle().toString());
        assertEquals("http://www.redcross.org/ca/san-diego", webPageUrl(tabs));
        back(tabs);
        assertEquals(tabs.getString(R.string.get_involved), tabs.getTitle().toString());
    }
}
