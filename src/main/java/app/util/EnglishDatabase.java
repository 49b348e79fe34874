/*
 * Keeps one shared read-write SQLite handle on an English database file stored in the app's data
 * directory, and copies that file from the bundled assets when it is missing. ensureOpen, reached
 * through getInstance, must run first: the generic insert, update, delete, query and max helpers
 * return false, null or -1 until it sets ready. The kit and plan readers, the save methods and the
 * import methods use myDataBase directly and do not check ready. Imports read a JSON file, sort
 * each array by id, and update the leading rows by position. Entries past a fixed count are
 * inserted as new rows, and the read methods turn the tables back into JSONArrays.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only getInstance and ensureOpen are synchronized; every other method works on the shared handle
 * without taking a lock.
 */
public class EnglishDatabase {

    /**
     * A single eager instance is shared by all callers, and its database handle is opened by
     * ensureOpen.
     */
    public static final EnglishDatabase instance = new EnglishDatabase();
    /**
     * Null until openDatabase succeeds. ensureOpen checks whether it is open, and importJson
     * closes it and opens a new one after the asset copy.
     */
    public SQLiteDatabase myDataBase = null;

    /**
     * Within this class only ensureOpen assigns this, and only to true, after it has confirmed
     * that myDataBase is open.
     */
    public boolean ready = false;

    /**
     * Every call goes through ensureOpen, which copies and opens the database the first time and
     * returns at once afterwards.
     */
    public static synchronized EnglishDatabase getInstance(Context appContext) throws IOException {
        // The static lock serializes callers of getInstance, and ensureOpen also takes the lock on
        // instance, so only one caller at a time can copy or open the file.
        instance.ensureOpen(appContext);
        return instance;
    }

    /**
     * The path uses the parent of getFilesDir, the app's data directory, not the files folder
     * itself: if getFilesDir is <dir>/files, the file checked is <dir>/en_CoSD.sqlite, the same
     * path that copyDatabaseFromAssets writes and openDatabase opens.
     */
    public final boolean dbFileExists(Context context) {
        boolean exists = false;

        try {
            String filesPath = context.getFilesDir().getParent();
            String dbLocation = filesPath + "/en_CoSD.sqlite";
            File dbFile = new File(dbLocation);
            exists = dbFile.exists();
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e;
        }
        return exists;
    }

    /**
     * Copies only the English asset, overwriting any file already at the path openDatabase uses. A
     * FileNotFoundException is recorded and rethrown; other IOExceptions pass to the caller
     * without being recorded.
     */
    public final void copyDatabaseFromAssets(Context context) throws IOException {

        InputStream myInput = null;

        OutputStream myOutput = null;
        try {
            myInput = context.getAssets().open("en_CoSD.sqlite");

            String outFileName = context.getFilesDir().getParent() + "/en_CoSD.sqlite";

            // Open the empty db as the output stream
            myOutput = new FileOutputStream(outFileName);

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // The buffer is copied in 1024-byte chunks until read returns -1 at the end of the
            // stream; only the length actually read is written each time.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.close();
            // Clearing each stream after it is closed tells the finally block it is already done,
            // so finally only closes the streams that an exception left open.
            myOutput = null;

            myInput.close();
            myInput = null;
        } catch (FileNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e;
        } finally {
            if (myInput != null) {
                try {
                    myInput.close();
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            if (myOutput != null) {
                try {
                    myOutput.close();
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    /**
     * Copies the English and Spanish databases from the assets.
     *
     * @param context context.
     * @throws IOException when a database can't be copied.
     */
    public final void copyAllDatabasesFromAssets(Context context) throws IOException {
        // Each asset is written to the data directory under its own name and overwrites any
        // existing file there. An exception on one file stops the loop, so the files after it are
        // not copied.
        final String databases[] = new String[] {"en_CoSD.sqlite", "es_CoSD.sqlite"};
        for (String databaseName : databases) {
            InputStream myInput = null;
            try {
                // When the asset can't be opened, the exception is recorded and myInput stays
                // null.
                myInput = context.getAssets().open(databaseName);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            final String outFileName = context.getFilesDir().getParent() + "/" + databaseName;
            // Open the empty db as the output stream
            final OutputStream myOutput; try {
                myOutput = new FileOutputStream(outFileName);
            } catch (FileNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // The input is closed here because the finally block below only guards the copy
                // loop, and this throw leaves before reaching it.
                if (myInput != null) myInput.close();
                throw e;
            }
            try {
                // transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
            } finally {
                // Runs whether or not the copy succeeded, so the output is flushed and closed and
                // the input closed before any exception moves on to the caller.
                myOutput.flush();
                myOutput.close();
                if (myInput != null) myInput.close();
            }
        }
        // DatabaseHelper's open handle may go on serving the replaced files' pages: its next
        // getInstance opens them again.
        DatabaseHelper.instance.ready = false;

    }


    /**
     * @param tableName  name of the table
     * @param whereClause conditions to match columns
     * @param binds array of comparing values for columns matching
     * @return true if function succeeds; false otherwise;
     */
    public boolean deleteRows(String tableName, String whereClause, String[] binds) {
        // The delete runs in its own transaction. A delete that matches no rows still counts as
        // success and returns true. The early return false still passes through finally, where
        // endTransaction rolls back because the transaction was never marked successful.
        if(ready) {
            myDataBase.beginTransaction();
            try {
                long rowsDeleted = myDataBase.delete(tableName, whereClause, binds);
                if (rowsDeleted != -1) {
                    myDataBase.setTransactionSuccessful();
                } else {
                    return false;
                }
            } finally {
                myDataBase.endTransaction();
            }
            return true;
        }
        return false;
    }

    /**
     * Columns are read by position 0 to 10, so the result depends on the column order of
     * CoSD_BuildAKit. When the table has no rows, the method returns null rather than an empty
     * array.
     */
    public JSONArray readBuildAKit()
    {

        Cursor buildAKitCursor = null;
        JSONArray bakArray = null;

        buildAKitCursor = myDataBase.rawQuery("SELECT * FROM CoSD_BuildAKit", null);

        if (buildAKitCursor != null) {
            // With zero rows, bakArray is never created, so the caller receives null.
            if (buildAKitCursor.getCount() > 0) {
                buildAKitCursor.moveToFirst();
                bakArray = new JSONArray();

                do {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("isDeletedKit", buildAKitCursor.getInt(0));
                        String text;
                        text = buildAKitCursor.getString(1);
                        // Null description, category and notes are turned into empty strings;
                        // idKit and itemName are put as they come.
                        jsonObj.put("itemDesc", text == null ? "": text);
                        jsonObj.put("idKit", buildAKitCursor.getString(2));
                        text = buildAKitCursor.getString(3);
                        jsonObj.put("itemCategory", text == null ? "" : text);
                        jsonObj.put("isShowExpDate", buildAKitCursor.getInt(4));
                        jsonObj.put("isSelected", buildAKitCursor.getInt(5));
                        jsonObj.put("itemName", buildAKitCursor.getString(6));
                        text = buildAKitCursor.getString(7);
                        jsonObj.put("itemNotes", text == null ? "" : text);
                        jsonObj.put("isStatic", buildAKitCursor.getInt(8));
                        // Expiry is stored in milliseconds and returned in seconds by integer
                        // division, for example 12345 becomes 12. The save and import methods
                        // multiply by 1000 on the way back in.
                        jsonObj.put("itemExpDate", buildAKitCursor.getLong(9) / 1000);
                        jsonObj.put("currentDate", buildAKitCursor.getLong(10) );
                        bakArray.put(jsonObj);

                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } while (buildAKitCursor.moveToNext());
                buildAKitCursor.close();
            }
        }

        return bakArray;

    }

    /**
     * Queries the entire table of rows.
     * Supports nested queries.
     * (example: "WHERE idSupply in (SELECT idSupply FROM OtherTable)")
     *
     * @param tableName   name of the table
     * @param columns     Array of columns to query
     * @param conditions  Nested SQL conditions
     * @param isDistinct result has to be distinct
     * @return query.
     */
    public Cursor query(String tableName, String[] columns, String conditions, boolean isDistinct) {
        // Returns null when not ready. Otherwise the caller owns the returned cursor and must
        // close it.
        if (!ready)
            return null;

        StringBuffer fieldList = new StringBuffer();

        // columns must not be null. Names are joined with commas, so {"a","b"} becomes "a,b".
        int count = columns.length;
        for (int i = 0; i < count; i++) {
            String column = columns[i];
            fieldList.append(column);
            if (i != count - 1) {
                fieldList.append(",");
            }
        }

        Cursor result;
        if (isDistinct) {
            // conditions is appended after a space with no bind arguments, so it must be a
            // complete SQL fragment; an empty string means no clause.
            result = myDataBase.rawQuery("SELECT DISTINCT " + fieldList + " FROM " + tableName + " " + conditions, null);
        } else {
            result = myDataBase.rawQuery("SELECT " + fieldList + " FROM " + tableName + " " + conditions, null);
        }
        return result;
    }

    /**
     * Rows come back sorted by isOrder, and columns are read by position 0 to 7, so the table's
     * column order matters. With no rows the method returns null.
     */
    public JSONArray readCreatePlan() {
        Cursor planCursor = null;
        JSONArray cpArray = null;

        planCursor = myDataBase.rawQuery("SELECT * FROM CoSD_CreatePlan ORDER BY isOrder ASC", null);
        if (planCursor != null) {
            if (planCursor.getCount() > 0) {
                planCursor.moveToFirst();
                cpArray = new JSONArray();
                do {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("isOrder", planCursor.getInt(0));
                        String text;
                        text = planCursor.getString(1);
                        jsonObj.put("itemNotes", text == null ? "" : text);
                        jsonObj.put("idPlan", planCursor.getString(2));
                        jsonObj.put("isSelected", planCursor.getInt(3));
                        text = planCursor.getString(4);
                        jsonObj.put("itemDesc", text == null ? "" : text);
                        jsonObj.put("isDeletedPlan", planCursor.getInt(5));
                        jsonObj.put("itemName", planCursor.getString(6));
                        text = planCursor.getString(7);
                        jsonObj.put("itemCategory", text == null ? "" : text);
                        cpArray.put(jsonObj);

                    } catch (JSONException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } while (planCursor.moveToNext());
                planCursor.close();
            }
        }
        return cpArray;
    }

    /**
     * Returns -1 when not ready and 0 when the table has no rows. Otherwise each value is read as
     * text, parsed as an int, and the largest is returned.
     */
    public int maxColumnValue(String tableName, String columnName) {
        if (!ready) {
            return -1;
        }
        Cursor result = myDataBase.rawQuery("SELECT " + columnName + " FROM " + tableName, null);

        int returnValue = 0;
        if (result != null) {
            if (result.getCount() > 0) {
                ArrayList<Integer> columnValues = new ArrayList<>();
                result.moveToFirst();
                do {
                    String columnVal = result.getString(0);
                    // A null or non-numeric value makes parseInt throw NumberFormatException,
                    // which leaves the method.
                    columnValues.add(Integer.parseInt(columnVal));
                } while (result.moveToNext());
                result.close();
                // The comparison is numeric, not by text: values "3", "10", "7" give 10, where a
                // string comparison would pick "7".
                returnValue = Collections.max(columnValues);
            }
        }
        return returnValue;
    }

    /**
     * @param tableName name of the table
     * @param columns  values of the columns to be updated
     * @param whereClause conditions to match rows
     * @param whereArgs  array of comparing values for the conditions
     *
     * @return true if function succeeds; false otherwise;
     */
    public boolean updateRows(String tableName, ContentValues columns,String whereClause, String whereArgs[]) {
        // Same transaction pattern as deleteRows: an update that changes zero rows still commits
        // and returns true, and only a -1 result rolls back and returns false.
        if (ready) {
            myDataBase.beginTransaction();
            try {
                long rowsChanged = myDataBase.update(tableName, columns, whereClause, whereArgs);
                if (rowsChanged != -1) {
                    myDataBase.setTransactionSuccessful();
                } else {
                    return false;
                }
            } finally {
                myDataBase.endTransaction();
            }
            return true;
        }
        return false;
    }

    /**
     * Splits the list by position: entries at index 0 to 37 update existing rows, and later
     * entries are inserted as new rows. The list is not sorted here, so the caller's order decides
     * which row each entry updates. Everything runs in one try with no transaction: a failure at
     * entry k is recorded, entries after k are skipped, and rows already written stay written.
     */
    public void saveBuildAKitList(List<JSONObject> buildAKitList) {
        int i;
        final int size = buildAKitList.size();
        ContentValues content = new ContentValues();
        try {
            for (i = 0; i < size; i++) {
                JSONObject entry = buildAKitList.get(i);
                if (i < 38) { //Datatable for static list
                    content.clear();
                    // Name, description and category are cast here, so a missing or mistyped value
                    // still stops the save, but this branch does not write them.
                    final String idKit = (String) entry.get("idKit");
                    final String itemName = (String) entry.get("itemName");
                    final String itemNotes = (String) entry.get("itemNotes");
                    final int isSelected = (int) entry.get("isSelected");
                    final String itemDesc = (String) entry.get("itemDesc");
                    final int isDeletedKit = (int) entry.get("isDeletedKit");
                    final String itemCategory = (String) entry.get("itemCategory");
                    final int isShowExpDate = (int) entry.get("isShowExpDate");
                    final int isStatic = (int) entry.get("isStatic");
                    long itemExpDate;
                    try {
                        // A JSONObject may hold a whole number as Integer or as Long. The cast to
                        // long fails on an Integer with ClassCastException, and the fallback then
                        // reads it as an int.
                        itemExpDate = (long) entry.get("itemExpDate");
                    } catch (ClassCastException ignore) {
                        itemExpDate = (int) entry.get("itemExpDate");
                    }

                    content.put("itemNotes", itemNotes);
                    content.put("isSelected", isSelected);
                    content.put("isDeletedKit", isDeletedKit);
                    content.put("isShowExpDate", isShowExpDate);
                    content.put("isStatic", isStatic);
                    // Seconds become milliseconds, for example 12 becomes 12000, the inverse of
                    // the division in readBuildAKit.
                    content.put("itemExpDate", itemExpDate * 1000L);
                    // The same fixed constant is written to currentDate for every row.
                    content.put("currentDate", 634836960000000000L);
                    // The row is matched by position, not by the entry's idKit: index 0 updates
                    // idKit "1" and index 37 updates idKit "38".
                    myDataBase.update("CoSD_BuildAKit", content, "idKit" + " =?", new String[]{(i+1)+""});

                } else {        //Datatable for dynamic list
                    content.clear();
                    final String idKit = (String) entry.get("idKit");
                    final String itemName = (String) entry.get("itemName");
                    final String itemNotes = (String) entry.get("itemNotes");
                    final int isSelected = (int) entry.get("isSelected");
                    final String itemDesc = (String) entry.get("itemDesc");
                    final int isDeletedKit = (int) entry.get("isDeletedKit");
                    final String itemCategory = (String) entry.get("itemCategory");
                    final int isShowExpDate = (int) entry.get("isShowExpDate");
                    final int isStatic = (int) entry.get("isStatic");
                    long itemExpDate;
                    try {
                        itemExpDate = (long) entry.get("itemExpDate");
                    } catch (ClassCastException ignore) {
                        itemExpDate = (int) entry.get("itemExpDate");
                    }
                    // Only inserted rows get their category passed through
                    // translateSupplyToEnglish before it is stored.
                    final String englishCategory = AppUtils.translateSupplyToEnglish(itemCategory);

                    content.put("idKit", idKit);
                    content.put("itemName", itemName);
                    content.put("itemNotes", itemNotes);
                    content.put("isSelected", isSelected);
                    content.put("itemDesc", itemDesc);
                    content.put("isDeletedKit", isDeletedKit);
                    content.put("itemCategory", englishCategory);
                    content.put("isShowExpDate", isShowExpDate);
                    content.put("isStatic", isStatic);
                    content.put("itemExpDate", 1000L * itemExpDate);
                    content.put("currentDate", 634836960000000000L);
                    myDataBase.insert("CoSD_BuildAKit", null, content);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Unlike saveBuildAKitList, the branch is chosen by parsing each entry's idPlan, not by its
     * index. Ids below 7 update an existing row; the rest are inserted. A non-numeric idPlan
     * throws NumberFormatException into the outer catch, which records it and skips the entries
     * that remain.
     */
    public void savePlanList(List<JSONObject> planList) {
        int i;
        final int size = planList.size();
        ContentValues content = new ContentValues();
        try {
            for (i = 0; i < size; i++) {
                JSONObject entry = planList.get(i);
                final String idPlan = (String) entry.get("idPlan");
                // Logs each entry's full JSON text at debug level before it is saved.
                Log.d("000999 JsonObjectEn", entry.toString() + "");
                if (Integer.parseInt(idPlan) < 7) { //Datatable for static list
                    content.clear();
                    final int isOrder = (int) entry.get("isOrder");
                    final String itemNotes = (String) entry.get("itemNotes");
                    final int isSelected = (int) entry.get("isSelected");
                    final int isDeletedPlan = (int) entry.get("isDeletedPlan");


                    content.put("idPlan", idPlan);
                    content.put("isOrder", isOrder);
                    content.put("itemNotes", itemNotes);
                    content.put("isSelected", isSelected);
                    content.put("isDeletedPlan", isDeletedPlan);
                    // The match uses position i+1, not the parsed idPlan, so an entry only updates
                    // its own row when the entry at index i has idPlan i+1.
                    myDataBase.update("CoSD_CreatePlan", content, "idPlan" + " =?", new String[]{(i+1)+""});

                } else {        //Datatable for dynamic list
                    content.clear();
                    final String itemName = (String) entry.get("itemName");
                    final int isOrder = (int) entry.get("isOrder");
                    final String itemNotes = (String) entry.get("itemNotes");
                    final int isSelected = (int) entry.get("isSelected");
                    final String itemDesc = (String) entry.get("itemDesc");
                    final int isDeletedPlan = (int) entry.get("isDeletedPlan");
                    final String itemCategory = (String) entry.get("itemCategory");
                    final String englishCategory = AppUtils.translateSupplyToEnglish(itemCategory);

                    content.put("idPlan", idPlan);
                    content.put("itemName", itemName);
                    content.put("isOrder", isOrder);
                    content.put("itemNotes", itemNotes);
                    content.put("isSelected", isSelected);
                    content.put("itemDesc", itemDesc);
                    content.put("isDeletedPlan", isDeletedPlan);
                    content.put("itemCategory", AppUtils.translateSupplyToEnglish(englishCategory));
                    myDataBase.insert("CoSD_CreatePlan", null, content);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fast path: when ready and the handle is open, it returns at once. Otherwise it opens the
     * existing file, or copies it from the assets first, and sets ready only when the handle is
     * then open. The return value is always 0; a failed open is seen only through ready, and an
     * IOException from the copy passes to the caller.
     */
    public final synchronized int ensureOpen(Context appContext) throws IOException {
        if (ready) {
            boolean isOpen = false;
            try {
                // An exception from isOpen is logged and treated as a closed handle, which sends
                // the call down the reopen path.
                isOpen = myDataBase != null && myDataBase.isOpen();
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            if (isOpen) {
                return 0; // already loaded.
            }
        }

        if (dbFileExists(appContext)) {
            openDatabase(appContext);
        } else {
            Log.i(EnglishDatabase.class.getSimpleName(), "Database doesn't exist");
            copyDatabaseFromAssets(appContext);
            openDatabase(appContext);

        }

        // openDatabase records its own failures instead of throwing, so this check is what keeps
        // ready false after a failed open.
        if (myDataBase != null && myDataBase.isOpen()) {
            ready = true;
        }

        return 0;
    }

    /**
     * @param tableName   name of the table
     * @param columnsVal  columns & values
     *
     * @return true if function succeeds; false otherwise;
     */
    public boolean insertRow(String tableName, ContentValues columnsVal) {
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing. In that case
        // the method returns false, and endTransaction in finally rolls back because the
        // transaction was never marked successful.
        if(ready) {
            myDataBase.beginTransaction();
            try {
                long rowId = myDataBase.insert(tableName, null, columnsVal);
                if (rowId != -1) {
                    myDataBase.setTransactionSuccessful();
                } else {
                    return false;
                }
            } finally {
                myDataBase.endTransaction();
            }
            return true;
        }
        return false;
    }

    /**
     * Opens read-write without the create flag, so the file must already exist. On failure the
     * exception is recorded and the assignment does not happen, so myDataBase keeps its previous
     * value.
     */
    public final void openDatabase(Context appContext) {

        try {
            String outFileName = appContext.getFilesDir().getParent() + "/en_CoSD.sqlite";
            myDataBase = SQLiteDatabase.openDatabase(outFileName, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void replacePersonalItems(String fileName)
            throws JSONException {
        // A parse error in the file text throws JSONException here, before any transaction begins
        // or any row changes.
        String jObjectStr = readFileText(fileName);
        JSONObject jObject = new JSONObject(jObjectStr);

        // Deleting first means the Personal Items rows inserted by the imports replace the old
        // ones instead of adding to them. The deletes and the imports stand together: an import
        // failure brings the deleted rows back.
        myDataBase.beginTransaction();
        try {
            // Nested in the outer transaction, this inner commit saves nothing by itself. The
            // deleted rows stay deleted only if the outer transaction is also marked successful.
            myDataBase.beginTransaction();
            try {
                myDataBase.delete("CoSD_CreatePlan", "itemCategory=?",
                        new String[]{"Personal Items"});
                myDataBase.setTransactionSuccessful();
            } finally {
                myDataBase.endTransaction();
            }

            myDataBase.beginTransaction();
            try {
                myDataBase.delete("CoSD_BuildAKit", "itemCategory=?",
                        new String[]{"Personal Items"});
                myDataBase.setTransactionSuccessful();
            } finally {
                myDataBase.endTransaction();
            }

            // Plans are imported before kits here, the reverse of importJson. Each import runs in
            // its own transaction inside the one that holds the deletes.
            this.importCreatePlan(jObject.getJSONArray("CoSD_CreatePlan"));
            this.importBuildAKit(jObject.getJSONArray("CoSD_BuildAKit"));
            // Reached only after both imports return. A missing "CoSD_CreatePlan" or
            // "CoSD_BuildAKit" key also throws from getJSONArray before this point, so the finally
            // rolls the deletes back as well.
            myDataBase.setTransactionSuccessful();
        } finally {
            myDataBase.endTransaction();
        }
    }

    public void importJson(String file, Context context)
            throws JSONException {
        // readFileText returns null for a missing or unreadable file; that case becomes a
        // JSONException just below.
        String jObjectStr = readFileText(file);

        // Logs the entire file text at debug level.
        Log.d("000999" , "==JsonImportEnglish== " + jObjectStr);
        if (jObjectStr == null) {
            throw new JSONException("No text in " + file);
        }

        try {
            // A parse error or a missing array key throws JSONException to the caller. An
            // IOException from the asset copy is recorded by the catch below, and the method then
            // returns without importing.
            JSONObject jObject = new JSONObject(jObjectStr);

            // A trial import on the current rows, never committed, throws on a bad entry before
            // the asset copy replaces them.
            myDataBase.beginTransaction();
            try {
                this.importBuildAKit(jObject.getJSONArray("CoSD_BuildAKit"));
                this.importCreatePlan(jObject.getJSONArray("CoSD_CreatePlan"));
            } finally {
                myDataBase.endTransaction();
            }

            // The asset copy replaces the English file before importing, so the import starts from
            // the bundled rows. The handle on the old file is closed, and openDatabase then opens
            // one on the new file.
            myDataBase.close();
            // Copies both the English and the Spanish files, then marks DatabaseHelper's instance
            // not ready.
            copyAllDatabasesFromAssets(context);
            openDatabase(context);
            // No outer transaction wraps these calls, so each import commits its own rows when it
            // finishes.
            this.importBuildAKit(jObject.getJSONArray("CoSD_BuildAKit"));
            this.importCreatePlan(jObject.getJSONArray("CoSD_CreatePlan"));

            // Both tables are read back only to log their contents; the arrays are not returned.
            JSONArray englishPlanKit = readCreatePlan();
            Log.d("====englishPlanKit", englishPlanKit + "");

            JSONArray englishBuildKit = readBuildAKit();
            Log.d("====englishBuildKit", englishBuildKit + "");

        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * An empty array returns at once and changes nothing. The entries are sorted with
     * PlanIdComparator. The first 7 sorted entries update the rows whose idPlan equals their
     * position plus one; the rest are inserted with their category translated to English.
     */
    public final void importCreatePlan(JSONArray planArray) throws JSONException {
        final int size = planArray.length();
        if (size == 0) {
            return;
        }

        List<JSONObject> planList = this.toSortedList(planArray);

        // One transaction covers the whole plan import, so an exception from any entry rolls all
        // of them back, and it reaches the caller as a JSONException.
        myDataBase.beginTransaction();
        try {
            final String firstCategory = (String) planArray.getJSONObject(0).get("itemCategory");
            ContentValues content = new ContentValues();
            for (int i = 0; i < size; i++) {
                content.clear();
                JSONObject entry = planList.get(i);
                // Chosen by position, not by id value: with sorted ids "1" to "9", indexes 0 to 6
                // update rows "1" to "7", and indexes 7 and 8 insert new rows.
                if (i < 7) {
                    final String idPlan = (String) entry.get("idPlan");
                    // The (int) cast needs an Integer. A Long or String value throws
                    // ClassCastException, which the generic catch turns into a JSONException and
                    // rolls back.
                    final int isOrder = (int) entry.get("isOrder");
                    final String itemNotes = (String) entry.get("itemNotes");
                    final int isSelected = (int) entry.get("isSelected");
                    final int isDeletedPlan = (int) entry.get("isDeletedPlan");

                    content.put("idPlan", idPlan);
                    content.put("isOrder", isOrder);
                    content.put("itemNotes", itemNotes);
                    content.put("isSelected", isSelected);
                    content.put("isDeletedPlan", isDeletedPlan);
                    final String[] binds = new String[]{(i + 1) + ""};
                    final String conditions = "idPlan" + " =?";
                    // An update whose idPlan matches no row changes nothing and raises no error.
                    myDataBase.update("CoSD_CreatePlan", content, conditions, binds);

                } else {
                    final String idPlan = (String) entry.get("idPlan");
                    final String itemName = (String) entry.get("itemName");
                    final int isOrder = (int) entry.get("isOrder");
                    final String itemNotes = (String) entry.get("itemNotes");
                    final int isSelected = (int) entry.get("isSelected");
                    final String itemDesc = (String) entry.get("itemDesc");
                    final int isDeletedPlan = (int) entry.get("isDeletedPlan");
                    final String itemCategory = AppUtils.translateSupplyToEnglish((String) entry.get("itemCategory"));

                    content.put("idPlan", idPlan);
                    content.put("itemName", itemName);
                    content.put("isOrder", isOrder);
                    content.put("itemNotes", itemNotes);
                    content.put("isSelected", isSelected);
                    content.put("itemDesc", itemDesc);
                    content.put("isDeletedPlan", isDeletedPlan);
                    content.put("itemCategory", itemCategory);
                    // insert returns -1 on a failed row instead of throwing, so a rejected row
                    // does not roll back the others.
                    myDataBase.insert("CoSD_CreatePlan", null, content);
                }

            }
            myDataBase.setTransactionSuccessful();
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new JSONException(e.toString());
        } finally {
            myDataBase.endTransaction();
        }
    }

    /**
     * An empty array returns at once. The entries are sorted with KitIdComparator; the first 38
     * sorted entries update rows idKit "1" to "38", and the rest are inserted. Expiry seconds are
     * stored multiplied by 1000.
     */
    public final void importBuildAKit(JSONArray bakArray) throws JSONException {
        final int size = bakArray.length();
        if (size == 0) {
            return;
        }
        List<JSONObject> bakList = new ArrayList<>();
        try {
            // If an element is not a JSONObject, the conversion stops there and is recorded. The
            // list is then shorter than size, and bakList.get below throws inside the transaction,
            // reaching the caller as a JSONException.
            for (int i = 0; i < bakArray.length(); i++) { //transfer array to list
                bakList.add(bakArray.getJSONObject(i));
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        Collections.sort(bakList, new KitIdComparator()); //sort


        // All updates and inserts share one transaction, and setTransactionSuccessful runs only
        // after the whole loop. An exception from any entry rolls back every row written by this
        // call, and it reaches the caller as a JSONException.
        myDataBase.beginTransaction();
        try {
            final String firstCategory = (String) bakArray.getJSONObject(0).get("itemCategory");
            ContentValues content = new ContentValues();
            for (int i = 0; i < size; i++) {
                content.clear();
                JSONObject entry = bakList.get(i);
                // Index 0 updates idKit "1" and index 37 updates idKit "38"; index 38 and later
                // are inserted.
                if (i < 38) { //Datatable for static list

                    final String idKit = (String) entry.get("idKit");
                    final String itemNotes = (String) entry.get("itemNotes");
                    final int isSelected = (int) entry.get("isSelected");
                    final int isDeletedKit = (int) entry.get("isDeletedKit");
                    final int isShowExpDate = (int) entry.get("isShowExpDate");
                    final int isStatic = (int) entry.get("isStatic");
                    long itemExpDate;
                    try {
                        itemExpDate = (long) entry.get("itemExpDate");
                    } catch (ClassCastException ignore) {
                        itemExpDate = (int) entry.get("itemExpDate");
                    }

                    content.put("itemNotes", itemNotes);
                    content.put("isSelected", isSelected);
                    content.put("isDeletedKit", isDeletedKit);
                    content.put("isShowExpDate", isShowExpDate);
                    content.put("isStatic", isStatic);
                    content.put("itemExpDate", itemExpDate * 1000L);
                    content.put("currentDate", 634836960000000000L);
                    final String[] binds = new String[]{(i + 1) + ""};
                    final String conditions = "idKit" + " =?";
                    // Only the notes, flags, selection and expiry are written; name, description
                    // and category stay as the database already holds them.
                    myDataBase.update("CoSD_BuildAKit", content, conditions, binds);

                } else {        //Datatable for dynamic list

                    final String idKit = (String) entry.get("idKit");
                    final String itemName = (String) entry.get("itemName");
                    final String itemNotes = (String) entry.get("itemNotes");
                    final int isSelected = (int) entry.get("isSelected");
                    final String itemDesc = (String) entry.get("itemDesc");
                    final int isDeletedKit = (int) entry.get("isDeletedKit");
                    final String itemCategory = (String) entry.get("itemCategory");
                    final int isShowExpDate = (int) entry.get("isShowExpDate");
                    final int isStatic = (int) entry.get("isStatic");
                    long itemExpDate;
                    try {
                        itemExpDate = (long) entry.get("itemExpDate");
                    } catch (ClassCastException ignore) {
                        itemExpDate = (int) entry.get("itemExpDate");
                    }

                    final String englishCategory = AppUtils.translateSupplyToEnglish(itemCategory);

                    content.put("idKit", idKit);
                    content.put("itemName", itemName);
                    content.put("itemNotes", itemNotes);
                    content.put("isSelected", isSelected);
                    content.put("itemDesc", itemDesc);
                    content.put("isDeletedKit", isDeletedKit);
                    content.put("itemCategory", englishCategory);
                    content.put("isShowExpDate", isShowExpDate);
                    content.put("isStatic", isStatic);
                    content.put("itemExpDate", itemExpDate * 1000L);
                    content.put("currentDate", 634836960000000000L);
                    // As with the plans, a failed insert returns -1 instead of throwing, so the
                    // other rows in the transaction are still committed.
                    myDataBase.insert("CoSD_BuildAKit", null, content);
                }
            }
            myDataBase.setTransactionSuccessful();
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new JSONException(e.toString());
        } finally {
            myDataBase.endTransaction();
        }
    }

    /**
     * @param planArray an array of objects for plan list
     * @return a list of ordered objects
     */
    public List<JSONObject> toSortedList(JSONArray planArray) {
        // A non-object element stops the conversion. The exception is recorded, and the returned
        // list holds only the elements before it.
        List<JSONObject> planList = new ArrayList<>();
        try {
            for (int i = 0; i < planArray.length(); i++) { //transfer array to list
                planList.add(planArray.getJSONObject(i));
            }
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Collections.sort is stable, so entries the comparator treats as equal keep their array
        // order.
        Collections.sort(planList, new PlanIdComparator()); //sort

        return planList;
    }

    /**
     * @param fName name of the file to be read
     * @return string collecting text from the file
     */
    public final String readFileText(String fName) {
        // Returns null when the file does not exist or reading fails; an existing empty file gives
        // "".
        File file = new File(fName);
        StringBuilder text = null;
        if (file.exists()) {
            BufferedReader bufferedReader = null;

            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line;
                text = new StringBuilder();

                while ((line = bufferedReader.readLine()) != null) {
                    text.append(line);
                    // readLine strips line endings, so each line gets a single '\n', which turns
                    // "\r\n" files into "\n" text and adds a trailing newline even when the file
                    // lacked one.
                    text.append('\n');
                }

            } catch (IOException e) {
                // a failed read yields no text
                text = null;
            } finally {
                if (bufferedReader != null)
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
            }

        }

        return text!=null?text.toString():null;

    }
}
