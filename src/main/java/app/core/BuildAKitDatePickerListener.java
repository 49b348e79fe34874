/*
 * Date-set callback that writes the picked year, month and day into the detail fragment's
 * expiryCalendar, then has the fragment show the new expiry date. The month is passed on exactly
 * as DatePicker gives it, zero-based.
 */
package app.core;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import org.NorriTia.SDEmergency.BuildAKitDetailFragment;

public final class BuildAKitDatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final BuildAKitDetailFragment fragment;

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        fragment.expiryCalendar.set(year, month, dayOfMonth);
        fragment.showExpiryDate();
    }

    public BuildAKitDatePickerListener(BuildAKitDetailFragment fragment) {
        this.fragment = fragment;
    }
}
