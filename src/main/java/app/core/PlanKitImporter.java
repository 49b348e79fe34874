/*
 * Imports a .cosd plan and kit file when its dialog button is clicked. Both steps run inside
 * onClick while an indeterminate, non-cancelable progress dialog is shown. First a local path is
 * obtained: content URIs are copied into a fixed file, and other schemes use the URI path. The
 * file is then imported into the English database and then into the Spanish one. Before each
 * import, the ids of kits with isShowExpDate='1' are collected. After a successful import, their
 * alarms are cancelled and all expiry alarms are rescheduled through BootReceiver.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.util.AppUtils;
import app.util.EnglishDatabase;
import app.util.SpanishDatabase;
import org.NorriTia.SDEmergency.BottomTabs;
import org.NorriTia.SDEmergency.R;
import org.NorriTia.SDEmergency.receiver.BootReceiver;
import org.json.JSONException;

public final class PlanKitImporter implements DialogInterface.OnClickListener
{
    public final BottomTabs bottomTabs;
    public final Uri importUri;
    
    public PlanKitImporter(final BottomTabs bottomTabs, final Uri importUri) {
        this.bottomTabs = bottomTabs;
        this.importUri = importUri;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // The progress dialog is cancelled at the end. Both normal completion and the break after
        // a failed English import reach that cancel.
        final ProgressDialog progressDialog = new ProgressDialog(bottomTabs);
        progressDialog.setMessage(bottomTabs.getString(R.string.importing_plan_kit));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Log.d("000999", "URI 2 : " + importUri);
        // Becomes false if the copy fails or a non-content URI has no path. Both language blocks
        // then show a toast.
        boolean validPath = true;
        String importPath = "";
        if ("content".equals(importUri.getScheme())) {
            // Copies the shared content into a local file so it can be imported by path
            FileOutputStream fileOutputStream = null;
            InputStream openInputStream = null;
            try {
                // The copy always goes to the same file name, so each import overwrites the one
                // before. Its .cosd suffix lets any content URI pass the later extension check.
                importPath = bottomTabs.getFilesDir().getParent() + "/SDEmergency.cosd";
                fileOutputStream = new FileOutputStream(importPath);
                openInputStream = bottomTabs.getContentResolver().openInputStream(importUri);
                final byte[] buffer = new byte[1024];
                // If no stream is returned, the empty local file stays in place and validPath
                // remains true.
                if (openInputStream != null) {
                    while (true) {
                        final int read = openInputStream.read(buffer);
                        // read returns -1 at end of stream. Stopping on any value of 0 or less
                        // ends the copy.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                }
            }
            catch (Exception exception) {
                AppUtils.logException(exception);
                validPath = false;
            }
            finally {
                // Errors from flush or close are only logged and do not change validPath.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                    catch (IOException e) {
                        AppUtils.logException(e);
                    }
                }
                if (openInputStream != null) {
                    try {
                        openInputStream.close();
                    }
                    catch (IOException e) {
                        AppUtils.logException(e);
                    }
                }
            }
        }
        else {
            // Other schemes use the decoded path, so percent-escapes such as %20 become the file's
            // own characters.
            importPath = importUri.getPath();
            if (importPath == null || importPath.equals("")) {
                validPath = false;
            }
        }
        importBlock: {
            // Each language block checks the path and shows its own toast, so a bad path shows
            // invalid_import twice.
            if (validPath && importPath.endsWith(".cosd")) {
                try {
                    EnglishDatabase.getInstance(bottomTabs);
                    final EnglishDatabase englishDatabase = EnglishDatabase.instance;
                    // The ids are read before the import so that alarms set for kits that existed
                    // before it can be cancelled afterwards.
                    final Cursor englishKits = englishDatabase.query("CoSD_BuildAKit", new String[] { "idKit" }, "where isShowExpDate='1'", false);
                    final ArrayList<String> englishKitIds = new ArrayList<String>();
                    if (englishKits != null && englishKits.getCount() > 0) {
                        // move(-1) leaves the cursor before the first row, so the loop's first
                        // moveToNext lands on row 0.
                        englishKits.move(-1);
                        while (englishKits.moveToNext()) {
                            englishKitIds.add(englishKits.getString(0));
                        }
                    }
                    if (englishKits != null) englishKits.close();
                    try {
                        englishDatabase.importJson(importPath, bottomTabs);
                    }
                    catch (Throwable t) {
                        if (t instanceof JSONException) {
                            Toast.makeText(bottomTabs, bottomTabs.getString(R.string.invalid_import), Toast.LENGTH_SHORT).show();
                            AppUtils.logException((JSONException)t);
                        }
                        else if (t instanceof OutOfMemoryError) {
                            Toast.makeText(bottomTabs, bottomTabs.getString(R.string.memory_error), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(bottomTabs, bottomTabs.getString(R.string.invalid_import), Toast.LENGTH_SHORT).show();
                            AppUtils.logException(new Exception(t));
                        }
                        // A failed first import skips the second one
                        break importBlock;
                    }
                    final int englishKitCount = englishKitIds.size();
                    // For example, with collected ids "3" and "7", cancelAlarm runs twice and then
                    // one reschedule covers all kits.
                    if (englishKitCount > 0) {
                        for (int i = 0; i < englishKitCount; ++i) {
                            new AppUtils().cancelAlarm(bottomTabs, englishKitIds.get(i));
                        }
                    }
                    BootReceiver.rescheduleExpiryAlarms(bottomTabs);
                }
                catch (IOException e) {
                    AppUtils.logException(e);
                }
            }
            else {
                Toast.makeText(bottomTabs, bottomTabs.getString(R.string.invalid_import), Toast.LENGTH_SHORT).show();
            }
            // Reached after a successful English import or an English IOException, but not after
            // an English import error.
            if (validPath && importPath.endsWith(".cosd")) {
                try {
                    SpanishDatabase.getInstance(bottomTabs);
                    final SpanishDatabase spanishDatabase = SpanishDatabase.instance;
                    // The same kit query as for English, here run on the Spanish database.
                    final Cursor spanishKits = spanishDatabase.query("CoSD_BuildAKit", new String[] { "idKit" }, "where isShowExpDate='1'", false);
                    final ArrayList<String> spanishKitIds = new ArrayList<String>();
                    if (spanishKits != null && spanishKits.getCount() > 0) {
                        spanishKits.move(-1);
                        while (spanishKits.moveToNext()) {
                            spanishKitIds.add(spanishKits.getString(0));
                        }
                    }
                    if (spanishKits != null) spanishKits.close();
                    // Spanish alarms are cancelled and rescheduled after the Spanish import, which
                    // logs its own JSON errors. Any other error here leaves them as they were.
                    try {
                        spanishDatabase.importSpanishJson(importPath, bottomTabs);
                        final int spanishKitCount = spanishKitIds.size();
                        if (spanishKitCount > 0) {
                            for (int j = 0; j < spanishKitCount; ++j) {
                                new AppUtils().cancelAlarm(bottomTabs, spanishKitIds.get(j));
                            }
                        }
                        // Expiry alarms are rescheduled a second time here, after the Spanish
                        // import.
                        BootReceiver.rescheduleExpiryAlarms(bottomTabs);
                    }
                    catch (Exception e) {
                        Toast.makeText(bottomTabs, bottomTabs.getString(R.string.invalid_import), Toast.LENGTH_SHORT).show();
                        AppUtils.logException(e);
                    }
                }
                catch (IOException e) {
                    AppUtils.logException(e);
                }
            }
            else {
                Toast.makeText(bottomTabs, bottomTabs.getString(R.string.invalid_import), Toast.LENGTH_SHORT).show();
            }
        }
        // Closes the progress dialog opened at the start, once the labeled block has finished or
        // been left.
        progressDialog.cancel();
    }
}
