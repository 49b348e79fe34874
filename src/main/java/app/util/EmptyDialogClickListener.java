/*
 * A shared, stateless dialog click listener that ignores every click, so one instance can serve
 * any button.
 */
package app.util;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener{
    /** Instance of this class */
    public static final EmptyDialogClickListener INSTANCE = new EmptyDialogClickListener();
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
