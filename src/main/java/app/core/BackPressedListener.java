/*
 * Dialog button handler: a click on the button it is attached to calls onBackPressed() on the
 * bottomTabs activity reached through the load thread's fragment.
 */
package app.core;

import android.content.DialogInterface;

public final class BackPressedListener implements DialogInterface.OnClickListener {
    public final BuildAKitLoadThread loadThread;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.loadThread.fragment.bottomTabs.onBackPressed();
    }

    public BackPressedListener(BuildAKitLoadThread buildAKitLoadThread) {
        this.loadThread = buildAKitLoadThread;
    }
}
