package app.core;

import android.content.DialogInterface;
import android.view.View;

import org.NorriTia.SDEmergency.HomeFragment;

public final class HomeHideBannerListener implements DialogInterface.OnClickListener {
    public final HomeFragment fragment;

    public HomeHideBannerListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The banner is hidden before the fragment is told, so it is already gone when
        // onBannerHidden runs.
        fragment.banner.setVisibility(View.GONE);
        fragment.onBannerHidden();
    }
}
