/*
 * Turns earthquake alerts off when the user confirms. It stores the off setting, sends updated
 * user info through EEWRepository and cancels the confirm dialog. It then shows a follow-up dialog
 * whose OK button runs BottomTabsDismissListener.
 */
package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.mvvm.EEWRepository;

import app.util.AppUtils;

public class ShakeReadyConfirmDialogListener implements DialogInterface.OnClickListener {

    public final BottomTabs tabs;

    public ShakeReadyConfirmDialogListener(BottomTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        new AppUtils().setEwaAlertOn(tabs, false);

        new EEWRepository(tabs).updateUserInfo(tabs);

        dialogInterface.cancel();

        AlertDialog.Builder builder = new AlertDialog.Builder(tabs, R.style.MaterialLookDialog);
        // Not cancelable, so this dialog closes only through OK, which also clears titleShown.
        builder.setCancelable(false).setPositiveButton(tabs.getString(R.string.ok), new BottomTabsDismissListener(tabs));
        // A null root is passed because the builder, not a parent view, hosts the inflated layout.
        View view = tabs.getLayoutInflater().inflate(R.layout.material_look_dialog, null);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.shake_ready_earthquake_alerts);
        ((TextView) view.findViewById(R.id.message)).setText(R.string.you_can_re_enable);
        builder.setView(view);
        builder.create().show();
    }
}
