/*
 * Reads the kit items of one category from the CoSD_BuildAKit table into KitItem objects.
 * loadKitItemsByCategory queries through the DatabaseHelper singleton and converts each cursor row
 * in projection order. It returns null when the query finds no rows or throws.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class KitItemRepository {
    public Context context;

    public KitItemRepository(Context context) {
        this.context = context;
    }

    /**
     * Inner non-static class, so each KitItem is created within a repository instance; both flags
     * come from integer columns where 1 means true.
     */
    public class KitItem {
        public int kitId;
        public String itemName;
        public boolean isSelected;
        public String itemCategory;
        public boolean isShowExpDate;
        public long itemExpDate;
    }

    public ArrayList<KitItem> loadKitItemsByCategory(String category) {
        Cursor cursor = null;
        try {
            // For category Kid's the clause becomes WHERE itemCategory='Kid''s'; a null category
            // is joined in as the text null.
            DatabaseHelper.getInstance(context);
            DatabaseHelper cosdDb = DatabaseHelper.instance;
            // Single quotes are doubled so the category stays inside the SQL string literal.
            cursor = cosdDb.queryColumns(
                    "CoSD_BuildAKit",
                    new String[] {"idKit", "itemName",
                        "isSelected", "itemCategory",
                        "isShowExpDate", "itemExpDate"},
                    "WHERE itemCategory='"
                            + (category != null ? category.replace("'", "''") : null) + "'",
                    false);
            // Stays null when no rows match, so an empty category gives null rather than an empty
            // list.
            ArrayList<KitItem> itemsArray = null;
            if (cursor != null && cursor.getCount() > 0) {
                itemsArray = new ArrayList<>();
                cursor.moveToFirst();
                do {
                    KitItem item = new KitItem();
                    // Column indexes follow the projection, from 0 for idKit to 5 for itemExpDate;
                    // any flag value other than 1 reads as false.
                    item.kitId = cursor.getInt(0);
                    item.itemName = cursor.getString(1);
                    if (cursor.getInt(2) == 1) item.isSelected = true;
                    else item.isSelected = false;
                    item.itemCategory = cursor.getString(3);
                    if (cursor.getInt(4) == 1) item.isShowExpDate = true;
                    else item.isShowExpDate = false;
                    item.itemExpDate = cursor.getLong(5);
                    itemsArray.add(item);
                } while (cursor.moveToNext());
            }
            return itemsArray;
        } catch (Exception ex) {
            // Any failure, including a query error, returns null, and the finally block still
            // closes the cursor.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
