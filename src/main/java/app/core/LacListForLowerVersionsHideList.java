/*
 * Hides the sync time text and the list of a LacListForLowerVersionsFragment, without checking
 * whether the fragment is still attached. It changes view visibility, so it must run on the UI
 * thread.
 */
package app.core;

import android.view.View;

import org.NorriTia.SDEmergency.LacListForLowerVersionsFragment;

public final class LacListForLowerVersionsHideList implements Runnable {
    public final LacListForLowerVersionsFragment fragment;

    @Override
    public final void run() {
        // LacListForLowerVersionsLoader posts this before loading, and
        // LacListForLowerVersionsUpdater shows the views again afterwards.
        fragment.syncTimeText.setVisibility(View.GONE);
        fragment.listView.setVisibility(View.GONE);
    }

    public LacListForLowerVersionsHideList(final LacListForLowerVersionsFragment fragment) {
        this.fragment = fragment;
    }
}
