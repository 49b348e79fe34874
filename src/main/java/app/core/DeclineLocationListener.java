package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.Welcome;

public final class DeclineLocationListener implements DialogInterface.OnClickListener {

    public final Welcome activity;

    // Constructor
    public DeclineLocationListener (Welcome activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // false marks the location choice as declined.
        activity.confirmLanguage(false);
    }
}
