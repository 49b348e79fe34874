package app.core;

import android.content.IntentSender;
import android.util.Log;

import org.NorriTia.SDEmergency.UpdateFragmentActivity;

/**
 * Handles the result of an update check and either starts the update flow or reports a finished
 * download.
 */
public final class UpdateSuccessListener implements c.b.a.d.a.h.b_2 {

    public final UpdateFragmentActivity activity;
    public final c.b.a.d.a.a.b_2 updateManager;

    public UpdateSuccessListener(UpdateFragmentActivity activity,
                                 c.b.a.d.a.a.b_2 updateManager){
        this.activity = activity;
        this.updateManager = updateManager;
    }

    @Override
    public final void c(Object appUpdateInfo) {
        UpdateFragmentActivity activity = this.activity;
        c.b.a.d.a.a.b_2 updateManager = this.updateManager;
        c.b.a.d.a.a.a_2 updateInfo = (c.b.a.d.a.a.a_2) appUpdateInfo;
        if (updateInfo.o() == 2 && updateInfo.j(c.b.a.d.a.a.c_2.c(0)) != null) {
            // The install-state listener is registered before the flow starts, so no state change
            // during the flow is missed.
            updateManager.b(new InstallStateListener(activity, updateManager));
            try {
                updateManager.c(updateInfo, 0, activity, 100);
            } catch (IntentSender.SendIntentException e) {
                Log.e(UpdateFragmentActivity.class.getSimpleName(), e.getMessage());
            }
        } else if (updateInfo.l() == 11) {
            activity.onUpdateDownloaded(updateManager);
        }
    }
}
