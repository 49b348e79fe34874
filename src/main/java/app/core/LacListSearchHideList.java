/*
 * Hides only the result list of a LacListSearchForLowerVersionsFragment and leaves its other views
 * unchanged. It changes view visibility, so it belongs on the UI thread.
 */
package app.core;

import android.view.View;

import org.NorriTia.SDEmergency.LacListSearchForLowerVersionsFragment;

/**
 * Hides the results while a search loads; the updater shows them again.
 */
public final class LacListSearchHideList implements Runnable {
    public final LacListSearchForLowerVersionsFragment fragment;

    @Override
    public final void run() {
        this.fragment.resultList.setVisibility(View.GONE);
    }

    public LacListSearchHideList(LacListSearchForLowerVersionsFragment lacListSearchForLowerVersionsFragment) {
        this.fragment = lacListSearchForLowerVersionsFragment;
    }
}
