/*
 * Holds the SSID given at construction under the key currentSSID.
 */
package cz.obmerio.miia.objects.request;

public class RequestPlaceOffer {

    String currentSSID;

    public RequestPlaceOffer(String ssid) {
        currentSSID = ssid;
    }
}
