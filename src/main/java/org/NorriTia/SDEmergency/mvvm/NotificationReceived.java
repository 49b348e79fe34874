/*
 * Gson payload that reports a push notification as received, carrying the receive time, device,
 * connection type and event id.
 */
package org.NorriTia.SDEmergency.mvvm;

import com.google.gson.annotations.SerializedName;

public class NotificationReceived {
    /**
     * SerializedName fixes each JSON key, so renaming a field does not change the wire format.
     */
    @SerializedName("pushReceivedEpochTime")
    public long pushReceivedEpochTime;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("connectionType")
    public String connectionType;
    @SerializedName("eventId")
    public String eventId;

    public NotificationReceived(long pushReceivedEpochTime, String deviceId, String connectionType, String eventId) {
        this.pushReceivedEpochTime = pushReceivedEpochTime;
        this.deviceId = deviceId;
        this.connectionType = connectionType;
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        // The event id part has an opening quote but no closing one, so the log text is not
        // symmetric.
        return "NotificationReceived{" +
                "pushReceivedEpochTime='" + pushReceivedEpochTime + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", connectionType=" + connectionType +
                ", eventId='" + eventId + '}';
    }
}
