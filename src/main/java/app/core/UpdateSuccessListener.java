/*
 * Acts on the result of the Play in-app update check. If an update is available and the flexible
 * flow is allowed, it registers an InstallStateListener and starts the flexible update with
 * request code 100. If an update has already been downloaded, it shows the restart dialog straight
 * away. In any other case it does nothing.
 */
package app.core;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import org.NorriTia.SDEmergency.UpdateFragmentActivity;

public final class UpdateSuccessListener implements com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo> {

    public final UpdateFragmentActivity activity;
    public final AppUpdateManager updateManager;

    public UpdateSuccessListener(UpdateFragmentActivity activity,
                                 AppUpdateManager updateManager){
        this.activity = activity;
        this.updateManager = updateManager;
    }

    @Override
    public final void onSuccess(AppUpdateInfo updateInfo) {
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            // The listener is registered before the flow starts, so the downloaded state is
            // reported even if it arrives quickly.
            updateManager.registerListener(new InstallStateListener(activity, updateManager));
            try {
                updateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.FLEXIBLE, activity, 100);
            } catch (IntentSender.SendIntentException e) {
                // If the update screen cannot be launched, the error is only logged and the
                // registered listener stays in place.
                Log.e(UpdateFragmentActivity.class.getSimpleName(), e.getMessage());
            }
        } else if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            activity.showRestartDialog(updateManager);
        }
    }
}
