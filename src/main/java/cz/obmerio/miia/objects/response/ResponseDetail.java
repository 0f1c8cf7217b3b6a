/*
 * Plain holder with a getter for every field and a setter for all but subscribed. The flags
 * is_miia, can_connect and subscribed are ints, not booleans, and id is a string, the same types
 * ResponseGetWifiMap and ResponseWifiPoint use for these fields.
 */
package cz.obmerio.miia.objects.response;

/**
 * Detail of one place, from the server or filled from a stored place.
 */
public class ResponseDetail {

    String id;
    String name;
    String address;
    String desc;
    double lat;
    double lon;
    /**
     * An int flag, under the same name as in ResponseGetWifiMap and ResponseWifiPoint.
     */
    int is_miia;
    int can_connect;
    /**
     * Network name of the place, kept alongside can_connect.
     */
    String ssid;
    int subscribed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public int getCan_connect() {
        return can_connect;
    }

    public void setCan_connect(int can_connect) {
        this.can_connect = can_connect;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * There is no setSubscribed, so a detail filled through setters from a stored place keeps
     * subscribed at 0.
     */
    public int getSubscribed() {
        return subscribed;
    }
}
