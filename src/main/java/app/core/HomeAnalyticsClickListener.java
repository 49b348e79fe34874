package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.HomeFragment;

import app.util.AppUtils;

public final class HomeAnalyticsClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment fragment;

    public HomeAnalyticsClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Declining button: stores analytics as disabled. Nothing here turns it back on.
        new AppUtils().setAnalyticsEnabled(fragment.bottomTabs, false);
    }
}
