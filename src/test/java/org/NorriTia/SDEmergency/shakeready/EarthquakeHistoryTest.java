/*
 * Checks the earthquake alert history screen: alerts are inserted through the repository, the
 * hub's alert tile opens the history list, and the test reads the list by binding every adapter
 * position into a fresh view holder. Sort buttons sit inside an expandable panel, so each sort
 * first opens that panel and then waits for the list to reorder. A row's card opens the detail
 * screen for that alert. The alerts must be stored before the history screen is tapped, because
 * the list the test reads is the one built when the screen opens.
 */
package org.NorriTia.SDEmergency.shakeready;

import static java.util.Arrays.asList;
import static org.NorriTia.SDEmergency.TestSupport.launch;
import static org.NorriTia.SDEmergency.TestSupport.returningUser;
import static org.NorriTia.SDEmergency.TestSupport.settle;
import static org.NorriTia.SDEmergency.TestSupport.shown;
import static org.NorriTia.SDEmergency.shakeready.ShakeReadyScreens.openHub;
import static org.NorriTia.SDEmergency.shakeready.ShakeReadyScreens.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;

import app.adapter.EarthquakeHistoryAdapter;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.NorriTia.SDEmergency.mvvm.EEWRepository;
import org.NorriTia.SDEmergency.mvvm.EarthquakeInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The alert history from Room. */
@RunWith(RobolectricTestRunner.class)
public class EarthquakeHistoryTest {
    /**
     * One hour in milliseconds; every alert time below is an offset back from now() in these
     * units.
     */
    static final long HOUR = 3_600_000L;

    @Before
    public void setUp() throws Exception {
        LocalServers.start();
        returningUser();
    }

    @Test
    public void historySortsByDateOrMagnitudeAndARowOpensItsDetail() throws Exception {
        BottomTabs tabs = launch();
        // The alerts are 1, 48 and 120 hours old. The default order is newest first, so the
        // magnitudes read 4.6, 5.8, 3.9.
        stored(new EarthquakeInfo(now() - HOUR, 33.2, -116.4, 5, 4.6f),
                new EarthquakeInfo(now() - 48 * HOUR, 32.9, -115.8, 7, 5.8f),
                new EarthquakeInfo(now() - 120 * HOUR, 33.5, -116.9, 3, 3.9f));
        EarthquakeHistoryFragment history = tap(tabs, openHub(tabs).shakeEewLayout);
        assertEquals(asList("4.6", "5.8", "3.9"), magnitudes(history));

        // The sort buttons live in the collapsed panel, so it is opened first. The pauses give the
        // panel and the re-sorted list time to update before the rows are read.
        history.expandableLayout.performClick();
        settle(Duration.ofMillis(300));
        history.magDescButton.performClick();
        settle(Duration.ofMillis(1000));
        assertEquals(asList("5.8", "4.6", "3.9"), magnitudes(history));
        // Date ascending puts the oldest first: 120 h (3.9), then 48 h (5.8), then 1 h (4.6).
        history.dateAscButton.performClick();
        settle(Duration.ofMillis(1000));
        assertEquals(asList("3.9", "5.8", "4.6"), magnitudes(history));

        // A second click collapses the panel again. In date-ascending order, child 1 is the
        // 48-hour alert, so the detail screen must show 5.8.
        history.expandableLayout.performClick();
        settle(Duration.ofMillis(300));
        history.historyList.getChildAt(1).findViewById(R.id.cardView).performClick();
        settle(Duration.ofMillis(1500));
        ShakeAlertEQInfoFragment detail = (ShakeAlertEQInfoFragment) shown(tabs);
        assertEquals("5.8", detail.magnitudeText.getText().toString());
        assertEquals("Earthquake Details", detail.eqInfoTitle.getText().toString());
    }

    @Test
    public void alertsOlderThanThirtyDaysAreDroppedAndAnEmptyHistorySaysSo() throws Exception {
        BottomTabs tabs = launch();
        // 31 days is 744 hours, which is past the thirty-day window. The only alert is dropped,
        // the list is empty, and the empty-state text is shown.
        stored(new EarthquakeInfo(now() - 31 * 24 * HOUR, 33.2, -116.4, 5, 4.6f));
        EarthquakeHistoryFragment history = tap(tabs, openHub(tabs).shakeEewLayout);

        assertEquals(asList(), magnitudes(history));
        assertEquals(View.VISIBLE, history.noAlertsText.getVisibility());
        assertEquals("No earthquake alerts yet.", history.noAlertsText.getText().toString());
    }

    /** Alerts saved as a push message saves them. */
    static void stored(EarthquakeInfo... quakes) throws InterruptedException {
        EEWRepository repository = new EEWRepository(RuntimeEnvironment.getApplication());
        for (EarthquakeInfo quake : quakes) repository.insertEqInfo(quake);
        // The wait gives the inserts time to be written before a screen reads them.
        settle(Duration.ofMillis(500));
    }

    static long now() {
        // Cuts the time down to whole seconds, for example 1,700,000,123,456 ms becomes
        // 1,700,000,123,000.
        return System.currentTimeMillis() / 1000 * 1000;
    }

    /** The magnitudes of the list's rows, as its adapter renders them. */
    private static List<String> magnitudes(EarthquakeHistoryFragment history) {
        EarthquakeHistoryAdapter adapter = (EarthquakeHistoryAdapter) history.historyList.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a newly created holder with view type 0 and is bound directly.
            // Rows that are off screen therefore count too, in adapter order.
            EarthquakeHistoryAdapter.EarthquakeViewHolder row = adapter.onCreateViewHolder(history.historyList, 0);
            adapter.onBindViewHolder(row, i);
            shown.add(row.magnitudeText.getText().toString());
        }
        return shown;
    }
}
