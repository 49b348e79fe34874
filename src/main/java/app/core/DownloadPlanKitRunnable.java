/*
 * Looks for the app's saved plan-kit file in the configured Google Drive account and, if it finds
 * one, asks the user whether to download it. It reads the account name and posts a
 * ShowProgressRunnable to the UI thread. It then builds a Drive client with a drive.file-scoped
 * OAuth2 credential and lists files. The listing is scanned for a file with the expected name and
 * MIME type: a match posts KitDownloadConfirmer, while an empty list, no match or an I/O error
 * shows a message and cancels progress. The Drive request blocks, so the runnable is meant to run
 * off the main thread.
 */
package app.core;

import android.accounts.Account;
import android.text.TextUtils;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.NorriTia.SDEmergency.BaseApplication;
import org.NorriTia.SDEmergency.HomeFragment;
import org.NorriTia.SDEmergency.R;

import app.util.CosdFileManager;
import app.util.AppUtils;

public final class DownloadPlanKitRunnable implements Runnable {

    public final HomeFragment fragment;

    public DownloadPlanKitRunnable(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final String accName = new AppUtils().getGoogleDriveAccountName(this.fragment.bottomTabs);
        // A null or empty account name means no Drive account is set up, so only a message is
        // shown and no progress dialog is opened.
        if (TextUtils.isEmpty(accName)) {
            CosdFileManager.showMessage(this.fragment.bottomTabs, this.fragment.getString(R.string.configure_google_account));
        } else {
            final String progressMessage = this.fragment.getString(R.string.checking_google_drive);

            this.fragment.bottomTabs.runOnUiThread(new ShowProgressRunnable(this.fragment, progressMessage));

            // The drive.file scope only gives access to files this app created or opened, so the
            // listing sees only those files.
            final GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this.fragment.bottomTabs,
                    Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive.file"}));
            credential.setSelectedAccount(new Account(accName, BaseApplication.instance.getPackageName()));

            // fileId stays null unless a matching file is found, and only whether it is null is
            // checked after the try block.
            String fileId = null;
            String fileName = null;
            String mimeType = null;

            try {
                final Drive.Builder driveBuilder = new Drive.Builder(new NetHttpTransport(),
                        new GsonFactory(), credential);

                final Drive driveClient = driveBuilder.build();

                // One list call with no query or paging parameters returns only the first page of
                // results.
                final FileList driveFiles = driveClient.files().list().execute();
                final List<com.google.api.services.drive.model.File> files = driveFiles.getFiles();
                final int filesLength = files.size();
                // An empty listing ends the run early with the no-plan-kit message.
                if (filesLength == 0) {
                    this.fragment.cancelProgress();
                    CosdFileManager.showMessage(this.fragment.bottomTabs, this.fragment.getString(R.string.no_plan_kit));

                    return;

                } else {
                    for (int i = 0; i < filesLength; i++) {

                        // Files are checked in listing order. The first file with no name or MIME
                        // type ends the whole scan with the no-plan-kit message, even if a
                        // matching file comes after it.
                        if (files.get(i).getName() != null && files.get(i).getMimeType() != null) {
                            fileName = files.get(i).getName();
                            mimeType = files.get(i).getMimeType();

                        } else {
                            this.fragment.cancelProgress();
                            CosdFileManager.showMessage(this.fragment.bottomTabs, this.fragment.getString(R.string.no_plan_kit));

                            return;
                        }
                        // Name and MIME type must both match. For example, SDEmergency.cosd with
                        // any other MIME type is skipped and the scan goes on.
                        if (fileName.equals("SDEmergency.cosd") &&
                                mimeType.equals("application/vnd.sdemergency.json")) {
                            // The id is read through the generic get("id") accessor, and the first
                            // match ends the loop.
                            fileId = files.get(i).get("id").toString();
                            break;
                        }
                    }
                }

            } catch (final UserRecoverableAuthIOException userRecoverableException) {
                // A recoverable auth failure, such as missing consent, launches the intent carried
                // by the exception. Its result returns to the fragment with request code 1000.
                Log.e("SD Emergency", Log.getStackTraceString(userRecoverableException));
                this.fragment.startActivityForResult(userRecoverableException.getIntent(), 1000);
                return;
            } catch (IOException exception) {
                Log.e("SD Emergency", "-----------" + Log.getStackTraceString(exception) + "==========");
                // An error message containing 404 is treated as no plan kit, and any other I/O
                // failure shows the generic download-failed message.
                if (exception.getMessage().contains("404")) {
                    CosdFileManager.showMessage(this.fragment.bottomTabs, this.fragment.getString(R.string.no_plan_kit));
                } else {
                    CosdFileManager.showMessage(this.fragment.bottomTabs, this.fragment.getString(R.string.download_plan_kit_failed));
                }
                this.fragment.cancelProgress();
                AppUtils.logException(exception);
                return;
            }
            // On a match the progress dialog is closed before the confirmation is posted.
            // Otherwise the no-plan-kit message is shown.
            if (fileId != null) {
                this.fragment.cancelProgress();

                this.fragment.bottomTabs.runOnUiThread(new KitDownloadConfirmer(this.fragment));
            } else {
                CosdFileManager.showMessage(this.fragment.bottomTabs, this.fragment.getString(R.string.no_plan_kit));
                this.fragment.cancelProgress();
            }
        }
    }
}
