/*
 * Room entity for eq_table, created from a pushed earthquake message and read back through
 * getters, since every field is private and has no setter. Room builds rows through the full
 * constructor, whose parameter names match the fields. The key column is named sentTime, while the
 * Java name stays timeOfIncident.
 */
package org.NorriTia.SDEmergency.mvvm;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One ShakeAlert earthquake as received in a push message, stored in eq_table. The time of the
 * incident (epoch milliseconds) is the sentTime column and the key, so a repeated message for the
 * same event replaces the stored row.
 */
@Entity(tableName = "eq_table")
public class EarthquakeInfo implements Serializable {

    @PrimaryKey
    @ColumnInfo(name = "sentTime")
    private long timeOfIncident;
    private double latitude;
    private double longitude;
    private int shakingIndex;
    @ColumnInfo(name = "magnitude")
    private float magnitude;

    public EarthquakeInfo(long timeOfIncident, double latitude, double longitude, int shakingIndex, float magnitude) {
        this.timeOfIncident = timeOfIncident;
        this.latitude = latitude;
        this.longitude = longitude;
        this.shakingIndex = shakingIndex;
        this.magnitude = magnitude;
    }

    public long getTimeOfIncident() { return timeOfIncident; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public int getShakingIndex() { return shakingIndex; }

    public float getMagnitude() { return magnitude; }

    /**
     * The time of the incident as shown on the earthquake detail screen: month-day-year with a
     * 12-hour clock, in the device's default locale and time zone.
     */
    public String getTimestamp() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. In an
        // English locale and a UTC time zone, 0 formats as 01-01-1970 12:00:00 AM.
        return new SimpleDateFormat("MM-dd-yyyy h:mm:ss a").format(new Date(timeOfIncident));
    }
}
