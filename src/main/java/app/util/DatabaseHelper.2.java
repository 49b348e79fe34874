package app.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will check if the database exists in the app data location (data/data/packageName/),
 * if not exist, it will copy database from asset to that location. After copy process, it will create SQLiteDatabase object.
 */
public class DatabaseHelper
{

    // Singleton instance
    public static final DatabaseHelper instance = new DatabaseHelper();

    // Instance of SQLiteDatabase
    public SQLiteDatabase database;

    /**
     * Set only once initDatabase has seen an open handle; it is combined with isOpen() so a handle
     * closed later gets reopened.
     */
    public boolean opened = false;

    /**
     *
     * Check if database exists or not.
     *
     * @param context
     *          Context object.
     * @return boolean
     *          true if database exists otherwise false.
     */
    public final boolean databaseExists(Context context)
    {
        File database = null;

        // Path of default location to check database at /data/data/packageName/
        String databasePath = null;

        // Only tests that the file is present under the app data root (the parent of
        // getFilesDir()), not that it is a valid database.
        try
        {
            // Get database path
            databasePath = context.getFilesDir().getParent() + File.separator + "CoSD.sqlite";

            // Initialize database file
            database = new File(databasePath);

            // Check if database exists at given location database path
            return database.exists();
        }
        catch(SQLiteException sqliteException)
        {
            AppUtils.logException(sqliteException);
            throw sqliteException;
        }
    }

    /**
     *
     * Copy the database from assets folder to application default location (/data/data/packageName/).
     *
     * @param context
     *          Context object.
     */
    public final void copyDatabaseFromAssets(Context context) throws IOException
    {
        InputStream databaseInputStream = null;
        String fileName = "CoSD.sqlite";
        OutputStream databaseOutputStream  = null;

        // Overwrites any existing file at the target path, copying 1024 bytes at a time.
        try
        {
            // Open source file via stream
            databaseInputStream = context.getAssets().open(fileName);

            // Initialize expected file name and path to write
            String filePath = context.getFilesDir().getParent() + File.separator + fileName;

            // initialize output stream to write to the file
            databaseOutputStream = new FileOutputStream(filePath);

            // Read data until the last byte
            byte[] buffer = new byte[1024];
            int read;
            // read() returns -1 at end of stream, so the positive test stops the loop there.
            while ((read = databaseInputStream.read(buffer)) > 0)
            {
                // write buffer
                databaseOutputStream.write(buffer, 0, read);
            }
        }
        catch(FileNotFoundException fileNotFoundException)
        {
            AppUtils.logException(fileNotFoundException);
            throw fileNotFoundException;
        } finally
        {
            if (databaseInputStream != null) {
                databaseInputStream.close();
            }
        }
    }

    /**
     * Public alongside the shared instance, so separate helpers with their own handles can be
     * created.
     */
    public DatabaseHelper() { }

    public JSONArray getBuildAKitItems() {
        // Stays null when the table is empty, so callers get null rather than an empty array.
        JSONArray array = null;
        Cursor cursor = database.rawQuery("SELECT * FROM CoSD_BuildAKit", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            array = new JSONArray();

            do {
                try {
                    JSONObject itemObj = new JSONObject();
                    // Columns are read by position from SELECT *, so this order must match the
                    // table's column order; adding or moving a column shifts every later field.
                    int itemKeyIdx = 0;
                    itemObj.put("isDeletedKit", cursor.getInt(itemKeyIdx++));
                    String desc = cursor.getString(itemKeyIdx++);
                    // Null text becomes "" here; idKit and itemName get no such default, and
                    // JSONObject.put with null drops the key.
                    itemObj.put("itemDesc", (desc != null) ? desc : "");
                    itemObj.put("idKit", cursor.getString(itemKeyIdx++));
                    String category = cursor.getString(itemKeyIdx++);
                    itemObj.put("itemCategory", (category != null) ? category : "");
                    itemObj.put("isShowExpDate", cursor.getInt(itemKeyIdx++));
                    itemObj.put("isSelected", cursor.getInt(itemKeyIdx++));
                    itemObj.put("itemName", cursor.getString(itemKeyIdx++));
                    String itemNotes = cursor.getString(itemKeyIdx++);
                    itemObj.put("itemNotes", (itemNotes != null) ? itemNotes : "");
                    itemObj.put("isStatic", cursor.getInt(itemKeyIdx++));
                    // Scaled down by 1000 (for example 90000 becomes 90), while currentDate is
                    // passed through unscaled.
                    itemObj.put("itemExpDate", (cursor.getLong(itemKeyIdx++) / 1000));
                    itemObj.put("currentDate", cursor.getLong(itemKeyIdx++));
                    array.put(itemObj);
                }
                catch (JSONException jse) {
                    // A row that fails is logged and skipped; the loop goes on with the next row.
                    AppUtils.logException(jse);
                }
            } while (cursor.moveToNext());
            cursor.close();
        }

        return array;
    }

    public JSONArray getCreatePlanItems() {
        JSONArray array = null;
        Cursor cursor = database.rawQuery("SELECT * FROM CoSD_CreatePlan ORDER BY isOrder ASC", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            array = new JSONArray();

            do {
                try {
                    JSONObject itemObj = new JSONObject();
                    // Positional reads as above, against the CoSD_CreatePlan column order.
                    int itemKeyIdx = 0;

                    itemObj.put("isOrder", cursor.getInt(itemKeyIdx++));
                    String notes = cursor.getString(itemKeyIdx++);
                    itemObj.put("itemNotes", (notes != null) ? notes : "");
                    itemObj.put("idPlan", cursor.getString(itemKeyIdx++));
                    itemObj.put("isSelected", cursor.getInt(itemKeyIdx++));
                    String desc = cursor.getString(itemKeyIdx++);
                    itemObj.put("itemDesc", (desc != null) ? desc : "");
                    itemObj.put("isDeletedPlan", cursor.getInt(itemKeyIdx++));
                    itemObj.put("itemName", cursor.getString(itemKeyIdx++));
                    String category = cursor.getString(itemKeyIdx++);
                    itemObj.put("itemCategory", (category != null) ? category : "");
                    array.put(itemObj);
                }
                catch (JSONException jse) {
                    AppUtils.logException(jse);
                }
            } while (cursor.moveToNext());
            cursor.close();
        }

        return array;
    }

    /**
     * This method will create database and open it for usage.
     *
     * @param context
     *          Context object.
     */
    public final synchronized int initDatabase(Context context) throws IOException {
        //only initialize the database once
        boolean dbOpen = false;
        // The method is synchronized so concurrent callers cannot copy or open the file twice.
        if (opened) {
            // This will check if database is open or not and is accessible
            try {
                if (database != null && database.isOpen()) {
                    //database is open, will return 0 as success code
                    dbOpen = true;
                }
            }
            catch (Exception e) {
                AppUtils.logException(e);
            }
        }

        if (opened && dbOpen) {
            return 0;
        }

        //check if database exsits, if not copy it to appropriate location and open it.
        if (databaseExists(context)) {
            // openDatabase uses OPEN_READWRITE without a create flag, so the file must already
            // exist; that is why the copy comes first.
            openDatabase(context);
        }
        else {
            Log.i(DatabaseHelper.class.getSimpleName(), "Database doesn't exist");
            // database doesn't exist
            copyDatabaseFromAssets(context);
            openDatabase(context);
        }

        // openDatabase swallows its own errors, so success is judged from the handle's state. The
        // method returns 0 on every path that does not throw.
        if (database != null && database.isOpen()) {
            opened = true;
        }

        return 0;
    }

    /**
     * This method will open database.
     *
     * @param context
     *          Context object.
     */
    public final void openDatabase(Context context)
    {
        try
        {
            // Get application database path
            String databasePath = context.getFilesDir().getParent() + File.separator + "CoSD.sqlite";

            // Open database
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch(Exception exception)
        {
            // Logged and not rethrown; database keeps its previous value, which may be null.
            AppUtils.logException(exception);
        }
    }
}
