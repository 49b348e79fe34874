/*
 * Stateless dialog handler that does nothing; one shared instance serves any button that needs
 * only the dialog's default dismissal.
 */
package app.core;

import android.content.DialogInterface;

public final class HomeNoOpClickListener implements DialogInterface.OnClickListener {
    public static final HomeNoOpClickListener instance = new HomeNoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button takes no further action
    }
}
