/*
 * Dialog click handler that calls completeUpdate on the given Play Core AppUpdateManager, which
 * installs an already downloaded update and restarts the app.
 */
package app.core;

import android.content.DialogInterface;

import com.google.android.play.core.appupdate.AppUpdateManager;

/**
 * Handler for the "restart" choice on the update dialog. The button index is ignored.
 */
public final class UpdateRestartClickListener implements DialogInterface.OnClickListener {
    public final AppUpdateManager updateManager;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.updateManager.completeUpdate();
    }

    public UpdateRestartClickListener(AppUpdateManager manager) {
        this.updateManager = manager;
    }
}
