/*
 * Room database with one process-wide instance, built lazily by getDatabase. Its FAQ DAO is
 * created by hand in faqDao and cached per instance. Callers run writes on databaseWriteExecutor,
 * a fixed pool of four threads shared by the whole app, because Room rejects queries on the main
 * thread unless the builder allows them.
 */
package org.NorriTia.SDEmergency.mvvm;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.ui.FaqItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Room database holding the received earthquakes (eq_table) and the offline FAQ
 * (faq_item_table). Writes go through databaseWriteExecutor, off the main thread.
 */
@Database(entities = {EarthquakeInfo.class, FaqItem.class}, version = 1, exportSchema = false)
public abstract class EarthquakeDatabase extends RoomDatabase {

    // volatile, so the double-checked locking in getDatabase publishes a fully built instance to
    // other threads.
    private static volatile EarthquakeDatabase INSTANCE;
    private static final int NUMBER_OF_THREADS = 4;
    // Static and never shut down, so the pool lives as long as the process.
    public static final ExecutorService databaseWriteExecutor =
            Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    // Same double-checked pattern as INSTANCE, but the lock is this database object, so each
    // database instance gets its own DAO.
    private volatile FAQDao mFAQDao;

    public abstract EarthquakeDao earthquakeDao();

    /**
     * FAQDao_Impl is written by hand (FAQDao is not a Room @Dao), so this is not left abstract
     * for Room to generate.
     */
    public FAQDao faqDao() {
        if (mFAQDao == null) {
            synchronized (this) {
                if (mFAQDao == null) {
                    mFAQDao = new FAQDao_Impl(this);
                }
            }
        }
        return mFAQDao;
    }

    public static EarthquakeDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (EarthquakeDatabase.class) {
                if (INSTANCE == null) {
                    // Uses the application context, so the singleton holds no activity. The
                    // database is built only once; later calls return the same instance whatever
                    // context they pass.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            EarthquakeDatabase.class, "earthquake_database")
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
