package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.UpdateFragmentActivity;

/**
 * Handler for the "later" choice on the update dialog. The button index is ignored.
 */
public final class UpdateLaterClickListener implements DialogInterface.OnClickListener {
    public final c.b.a.d.a.a.b_2 updateManager;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int flag = UpdateFragmentActivity.DEFAULT_FLAG;
        this.updateManager.d();
    }

    public UpdateLaterClickListener(c.b.a.d.a.a.b_2 manager) {
        this.updateManager = manager;
    }
}
