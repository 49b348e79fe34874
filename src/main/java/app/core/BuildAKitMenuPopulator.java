package app.core;

import android.app.AlertDialog;

import org.NorriTia.SDEmergency.BuildAKitMenuFragment;
import org.NorriTia.SDEmergency.BuildAKitMenuFragment.BuildAKitMenuLoadThread;
import org.NorriTia.SDEmergency.R;

/**
 * Shows the kit menu once loading ends; runs on the UI thread.
 */
public final class BuildAKitMenuPopulator implements Runnable {
    public final BuildAKitMenuLoadThread loadThread;

    @Override
    public final void run() {
        BuildAKitMenuFragment.BuildAKitMenuLoadThread buildAKitMenuLoadThread = this.loadThread;
        // The progress bar is hidden and the list shown in both outcomes.
        buildAKitMenuLoadThread.fragment.progressBar.setVisibility(8);
        buildAKitMenuLoadThread.fragment.kitList.setVisibility(0);
        // A null kit list means there are no personal items. The only response is an informational
        // dialog.
        if (buildAKitMenuLoadThread.kitItems != null) {
            buildAKitMenuLoadThread.fragment.kitAdapter = buildAKitMenuLoadThread.fragment.new KitAdapter(buildAKitMenuLoadThread.fragment.bottomTabs, buildAKitMenuLoadThread.kitItems);
            buildAKitMenuLoadThread.fragment.kitList.setAdapter(buildAKitMenuLoadThread.fragment.kitAdapter);
            buildAKitMenuLoadThread.fragment.kitList.setOnItemClickListener(buildAKitMenuLoadThread.fragment);
            return;
        }
        // A null button listener means OK only dismisses the dialog.
        new AlertDialog.Builder(buildAKitMenuLoadThread.fragment.bottomTabs).setMessage(R.string.message_no_personal_item).setNeutralButton(buildAKitMenuLoadThread.fragment.getString(R.string.label_OK), null).create().show();
    }

    public BuildAKitMenuPopulator(BuildAKitMenuFragment.BuildAKitMenuLoadThread buildAKitMenuLoadThread) {
        this.loadThread = buildAKitMenuLoadThread;
    }
}
