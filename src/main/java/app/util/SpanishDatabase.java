/*
 * Keeps one shared SQLite handle on es_CoSD.sqlite in the parent of the app's files directory,
 * copying it from the asset of the same name when the file is absent. JSON from a file is merged
 * into CoSD_BuildAKit and CoSD_CreatePlan by sorted position. The first 38 kit entries and the
 * first 7 plan entries update rows whose id is position plus one, and later entries are inserted.
 * The opened-guarded helpers do nothing until ensureOpen has set opened, while the import, save
 * and read methods use database directly and need a live handle. The read methods turn rows back
 * into JSON by column position.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpanishDatabase {

    /**
     * Created eagerly when the class loads, so every caller shares this object, its handle and its
     * opened flag.
     */
    public static final SpanishDatabase instance = new SpanishDatabase();

    /**
     * Static synchronized, so it locks on the class, while ensureOpen locks on the instance. The
     * same object comes back whether or not opening succeeded, so callers that need the handle
     * should check opened or database.
     */
    public static synchronized SpanishDatabase getInstance(final Context context) throws IOException {
        instance.ensureOpen(context);
        return instance;
    }

    /**
     * Null until openSqliteDatabase succeeds, and each successful open replaces it.
     */
    public SQLiteDatabase database;
    /**
     * Set true only after an open leaves a live handle. Nothing here sets it back to false, so
     * ensureOpen re-checks isOpen instead of trusting the flag alone.
     */
    public boolean opened = false;

    /**
     * Returns 0 on every path, success or not, so success shows only in opened and database. An
     * IOException can only come from the asset copy.
     */
    public final synchronized int ensureOpen(Context context) throws IOException {

        if (opened) {
            boolean isDatabaseReady = false;

            try {
                // isOpen is wrapped because the handle may have been closed elsewhere. Any
                // exception counts as not ready and falls through to a reopen.
                isDatabaseReady = (this.database != null)
                    && (this.database.isOpen());
            } catch (Exception e) {
                AppUtils.logException(e);
            }

            if (isDatabaseReady) {
                return 0;
            }
        }

        // The file's existence alone decides whether to copy, so an existing file is opened as it
        // is and never replaced from the assets.
        if (databaseExists(context)) {
            openSqliteDatabase(context);
        } else {
            System.out.println("Database doesn't exist");
            // The copy must finish before the open, otherwise openDatabase would find no file. A
            // copy failure throws out of ensureOpen before any open is tried.
            copyDatabaseFromAssets(context);

            openSqliteDatabase(context);
        }

        // openSqliteDatabase logs failures instead of throwing, so this check is what keeps opened
        // false when the open failed.
        if ((database != null)
            && (database.isOpen())) {
            opened = true;
        }

        return 0;
    }

    /**
     * Opens read-write without the create flag, so the file must already exist. Any exception is
     * logged and leaves database as it was.
     */
    public final void openSqliteDatabase(Context context) {
        try {
            // The same path string is also built in databaseExists and copyDatabaseFromAssets, so
            // all three must change together.
            String databasePath = context.getFilesDir().getParent()
                + "/es_CoSD.sqlite";

            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Overwrites any file already at the path, since FileOutputStream truncates it.
     * Try-with-resources closes both streams even when a write throws.
     */
    public final void copyDatabaseFromAssets(Context context) throws IOException {

        String path = context.getFilesDir().getParent() + "/es_CoSD.sqlite";
        try (InputStream inputStream = context.getAssets().open("es_CoSD.sqlite");
             OutputStream outputStream = new FileOutputStream(path)) {

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // bytes just read, so a short final chunk of 300 bytes is written as 300, not 1024.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            // Only a missing asset or an unopenable target is logged here before being rethrown;
            // other IOExceptions propagate unlogged.
            AppUtils.logException(e);
            throw e;
        }
    }

    /**
     * Checks only that a file is present at the path, not that it holds a valid database.
     */
    public final boolean databaseExists(Context context) {

        boolean result = false;


        try {
            String path = context.getFilesDir().getParent() + "/es_CoSD.sqlite";
            File databaseFile = new File(path);
            result = databaseFile.exists();
        } catch (SQLiteException error) {
            AppUtils.logException(error);
            throw error;
        }

        return result;
    }

    /**
     * Exceptions are logged, never thrown, so the caller gets no sign of failure.
     */
    public void importSpanishJson(String path, Context context) {
        // Null when the file is missing or unreadable; parsing a null text then throws, and the
        // catch below logs it and ends the import.
        String jsonImport = readFileText(path);
        Log.d("000999", "==JsonImportSpanishInput== " + jsonImport);

        try {
            JSONObject jsonObject = new JSONObject(jsonImport);

            // Opens a fresh handle into `database` without touching `opened`; the earlier handle,
            // on the file the English import replaced, is closed first.
            if (database != null) database.close();
            openSqliteDatabase(context);

            // Kits are written before plans, and each import commits in its own transaction. If
            // the plan array is missing, getJSONArray throws after the kit changes are already
            // committed.
            JSONArray kitArray = jsonObject.getJSONArray("CoSD_BuildAKit");
            importBuildAKits(kitArray);

            JSONArray planArray = jsonObject.getJSONArray("CoSD_CreatePlan");
            importCreatePlans(planArray);

            // Both tables are read back only to feed the log lines below; the returned arrays are
            // not kept.
            JSONArray spanishPlanKit = readCreatePlans();
            Log.d("====spanishPlanKit", spanishPlanKit + "");
            JSONArray spanishBuildKit = readBuildAKits();
            Log.d("====spanishBuildKit", spanishBuildKit + "");

        } catch (Exception error) {
            AppUtils.logException(error);
        }
    }

    /**
     * Returns the whole file as one string, or null when the file does not exist or a read fails.
     * An empty file gives an empty string.
     */
    public final String readFileText(String path) {
        File file = new File(path);
        StringBuilder text = null;

        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                text = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine strips line endings, so each line gets '\n' back and the result
                    // always ends with one: a file holding lines a and b gives "a\nb\n".
                    text.append(line);
                    text.append('\n');
                }
            } catch (IOException e) {
                // A read failure yields no text at all
                text = null;
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ioe) {
                        AppUtils.logException(ioe);
                    }
                }
            }
        }

        if (text != null) {
            return text.toString();
        } else {
            return null;
        }
    }

    /**
     * An empty array returns before the transaction starts, so no rows change. Each entry needs
     * every key read in its branch, since JSONObject.get throws on a missing key and the catch
     * then rolls back every row of this call.
     */
    public final void importBuildAKits(JSONArray jsonArray) {
        List<JSONObject> jsonValues = new ArrayList<JSONObject>();
        JSONObject jsonObject;

        int len = jsonArray.length();

        if (len == 0) return;

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                jsonValues.add(jsonObject);
            }
        } catch (JSONException error) {
            AppUtils.logException(error);
        }

        // The sorted position, not the entry's idKit, decides which row is written. The order that
        // SpanishKitIdComparator gives is therefore part of the data contract.
        Collections.sort(jsonValues, SpanishKitIdComparator.INSTANCE);

        try {
            database.beginTransaction();

            ContentValues newValues = new ContentValues();

            for (int i = 0; i < len; i++) {

                newValues.clear();

                JSONObject jsonData = jsonValues.get(i);
                // Positions 0 to 37 match existing rows with idKit 1 to 38. Only notes, selection,
                // deleted, show-date, static, expiry and currentDate are written, so each row
                // keeps its own name, description and category.
                if (i < 38) {
                    String idKit = (String) jsonData.get("idKit");
                    String itemNotes = (String) jsonData.get("itemNotes");
                    // The int casts require these JSON values to be Integers. A String or Long
                    // here throws ClassCastException, which the outer catch turns into a rollback.
                    int isSelected = (int) jsonData.get("isSelected");
                    int isDeletedKit = (int) jsonData.get("isDeletedKit");
                    String itemCategory = (String) jsonData.get("itemCategory");
                    int isShowExpDate = (int) jsonData.get("isShowExpDate");
                    int isStatic = (int) jsonData.get("isStatic");
                    long itemExpDate;
                    // org.json parses small whole numbers as Integer and larger ones as Long, so
                    // the long cast is tried first and the int cast covers the Integer case.
                    try {
                        itemExpDate = (long) jsonData.get("itemExpDate");
                    } catch (ClassCastException error) {
                        itemExpDate = (int) jsonData.get("itemExpDate");
                    }

                    newValues.put("itemNotes", itemNotes);
                    newValues.put("isSelected", isSelected);
                    newValues.put("isDeletedKit", isDeletedKit);
                    newValues.put("isShowExpDate", isShowExpDate);
                    newValues.put("isStatic", isStatic);
                    // For example, itemExpDate 1500 is stored as 1500000, and readBuildAKits
                    // divides by 1000 to give 1500 back.
                    newValues.put("itemExpDate", itemExpDate * 1000); //Convert to milliseconds

                    newValues.put("currentDate", 634836960000000000L);

                    // An update that matches no row writes nothing and raises no error, so an
                    // entry whose position has no existing row changes nothing.
                    database.update("CoSD_BuildAKit", newValues,
                        "idKit =?", new String[]{"" + (i + 1)});
                }
                //Personal items
                else {
                    // Entries from position 38 on are inserted whole, keeping their own idKit
                    // rather than one derived from position.
                    String idKit = (String) jsonData.get("idKit");
                    String itemName = (String) jsonData.get("itemName");
                    String itemNotes = (String) jsonData.get("itemNotes");
                    int isSelected = (int) jsonData.get("isSelected");
                    String itemDesc = (String) jsonData.get("itemDesc");
                    int isDeletedKit = (int) jsonData.get("isDeletedKit");
                    String itemCategory = (String) jsonData.get("itemCategory");
                    int isShowExpDate = (int) jsonData.get("isShowExpDate");
                    int isStatic = (int) jsonData.get("isStatic");
                    long itemExpDate;
                    try {
                        itemExpDate = (long) jsonData.get("itemExpDate");
                    } catch (ClassCastException error) {
                        itemExpDate = (int) jsonData.get("itemExpDate");
                    }

                    // Only inserted rows get their category through this translation; updated rows
                    // keep their stored category.
                    String translatedCategoryName = AppUtils.translateSupplyToEnglish(itemCategory);

                    newValues.put("idKit", idKit);
                    newValues.put("itemName", itemName);
                    newValues.put("itemNotes", itemNotes);
                    newValues.put("isSelected", isSelected);
                    newValues.put("itemDesc", itemDesc);
                    newValues.put("isDeletedKit", isDeletedKit);
                    newValues.put("itemCategory", translatedCategoryName);
                    newValues.put("isShowExpDate", isShowExpDate);
                    newValues.put("isStatic", isStatic);
                    newValues.put("itemExpDate", itemExpDate * 1000); //Convert to milliseconds

                    newValues.put("currentDate", 634836960000000000L);

                    database.insert("CoSD_BuildAKit", null, newValues);
                }
            }

            // Reached only when every entry was written. Any exception skips it, and
            // endTransaction then rolls back all rows of this call.
            database.setTransactionSuccessful();

        } catch (JSONException error) {
            AppUtils.logException(error);
        } catch (Exception error) {
            AppUtils.logException(error);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Uses the same position rule as importBuildAKits with a cutoff of 7, with entries sorted by
     * SpanishPlanIdComparator through toSortedJsonList.
     */
    public final void importCreatePlans(JSONArray jsonArray) {
        List<JSONObject> jsonValues;
        int len = jsonArray.length();

        if (len == 0) return;

        jsonValues = toSortedJsonList(jsonArray);

        try {
            database.beginTransaction();


            JSONObject rowItem = jsonArray.getJSONObject(0);
            String itemCategory = (String) rowItem.get("itemCategory");

            ContentValues newValues = new ContentValues();

            for (int i = 0; i < jsonArray.length(); i++) {
                newValues.clear();

                // Rows come from the sorted list, while the loop bound comes from the unsorted
                // array. Both hold the same entries when every element is an object.
                JSONObject jsonData = jsonValues.get(i);
                Log.d("000888", i + " == " + jsonData);
                //predefined
                if (i < 7) {

                    newValues.clear();

                    // Unlike the kit update, this writes idPlan too, so the row found by idPlan i
                    // + 1 takes the entry's own idPlan value.
                    String idPlan = (String) jsonData.get("idPlan");
                    int isOrder = (int) jsonData.get("isOrder");
                    String itemNotes = (String) jsonData.get("itemNotes");
                    int isSelected = (int) jsonData.get("isSelected");
                    int isDeletedPlan = (int) jsonData.get("isDeletedPlan");

                    newValues.put("idPlan", idPlan);
                    newValues.put("isOrder", isOrder);
                    newValues.put("itemNotes", itemNotes);
                    newValues.put("isSelected", isSelected);
                    newValues.put("isDeletedPlan", isDeletedPlan);

                    database.update("CoSD_CreatePlan", newValues,
                        "idPlan =?", new String[]{"" + (i + 1)});
                }
                //Personal items
                else {

                    newValues.clear();

                    String idPlan = (String) jsonData.get("idPlan");
                    String itemName = (String) jsonData.get("itemName");
                    int isOrder = (int) jsonData.get("isOrder");
                    String itemNotes = (String) jsonData.get("itemNotes");
                    int isSelected = (int) jsonData.get("isSelected");
                    String itemDesc = (String) jsonData.get("itemDesc");
                    int isDeletedPlan = (int) jsonData.get("isDeletedPlan");

                    newValues.put("idPlan", idPlan);
                    newValues.put("itemName", itemName);
                    newValues.put("isOrder", isOrder);
                    newValues.put("itemNotes", itemNotes);
                    newValues.put("isSelected", isSelected);
                    newValues.put("itemDesc", itemDesc);
                    newValues.put("isDeletedPlan", isDeletedPlan);
                    // Every inserted plan gets this fixed category, whatever the JSON holds, and
                    // reimportPersonalItems deletes by this same value.
                    newValues.put("itemCategory", "Personal Items");

                    database.insert("CoSD_CreatePlan", null, newValues);
                }
            }

            // As in importBuildAKits, any exception before this line rolls back every plan row of
            // the call.
            database.setTransactionSuccessful();

        } catch (JSONException error) {
            AppUtils.logException(error);
        } catch (Exception error) {
            AppUtils.logException(error);
        } finally {
            database.endTransaction();
        }
    }

    // Creates a List<JSONObject> from a JSONArray and sorts it
    public List<JSONObject> toSortedJsonList(JSONArray jsonArray) {
        List<JSONObject> objectList = new ArrayList<JSONObject>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                objectList.add(jsonArray.getJSONObject(i));
            }
        } catch (JSONException error) {
            AppUtils.logException(error);
        }
        // Sorts in place, so the comparator's order decides which entries fall in the first seven
        // positions.
        Collections.sort(objectList, SpanishPlanIdComparator.INSTANCE);

        return objectList;
    }

    /**
     * Returns -1 before any query when the database is not open, and 0 when the table has no rows.
     */
    public int getMaxId(String tableName, String columnName) {
        if (!opened) {
            return -1;
        }

        // Names are joined into the SQL text directly, since identifiers cannot be passed as ?
        // arguments.
        String sql = "SELECT " + columnName + " FROM " + tableName;
        int maxId = 0;

        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null && cursor.getCount() > 0) {
            ArrayList<Integer> idArray = new ArrayList<Integer>();

            cursor.moveToFirst();

            do {
                // Each value is read as text and parsed, so ids compare as numbers: for 3, 12 and
                // 7 the result is 12, where text order would rank "7" highest. A value that does
                // not parse throws NumberFormatException out of the method.
                int id = Integer.parseInt(cursor.getString(0));
                idArray.add(id);
            } while (cursor.moveToNext());

            maxId = Collections.max(idArray);

        }
        if (cursor != null) cursor.close();

        return maxId;
    }

    /**
     * Returns false without touching anything when not opened.
     */
    public boolean deleteRows(String tableName, String whereClause,
        String[] whereArgs) {
        boolean result = false;

        if (opened) {
            database.beginTransaction();
            try {
                // delete returns a row count, not -1, so result is true whenever the call returns,
                // even when no row matched.
                if (database.delete(tableName, whereClause, whereArgs) != -1) {
                    result = true;
                    database.setTransactionSuccessful();
                }

            } finally {
                database.endTransaction();
            }
        }
        return result;
    }

    public boolean insertRow(String tableName, ContentValues contentValues) {
        boolean result = false;
        if (opened) {
            database.beginTransaction();
            try {
                // insert returns -1 on failure; the transaction is then not marked successful and
                // is rolled back.
                if (database.insert(tableName, null, contentValues) != -1) {
                    result = true;
                    database.setTransactionSuccessful();
                }
            } finally {
                database.endTransaction();
            }
        }
        return result;
    }

    /**
     * As in deleteRows, true means the update ran, not that any row changed.
     */
    public boolean updateRows(String tableName, ContentValues contentValues,
        String whereClause, String[] whereArgs) {
        boolean result = false;
        if (opened) {
            database.beginTransaction();
            try {
                if (database.update(tableName, contentValues, whereClause, whereArgs) != -1) {
                    result = true;
                    database.setTransactionSuccessful();
                }
            } finally {
                database.endTransaction();
            }
        }
        return result;
    }

    /**
     * Returns null, not an empty array, when the table has no rows. Values are read by column
     * position, so this depends on the column order of CoSD_BuildAKit in the database file.
     */
    public JSONArray readBuildAKits() {
        String sql = "SELECT * FROM CoSD_BuildAKit";
        JSONArray jsonArray = null;
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            jsonArray = new JSONArray();
            do {
                try {
                    JSONObject jsonKit = new JSONObject();

                    jsonKit.put("isDeletedKit", cursor.getInt(0));

                    String itemDesc = cursor.getString(1);
                    // Null text becomes an empty string for description, category and notes. idKit
                    // and itemName are put as read, and JSONObject.put with a null value removes
                    // the key instead.
                    if (itemDesc == null) itemDesc = "";
                    jsonKit.put("itemDesc", itemDesc);

                    jsonKit.put("idKit", cursor.getString(2));

                    String itemCategory = cursor.getString(3);
                    if (itemCategory == null) itemCategory = "";
                    jsonKit.put("itemCategory", itemCategory);

                    jsonKit.put("isShowExpDate", cursor.getInt(4));

                    jsonKit.put("isSelected", cursor.getInt(5));

                    jsonKit.put("itemName", cursor.getString(6));

                    String itemNotes = cursor.getString(7);
                    if (itemNotes == null) itemNotes = "";
                    jsonKit.put("itemNotes", itemNotes);

                    jsonKit.put("isStatic", cursor.getInt(8));

                    // Reverses the import's scaling, so a stored 1500000 comes out as 1500.
                    jsonKit.put("itemExpDate", cursor.getLong(9) / 1000);

                    jsonKit.put("currentDate", cursor.getLong(10));

                    jsonArray.put(jsonKit);

                } catch (JSONException error) {
                    // A failed row is logged and skipped, and the loop goes on with the next row.
                    AppUtils.logException(error);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return jsonArray;
    }

    /**
     * Rows come ordered by isOrder, and null comes back when the table is empty. Column positions
     * here differ from readBuildAKits and follow CoSD_CreatePlan's own column order.
     */
    public JSONArray readCreatePlans() {
        String sql = "SELECT * FROM CoSD_CreatePlan ORDER BY isOrder ASC";
        JSONArray jsonArray = null;
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            jsonArray = new JSONArray();
            do {
                try {
                    JSONObject jsonPlan = new JSONObject();

                    jsonPlan.put("isOrder", cursor.getInt(0));

                    String itemNotes = cursor.getString(1);
                    if (itemNotes == null) itemNotes = "";
                    jsonPlan.put("itemNotes", itemNotes);

                    jsonPlan.put("idPlan", cursor.getString(2));

                    jsonPlan.put("isSelected", cursor.getInt(3));

                    String itemDesc = cursor.getString(4);
                    if (itemDesc == null) itemDesc = "";
                    jsonPlan.put("itemDesc", itemDesc);

                    jsonPlan.put("isDeletedPlan", cursor.getInt(5));

                    jsonPlan.put("itemName", cursor.getString(6));

                    String itemCategory = cursor.getString(7);
                    if (itemCategory == null) itemCategory = "";
                    jsonPlan.put("itemCategory", itemCategory);

                    jsonArray.put(jsonPlan);

                } catch (JSONException error) {
                    AppUtils.logException(error);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return jsonArray;
    }

    /**
     * Returns null when not opened; otherwise the caller owns the returned cursor and must close
     * it.
     */
    public Cursor query(String tableName, String[] columnNames,
        String sqlStatement, boolean distinct) {
        if (!opened) {
            return null;
        }

        Cursor cursor;
        StringBuffer items = new StringBuffer();
        int len = columnNames.length;

        // Commas go only between names. For example, idKit and itemName with distinct set and
        // sqlStatement "WHERE isSelected=1" give SELECT DISTINCT idKit,itemName FROM, then the
        // table name, then that clause.
        for (int i = 0; i < len; i++) {
            items.append(columnNames[i]);
            if (i != len - 1) {
                items.append(",");
            }
        }

        String sql;

        if (distinct) {
            sql = "SELECT DISTINCT " + items + " FROM " + tableName
                + " " + sqlStatement;
        } else {
            sql = "SELECT " + items + " FROM " + tableName + " "
                + sqlStatement;
        }

        // sqlStatement is added as raw text with no bound arguments, so any values in it must
        // already be quoted. Pass an empty string for no clause.
        cursor = database.rawQuery(sql, null);

        return cursor;
    }

    /**
     * Parsing happens before any delete, so a malformed file throws JSONException with both tables
     * untouched.
     */
    public void reimportPersonalItems(String path) throws JSONException {
        String jsonImport = readFileText(path);

        JSONObject jsonObject = new JSONObject(jsonImport);


        // The two deletes commit separately, before the arrays are looked up. A file that lacks
        // one of the arrays still leaves the personal rows deleted.
        database.beginTransaction();
        try {
            database.delete("CoSD_CreatePlan",
                "itemCategory=?", new String[]{"Personal Items"});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }


        database.beginTransaction();
        try {
            database.delete("CoSD_BuildAKit",
                "itemCategory=?", new String[]{"Personal Items"});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // Plans go in before kits here, the reverse of importSpanishJson, and each import
        // reapplies the position rule.
        JSONArray planArray = jsonObject.getJSONArray("CoSD_CreatePlan");
        importCreatePlans(planArray);

        JSONArray kitArray = jsonObject.getJSONArray("CoSD_BuildAKit");
        importBuildAKits(kitArray);
    }

    /**
     * Writes in list order without sorting, so callers must pass plans already ordered. The first
     * seven update rows by position and the rest are inserted.
     */
    public void saveCreatePlans(List<JSONObject> planList) {

        Log.d("000999 JsonArrayEs", planList.toString());
        int len = planList.size();

        JSONObject jsonData;
        ContentValues newValues = new ContentValues();

        // No transaction wraps this loop, so each update or insert commits on its own.
        for (int i = 0; i < len; i++) {
            try {

                jsonData = planList.get(i);
                if (i < 7) {

                    newValues.clear();

                    String idPlan = (String) jsonData.get("idPlan");
                    int isOrder = (int) jsonData.get("isOrder");
                    String itemNotes = (String) jsonData.get("itemNotes");
                    int isSelected = (int) jsonData.get("isSelected");
                    int isDeletedPlan = (int) jsonData.get("isDeletedPlan");
                    String itemCategory = (String) jsonData.get("itemCategory");

                    newValues.put("idPlan", idPlan);
                    newValues.put("isOrder", isOrder);
                    newValues.put("itemNotes", itemNotes);
                    newValues.put("isSelected", isSelected);
                    newValues.put("isDeletedPlan", isDeletedPlan);

                    database.update("CoSD_CreatePlan", newValues,
                        "idPlan =?", new String[]{"" + (i + 1)});
                }
                //Personal items
                else {

                    newValues.clear();

                    String idPlan = (String) jsonData.get("idPlan");
                    String itemName = (String) jsonData.get("itemName");
                    int isOrder = (int) jsonData.get("isOrder");
                    String itemNotes = (String) jsonData.get("itemNotes");
                    int isSelected = (int) jsonData.get("isSelected");
                    String itemDesc = (String) jsonData.get("itemDesc");
                    int isDeletedPlan = (int) jsonData.get("isDeletedPlan");
                    String itemCategory = (String) jsonData.get("itemCategory");

                    // Only inserted plans get their category translated; updated rows keep theirs.
                    String translatedCategoryName = AppUtils.translateSupplyToEnglish(itemCategory);

                    newValues.put("idPlan", idPlan);
                    newValues.put("itemName", itemName);
                    newValues.put("isOrder", isOrder);
                    newValues.put("itemNotes", itemNotes);
                    newValues.put("isSelected", isSelected);
                    newValues.put("itemDesc", itemDesc);
                    newValues.put("isDeletedPlan", isDeletedPlan);
                    newValues.put("itemCategory", translatedCategoryName);

                    database.insert("CoSD_CreatePlan", null, newValues);
                }
            } catch (Exception error) {
                // The first failing entry stops the loop, and rows written before it stay in the
                // database.
                AppUtils.logException(error);
                break;
            }

        }
    }

    /**
     * Mirrors saveCreatePlans with a cutoff of 38: no sorting and no transaction, and the first
     * failure stops the loop with earlier rows kept.
     */
    public void saveBuildAKits(List<JSONObject> kitList) {

        int len = kitList.size();

        JSONObject jsonData;
        ContentValues newValues = new ContentValues();

        for (int i = 0; i < len; i++) {
            try {
                jsonData = kitList.get(i);
                // As in importBuildAKits, the update writes only notes, flags, expiry and
                // currentDate. The other values read here only have to be present.
                if (i < 38) {
                    newValues.clear();

                    String idKit = (String) jsonData.get("idKit");
                    String itemName = (String) jsonData.get("itemName");
                    String itemNotes = (String) jsonData.get("itemNotes");
                    int isSelected = (int) jsonData.get("isSelected");
                    String itemDesc = (String) jsonData.get("itemDesc");
                    int isDeletedKit = (int) jsonData.get("isDeletedKit");
                    String itemCategory = (String) jsonData.get("itemCategory");
                    int isShowExpDate = (int) jsonData.get("isShowExpDate");
                    int isStatic = (int) jsonData.get("isStatic");
                    long itemExpDate;
                    try {
                        itemExpDate = (long) jsonData.get("itemExpDate");
                    } catch (ClassCastException error) {
                        itemExpDate = (int) jsonData.get("itemExpDate");
                    }

                    newValues.put("itemNotes", itemNotes);
                    newValues.put("isSelected", isSelected);
                    newValues.put("isDeletedKit", isDeletedKit);
                    newValues.put("isShowExpDate", isShowExpDate);
                    newValues.put("isStatic", isStatic);
                    newValues.put("itemExpDate", itemExpDate * 1000); //Convert to milliseconds

                    newValues.put("currentDate", 634836960000000000L);

                    //Update row if it exists
                    database.update("CoSD_BuildAKit", newValues,
                        "idKit =?", new String[]{"" + (i + 1)});
                }
                //Personal items
                else {

                    newValues.clear();

                    String idKit = (String) jsonData.get("idKit");
                    String itemName = (String) jsonData.get("itemName");
                    String itemNotes = (String) jsonData.get("itemNotes");
                    int isSelected = (int) jsonData.get("isSelected");
                    String itemDesc = (String) jsonData.get("itemDesc");
                    int isDeletedKit = (int) jsonData.get("isDeletedKit");
                    String itemCategory = (String) jsonData.get("itemCategory");
                    int isShowExpDate = (int) jsonData.get("isShowExpDate");
                    int isStatic = (int) jsonData.get("isStatic");
                    long itemExpDate;

                    try {
                        itemExpDate = (long) jsonData.get("itemExpDate");
                    } catch (ClassCastException error) {
                        itemExpDate = (int) jsonData.get("itemExpDate");
                    }

                    // Inserted kits get their category through translateSupplyToSpanish, while
                    // importBuildAKits uses translateSupplyToEnglish for the same column.
                    String translatedCategoryName = AppUtils.translateSupplyToSpanish(itemCategory);

                    newValues.put("idKit", idKit);
                    newValues.put("itemName", itemName);
                    newValues.put("itemNotes", itemNotes);
                    newValues.put("isSelected", isSelected);
                    newValues.put("itemDesc", itemDesc);
                    newValues.put("isDeletedKit", isDeletedKit);
                    newValues.put("itemCategory", translatedCategoryName);
                    newValues.put("isShowExpDate", isShowExpDate);
                    newValues.put("isStatic", isStatic);

                    newValues.put("itemExpDate", itemExpDate * 1000); //Convert to milliseconds

                    newValues.put("currentDate", 634836960000000000L);

                    //Add a row
                    database.insert("CoSD_BuildAKit", null, newValues);
                }
            } catch (Exception error) {
                AppUtils.logException(error);
                break;
            }

        }
    }
}
