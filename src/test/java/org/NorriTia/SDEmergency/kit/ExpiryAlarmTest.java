/*
 * Drives the kit screens under Robolectric to check the expiry reminder from end to end. setUp
 * pins the default zone to Pacific and starts the local servers. It then goes from Ready to Build
 * a kit to the Water item, checks it with an expiry ten days out and saves. Each test reads the
 * resulting alarm through the AlarmManager shadow, and restoreZone puts the machine's zone back
 * afterwards. launch is also used by ImportPlanKitTest to open the app from an intent.
 */
package org.NorriTia.SDEmergency.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.BuildAKitDetailFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.TimeZone;

/** The kit expiry reminder: the alarm, its notification, tapping it, and the alarms after a boot. */
@RunWith(RobolectricTestRunner.class)
public class ExpiryAlarmTest {
    /**
     * This zone is set as the JVM default in setUp and is also used to compute the expected
     * values. The date picked and the trigger instant asserted therefore agree whatever zone the
     * host machine runs in.
     */
    private static final ZoneId PACIFIC = ZoneId.of("America/Los_Angeles");
    /**
     * The default is captured when the instance is built, before setUp replaces it, so restoreZone
     * can put back the machine's own zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;
    private BottomTabs tabs;
    private LocalDate expiry;

    @Before
    public void setUp() throws Exception {
        // This must run before the tabs start and before the date is picked, so that every date
        // the app handles is read in Pacific time.
        TimeZone.setDefault(TimeZone.getTimeZone(PACIFIC));
        LocalServers.start();
        TestSupport.returningUser();
        alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        tabs = TestSupport.startTabs();
        // Ready, Build a kit, Basic Supplies, Water: checked, expiring in ten days.
        TestSupport.tapTab(tabs, 1);
        TestSupport.tapRow(tabs, R.id.img_listview, 2);
        TestSupport.tapRow(tabs, R.id.buildakit_ListView, 0);
        // Each navigation step is left to settle before the next tap; otherwise the next list may
        // not be on screen yet.
        TestSupport.settle(Duration.ofMillis(300));
        TestSupport.tapRow(tabs, R.id.kitlist, 0);
        TestSupport.settle(Duration.ofMillis(300));
        // The cast holds only because the settle above let the Water detail fragment finish
        // showing.
        BuildAKitDetailFragment water = (BuildAKitDetailFragment) TestSupport.shown(tabs);
        water.checkSwitch.setChecked(true);
        // The expiry is ten days after today in Pacific time. Saving on the 1st gives the 11th, so
        // the alarm is expected at 19:00 Pacific on the 11th.
        expiry = LocalDate.now(PACIFIC).plusDays(10);
        BuildAKitTest.pickDate(water.expiryDateView, expiry);
        water.saveButton.performClick();
        // The 600 ms settle lets the save and the alarm scheduling finish before any test reads
        // the alarm list.
        TestSupport.settle(Duration.ofMillis(600));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theAlarmShowsTheNotificationAndTappingItOpensTheItem() throws Exception {
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Exactly one alarm is expected: the one for Water, the item checked in setUp.
        assertEquals(1, scheduled.size());
        // 19:00 Pacific on the expiry day (the milliseconds of the moment of saving carry over).
        assertEquals(expiry.atTime(19, 0).atZone(PACIFIC).toEpochSecond(), scheduled.get(0).getTriggerAtMs() / 1000);

        // fireAlarm delivers the alarm's PendingIntent as the system would at trigger time. The
        // settle gives the receiver time to post its notification.
        alarms.fireAlarm(scheduled.get(0));
        TestSupport.settle(Duration.ofMillis(200));
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals(ctx.getString(R.string.expires_item_notification_title), shadowOf(shown).getContentTitle());
        assertEquals(ctx.getString(R.string.expires_item_notification_message, "Water"), shadowOf(shown).getContentText());

        // The notification's content intent is replayed as a fresh launch. This checks that
        // tapping the notification really opens Water's detail, not only that an intent is
        // attached.
        BottomTabs opened = launch(shadowOf(shown.contentIntent).getSavedIntent());
        BuildAKitDetailFragment detail = (BuildAKitDetailFragment) TestSupport.shown(opened);
        // The detail's arguments hold idKit as an int, while the alarm's intent carries it as the
        // string "1".
        assertEquals(1, detail.getArguments().getInt("idKit"));
        assertEquals("Water", detail.kitName);
        assertTrue(detail.checkSwitch.isChecked());
    }

    @Test
    public void aBootSetsTheAlarmAgain() throws Exception {
        // The reboot: the alarm and the app's process are gone.
        ScheduledAlarm before = alarms.getNextScheduledAlarm();
        ((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).cancel(before.operation);
        Databases.newAppProcess();

        // setPackage limits the boot broadcast to this app's receivers.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.getPackageName()));
        TestSupport.settle(Duration.ofMillis(500));

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // The boot must restore the same trigger instant, not one shifted by when the boot
        // happened.
        assertEquals(before.getTriggerAtMs(), scheduled.get(0).getTriggerAtMs());
        assertEquals("1", shadowOf(scheduled.get(0).operation).getSavedIntent().getStringExtra("idKit"));
    }

    @Test
    public void uncheckingTheItemCancelsItsAlarm() throws Exception {
        // This reopens Water from the kit list, which setUp left on screen after saving.
        shadowOf((ListView) tabs.findViewById(R.id.kitlist)).performItemClick(0);
        TestSupport.settle(Duration.ofMillis(600));
        BuildAKitDetailFragment water = (BuildAKitDetailFragment) TestSupport.shown(tabs);
        water.checkSwitch.setChecked(false);
        water.saveButton.performClick();
        TestSupport.settle(Duration.ofMillis(600));

        // Saving Water unchecked must leave no alarm at all.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** Starts BottomTabs from an intent, following the app when it restarts itself to apply the language. */
    static BottomTabs launch(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume. An activity that finishes
        // itself during that sequence has restarted for the language.
        BottomTabs activity = Robolectric.buildActivity(BottomTabs.class, intent).setup().get();
        if (activity.isFinishing()) {
            // The restarted activity is built from the intent the finished one started, so the
            // caller receives the activity that stays on screen.
            activity = Robolectric.buildActivity(BottomTabs.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        }
        // The 1500 ms settle lets the shown activity's fragments and background work finish before
        // callers read them.
        TestSupport.settle(Duration.ofMillis(1500));
        return activity;
    }
}
