/*
 * Runnable that finishes loading the kit menu. It hides the progress bar and shows the list, then
 * either binds the load thread's kit items to a new KitAdapter or, when there are none, shows a
 * message dialog with an OK button.
 */
package app.core;

import android.app.AlertDialog;
import android.view.View;

import org.NorriTia.SDEmergency.BuildAKitMenuFragment;
import org.NorriTia.SDEmergency.BuildAKitMenuFragment.BuildAKitMenuLoadThread;
import org.NorriTia.SDEmergency.R;

public final class BuildAKitMenuPopulator implements Runnable {
    public final BuildAKitMenuLoadThread loadThread;

    @Override
    public final void run() {
        loadThread.fragment.progressBar.setVisibility(View.GONE);
        loadThread.fragment.kitList.setVisibility(View.VISIBLE);
        // Only a null kitItems leads to the message; an empty but non-null list still gets an
        // adapter and click listener.
        if (loadThread.kitItems != null) {
            loadThread.fragment.kitAdapter = loadThread.fragment.new KitAdapter(loadThread.fragment.bottomTabs, loadThread.kitItems);
            loadThread.fragment.kitList.setAdapter(loadThread.fragment.kitAdapter);
            loadThread.fragment.kitList.setOnItemClickListener(loadThread.fragment);
            return;
        }
        // The OK button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(loadThread.fragment.bottomTabs).setMessage(R.string.message_no_personal_item).setNeutralButton(loadThread.fragment.getString(R.string.label_OK), null).create().show();
    }

    public BuildAKitMenuPopulator(BuildAKitMenuFragment.BuildAKitMenuLoadThread loadThread) {
        this.loadThread = loadThread;
    }
}
