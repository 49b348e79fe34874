package app.core;

import android.accounts.Account;
import android.text.TextUtils;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.R;

import app.util.CosdFileManager;
import app.util.EmergencyUtils;

/**
 * Searches the configured Google Drive account for the plan-kit file. Only the file's presence is
 * checked here; the download is left to the confirmer.
 */
public final class DownloadPlanKitRunnable implements Runnable {

    public final HomeFragment fragment;

    public DownloadPlanKitRunnable(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final String accName = new EmergencyUtils().getGoogleDriveAccountName(this.fragment.bottomTabs);
        // An empty or null account name stops here with a prompt to configure a Google account.
        if (TextUtils.isEmpty(accName)) {
            CosdFileManager.showMessage(this.fragment.bottomTabs, this.fragment.getString(R.string.configure_google_account));
        } else {
            final String progressMessage = this.fragment.getString(R.string.checking_google_drive);

            // UI work is posted with runOnUiThread so it reaches the main thread whichever thread
            // runs this.
            this.fragment.bottomTabs.runOnUiThread(new ShowProgressRunnable(this.fragment, progressMessage));

            final c.b.b.a.a.b.a.a.a.a_2 credential = c.b.b.a.a.b.a.a.a.a_2.c(this.fragment.bottomTabs,
                    Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive.file"}));
            // The account type is the app's package name.
            credential.c_4 = (credential.d = new Account(accName, BaseApplication.instance.getPackageName())).name;

            String fileId = null;
            String fileName = null;
            String mimeType = null;

            try {
                final c.b.b.b.a.a_2.a_3 transport = new c.b.b.b.a.a_2.a_3(new c.b.b.a.b.b0.e_2(),
                        new c.b.b.a.c.j.a_2(), credential);

                final c.b.b.b.a.a_2 driveClient = new c.b.b.b.a.a_2(transport);

                final c.b.b.b.a.c.b_2 driveFiles = (c.b.b.b.a.c.b_2) driveClient.new b_2().a().f();
                final List<c.b.b.b.a.c.a_2> files = driveFiles.i();
                final int filesLength = files.size();
                if (filesLength == 0) {
                    this.fragment.hideProgressDialog();
                    CosdFileManager.showMessage(this.fragment.bottomTabs, this.fragment.getString(R.string.no_plan_kit));

                    return;

                } else {
                    // Takes the first file named "SDEmergency.cosd" with the matching MIME type.
                    // Any file lacking a name or a MIME type ends the whole search with the
                    // no-plan-kit message.
                    for (int i = 0; i < filesLength; i++) {

                        if (files.get(i).k() != null && files.get(i).j() != null) {
                            fileName = files.get(i).k();
                            mimeType = files.get(i).j();

                        } else {
                            this.fragment.hideProgressDialog();
                            CosdFileManager.showMessage(this.fragment.bottomTabs, this.fragment.getString(R.string.no_plan_kit));

                            return;
                        }
                        if (fileName.equals("SDEmergency.cosd") &&
                                mimeType.equals("application/vnd.sdemergency.json")) {
                            fileId = files.get(i).get("id").toString();
                            break;
                        }
                    }
                }

            } catch (final UserRecoverableAuthIOException userRecoverableException) {
                Log.e("SD Emergency", Log.getStackTraceString(userRecoverableException));
                // The user is asked to grant access. The result comes back under request code
                // 1000, so no message is shown here.
                this.fragment.startActivityForResult(userRecoverableException.c(), 1000);
                return;
            } catch (IOException exception) {
                Log.e("SD Emergency", "-----------" + Log.getStackTraceString(exception) + "==========");
                // A message containing "404" is shown as no plan kit. Any other I/O failure is
                // shown as a failed download.
                if (exception.getMessage().contains("404")) {
                    CosdFileManager.showMessage(this.fragment.bottomTabs, this.fragment.getString(R.string.no_plan_kit));
                } else {
                    CosdFileManager.showMessage(this.fragment.bottomTabs, this.fragment.getString(R.string.download_plan_kit_failed));
                }
                this.fragment.hideProgressDialog();
                EmergencyUtils.logException(exception);
            }
            // The progress dialog is hidden before the confirmer is posted, so the two are never
            // shown at once.
            if (fileId != null) {
                this.fragment.hideProgressDialog();

                this.fragment.bottomTabs.runOnUiThread(new kitDownloadConfirmer(this.fragment));
            } else {
                CosdFileManager.showMessage(this.fragment.bottomTabs, this.fragment.getString(R.string.no_plan_kit));
                this.fragment.hideProgressDialog();
            }
        }
    }
}
