/*
 * Opens the ShakeReady terms screen from a dialog button. It swaps in a new ShakeReadyTOSFragment
 * with animation, cancels the dialog and clears titleShown.
 */
package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.shakeready.ShakeReadyTOSFragment;

public class ShakeReadyTosClickListener implements DialogInterface.OnClickListener {

    public final BottomTabs tabs;

    public ShakeReadyTosClickListener(BottomTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ShakeReadyTOSFragment tosFragment = new ShakeReadyTOSFragment();

        tabs.replaceFragmentWithAnimation("ShakeReadyTOSFragment", tosFragment);
        dialogInterface.cancel();
        tabs.titleShown = false;

    }
}
