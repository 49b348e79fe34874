/*
 * Copies one plan item row from the cursor held by PlanLoadThread into that thread's
 * MakeAPlanDetailFragment, then closes the cursor. The category comes from the fragment's
 * arguments rather than the cursor. It chooses between an editable title with save and delete
 * controls and a read-only category text. Screen tracking through BaseApplication gets the load
 * thread and either a fixed personal-plan screen name or the item title.
 */
package app.core;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.MakeAPlanDetailFragment;
import org.NorriTia.SDEmergency.R;

/**
 * Fills the plan item screen from the loaded cursor. Column 6 is the title, 4 the category, 1 the
 * description and 3 the alert flag.
 */
public final class MakeAPlanDetailPopulator implements Runnable {

    public final PlanLoadThread loadThread;

    public MakeAPlanDetailPopulator(PlanLoadThread loadThread) {
        this.loadThread = loadThread;
    }

    @Override
    public final void run() {

        // Local alias for the fragment only; the cursor is still read through loadThread each
        // time.
        final MakeAPlanDetailFragment planFragment = this.loadThread.fragment;

        if (planFragment.getActivity() != null) {

            // The title bar takes column 6 before the category branch, so every item shows its
            // title there.
            planFragment.bottomTabs.setTitleText(this.loadThread.cursor.getString(6));

            // The arguments must carry "itemCategory", or equals below fails on null.
            final String category = planFragment.getArguments().getString("itemCategory");

            Log.d("000999 =", category);
            Log.d("000999 =", "Personal Items");

            // Only "Personal Items" get an editable title. Other categories show column 4 as
            // category text.
            if (category.equals("Personal Items")) {
                final String title = this.loadThread.cursor.getString(6);

                planFragment.titleEdit.setText(title);
                // Puts the cursor at the end of the loaded text.
                planFragment.titleEdit.setSelection(planFragment.titleEdit.getText().length());
                // Only the personal branch relabels the save button and shows delete; other
                // categories keep the fragment's defaults.
                planFragment.saveButton.setText(R.string.save);
                planFragment.deleteButton.setVisibility(LinearLayout.VISIBLE);

                BaseApplication.instance.trackScreen(planFragment.getActivity(), planFragment.getString(R.string.personal_plan_details_screen),
                        this.loadThread);

            } else {
                // Other categories show column 4 in the recommendations text and never fill the
                // title field.
                planFragment.recommendationsText.setText(this.loadThread.cursor.getString(4));

                BaseApplication.instance.trackScreen(planFragment.getActivity(), this.loadThread.cursor.getString(6),
                        this.loadThread);
            }

            // Column 1 fills the notes field; empty or null text leaves the field unchanged, and
            // the caret goes to the end as with the title.
            final String description = this.loadThread.cursor.getString(1);
            if (!TextUtils.isEmpty(description)) {
                planFragment.notesEdit.setText(description);
                planFragment.notesEdit.setSelection(planFragment.notesEdit.getText().length());
            }

            // Column 3 must hold an integer string. 0 unchecks the alert box; any other value
            // checks it.
            final int alert = Integer.parseInt(this.loadThread.cursor.getString(3));
            if (alert == 0) {
                planFragment.checkSwitch.setChecked(false);
            } else {
                planFragment.checkSwitch.setChecked(true);
            }
        }

        // The cursor is closed after its last read, also for a detached fragment, so no column
        // may be read below this.
        final Cursor cursor = this.loadThread.cursor;
        if (cursor != null) {
            cursor.close();
        }
    }
}
