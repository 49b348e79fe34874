package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.HomeFragment;

public final class HomeNoOpClickListener implements DialogInterface.OnClickListener {
    /**
     * Stateless, so one shared instance serves every dialog that uses it.
     */
    public static final HomeNoOpClickListener instance = new HomeNoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only reads the field; the button takes no further action
        int position = HomeFragment.DEFAULT_POSITION;
    }
}
