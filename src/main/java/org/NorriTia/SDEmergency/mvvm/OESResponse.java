/*
 * Holds the endpoint and subscription identifiers that come back from a registration call.
 */
package org.NorriTia.SDEmergency.mvvm;

public class OESResponse {
    public String endpointARN;
    public String subscriptionARN;

    public OESResponse(String endpointARN, String subscriptionARN) {
        this.endpointARN = endpointARN;
        this.subscriptionARN = subscriptionARN;
    }

    public String getEndpointARN() {
        return endpointARN;
    }

    public String getSubscriptionARN() {
        return subscriptionARN;
    }
}
