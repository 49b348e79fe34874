/*
 * Hides the sync time text and the list view of a LacListFragment. It touches no other view and
 * does not check whether the fragment is attached.
 */
package app.core;

import android.view.View;

import org.NorriTia.SDEmergency.LacListFragment;

/**
 * Runs on the UI thread before loading, so the old list and sync time are hidden while records
 * load.
 */
public final class LacListFragmentHideList implements Runnable {
    public final LacListFragment fragment;

    @Override
    public final void run() {
        fragment.syncTimeText.setVisibility(View.GONE);
        fragment.listView.setVisibility(View.GONE);
    }

    public LacListFragmentHideList(LacListFragment fragment) {
        this.fragment = fragment;
    }
}
