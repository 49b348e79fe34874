/*
 * Gson request body that registers a device for push messages. It carries the device id, push
 * token, device type, language and any endpoint and subscription identifiers already held.
 */
package org.NorriTia.SDEmergency.mvvm;

import com.google.gson.annotations.SerializedName;

public class UserOESRequest {
    /**
     * SerializedName pins each JSON key to the current field name, so these keys stay fixed even
     * if a field is renamed.
     */
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("pushToken")
    public String pushToken;
    @SerializedName("deviceType")
    public String deviceType;
    @SerializedName("language")
    public String language;
    @SerializedName("endpointARN")
    public String endpointARN;
    @SerializedName("subscriptionARN")
    public String subscriptionARN;

    public UserOESRequest(String deviceId, String pushToken, String deviceType, String language, String endpointARN, String subscriptionARN) {
        this.deviceId = deviceId;
        this.pushToken = pushToken;
        this.deviceType = deviceType;
        this.language = language;
        this.endpointARN = endpointARN;
        this.subscriptionARN = subscriptionARN;
    }


    @Override
    public String toString() {
        // The output includes the push token, so anything that logs this string also records the
        // token.
        return "UserOESRequest{" +
                "deviceId='" + deviceId + '\'' +
                ", pushToken='" + pushToken + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", language=" + language +
                ", endpointARN=" + endpointARN +
                ", subscriptionARN=" + subscriptionARN +
                '}';
    }
}
