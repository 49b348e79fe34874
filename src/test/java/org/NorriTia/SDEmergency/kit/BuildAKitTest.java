/*
 * Exercises Build a kit under Pacific time. It lists the categories, opens a category's items, and
 * edits an item's notes, check and expiry. It adds personal items and checks what each change
 * stored in both the English and the Spanish database, through Databases.both. setUp pins the
 * default zone, starts the local servers and opens Ready, then Build a kit; restoreZone puts the
 * zone back after each test. Each tap is followed by TestSupport.settle before the test reads
 * views, adapters or databases.
 */
package org.NorriTia.SDEmergency.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.BuildAKitAddPersonalItemFragment;
import org.NorriTia.SDEmergency.BuildAKitDetailFragment;
import org.NorriTia.SDEmergency.BuildAKitMenuFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.NorriTia.SDEmergency.widget.StretchedListView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.util.KitItemRepository.KitItem;
import app.util.SpanishDatabase;

/** Build a kit: the categories, a category's items and their marks, editing an item, a personal item. */
@RunWith(RobolectricTestRunner.class)
public class BuildAKitTest {
    /**
     * Expected expiry instants are computed in this zone, and setUp also makes it the JVM default,
     * so the test and the app agree on where a day begins.
     */
    private static final ZoneId PACIFIC = ZoneId.of("America/Los_Angeles");
    /**
     * Captured when the test instance is built, before setUp changes the default, so restoreZone
     * can put the earlier zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private BottomTabs tabs;

    @Before
    public void setUp() throws Exception {
        // A phone in San Diego County keeps Pacific time.
        TimeZone.setDefault(TimeZone.getTimeZone(PACIFIC));
        LocalServers.start();
        TestSupport.returningUser();
        tabs = TestSupport.startTabs();
        // Tab 1 and then row 2 of its image list lead to the Build a kit categories, where every
        // test starts.
        TestSupport.tapTab(tabs, 1);
        TestSupport.tapRow(tabs, R.id.img_listview, 2);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void editingAKitItemSavesNotesCheckAndExpiryAndMarksItExpired() throws Exception {
        StretchedListView categories = tabs.findViewById(R.id.buildakit_ListView);
        List<Object> names = new ArrayList<>();
        // Collects the adapter's items rather than child views, so every category is counted
        // whatever is laid out.
        for (int i = 0; i < categories.getAdapter().getCount(); i++) names.add(categories.getAdapter().getItem(i));
        assertEquals(List.of("Basic Supplies", "Safety Supplies", "Pet Supplies", "Personal Items",
                "Sanitation Supplies", tabs.getString(R.string.settings)), names);
        // Child 0 is Basic Supplies, whose twelve items start with an unchecked Water.
        categories.getChildAt(0).performClick();
        TestSupport.settle(Duration.ofMillis(600));
        assertEquals(12, kitList().getAdapter().getCount());
        assertEquals("Water", item(0).itemName);
        assertEquals(R.drawable.ic_item_uncheck, rowIcon(0));

        shadowOf(kitList()).performItemClick(0);
        TestSupport.settle(Duration.ofMillis(600));
        BuildAKitDetailFragment detail = (BuildAKitDetailFragment) TestSupport.shown(tabs);
        detail.notesEdit.setText("Two gallons a day");
        detail.checkSwitch.setChecked(true);
        // Three days in the past, so the saved expiry has already passed; that is what turns the
        // row icon to expired.
        LocalDate printed = LocalDate.now(PACIFIC).minusDays(3);
        pickDate(detail.expiryDateView, printed);
        detail.saveButton.performClick();
        TestSupport.settle(Duration.ofMillis(600));

        assertTrue(TestSupport.shown(tabs) instanceof BuildAKitMenuFragment);
        // The app stores the picked day at 19:00 Pacific. The test computes that instant in
        // milliseconds and compares whole seconds, because the query divides itemExpDate by 1000.
        // On a day in daylight time, 19:00 Pacific is 02:00 UTC the next day.
        long sevenPm = printed.atTime(19, 0).atZone(PACIFIC).toInstant().toEpochMilli();
        // Laid out as Databases.row joins columns: the notes, 1 for the checked switch, then the
        // expiry in seconds.
        String stored = "Two gallons a day|1|" + sevenPm / 1000;
        // Item 1 is the edited Water row, and both language databases must hold the same saved
        // values.
        assertEquals(List.of(stored, stored),
                Databases.both("select itemNotes, isSelected, itemExpDate / 1000 from CoSD_BuildAKit where idKit=1"));
        assertEquals(R.drawable.ic_item_expired, rowIcon(0));
    }

    @Test
    public void aPersonalItemIsAddedToThePersonalCategory() throws Exception {
        ((StretchedListView) tabs.findViewById(R.id.buildakit_ListView)).getChildAt(3).performClick();
        TestSupport.settle(Duration.ofMillis(600));
        assertEquals(tabs.getString(R.string.message_no_personal_item),
                shadowOf(TestSupport.latestAlert()).getMessage().toString());
        TestSupport.answer(DialogInterface.BUTTON_NEUTRAL);

        shadowOf(tabs).clickMenuItem(R.id.action_add);
        TestSupport.settle(Duration.ofMillis(300));
        BuildAKitAddPersonalItemFragment add = (BuildAKitAddPersonalItemFragment) TestSupport.shown(tabs);
        add.titleEditText.setText("Reading glasses");
        add.addButton.performClick();
        TestSupport.settle(Duration.ofMillis(600));

        // The category now holds just the new item, unchecked.
        assertEquals(1, kitList().getAdapter().getCount());
        assertEquals("Reading glasses", item(0).itemName);
        assertEquals(R.drawable.ic_item_uncheck, rowIcon(0));
        // No date was picked, so the new item is expected to expire six months from today at 19:00
        // Pacific, with isShowExpDate set to 1.
        long sixMonths = LocalDate.now(PACIFIC).plusMonths(6).atTime(19, 0).atZone(PACIFIC).toInstant().toEpochMilli();
        String stored = "Reading glasses|Personal Items|1|" + sixMonths / 1000;
        // The new item takes idKit 39 in both databases.
        assertEquals(List.of(stored, stored), Databases.both(
                "select itemName, itemCategory, isShowExpDate, itemExpDate / 1000 from CoSD_BuildAKit where idKit=39"));
    }

    @Test
    public void aCheckedPersonalItemsAlarmCarriesItsIdInThisLanguagesDatabase() throws Exception {
        // The Spanish database holds one personal item more than the English one.
        SpanishDatabase.getInstance(tabs);
        // Taking id 39 in the Spanish database only makes the two databases give the next item
        // different ids. The alarm's idKit then shows which database it came from. Without a
        // locale qualifier the app runs in English, where the new item is 39.
        ContentValues flashlight = new ContentValues();
        flashlight.put("idKit", "39");
        flashlight.put("itemName", "Linterna");
        flashlight.put("itemCategory", "Personal Items");
        SpanishDatabase.instance.insertRow("CoSD_BuildAKit", flashlight);

        // Checked, so the item gets an expiry alarm whose saved intent carries idKit as a string
        // extra.
        addPersonalItem("Reading glasses", true);
        AlarmManager alarms = (AlarmManager) tabs.getSystemService(Context.ALARM_SERVICE);
        assertEquals("39", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("idKit"));
    }

    @Test
    public void aPersonalItemOpenedUnderTheSpanishCategoryNameSavesItsNewTitle() throws Exception {
        // Added unchecked; the notification's intent is built by hand below.
        addPersonalItem("Reading glasses", false);
        // Its expiry notification, from an alarm set while the app was in Spanish.
        Intent tapped = new Intent(tabs, BottomTabs.class).putExtra("idKit", "39").putExtra("itemCategory", "Art\u00edculos Personales")
                .setType("39").addCategory(tabs.getString(R.string.expires_item_notification_title));
        // The intent names the category in Spanish, as an alarm set while the app was in Spanish
        // would. The detail screen opened from it must still save the new title to item 39 in both
        // databases.
        BuildAKitDetailFragment detail = (BuildAKitDetailFragment) TestSupport.shown(ExpiryAlarmTest.launch(tapped));
        detail.titleEdit.setText("Sunglasses");
        detail.saveButton.performClick();
        TestSupport.settle(Duration.ofMillis(600));

        assertEquals(List.of("Sunglasses", "Sunglasses"), Databases.both("select itemName from CoSD_BuildAKit where idKit=39"));
    }

    /** Personal Items, +, the title and the switch, Add. */
    private void addPersonalItem(String title, boolean checked) throws InterruptedException {
        ((StretchedListView) tabs.findViewById(R.id.buildakit_ListView)).getChildAt(3).performClick();
        // The neutral answer assumes that Personal Items is still empty, since only an empty
        // category shows that alert.
        TestSupport.settle(Duration.ofMillis(600));
        TestSupport.answer(DialogInterface.BUTTON_NEUTRAL);
        shadowOf(tabs).clickMenuItem(R.id.action_add);
        TestSupport.settle(Duration.ofMillis(300));
        BuildAKitAddPersonalItemFragment add = (BuildAKitAddPersonalItemFragment) TestSupport.shown(tabs);
        add.titleEditText.setText(title);
        add.checkSwitch.setChecked(checked);
        add.addButton.performClick();
        TestSupport.settle(Duration.ofMillis(600));
    }

    /** Taps the expiry date and answers the date picker with the given day. */
    static void pickDate(android.view.View expiryDate, LocalDate day) {
        expiryDate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 to 11, so the month value is lowered by one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the date-set callback has updated the view before the caller
        // saves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView kitList() {
        return tabs.findViewById(R.id.kitlist);
    }

    private KitItem item(int position) {
        return (KitItem) kitList().getAdapter().getItem(position);
    }

    private int rowIcon(int position) {
        // Builds a fresh row view from the adapter and reports which drawable resource its icon
        // came from, so the check follows the adapter's current data.
        ImageView icon = kitList().getAdapter().getView(position, null, kitList()).findViewById(R.id.emergencyItemImage);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
