/*
 * Downloads the plan kit from the user's Google Drive and imports it into the local English and
 * Spanish databases. run lists the Drive files and picks the first file named SDEmergency.cosd
 * that has the app's JSON MIME type. It streams that file's content into a file in the app data
 * directory, then hands that path to both databases and finally deletes the local copy. Results
 * are shown to the user through CosdFileManager.showMessage, and every path out of run sends an
 * empty Message to handler so the caller learns the task has ended.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.widget.BaseFragment;

/**
 * Runnable task that downloads the plan kit file from Google Drive.
 */
public final class DownloadPlanKitTask implements Runnable {
    /**
     * Used only at the end, to delete the downloaded local plan kit file after a successful
     * import.
     */
    public final CosdFileManager fileManager;
    public final Drive driveService;
    /**
     * Supplies the context, the strings and the consent activity launch; its context can be null,
     * which some failure paths check before showing a message.
     */
    public final BaseFragment fragment;
    /**
     * Gets an empty Message when the task ends, so the message signals completion and carries no
     * data.
     */
    public final Handler handler;


    public DownloadPlanKitTask(CosdFileManager fileManager, Drive driveService,
                               BaseFragment fragment, Handler handler) {
        this.fileManager = fileManager;
        this.driveService = driveService;
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // Generate a list of the files on the Drive account.
            Drive.Files.List listRequest = driveService.files().list();
            // Limits the listing to the user's regular Drive space; only the single page of
            // results returned by execute is searched.
            listRequest.setSpaces("drive");
            FileList fileList = listRequest.execute();
            List<com.google.api.services.drive.model.File> files = fileList.getFiles();

            // If the Drive account has no files, then there is no plan kit.
            String fileId = null;
            // An empty listing reports no plan kit and ends the task after signalling handler.
            if(files.size() == 0) {
                CosdFileManager.showMessage(fragment.getContext(),
                        fragment.getString(R.string.no_plan_kit));
                Message message = new Message();
                handler.sendMessage(message);
                return;
            } else {
                // Look for the plan kit file for this app.
                for(int i = 0; i < files.size(); i++) {
                    // A file with a null name or MIME type ends the search at once with the
                    // no-plan-kit message, even if a matching file comes later in the list.
                    if(files.get(i).getName() == null || files.get(i).getMimeType() == null) {
                        CosdFileManager.showMessage(fragment.getContext(),
                                fragment.getString(R.string.no_plan_kit));
                        Message message = new Message();
                        handler.sendMessage(message);
                        return;
                    } else {
                        String thisName = files.get(i).getName();
                        String thisMimeType = files.get(i).getMimeType();

                        // A match needs both the exact name and the MIME type; the first match
                        // wins and the loop stops.
                        if(thisName.equals("SDEmergency.cosd") && thisMimeType
                                .equals("application/vnd.sdemergency.json")) {
                            fileId = files.get(i).getId();
                            break;
                        }
                    }
                }
            }

            // At this point, there is no plan kit saved on the account for the app.
            if(fileId == null) {
                // Reached when no listed file matched both checks.
                CosdFileManager.showMessage(fragment.getContext(), fragment
                        .getString(R.string.no_plan_kit));
                Message message = new Message();
                handler.sendMessage(message);
                return;
            }

            // Declared outside the try so the finally block can close it; the try-with-resources
            // blocks close only the input stream and reader.
            OutputStream out = null;
            try {
                // Retrieve the plan kit from Google Drive.
                Drive.Files.Get request = driveService.files().get(fileId);
                try (InputStream stream = request.executeMedia().getContent()) {
                    // Turn the raw data into a string for processing.
                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(stream))) {
                        StringBuilder builder = new StringBuilder();
                        String inputLine;
                        // Line terminators are dropped, so the written file holds the content
                        // joined into a single line.
                        while ((inputLine = reader.readLine()) != null)
                            builder.append(inputLine);
                        String jsonString = builder.toString();

                        // Write the plan kit data to a file for migration into the local database.
                        File writeFile = new File(fragment.requireContext().getFilesDir()
                                .getParent()+"/SDEmergency.cosd");
                        // The file sits in the parent of getFilesDir, the same path that both
                        // database imports read from below.
                        out = new FileOutputStream(writeFile);
                        out.write(jsonString.getBytes(StandardCharsets.UTF_8));
                    }
                }
            } catch (Exception e) {
                // Download or write errors report failure and return before any import is tried;
                // the null check covers a fragment that is no longer attached.
                Context context = fragment.getContext();
                if (context != null) {
                    CosdFileManager.showMessage(context,
                            fragment.getString(R.string.download_plan_kit_failed));
                }
                Message message = new Message();
                handler.sendMessage(message);
                Log.e("SD Emergency", Log.getStackTraceString(e));
                AppUtils.logException(e);
                return;
            } finally {
                // Closing can throw IOException, which falls to the outer catch and is reported as
                // a failed download.
                if (out != null) {
                    out.close();
                }
            }

            // Import data from the plan kit file. If the process completes successfully, show a
            // success message and delete the downloaded file. If unsuccessful, show a failure
            // message.
            try {
                // Each static instance field is read only after its getInstance call has been made
                // with the fragment's context.
                EnglishDatabase.getInstance(fragment.getContext());
                EnglishDatabase englishDb = EnglishDatabase.instance;
                SpanishDatabase.getInstance(fragment.getContext());
                SpanishDatabase spanishDb = SpanishDatabase.instance;
                try {
                    // English data is replaced and Spanish data is reimported from the same file;
                    // if either throws, the invalid-import message is shown and the local file is
                    // not deleted.
                    englishDb.replacePersonalItems(fragment.requireContext().getFilesDir()
                            .getParent()+"/SDEmergency.cosd");
                    spanishDb.reimportPersonalItems(fragment.requireContext().getFilesDir()
                            .getParent()+"/SDEmergency.cosd");
                } catch (Exception e) {
                    CosdFileManager.showMessage(fragment.getContext(), fragment
                            .getString(R.string.invalid_import));
                    AppUtils.logException(e);
                    handler.sendMessage(new Message());
                    return;
                }
            } catch (IOException e) {
                // An IOException here is only logged, and execution still goes on to the success
                // message.
                AppUtils.logException(e);
            }
            CosdFileManager.showMessage(fragment.getContext(), fragment
                    .getString(R.string.download_plan_kit_success));
            Message message = new Message();
            handler.sendMessage(message);
            // A failed delete is only logged, because the import has already succeeded and handler
            // has already been signalled.
            if(!fileManager.deleteCosdFile(fragment.requireContext())){
                Log.e("SD Emergency", "Unable to delete JSON file");
            }
        } catch (UserRecoverableAuthIOException e) {
            Log.e("SD Emergency", Log.getStackTraceString(e));
            // Drive needs the user's consent, so its intent is launched and the result returns to
            // the fragment under request code 1000; handler is still signalled.
            fragment.startActivityForResult(e.getIntent(), 1000);
            Message message = new Message();
            handler.sendMessage(message);
        } catch (Exception e) {
            Context context = fragment.getContext();
            Log.e("SD Emergency", Log.getStackTraceString(e));
            // Any exception whose message contains 404 is reported as no plan kit; every other one
            // is reported as a failed download.
            if (e.getMessage() != null && e.getMessage().contains("404")) {
                if(context != null) {
                    CosdFileManager.showMessage(context,
                            fragment.getString(R.string.no_plan_kit));
                }
                Message message = new Message();
                handler.sendMessage(message);
            } else {
                if (context != null) {
                    CosdFileManager.showMessage(context,
                            fragment.getString(R.string.download_plan_kit_failed));
                }
                Message message = new Message();
                handler.sendMessage(message);
            }
            // Each exception that reaches this catch is also logged through AppUtils, whichever
            // message was shown.
            AppUtils.logException(e);
        }
    }
}
