package cz.obmerio.miia.objects.request;

public class RequestGetWifiMap {

    double lat;
    double lon;
    /**
     * Radius in kilometres around lat and lon.
     */
    int distance;

    public RequestGetWifiMap(double lat, double lon, int distance) {
        this.lat = lat;
        this.lon = lon;
        this.distance = distance;
    }
}
