/*
 * Receives the date picked in a DatePickerDialog. It stores the date in the fragment's shared
 * calendar and then has the fragment refresh its expiry date.
 */
package app.core;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import org.NorriTia.SDEmergency.BuildAKitAddPersonalItemFragment;

public final class KitDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final BuildAKitAddPersonalItemFragment buildAKitFragment;

    @Override
    public final void onDateSet(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
        // DatePicker gives a zero-based month, as Calendar.set expects, so it is passed unchanged.
        // The calendar must be set before updateExpiryDate runs.
        buildAKitFragment.calendar.set(year, month, dayOfMonth);
        buildAKitFragment.updateExpiryDate();
    }

    public KitDateSetListener(final BuildAKitAddPersonalItemFragment buildAKitFragment) {
        this.buildAKitFragment = buildAKitFragment;
    }
}
