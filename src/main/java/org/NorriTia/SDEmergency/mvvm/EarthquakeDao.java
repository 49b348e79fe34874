/*
 * Room queries over eq_table: one insert, four LiveData listings that differ only in sort column
 * and direction, a single lookup of the newest row, and a delete by age.
 */
package org.NorriTia.SDEmergency.mvvm;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface EarthquakeDao {

    /**
     * REPLACE overwrites an existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEqInfo(EarthquakeInfo earthquakeInfo);

    @Query("SELECT * FROM eq_table ORDER BY sentTime DESC")
    LiveData<List<EarthquakeInfo>> getLatestEarthquakes();

    @Query("SELECT * FROM eq_table ORDER BY sentTime ASC")
    LiveData<List<EarthquakeInfo>> getOldestEarthquakes();

    @Query("SELECT * FROM eq_table ORDER BY magnitude DESC")
    LiveData<List<EarthquakeInfo>> getHighestMagnitude();

    @Query("SELECT * FROM eq_table ORDER BY magnitude ASC")
    LiveData<List<EarthquakeInfo>> getLowestMagnitude();

    /**
     * Runs synchronously, so it must be called off the main thread; it returns null when the table
     * is empty.
     */
    @Query("SELECT * FROM eq_table ORDER BY sentTime DESC LIMIT 1")
    EarthquakeInfo getLatestEarthquake();

    //Delete quakes that are older than 30 days
    @Query("DELETE FROM eq_table WHERE sentTime < :thirtyDaysAgo")
    void deleteOldEarthquakes(Long thirtyDaysAgo);

}
