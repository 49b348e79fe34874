package app.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;

import java.io.File;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * Runnable that handles uploading the user's plan kit to Google Drive.
 */
public final class UploadPlanKitTask implements Runnable {

    public final CosdFileManager fileManager;
    public final Drive driveService;
    public final BaseFragment fragment;
    public final Handler handler;

    /**
     * Constructor for the tasks.
     * @param fileManager CosdFileManager that writes, deletes and finds the plan kit file.
     * @param driveService Service used by the task for upload
     * @param fragment Fragment used by the task for upload.
     * @param handler Handler to send a message when the upload completes.
     */
    public UploadPlanKitTask(CosdFileManager fileManager, Drive driveService,
                             BaseFragment fragment, Handler handler) {
        this.fileManager = fileManager;
        this.driveService = driveService;
        this.fragment = fragment;
        this.handler = handler;
    }

    /**
     * Implementation of the task.
     */
    @Override
    public void run() {
        try {
            // If a cosd file exists, it is deleted once the new upload is stored.
            String cosdExistingFileId = fileManager.findCosdFileId(driveService);

            // Initialize the local database.
            DatabaseHelper.getInstance(fragment.getContext());
            // The return value of getInstance is ignored; the static instance it sets is what gets
            // read here.
            DatabaseHelper cosdDb = DatabaseHelper.instance;
            // Load the plan kit as a JSON string.
            String planKitString = cosdDb.toJsonString();

            // Try to delete the local data file.
            if(fileManager.deleteCosdFile(fragment.requireContext())) {
                // Create a file from the JSON string.
                String planKitPath = fileManager
                        .writeFile(fragment.requireContext().getFilesDir()
                                .getParent()+"/SDEmergency.cosd", planKitString);
                Uri cosdFileUri = Uri.fromFile(new File(planKitPath));
                // Create a drive file that holds the plan kit information.
                File cosdFile = new File(cosdFileUri.getPath());
                // This MIME type and the file name SDEmergency.cosd are exactly what
                // DownloadPlanKitTask matches on.
                FileContent cosdFileContent = new FileContent("application/vnd.sdemergency.json", cosdFile);
                com.google.api.services.drive.model.File googleCosdFile = new com.google.api.services.drive.model.File();
                googleCosdFile.setName(cosdFile.getName());
                googleCosdFile.setMimeType("application/vnd.sdemergency.json");
                Drive.Files.Create createRequest = driveService.files().create(googleCosdFile, cosdFileContent);

                // If the file creation was successful, delete the local data file and set the
                // plan/kit changed flag to false.
                if (createRequest.execute() != null && fileManager
                        .deleteCosdFile(fragment.requireContext())) {
                    // Removing the old remote file keeps a single plan kit on Drive; a failed
                    // upload leaves it in place.
                    if (cosdExistingFileId != null) {
                        Drive.Files.Delete deleteRequest = driveService.files().delete(cosdExistingFileId);
                        deleteRequest.execute();
                    }
                    // The changed flag is cleared only when Drive returned the created file and
                    // the local copy was deleted.
                    new AppUtils().setPlanKitChanged(fragment.requireContext(), false);
                    CosdFileManager.showMessage(fragment.getContext(),
                            fragment.getString(R.string.upload_plan_kit_success));
                }
            }
        } catch (UserRecoverableAuthIOException e) {
            Log.e("SD Emergency", Log.getStackTraceString(e));
            // Request code 1001 marks upload consent; the download task uses 1000.
            fragment.startActivityForResult(e.getIntent(), 1001);
        } catch (Exception e) {
            Log.e("SD Emergency", Log.getStackTraceString(e));
            // The failure message is skipped when the fragment no longer has a context.
            if(fragment.getContext() != null){
                CosdFileManager.showMessage(fragment.getContext(), fragment
                        .getString(R.string.upload_plan_kit_failed));
            }
            AppUtils.logException(e);
        } finally {
            // Sent on every path, including when the first local delete returns false and nothing
            // is uploaded.
            Message message = new Message();
            handler.sendMessage(message);
        }
    }
}
