package app.core;

import com.google.android.play.core.install.InstallState;

import org.NorriTia.SDEmergency.UpdateFragmentActivity;

/**
 * Forwards an install state of 11 to the activity, the same callback UpdateSuccessListener uses.
 */
public final class InstallStateListener implements c.b.a.d.a.f.a_2 {

    public final UpdateFragmentActivity activity;
    public final c.b.a.d.a.a.b_2 updateManager;

    public InstallStateListener(UpdateFragmentActivity activity,
                                c.b.a.d.a.a.b_2 updateManager){
        this.activity = activity;
        this.updateManager = updateManager;
    }

    @Override
    public final void a(Object state) {
        UpdateFragmentActivity activity = this.activity;
        c.b.a.d.a.a.b_2 updateManager = this.updateManager;
        InstallState installState = (InstallState) state;
        if (installState.c() == 11) {
            activity.onUpdateDownloaded(updateManager);
        }
    }
}
