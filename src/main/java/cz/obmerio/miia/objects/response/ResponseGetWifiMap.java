/*
 * Holder with a getter and setter for each field. id is a string and is_miia an int, as in
 * ResponseDetail and ResponseWifiPoint.
 */
package cz.obmerio.miia.objects.response;

/**
 * A map point: only position and kind (table wifi_points).
 */
public class ResponseGetWifiMap {

    String id;
    double lat;
    double lon;
    /**
     * An int flag for the point's kind, not a boolean.
     */
    int is_miia;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getIs_miia() {
        return is_miia;
    }

    public void setIs_miia(int is_miia) {
        this.is_miia = is_miia;
    }
}
