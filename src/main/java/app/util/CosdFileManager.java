/*
 * Writes text to files, deletes the local SDEmergency.cosd file, finds that file's id among Google
 * Drive files, and posts a toast on the BottomTabs UI thread. The methods share no state and can
 * be called in any order. When a write or search fails, the error is logged through Log and
 * AppUtils.logException and null is returned, so callers must check for null.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import org.NorriTia.SDEmergency.BottomTabs;

public class CosdFileManager {
    /**
     * context must be a BottomTabs activity or the cast throws. A null context shows nothing.
     */
    public static void showMessage(Context context, String message) {
        if (context != null) {
            ((BottomTabs) context).runOnUiThread(new ShowToastTask(context, message));
        }
    }

    public final String writeFile(String pathToFile, String content) {
        // FileOutputStream creates the file or truncates an existing one, so any old content is
        // replaced.
        File file = new File(pathToFile);

        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // getBytes uses the platform default charset.
            outputStream.write(content.getBytes());
            outputStream.close();
            return file.getAbsolutePath();
        }
        catch (FileNotFoundException fnf) {
            Log.e("SD Emergency", Log.getStackTraceString(fnf));
            AppUtils.logException(fnf);
            return null;
        }
        catch (IOException ioe) {
            Log.e("SD Emergency", Log.getStackTraceString(ioe));
            AppUtils.logException(ioe);
            return null;
        }
    }

    public final boolean deleteCosdFile(Context context) {
        // The file sits one level above the files directory, e.g. a files dir of
        // /data/user/0/pkg/files gives /data/user/0/pkg/SDEmergency.cosd.
        File fileToDelete = new File(context.getFilesDir().getParent() + File.separator + "SDEmergency.cosd");
        // Starts true so a missing file counts as deleted; the result is false only when delete
        // fails.
        boolean result = true;
        if (fileToDelete.exists()) {
            result = fileToDelete.delete();
        }

        return result;
    }

    public String findCosdFileId(Drive driveClient) {
        String id = null;

        try {
            // Only one page of results is read, and no page token is followed.
            FileList fileList = driveClient.files().list().execute();
            List<com.google.api.services.drive.model.File> files = fileList.getFiles();
            int count = files.size();
            if (count  == 0) {
                //no file exists
                return null;
            }

            //search for cosd file
            for (int i = 0; i < count; i++) {
                // Drive v3 lists a file's name; originalFilename only when asked for
                files.get(i).setOriginalFilename(files.get(i).getName());
                // An entry that lacks a name or MIME type ends the whole search with null, even if
                // a later entry would match.
                if (files.get(i).get("originalFilename") == null ||
                        files.get(i).get("mimeType") == null) {
                    return null;
                }
                String filename = files.get(i).get("originalFilename").toString();
                String mimeType = files.get(i).get("mimeType").toString();

                // Name and MIME type must both match exactly, and the id of the first matching
                // entry is returned.
                if (filename.equals("SDEmergency.cosd")) {
                    if (mimeType.equals("application/vnd.sdemergency.json")) {
                        id = files.get(i).get("id").toString();
                        return id;
                    }
                }
            }

        } catch(IOException ioe) {
            Log.e("SD Emergency", Log.getStackTraceString(ioe));
            AppUtils.logException(ioe);
        }

        return id;
    }
}
