/*
 * Dialog click handler that starts restoring the plan kit from Google Drive. It checks that Google
 * Play services are available, then requires a stored Drive account name. It builds an OAuth2
 * credential for that account with the drive.file scope and shows a progress dialog that cannot be
 * cancelled. It then hands a Drive client, the fragment and the fragment's handler to
 * DownloadPlanKitTask on a new thread.
 */
package app.core;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.Arrays;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import app.util.DownloadPlanKitTask;
import app.util.AppUtils;
import app.util.CosdFileManager;
import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.R;

public final class RestoreFromDriveClickListener implements DialogInterface.OnClickListener {
    public final HomeFragment fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(fragment.bottomTabs);
        // Any status but SUCCESS stops the restore. The dialog built from that status is shown instead.
        if (status != ConnectionResult.SUCCESS) {
            // The value 10 is the request code passed along with the error dialog.
            availability.getErrorDialog(fragment.bottomTabs, status, 10).show();
            return;
        }
        String googleDriveAccountName = new AppUtils().getGoogleDriveAccountName(fragment.bottomTabs);
        // A null or empty account name stops here with a prompt to configure a Google account,
        // before any dialog, credential or client is created.
        if (TextUtils.isEmpty(googleDriveAccountName)) {
            CosdFileManager.showMessage(fragment.bottomTabs, fragment.getString(R.string.configure_google_account));
            return;
        }
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(fragment.bottomTabs, Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive.file"}));
        // The progress dialog is kept on the fragment, so it can still be reached through the
        // fragment after this method returns.
        fragment.progressDialog = new ProgressDialog(fragment.bottomTabs);
        fragment.progressDialog.setMessage(fragment.getString(R.string.restoring_plan_kit));
        fragment.progressDialog.setIndeterminate(true);
        fragment.progressDialog.setCancelable(false);
        fragment.progressDialog.show();
        // The Account is given the app's package name as its type.
        credential.setSelectedAccount(new Account(googleDriveAccountName, BaseApplication.instance.getPackageName()));
        Drive driveClient = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential).build();
        // The Drive download runs on a new thread, not inside this click callback, and the
        // fragment and its handler go with it.
        new Thread(new DownloadPlanKitTask(new CosdFileManager(), driveClient, fragment, fragment.handler)).start();
    }

    public RestoreFromDriveClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
