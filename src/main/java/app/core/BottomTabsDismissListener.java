/*
 * Dialog button handler that clears BottomTabs.titleShown and then cancels the dialog the button
 * belongs to.
 */
package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.BottomTabs;

public class BottomTabsDismissListener implements DialogInterface.OnClickListener {
    public final BottomTabs tabs;

    public BottomTabsDismissListener(BottomTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        tabs.titleShown = false;
        dialogInterface.cancel();
    }
}
