/*
 * Watches the progress of a Play in-app update install. Once the update has finished downloading,
 * it lets the activity show its restart prompt. Other statuses, such as downloading or installing,
 * are ignored.
 */
package app.core;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import org.NorriTia.SDEmergency.UpdateFragmentActivity;

/**
 * Forwards a DOWNLOADED install state to the activity, the same callback UpdateSuccessListener uses.
 */
public final class InstallStateListener implements InstallStateUpdatedListener {

    public final UpdateFragmentActivity activity;
    /**
     * Kept so that showRestartDialog receives the same manager whose install states this listener
     * reports.
     */
    public final AppUpdateManager updateManager;

    public InstallStateListener(UpdateFragmentActivity activity,
                                AppUpdateManager updateManager){
        this.activity = activity;
        this.updateManager = updateManager;
    }

    @Override
    public final void onStateUpdate(InstallState installState) {
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            activity.showRestartDialog(updateManager);
        }
    }
}
