package app.core;

import android.content.DialogInterface;

import org.NorriTia.SDEmergency.HomeFragment;

public final class PlayServicesClickListener implements DialogInterface.OnClickListener {

    public final HomeFragment fragment;

    public PlayServicesClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        c.b.a.b.d.e_2 availability = c.b.a.b.d.e_2.d;
        int result = availability.d(fragment.bottomTabs);
        // A result of 0 starts the plan-kit download. Any other result shows the dialog that c()
        // returns for it.
        if (result != 0) {
            availability.c(this.fragment.bottomTabs, result, 10).show();
        } else {
            this.fragment.startDownloadPlanKit();
        }
    }
}
