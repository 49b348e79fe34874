package app.rss.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

/**
 * This class provides an interface to the rss feeds table in the application
 * database. The table stores RSS feed entries.
 */
public class FeedCache {

  public static final FeedCache instance = new FeedCache();

  public boolean open = false;

  public SQLiteDatabase database;

  /**
   * Get a singleton FeedCache instance.
   *
   * @param context An application context.
   * @return A FeedCache instance.
   */
  public static FeedCache openDatabase(Context context) {
    // Locking on the shared instance means concurrent callers cannot open the database twice.
    synchronized (instance) {
      if (instance.open) {
        boolean isDbOpen = false;

        try {
          // If this check throws, it is logged and the database is opened again below.
          isDbOpen = (null != instance.database && instance.database.isOpen());
        }
        catch (Exception e) {
          Log.e("SD Emergency", Log.getStackTraceString(e));
        }
        if (isDbOpen) {
          return instance;
        }
      }

      if (null
          != (instance.database = context
          .openOrCreateDatabase("SDEmergency", Context.MODE_PRIVATE, null))) {
        // Write-ahead logging is enabled each time the database is opened or reopened.
        instance.database.enableWriteAheadLogging();
        instance.open = true;
      }
    }
    return instance;
  }



  /**
   * Return all cached newsFeeds.
   *
   * @return List of newsFeeds from the database or null if the query fails.
   */
  public ArrayList<NewsItem> getAllFeeds() {
    try {
      Cursor cursor = database.query("ShakeReady_rss_feeds_2", null, null, null, null,
          null, null);

      if (null != cursor) {
        ArrayList<NewsItem> list = new ArrayList<NewsItem>();

        // Each row yields one NewsItem from column 0. A SQLiteException returns null, while no
        // rows returns an empty list.
        for (cursor.move(-1); cursor.moveToNext();) {
          String message = cursor.getString(0);
          NewsItem item = new NewsItem(message);
          list.add(item);
        }
        cursor.close();
        return list;
      }
    }
    catch (SQLiteException e) {
      Log.e("SD Emergency", Log.getStackTraceString(e));
    }
    return null;
  }

  /**
   * Return at most four cached newsFeeds.
   *
   * @return List of newsFeeds from the database or null if the query fails.
   */
  public ArrayList<NewsItem> getLatestFeeds() {
    try {
      // No ordering is passed, so which four rows come back is left to SQLite.
      Cursor cursor = database.query("ShakeReady_rss_feeds_2", null, null, null, null,
          null, null, "4");
      if (null != cursor) {
        ArrayList<NewsItem> list = new ArrayList<NewsItem>();

        for (cursor.move(-1); cursor.moveToNext();) {
          String message = cursor.getString(0);
          NewsItem item = new NewsItem(message);
          list.add(item);
        }
        cursor.close();
        return list;
      }
    }

    catch (SQLiteException e) {
      Log.e("SD Emergency", Log.getStackTraceString(e));
    }
    return null;
  }

  /**
   * Saves the given news feeds to the database.
   *
   * @param newsFeeds List of news feeds.
   */
  public void saveFeeds(ArrayList<NewsItem> newsFeeds) {
    // All inserts run in one transaction. A constraint violation skips only that row.
    try {
      database.beginTransaction();
      int size = newsFeeds.size();
      for (int index = 0; index < size; index++) {
        ContentValues values = new ContentValues();
        values.put("msg", newsFeeds.get(index).message);
        try {
          database.insertOrThrow("ShakeReady_rss_feeds_2", null, values);
        }
        catch (SQLiteConstraintException e) {
          Log.e("SD Emergency", Log.getStackTraceString(e));
        }
      }
    }
    catch (SQLiteException e) {
      Log.e("SD Emergency", Log.getStackTraceString(e));
    }
    finally {
      // The commit is in finally, so rows inserted before a SQLiteException are still committed.
      // An empty list commits nothing.
      database.setTransactionSuccessful();
      database.endTransaction();
    }
  }
}
