/*
 * Shared stateless dialog handler whose only action is to cancel the dialog, so any cancel
 * listener on it runs.
 */
package app.core;

import android.content.DialogInterface;

public final class SettingsNoOpClickListener implements DialogInterface.OnClickListener {
    public static final SettingsNoOpClickListener instance = new SettingsNoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
