/*
 * Feeds .cosd files to the app through a content URI registered on the ContentResolver shadow and
 * a VIEW intent that resolves to BottomTabs. Each test answers the import question and then checks
 * toasts, both language databases and the alarm list. PlanKitFile supplies the valid file; tests
 * also corrupt it, replace it with HTML, or point at a path with no content. makePlan and
 * saveDogFood reach the Make a plan list and save notes on a row. Some tests use them to start
 * with a saved change that a refused import must keep.
 */
package org.NorriTia.SDEmergency.kit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.MakeAPlanDetailFragment;
import org.NorriTia.SDEmergency.MakePlanFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** Opening a .cosd plan-kit file with the app. */
@RunWith(RobolectricTestRunner.class)
public class ImportPlanKitTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LocalServers.start();
        TestSupport.returningUser();
    }

    @Test
    public void anOpenedPlanKitFileIsMergedIntoBothLanguagesAndItsAlarmIsSet() throws Exception {
        // Two saved plan edits first: the app's own handle on the plan database has then seen as
        // many commits as the import makes in the file it replaces.
        BottomTabs tabs = makePlan(TestSupport.startTabs());
        saveDogFood(tabs, 5);
        saveDogFood(tabs, 6);
        // Food's expiry is thirty days ahead in seconds, in the unit PlanKitFile writes.
        long expiry = System.currentTimeMillis() / 1000 + 30 * 86400;
        // This launches a second BottomTabs for the file; tabs now refers to that new activity.
        tabs = open(PlanKitFile.json(expiry));
        assertEquals(ctx.getString(R.string.import_plan_kit), shadowOf(TestSupport.latestAlert()).getMessage().toString());
        // The positive answer accepts the import, and the settle lets the merge and the alarm
        // scheduling finish.
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        TestSupport.settle(Duration.ofMillis(200));

        // The file holds seconds and the database is expected to hold milliseconds. For example,
        // 1,700,000,000 s in the file becomes 1,700,000,000,000 ms in itemExpDate.
        String food = PlanKitFile.FOOD_NOTES + "|1|" + expiry * 1000;
        assertEquals(List.of(food, food), Databases.both("select itemNotes, isSelected, itemExpDate from CoSD_BuildAKit where idKit=2"));
        String plan = PlanKitFile.PLAN_NOTES + "|1";
        assertEquals(List.of(plan, plan), Databases.both("select itemNotes, isSelected from CoSD_CreatePlan where idPlan=2"));
        String kit = PlanKitFile.PERSONAL_KIT + "|Personal Items";
        // Kit 39 and plan 8 (below) are the file's personal rows; the import must add them to both
        // databases.
        assertEquals(List.of(kit, kit), Databases.both("select itemName, itemCategory from CoSD_BuildAKit where idKit=39"));
        String personalPlan = PlanKitFile.PERSONAL_PLAN + "|Personal Items";
        assertEquals(List.of(personalPlan, personalPlan), Databases.both("select itemName, itemCategory from CoSD_CreatePlan where idPlan=8"));

        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The single alarm is for Food, kit 2, the only checked kit row with an expiry in the
        // file.
        assertEquals("2", shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("idKit"));
        ListView plans = makePlan(tabs).findViewById(R.id.kitlist);
        // The imported personal plan item must also appear in the UI as the last row of the plan
        // list.
        assertEquals(PlanKitFile.PERSONAL_PLAN, ((MakePlanFragment.PlanItem) plans.getAdapter().getItem(plans.getCount() - 1)).itemName);
    }

    @Test
    public void aFileThatIsNotAPlanKitIsRefusedAndChangesNothing() throws Exception {
        // The confirmation is still asked for an invalid file; the refusal comes only after the
        // user accepts.
        open("<html>not a plan kit</html>");
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(ctx.getString(R.string.invalid_import), ShadowToast.getTextOfLatestToast());
        // Food keeps empty notes and an unselected flag in the English database, "|0".
        assertEquals("|0", Databases.row("en", "select itemNotes, isSelected from CoSD_BuildAKit where idKit=2"));
    }

    @Test
    public void aFileWithAnIncompleteEntryIsRefusedAndTheSavedPlanStays() throws Exception {
        saveDogFood(makePlan(TestSupport.startTabs()), 5);

        // The expiry is 0 because no alarm is checked here. The fourth kit entry (idKit "4") loses
        // its isSelected field, which makes the file incomplete.
        JSONObject file = new JSONObject(PlanKitFile.json(0));
        file.getJSONArray("CoSD_BuildAKit").getJSONObject(3).remove("isSelected");
        open(file.toString());
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);

        // The earlier "Dog food" note is still counted once, showing that the refused import left
        // the saved plan as it was.
        assertEquals("1", Databases.row("en", "select count(*) from CoSD_CreatePlan where itemNotes='Dog food'"));
        assertEquals(ctx.getString(R.string.invalid_import), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileThatIsGoneIsRefused() throws Exception {
        // No stream is registered for this file URI, so opening it finds nothing to read.
        Uri gone = Uri.parse("file:///sdcard/Download/family.cosd");
        // setClass targets BottomTabs directly, without asking the package manager to resolve the
        // intent.
        ExpiryAlarmTest.launch(new Intent(Intent.ACTION_VIEW).setDataAndType(gone, "application/octet-stream").setClass(ctx, BottomTabs.class));
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(ctx.getString(R.string.invalid_import), ShadowToast.getTextOfLatestToast());
    }

    /** Make a plan: the item at this row gets the notes "Dog food", saved. */
    private static void saveDogFood(BottomTabs tabs, int row) throws InterruptedException {
        // performItemClick goes through the list's item click listener, as a tap on that row
        // would.
        shadowOf((ListView) tabs.findViewById(R.id.kitlist)).performItemClick(row);
        TestSupport.settle(Duration.ofMillis(600));
        MakeAPlanDetailFragment detail = (MakeAPlanDetailFragment) TestSupport.shown(tabs);
        detail.notesEdit.setText("Dog food");
        detail.saveButton.performClick();
        TestSupport.settle(Duration.ofMillis(600));
    }

    private static BottomTabs makePlan(BottomTabs tabs) throws InterruptedException {
        // Tab 1 then row 1 of the image list opens Make a plan, the same route MakePlanTest's
        // setUp takes.
        TestSupport.tapTab(tabs, 1);
        TestSupport.tapRow(tabs, R.id.img_listview, 1);
        TestSupport.settle(Duration.ofMillis(300));
        return tabs;
    }

    /** Opens a shared file with the app that handles it, as a file manager or mail app does. */
    private BottomTabs open(String content) throws InterruptedException {
        Uri uri = Uri.parse("content://com.example.files/shared/family.cosd");
        // Reads of this URI through the ContentResolver return the given text as UTF-8 bytes.
        shadowOf(ctx.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/octet-stream");
        // Resolving the intent through the package manager checks that the manifest sends such a
        // VIEW intent to BottomTabs.
        List<ResolveInfo> handlers = ctx.getPackageManager().queryIntentActivities(view, 0);
        assertEquals(BottomTabs.class.getName(), handlers.get(0).activityInfo.name);
        // The launch uses the resolved class name, so the app is opened the way the system would
        // route the file.
        return ExpiryAlarmTest.launch(view.setClassName(ctx, handlers.get(0).activityInfo.name));
    }
}
