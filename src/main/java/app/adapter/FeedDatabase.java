/*
 * Stores RSS news items in the SQLite database "SDEmergency", table CoSD_Rss_Feeds, through one
 * shared instance. getInstance opens or reopens the database under a lock on that instance. It
 * must run before the read and write methods, which use the database field directly. getFeeds and
 * getLatestFeeds turn the first five columns of each row into NewsItem objects. saveFeeds inserts
 * a batch in one transaction and logs and skips any row that breaks a constraint.
 */
package app.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.rss.NewsItem;

import java.util.ArrayList;

public class FeedDatabase {

    public SQLiteDatabase database;

    /**
     * Created eagerly; every call to getInstance returns this same object.
     */
    public static final FeedDatabase instance = new FeedDatabase();

    public static FeedDatabase getInstance(Context context) {
        synchronized (instance) {
            boolean opened = false;

            // The opened flag alone is not relied on, since the handle may have been closed since;
            // isOpen is checked as well.
            if(instance.opened){
                //verify whether the database is still open
                try {
                    opened = (instance.database != null && instance.database.isOpen());
                }
                catch(Exception ex){
                    Log.e("SD Emergency", Log.getStackTraceString(ex));
                }
            }

            // Reached on the first call, or when the old handle is null or closed; a new handle
            // then replaces it.
            if(!opened) {
                instance.database = context.openOrCreateDatabase("SDEmergency", Context.MODE_PRIVATE, null);
                if (instance.database != null) {
                    // Write-ahead logging lets reads proceed while a write is in progress on this
                    // database.
                    instance.database.enableWriteAheadLogging();
                    instance.opened = true;
                }
            }
        }

        return instance;
    }

    public ArrayList<NewsItem> getFeeds(){
        try{
            // A null column list selects every column, and the loop reads by index, so the table's
            // column order must be title, date, link, description, asl.
            Cursor cursor = database.query("CoSD_Rss_Feeds", null, null , null, null, null, null );
            // Stays null only when query returns no cursor; an empty table gives an empty list,
            // and an SQLiteException gives null.
            ArrayList<NewsItem> feeds = null;

            if(cursor != null) {
                feeds = new ArrayList<>();
                cursor.move(-1);

                //read each column from the record
                while (cursor.moveToNext()) {
                    String title = cursor.getString(0);
                    String date = cursor.getString(1);

                    String link = cursor.getString(2);
                    String description = cursor.getString(3);
                    String asl = cursor.getString(4);

                    feeds.add(new NewsItem(title, date, link, description, asl));
                }
                cursor.close();
            }
            return feeds;
        }
        catch (SQLiteException ex){
            Log.e("SD Emergency", Log.getStackTraceString(ex));
        }
        return null;
    }

    public ArrayList<NewsItem> getLatestFeeds(){
        try{
            // The last argument is the LIMIT, so at most 5 rows come back; with no orderBy, which
            // five depends on SQLite's row order.
            Cursor cursor = database.query("CoSD_Rss_Feeds", null, null , null, null, null, null, "5");
            ArrayList<NewsItem> feeds = null;

            if(cursor != null) {
                feeds = new ArrayList<>();
                cursor.move(-1);

                while (cursor.moveToNext()) {
                    String title = cursor.getString(0);
                    String date = cursor.getString(1);
                    String link = cursor.getString(2);
                    String description = cursor.getString(3);
                    String asl = cursor.getString(4);

                    feeds.add(new NewsItem(title, date, link, description, asl));
                }
                cursor.close();
            }
            return feeds;
        }
        catch (SQLiteException ex){
            Log.e("SD Emergency", Log.getStackTraceString(ex));
        }
        return null;
    }

    public void saveFeeds(ArrayList<NewsItem> feedItems) {
        try {
            // All inserts share one transaction, so the whole batch is committed at once.
            database.beginTransaction();
            int feedItemsSize = feedItems.size();
            for (int i = 0; i < feedItemsSize; i++) {
                ContentValues values = new ContentValues();
                values.put("title", feedItems.get(i).title);
                values.put("date", feedItems.get(i).date);
                values.put("link", feedItems.get(i).link);
                // Written to the column description_feed; the readers fetch this value as the
                // fourth column by index.
                values.put("description_feed", feedItems.get(i).description);
                values.put("asl", feedItems.get(i).asl);

                try{
                    // A row that breaks a table constraint raises here; catching it per row skips
                    // that item and keeps the rest of the batch going.
                    database.insertOrThrow("CoSD_Rss_Feeds", null, values);
                }
                catch(SQLiteConstraintException ex){
                    Log.e("SD Emergency", Log.getStackTraceString(ex));
                }
            }
        }
        catch (SQLiteException ex){
            Log.e("SD Emergency", Log.getStackTraceString(ex));
        }
        finally {
            // The finally block marks the transaction successful even after an SQLiteException, so
            // rows inserted before the error are still committed.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * Set by getInstance once a handle exists, and read under the same lock.
     */
    public boolean opened = false;

}
