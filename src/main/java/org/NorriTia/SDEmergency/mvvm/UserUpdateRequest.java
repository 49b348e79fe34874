/*
 * Gson request body that sends device settings and location to the server. The constructor turns
 * the caller's flags into the fields the server expects. It also stamps the request with the
 * current local time at creation.
 */
package org.NorriTia.SDEmergency.mvvm;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserUpdateRequest {
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("pushToken")
    public String pushToken;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("deviceType")
    public String deviceType;
    /**
     * Stored as a double; the Float argument is widened, so 4.5f becomes 4.5.
     */
    @SerializedName("minMagnitude")
    public double minMagnitude;
    /**
     * Holds the inverse of background enablement: true means the device asks the server to stop
     * tracking it.
     */
    @SerializedName("stopTrack")
    public Boolean stopTrack;
    @SerializedName("isPushEnabled")
    public Boolean isPushEnabled;
    @SerializedName("isEnglish")
    public Boolean isEnglish;
    @SerializedName("buildVersion")
    public String buildVersion;
    @SerializedName("checkinDate")
    public String checkinDate;

    public UserUpdateRequest(String deviceId, String pushToken, String deviceType, Float minMagnitude,
                             boolean isBackgroundEnabled, boolean isPushToggled, LatLng location, Boolean isEnglish, String buildVersion) {
        this.deviceId = deviceId;
        this.pushToken = pushToken;
        this.deviceType = deviceType;
        // location must be non-null, or this line throws NullPointerException before any other
        // field is set.
        this.latitude = location.latitude;
        this.longitude = location.longitude;
        // Auto-unboxing of minMagnitude throws NullPointerException when it is null.
        this.minMagnitude = minMagnitude;
        // With isBackgroundEnabled false, stopTrack becomes true.
        this.stopTrack = !isBackgroundEnabled;
        this.isPushEnabled = isPushToggled;
        this.isEnglish = isEnglish;
        this.buildVersion = buildVersion;
        Date now = new Date();
        // Uses the default locale and time zone, and Z appends a numeric offset such as -0800
        // after the milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // The time is fixed when the object is built, not when it is sent.
        this.checkinDate = dateFormat.format(now);
    }


    @Override
    public String toString() {
        return "UserUpdateRequest{" +
                "deviceId='" + deviceId + '\'' +
                ", pushToken='" + pushToken + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", deviceType='" + deviceType + '\'' +
                ", minMagnitude=" + minMagnitude +
                ", stopTrack=" + stopTrack +
                ", isPushEnabled=" + isPushEnabled +
                ", buildVersion=" + buildVersion +
                ", isEnglish=" + isEnglish +
                ", checkinDate='" + checkinDate + '\'' +
                '}';
    }
}
