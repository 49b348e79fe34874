/*
 * Checks the ShakeAlert FAQ reached from the hub's help tile. Questions are fetched from the local
 * servers, single answers open and close on a header click, the open-all and close-all buttons
 * work, and when offline the list comes from what an earlier visit stored. Rows are read by
 * binding each position into a new holder. open() therefore reports the expanded state the adapter
 * keeps, not just what the on-screen views show. The offline test depends on its first, online
 * visit to fill the store.
 */
package org.NorriTia.SDEmergency.shakeready;

import static java.util.Arrays.asList;
import static org.NorriTia.SDEmergency.TestSupport.back;
import static org.NorriTia.SDEmergency.TestSupport.launch;
import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.shakeready.ShakeReadyScreens.openHub;
import static org.NorriTia.SDEmergency.shakeready.ShakeReadyScreens.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;

import app.adapter.FaqAdapter;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.EarthquakeFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The ShakeAlert FAQ. */
@RunWith(RobolectricTestRunner.class)
public class ShakeReadyFaqTest {
    /**
     * Four rows are expected, and the last one has empty header text. open() always returns four
     * characters, one per row.
     */
    static final List<String> QUESTIONS = asList(
            "What is ShakeAlert?", "Why did I not get an alert?", "Does it use my location?", "");

    @Before
    public void setUp() throws Exception {
        LocalServers.start();
        returningUser();
    }

    @Test
    public void faqIsFetchedAndItsAnswersOpenAndClose() throws Exception {
        ShakeReadyFAQ faq = openFaq(launch());
        assertEquals(QUESTIONS, questions(faq));
        // No answer is open at first.
        assertEquals("    ", open(faq));

        // The on-screen holder is used for clicking. open() then rebinds fresh holders, so the
        // toggled state must live in the adapter, not only in this view.
        FaqAdapter.FaqViewHolder second = (FaqAdapter.FaqViewHolder) faq.faqRecycler.findViewHolderForAdapterPosition(1);
        second.headerLayout.performClick();
        assertEquals(View.VISIBLE, second.bodyWebView.getVisibility());
        assertEquals(" o  ", open(faq));
        second.headerLayout.performClick();
        assertEquals(View.GONE, second.bodyWebView.getVisibility());

        FaqAdapter.FaqViewHolder last = (FaqAdapter.FaqViewHolder) faq.faqRecycler.findViewHolderForAdapterPosition(2);
        last.headerLayout.performClick();   // the last question also scrolls the list to its end
        // The second answer was closed again just before this, so only the third row shows as
        // open.
        assertEquals("  o ", open(faq));

        faq.openAllButton.performClick();
        // Open-all opens the three questions, but the fourth row, whose question text is empty,
        // stays closed.
        assertEquals("ooo ", open(faq));
        faq.closeAllButton.performClick();
        assertEquals("    ", open(faq));
    }

    @Test
    public void offlineTheFaqIsShownFromWhatWasStored() throws Exception {
        BottomTabs tabs = launch();
        openFaq(tabs);
        // The first visit, made online, fills the stored copy. back returns to the help page,
        // whose FAQ button is then found through the activity.
        back(tabs);

        // With the servers stopped, the questions can only come from the stored copy. The finally
        // block restarts the servers even if the assertion fails.
        LocalServers.stop();
        try {
            ShakeReadyFAQ faq = tap(tabs, tabs.findViewById(R.id.faq_button));
            assertEquals(QUESTIONS, questions(faq));
        } finally {
            LocalServers.start();
        }
    }

    /** The hub's help tile shows the earthquake page; its FAQ button opens the FAQ. */
    private static ShakeReadyFAQ openFaq(BottomTabs tabs) throws Exception {
        EarthquakeFragment help = tap(tabs, openHub(tabs).shakeHelpLayout);
        // The FAQ button belongs to the help fragment's view, so it is looked up there rather than
        // on the activity.
        return tap(tabs, help.getView().findViewById(R.id.faq_button));
    }

    private static List<String> questions(ShakeReadyFAQ faq) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < faq.faqAdapter.getItemCount(); i++) out.add(row(faq, i).headerText.getText().toString());
        return out;
    }

    /** One letter a row: "o" where the answer shows. */
    private static String open(ShakeReadyFAQ faq) {
        // Builds one character per adapter position, which makes a mismatch show exactly which
        // rows differ.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < faq.faqAdapter.getItemCount(); i++) {
            out.append(row(faq, i).bodyWebView.getVisibility() == View.VISIBLE ? 'o' : ' ');
        }
        return out.toString();
    }

    /** A row as the adapter renders it. */
    private static FaqAdapter.FaqViewHolder row(ShakeReadyFAQ faq, int position) {
        FaqAdapter.FaqViewHolder holder = faq.faqAdapter.onCreateViewHolder(faq.faqRecycler, 0);
        faq.faqAdapter.onBindViewHolder(holder, position);
        return holder;
    }
}
