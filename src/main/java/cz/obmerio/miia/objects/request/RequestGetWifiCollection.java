/*
 * Body for one page of places around lat and lon; offer_id stays 0 unless setOffer_id is called.
 */
package cz.obmerio.miia.objects.request;

public class RequestGetWifiCollection {

    int page;
    double lat;
    double lon;
    int offer_id;

    public RequestGetWifiCollection(int page, double lat, double lon) {
        this.page = page;
        this.lat = lat;
        this.lon = lon;
    }

    public void setOffer_id(int offer_id) {
        this.offer_id = offer_id;
    }
}
