package app.core;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.Arrays;

import app.util.DownloadPlanKitTask;
import app.util.EmergencyUtils;
import app.util.PlanKitFileManager;
import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.R;

/**
 * Starts restoring the plan kit from Google Drive on a background thread.
 */
public final class RestoreFromDriveClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HomeFragment homeFragment = this.fragment;
        Object obj = c.b.a.b.d.e_2.c_4;
        c.b.a.b.d.e_2 availability = c.b.a.b.d.e_2.d;
        int status = availability.d(homeFragment.bottomTabs);
        // A nonzero status stops the restore. The dialog built from that status is shown instead.
        if (status != 0) {
            availability.c(homeFragment.bottomTabs, status, 10).show();
            return;
        }
        String googleDriveAccountName = new EmergencyUtils().getGoogleDriveAccountName(homeFragment.bottomTabs);
        // No saved account name means the user must first pick a Google account.
        if (TextUtils.isEmpty(googleDriveAccountName)) {
            PlanKitFileManager.showMessage(homeFragment.bottomTabs, homeFragment.getString(R.string.configure_google_account));
            return;
        }
        // Requests only the drive.file scope.
        c.b.b.a.a.b.a.a.a.a_2 credential = c.b.b.a.a.b.a.a.a.a_2.c(homeFragment.bottomTabs, Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive.file"}));
        homeFragment.progressDialog = new ProgressDialog(homeFragment.bottomTabs);
        homeFragment.progressDialog.setMessage(homeFragment.getString(R.string.restoring_plan_kit));
        homeFragment.progressDialog.setIndeterminate(true);
        // The dialog is not cancelable, so it stays until the restore code dismisses it.
        homeFragment.progressDialog.setCancelable(false);
        homeFragment.progressDialog.show();
        // The account type is the app's package name, and the same name is copied into the
        // credential.
        credential.c_4 = (credential.d = new Account(googleDriveAccountName, BaseApplication.instance.getPackageName())).name;
        c.b.b.b.a.a_2 driveClient = new c.b.b.b.a.a_2(new c.b.b.b.a.a_2.a_3(new c.b.b.a.b.b0.e_2(), new c.b.b.a.c.j.a_2(), credential));
        // The download runs off the UI thread and reports back through the fragment's handler.
        new Thread(new DownloadPlanKitTask(new PlanKitFileManager(), driveClient, homeFragment, homeFragment.handler)).start();
    }

    public RestoreFromDriveClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }
}
