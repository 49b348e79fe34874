package app.core;

import android.content.DialogInterface;

import com.google.android.play.core.appupdate.AppUpdateManager;

import org.NorriTia.SDEmergency.UpdateFragmentActivity;

/**
 * Handler for the "later" choice on the update dialog. The button index is ignored.
 */
public final class UpdateLaterClickListener implements DialogInterface.OnClickListener {
    public final AppUpdateManager updateManager;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int flag = UpdateFragmentActivity.DEFAULT_FLAG;
        this.updateManager.completeUpdate();
    }

    public UpdateLaterClickListener(AppUpdateManager manager) {
        this.updateManager = manager;
    }
}
