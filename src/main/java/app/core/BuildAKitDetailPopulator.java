/*
 * Copies one kit row from the cursor held by BuildAKitLoadThread into that thread's fragment, then
 * closes the cursor. The cursor must already be on the row. Column 6 gives the kit name, 1 the
 * recommendations, 7 the notes, 5 the checked state, 4 whether an expiry applies and 9 the expiry
 * time. The fragment's itemCategory chooses between an editable personal-item layout and a
 * read-only recommendations text. Either way, the screen is reported through BaseApplication with
 * the load thread passed along.
 */
package app.core;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.R;

/**
 * Fills the kit detail screen from the row loaded by BuildAKitLoadThread; runs on the UI thread.
 */
public final class BuildAKitDetailPopulator implements Runnable {
    /**
     * Source of both the fragment to fill and the open cursor; the field is final, so one runnable
     * always serves one load.
     */
    public final BuildAKitLoadThread loadThread;

    @Override
    public final void run() {
        // A detached fragment has no activity, so the UI is left untouched; the cursor is closed
        // either way.
        if (loadThread.fragment.getActivity() != null) {
            // Stored on the fragment before it is used, because the title bar and the
            // personal-item title field both read it from there.
            loadThread.fragment.kitName = loadThread.cursor.getString(6);
            loadThread.fragment.bottomTabs.setTitleText(loadThread.fragment.kitName);
            // The personal-items category is matched by its English and Spanish titles. Any other
            // spelling falls through to the recommendations branch.
            if (loadThread.fragment.itemCategory.equals("Personal Items") || loadThread.fragment.itemCategory.equals("Art\u00edculos Personales")) {
                Log.i("Spanish title", new StringBuilder("").append(loadThread.fragment.kitName).toString());
                loadThread.fragment.titleEdit.setText(loadThread.fragment.kitName);
                EditText titleEdit = loadThread.fragment.titleEdit;
                // Puts the caret after the prefilled text instead of at position 0.
                titleEdit.setSelection(titleEdit.getText().length());
                // Only personal items get the save label and a visible delete button; the
                // recommendations branch leaves both controls as they are.
                loadThread.fragment.saveButton.setText(R.string.save);
                loadThread.fragment.deleteButton.setVisibility(View.VISIBLE);
                // Personal items log one fixed screen name. Other categories log
                // "category-kitName", built from column 6.
                BaseApplication.instance.trackScreen(loadThread.fragment.getActivity(), loadThread.fragment.getString(R.string.personal_item_details_screen), loadThread);
            } else {
                // Other categories show the stored recommendation text from column 1 and never
                // fill the title field.
                loadThread.fragment.recommendationsView.setText(loadThread.cursor.getString(1));
                BaseApplication.instance.trackScreen(loadThread.fragment.getActivity(), loadThread.fragment.itemCategory + "-" + loadThread.cursor.getString(6), loadThread);
            }
            // Column 7 holds the notes.
            String notes = loadThread.cursor.getString(7);
            // Empty or null notes leave the notes field as it is.
            if (!TextUtils.isEmpty(notes)) {
                loadThread.fragment.notesEdit.setText(notes);
                EditText notesEdit = loadThread.fragment.notesEdit;
                // Moves the caret to the end of the notes, as is done for the title.
                notesEdit.setSelection(notesEdit.getText().length());
            }
            // Column 5 is read as text and parsed. A null or non-numeric value throws
            // NumberFormatException on the UI thread.
            if (Integer.parseInt(loadThread.cursor.getString(5)) == 0) {
                loadThread.fragment.checkSwitch.setChecked(false);
            } else {
                // Reached for any non-zero value, so 2 or -1 check the switch just as 1 does.
                loadThread.fragment.checkSwitch.setChecked(true);
            }
            // The expiry date is shown only when column 4 is 1.
            if (loadThread.cursor.getInt(4) == 1) {
                // Column 9 holds the expiry as milliseconds since the epoch, the unit
                // setTimeInMillis expects.
                long millis = loadThread.cursor.getLong(9);
                // A stored value of 0 means no date has been chosen yet. The default is then six
                // months from now, so a kit opened on 10 January shows 10 July.
                if (millis != 0) {
                    // Both branches give the fragment a new Calendar before showExpiryDate, so a
                    // date left from an earlier item is replaced.
                    loadThread.fragment.expiryCalendar = Calendar.getInstance();
                    loadThread.fragment.expiryCalendar.setTimeInMillis(millis);
                    loadThread.fragment.showExpiryDate();
                } else {
                    loadThread.fragment.expiryCalendar = Calendar.getInstance();
                    // Calendar.add clamps the day to the target month's length, so 31 August plus
                    // six months gives 28 or 29 February.
                    loadThread.fragment.expiryCalendar.add(Calendar.MONTH, 6);
                    loadThread.fragment.showExpiryDate();
                }
            }
        }
        // Every column read must happen before this close.
        Cursor cursor = loadThread.cursor;
        // The reads above need a non-null cursor whenever the fragment has an activity; this check
        // only guards the close.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Only stores the load thread; nothing is read until run executes.
     */
    public BuildAKitDetailPopulator(BuildAKitLoadThread buildAKitLoadThread) {
        this.loadThread = buildAKitLoadThread;
    }
}
