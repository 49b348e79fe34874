/*
 * Runnable that shows a "no item found" dialog. The dialog cannot be cancelled, so the user must
 * press OK, and its BackPressedListener then triggers the activity's back action.
 */
package app.core;

import android.app.AlertDialog;

import org.NorriTia.SDEmergency.R;

public final class NoItemFoundDialog implements Runnable {
    public final BuildAKitLoadThread loadThread;

    @Override
    public final void run() {
        new AlertDialog.Builder(loadThread.fragment.bottomTabs).setMessage(R.string.message_no_item_found).setNeutralButton(loadThread.fragment.getString(R.string.label_OK), new BackPressedListener(loadThread)).setCancelable(false).create().show();
    }

    public NoItemFoundDialog(BuildAKitLoadThread loadThread) {
        this.loadThread = loadThread;
    }
}
