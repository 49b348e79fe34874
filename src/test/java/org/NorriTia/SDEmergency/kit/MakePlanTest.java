/*
 * Exercises the Make a plan list that setUp reaches through tab 1 and row 1. Each test acts on the
 * list and its detail or add fragments. It then reads back row titles from the adapter, a row icon
 * by its drawable resource, and rows from both language databases. The seven built-in items fill
 * rows 0 to 6, which the queries show are idPlan 1 to 7. A personal item therefore lands in row 7
 * as idPlan 8.
 */
package org.NorriTia.SDEmergency.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.MakeAPlanDetailFragment;
import org.NorriTia.SDEmergency.MakePlanAddPersonalItemFragment;
import org.NorriTia.SDEmergency.MakePlanFragment;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.TestSupport;
import org.NorriTia.SDEmergency.host.LocalServers;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Make a plan: the plan list, editing an item, and a personal item's life. */
@RunWith(RobolectricTestRunner.class)
public class MakePlanTest {
    private BottomTabs tabs;

    @Before
    public void setUp() throws Exception {
        LocalServers.start();
        TestSupport.returningUser();
        tabs = TestSupport.startTabs();
        TestSupport.tapTab(tabs, 1);
        TestSupport.tapRow(tabs, R.id.img_listview, 1);
        TestSupport.settle(Duration.ofMillis(300));
    }

    @Test
    public void editingAPlanItemSavesItsNotesAndDoneSwitchInBothLanguages() throws Exception {
        // The seven built-in titles must appear in this order before any edit.
        assertEquals(List.of("Emergency contacts", "Meeting places", "Evacuation routes", "Important documents",
                "Utilities", "Special needs", "Pets"), titles());
        // Row 1, Meeting places, is stored as idPlan 2, which the query below reads.
        openRow(1);
        MakeAPlanDetailFragment detail = (MakeAPlanDetailFragment) TestSupport.shown(tabs);
        detail.notesEdit.setText("The park on Elm St.");
        detail.checkSwitch.setChecked(true);
        // Saving must return to the plan list, as the instanceof check after the settle shows.
        detail.saveButton.performClick();
        TestSupport.settle(Duration.ofMillis(600));

        assertTrue(TestSupport.shown(tabs) instanceof MakePlanFragment);
        // A row marked done switches its icon to the check drawable.
        assertEquals(R.drawable.ic_item_check, rowIcon(1));
        // The notes and the done flag are expected identically in both language databases, joined
        // as "notes|1".
        assertEquals(List.of("The park on Elm St.|1", "The park on Elm St.|1"),
                Databases.both("select itemNotes, isSelected from CoSD_CreatePlan where idPlan=2"));
    }

    @Test
    public void aPersonalItemIsAddedRenamedAndDeleted() throws Exception {
        // The add menu action opens the form for a personal item.
        shadowOf(tabs).clickMenuItem(R.id.action_add);
        TestSupport.settle(Duration.ofMillis(300));
        MakePlanAddPersonalItemFragment add = (MakePlanAddPersonalItemFragment) TestSupport.shown(tabs);
        add.titleEdit.setText("Grandma's pills");
        add.addButton.performClick();
        TestSupport.settle(Duration.ofMillis(600));
        // The new item follows the seven built-in rows, at index 7.
        assertEquals("Grandma's pills", titles().get(7));
        assertEquals(List.of("Grandma's pills", "Grandma's pills"), Databases.both("select itemName from CoSD_CreatePlan where idPlan=8"));

        openRow(7);
        MakeAPlanDetailFragment detail = (MakeAPlanDetailFragment) TestSupport.shown(tabs);
        // The detail form is filled with the stored name, so renaming starts from it.
        assertEquals("Grandma's pills", detail.titleEdit.getText().toString());
        detail.titleEdit.setText("Grandpa's pills");
        detail.saveButton.performClick();
        TestSupport.settle(Duration.ofMillis(600));
        assertEquals("Grandpa's pills", titles().get(7));
        assertEquals(List.of("Grandpa's pills", "Grandpa's pills"), Databases.both("select itemName from CoSD_CreatePlan where idPlan=8"));

        // Deleting the personal item takes the list back to seven rows.
        openRow(7);
        ((MakeAPlanDetailFragment) TestSupport.shown(tabs)).deleteButton.performClick();
        TestSupport.settle(Duration.ofMillis(600));
        assertEquals(7, titles().size());
        // The row itself stays in both databases with an empty name, rather than being removed.
        assertEquals(List.of("", ""), Databases.both("select itemName from CoSD_CreatePlan where idPlan=8"));
    }

    @Test
    public void aPersonalItemWithAnEmptyNameIsRefused() throws Exception {
        shadowOf(tabs).clickMenuItem(R.id.action_add);
        TestSupport.settle(Duration.ofMillis(300));
        MakePlanAddPersonalItemFragment add = (MakePlanAddPersonalItemFragment) TestSupport.shown(tabs);
        // Only the notes are filled; the title is left empty.
        add.notesEdit.setText("no name");
        add.addButton.performClick();
        TestSupport.settle(Duration.ofMillis(300));

        AlertDialog alert = TestSupport.latestAlert();
        assertEquals(tabs.getString(R.string.message_invalid_plantitle), shadowOf(alert).getMessage().toString());
        // The form stays on screen behind the alert, so the user can correct the title.
        assertTrue(TestSupport.shown(tabs) instanceof MakePlanAddPersonalItemFragment);
        // No row exists past the seven built-in ones, so nothing was inserted.
        assertEquals("0", Databases.row("en", "select count(*) from CoSD_CreatePlan where idPlan>7"));
    }

    private void openRow(int position) throws InterruptedException {
        shadowOf((ListView) tabs.findViewById(R.id.kitlist)).performItemClick(position);
        TestSupport.settle(Duration.ofMillis(600));
    }

    private List<String> titles() {
        ListView list = tabs.findViewById(R.id.kitlist);
        List<String> titles = new ArrayList<>();
        // Titles are read from the adapter's items rather than the row views, so rows scrolled off
        // screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((MakePlanFragment.PlanItem) list.getAdapter().getItem(i)).itemName);
        }
        return titles;
    }

    private int rowIcon(int position) {
        ListView list = tabs.findViewById(R.id.kitlist);
        // getView with no view to reuse inflates a fresh row for the position; its icon is then
        // identified by the resource it was created from.
        ImageView icon = list.getAdapter().getView(position, null, list).findViewById(R.id.emergencyItemImage);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
