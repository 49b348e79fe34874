package app.util;

import android.content.ContentValues;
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
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**_____________________________________________________________________________
 * This class provides an interface for querying the sqlite database of the
 * application.
 *_____________________________________________________________________________
 */
public class DatabaseHelper {

    public static final DatabaseHelper instance = new DatabaseHelper();
    public SQLiteDatabase database;
    public boolean ready = false;

    /**_________________________________________________________________________
     * Call this method to get access to this class.
     * @param context The context from which the method was called.
     *_________________________________________________________________________
     */
    public static synchronized DatabaseHelper getInstance(Context context)
            throws IOException {

        // Runs on every call. Once the connection is ready and open, ensureOpen returns at once;
        // otherwise it copies and opens the file again.
        instance.ensureOpen(context);
        return instance;
    }

    /** Checks whether or not the database already exists on disk. */
    public final boolean databaseExists(Context context) {

        try {
            // This path must match the one used by copyDatabaseFromAssets and openDatabase.
            String path = context.getFilesDir().getParent() + "/" + getDatabaseName();
            return new File(path).exists();
        }
        catch (SQLiteException e) {
            AppUtils.logException(e);
            throw e;
        }
    }

    /** Copies the database from the assets folder. */
    public final void copyDatabaseFromAssets(Context context) throws IOException {

        OutputStream output = null;

        try {

            // Open the input database as a stream
            try (InputStream input = context.getAssets().open(getDatabaseName())) {

                // File output stream to write database to disk
                output = new FileOutputStream
                        (context.getFilesDir().getParent() + "/" + getDatabaseName());

                // Transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // The copy runs in 1024-byte chunks until read stops returning bytes.
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }

                // Close the streams
                output.close();
            }
            catch (FileNotFoundException e) {
                AppUtils.logException(e);
                throw e;
            }
        }
        finally {
            // This also runs when a read or write throws, so the file is closed on failure too. A
            // second close after the normal close has no further effect.
            if (output != null) output.close();
        }
    }

    public String toJsonString() {

        JSONObject mainItem = new JSONObject();

        try {

            // Retrieve the plan data in JSONArray form
            JSONArray plansArray = getCreatePlans();

            // Retrieve the kit data in JSONArray form
            JSONArray kitsArray = getBuildAKits();

            // org.json drops a key whose value is null. When a table has no rows, its key is left
            // out of the output rather than written as an empty array.
            mainItem.put("CoSD_CreatePlan", plansArray);
            mainItem.put("CoSD_BuildAKit", kitsArray);
        }
        catch (JSONException je) {
            // Callers get null, not a partial string, when building the JSON fails.
            return null;
        }

        return mainItem.toString();
    }

    public final JSONArray getBuildAKits() {

        JSONArray kitsArray = null;

        // Execute the query to get the kit items
        Cursor kitItemsCursor = database.rawQuery("SELECT * FROM "
                + "CoSD_BuildAKit", null);

        // if there is at least one row of results
        if ((kitItemsCursor != null) 
                && (kitItemsCursor.getCount() > 0)) {

            // Move to the first element
            kitItemsCursor.moveToFirst();

            // Initialize the kits JSONArray
            kitsArray = new JSONArray();

            // For each record in the cursor
            do {

                try {

                    // Create a new JSONObject for the current kit
                    JSONObject kitNode = new JSONObject();

                    // Values are read by position, so indexes 0 to 10 must match the column order
                    // that SELECT * returns for CoSD_BuildAKit.
                    kitNode.put("isDeletedKit", kitItemsCursor.getInt(0));

                    String itemDesc = kitItemsCursor.getString(1);
                    if (itemDesc == null) itemDesc = "";

                    kitNode.put("itemDesc", itemDesc);
                    kitNode.put("idKit", kitItemsCursor.getString(2));

                    String itemCategory = kitItemsCursor.getString(3);
                    if (itemCategory == null) itemCategory = "";

                    kitNode.put("itemCategory", itemCategory);
                    kitNode.put("isShowExpDate", kitItemsCursor.getInt(4));
                    kitNode.put("isSelected", kitItemsCursor.getInt(5));
                    kitNode.put("itemName", kitItemsCursor.getString(6));

                    String itemNotes = kitItemsCursor.getString(7);
                    if (itemNotes == null) itemNotes = "";
                    kitNode.put("itemNotes", itemNotes);

                    kitNode.put("isStatic", kitItemsCursor.getInt(8));

                    // Store the expiry date in seconds
                    long expDateInMilliseconds = kitItemsCursor.getLong(9);
                    // The expiry date is stored in milliseconds and sent in seconds, truncated.
                    // For example, 1500999 becomes 1500. currentDate below stays in milliseconds.
                    kitNode.put("itemExpDate", expDateInMilliseconds / 1000);

                    long currentDateInMilliseconds = kitItemsCursor.getLong(10);

                    kitNode.put("currentDate", currentDateInMilliseconds);

                    // Add the kit object to the kits JSONArray
                    kitsArray.put(kitNode);
                } catch (JSONException je) {
                    // A row that fails to convert is skipped and the loop continues with the next
                    // row.
                    AppUtils.logException(je);
                }
            } while (kitItemsCursor.moveToNext());
        }

        // Close the cursor, also an empty one
        if (kitItemsCursor != null) kitItemsCursor.close();

        // Null when the table has no rows.
        return kitsArray;
    }

    public Cursor queryTable(String tableName, String filter) {

        if (!ready) return null;

        // filter is appended as raw SQL, for example "WHERE a=1". Pass "" for no filter, because
        // null becomes the text "null" in the query.
        return database.rawQuery("SELECT * FROM " + tableName + " " + filter,
                null);
    }

    public Cursor queryColumns(String tableName, String[] columnNames,
                               String filter, boolean isDistinct) {

        if (!ready) return null;

        // The names are joined with commas, so {"a","b"} becomes "a,b". An empty array leaves no
        // column list.
        int arrLen = columnNames.length;

        StringBuffer cols = new StringBuffer().append("");

        for (int i = 0; i < arrLen; i++) {

            cols.append(columnNames[i]);

            if (i != arrLen - 1) cols.append(",");
        }

        if (isDistinct) {
            return database.rawQuery("SELECT DISTINCT "
                    + cols + " FROM " + tableName + " " + filter, null);
        }
        else {

            return database.rawQuery("SELECT "
                    + cols + " FROM " + tableName + " " + filter, null);
        }
    }

    public String getDatabaseName() {

        // The file name follows the current language. "es" in any case selects the Spanish file
        // and any other value selects English, so changing language later points every method at a
        // different file.
        if (LocaleSettings.language.equalsIgnoreCase("es")) {
            return "es_CoSD.sqlite";
        }
        else return "en_CoSD.sqlite";
    }

    public final JSONArray getCreatePlans() {

        JSONArray plansArray = null;

        // Create Plan Cursor
        Cursor createPlanCursor = database.rawQuery("SELECT * FROM "
                + "CoSD_CreatePlan ORDER BY isOrder ASC",null);

        // if there is at least one row of results
        if ((createPlanCursor != null) 
                && (createPlanCursor.getCount() > 0)) {

            // Move to the first element
            createPlanCursor.moveToFirst();

            // Initialize the plans JSONArray
            plansArray = new JSONArray();

            // For each record in the cursor
            do {

                try {

                    // Create a new JSONObject for the current plan
                    JSONObject planNode = new JSONObject();

                    planNode.put("isOrder", createPlanCursor.getInt(0));

                    String itemNotes = createPlanCursor.getString(1);
                    if (itemNotes == null) itemNotes = "";

                    planNode.put("itemNotes", itemNotes);
                    planNode.put("idPlan", createPlanCursor.getString(2));
                    planNode.put("isSelected", createPlanCursor.getInt(3));

                    String itemDesc = createPlanCursor.getString(4);
                    if (itemDesc == null) itemDesc = "";

                    planNode.put("itemDesc", itemDesc);
                    planNode.put("isDeletedPlan", createPlanCursor.getInt(5));
                    planNode.put("itemName", createPlanCursor.getString(6));

                    String itemCategory = createPlanCursor.getString(7);
                    if (itemCategory == null) itemCategory = "";

                    planNode.put("itemCategory", itemCategory);

                    // Add the plan object to the plans JSONArray
                    plansArray.put(planNode);
                } catch (JSONException je) {
                    AppUtils.logException(je);
                }
            } while (createPlanCursor.moveToNext());
        }

        // Close the cursor, also an empty one
        if (createPlanCursor != null) createPlanCursor.close();

        return plansArray;
    }

    /** Returns the maximum numeric value stored in a column. */
    public int getMaxColumnValue(String table, String column) {

        // If the database isn't open, this action will fail
        if (!ready) return -1;

        // -1 above means the database is not open, while 0 below means there are no rows. Each
        // value is parsed as an int, so NULL or non-numeric cells throw NumberFormatException.
        Cursor cur = database.rawQuery("SELECT " + column
                + " FROM " + table, null);

        // If the cursor has at least one row
        if ((cur != null) && (cur.getCount() > 0)) {

            // Create an arraylist to store the numbers
            ArrayList<Integer> list = new ArrayList<>();

            // Move over to the first row
            cur.moveToFirst();

            // While there are rows left
            do {

                // Add the value to the arraylist
                list.add(Integer.parseInt(cur.getString(0)));

            } while (cur.moveToNext());

            // Close the cursor
            cur.close();

            // Return the maximum value in the set of column values
            return Collections.max(list);
        }

        // No values were found, or the cursor was null
        if (cur != null) cur.close();
        return 0;
    }

    /** Establishes a connection with the database if one doesn't exist. */
    public final synchronized int ensureOpen(Context context) throws IOException {

        // boolean to test connection status
        boolean status = false;

        // If the database is already open
        if (ready) {

            // Check to see if the connection is active
            try {
                // ready alone is not enough. If the connection was closed after being marked
                // ready, the code falls through and reopens it.
                if (database == null || !database.isOpen()) {
                    status = false;
                }
                else {
                    status = true;
                }
            }
            catch (Exception e) {
                AppUtils.logException(e);
                status = false;
            }

            // Connection is open, so there is nothing else to do
            if (status) return 0;
        }

        // If the database exists
        if (databaseExists(context)) {

            // Try to open the database
            openDatabase(context);
        }
        // If the database doesn't exist in app data
        else {

            Log.i(DatabaseHelper.class.getSimpleName(),
                    "Database doesn't exist");

            // Copy the database from the asset directory
            copyDatabaseFromAssets(context);

            // Try to open the database
            openDatabase(context);
        }

        // If Database is Open
        if ((database != null) && (database.isOpen())) {

            // Set this flag to ready
            ready = true;
        }

        return 0;

    }

    /** Inserts a new row into the specified table with the given data. */
    public boolean insertRow(String tableName, ContentValues values) {

       if (!ready) return false;

       boolean isSuccessful = true;

       database.beginTransaction();

       try {

           // The transaction is committed only when insert returns a row id. On -1 endTransaction
           // rolls back.
           long lastId = database.insert(tableName, null, values);

           if (lastId == -1) isSuccessful = false;
           else database.setTransactionSuccessful();
       }
       finally {

           database.endTransaction();
       }

        return isSuccessful;
    }

    /** Tries to open the database. */
    public final void openDatabase(Context context) {

        try {

            // Opens a database from my application's data folder
            database = SQLiteDatabase.openDatabase(context.getFilesDir().getParent()
                            + "/" + getDatabaseName(),
                    null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch (Exception sqle) {

            AppUtils.logException(sqle);

        }
    }

    /** Updates rows in the database. */
    public boolean updateRows(String table, ContentValues values,
                                 String whereClause, String[] whereArgs) {

        // Boolean that tracks whether or not the update was successful
        boolean isSuccessful = true;

        if (!ready) return false;

        database.beginTransaction();

        try {
            // update returns the number of rows changed. Matching zero rows still commits and
            // reports true.
            long rowsChanged = database.update(table, values, whereClause, whereArgs);

            if (rowsChanged == -1) isSuccessful = false;
            else database.setTransactionSuccessful();
        }
        finally {

            database.endTransaction();
        }

        return isSuccessful;
    }

    /**
     * Set only once initDatabase has seen an open handle; it is combined with isOpen() so a handle
     * closed later gets reopened.
     */
    public boolean opened = false;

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
        }
        if (cursor != null) cursor.close();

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
        }
        if (cursor != null) cursor.close();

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
        if (cosdDatabaseExists(context)) {
            // openDatabase uses OPEN_READWRITE without a create flag, so the file must already
            // exist; that is why the copy comes first.
            openCosdDatabase(context);
        }
        else {
            Log.i(DatabaseHelper.class.getSimpleName(), "Database doesn't exist");
            // database doesn't exist
            copyCosdDatabaseFromAssets(context);
            openCosdDatabase(context);
        }

        // openDatabase swallows its own errors, so success is judged from the handle's state. The
        // method returns 0 on every path that does not throw.
        if (database != null && database.isOpen()) {
            opened = true;
        }

        return 0;
    }


    /**
     *
     * Check if database exists or not.
     *
     * @param context
     *          Context object.
     * @return boolean
     *          true if database exists otherwise false.
     */
    public final boolean cosdDatabaseExists(Context context)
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
    public final void copyCosdDatabaseFromAssets(Context context) throws IOException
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
            if (databaseOutputStream != null) {
                databaseOutputStream.close();
            }
        }
    }

    /**
     * This method will open database.
     *
     * @param context
     *          Context object.
     */
    public final void openCosdDatabase(Context context)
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
