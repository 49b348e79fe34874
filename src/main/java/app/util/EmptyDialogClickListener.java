package app.util;

import android.content.DialogInterface;

import com.google.android.gms.maps.model.LatLng;

/**
 * Dialog buttons dismiss on their own; this listener changes no state.
 */
public final class EmptyDialogClickListener implements DialogInterface.OnClickListener{
    /** Instance of this class */
    public static final EmptyDialogClickListener INSTANCE = new EmptyDialogClickListener();
    @Override
    public void onClick(DialogInterface dialog, int which) {
        LatLng location = AppUtils.defaultLocation;
    }
}
