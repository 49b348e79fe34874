package app.core;

import org.NorriTia.SDEmergency.LacListForLowerVersionsFragment;

public final class LacListForLowerVersionsHideList implements Runnable {
    public final LacListForLowerVersionsFragment fragment;

    @Override
    public final void run() {
        // 8 is View.GONE. LacListForLowerVersionsLoader posts this before loading, and
        // LacListForLowerVersionsUpdater shows the views again afterwards.
        fragment.syncTimeText.setVisibility(8);
        fragment.listView.setVisibility(8);
    }

    public LacListForLowerVersionsHideList(final LacListForLowerVersionsFragment fragment) {
        this.fragment = fragment;
    }
}
