/*
 * Built either empty and filled through setters, or from a cursor row whose text columns are
 * parsed into numbers. The cursor constructor reads eleven columns by position, so reordering the
 * query's SELECT puts values in the wrong fields or makes the parsing throw. subscribed is not
 * among those columns and has no getter; it changes only through setSubscribed.
 */
package cz.obmerio.miia.objects.response;

import android.database.Cursor;

/**
 * A stored place (table wifi_points_list) as the lists and the map show it. The table keeps
 * every column as text, so the numbers are parsed here.
 */
public class ResponseWifiPoint {

    String id;
    String name;
    String address;
    int is_miia;
    String ssid;
    String password;
    double lat;
    double lon;
    String desc;
    /**
     * Named canConnect here but can_connect in ResponseDetail.
     */
    int canConnect;
    int distance;
    /**
     * Not read from the cursor; stays 0 unless setSubscribed is called.
     */
    int subscribed;

    public ResponseWifiPoint() {
    }

    /**
     * Reads a row selected as id, name, address, is_miia, ssid, password, lat, lon, desc,
     * canConnect, distance.
     */
    public ResponseWifiPoint(Cursor c) {
        // Columns are taken by index in the order the constructor's comment lists; getString
        // returns the stored text as it is.
        id = c.getString(0);
        name = c.getString(1);
        address = c.getString(2);
        // Integer.valueOf throws NumberFormatException on NULL or non-numeric text, for example
        // "yes"; the text "1" gives 1, which is unboxed into the int field.
        is_miia = Integer.valueOf(c.getString(3));
        ssid = c.getString(4);
        password = c.getString(5);
        // Double.valueOf throws NullPointerException on NULL and NumberFormatException on
        // non-numeric text; "50.08" gives 50.08.
        lat = Double.valueOf(c.getString(6));
        lon = Double.valueOf(c.getString(7));
        desc = c.getString(8);
        // Same parsing as is_miia; a NULL canConnect column throws instead of defaulting to 0.
        canConnect = Integer.valueOf(c.getString(9));
        // The eleventh column, index 10, parsed like is_miia.
        distance = Integer.valueOf(c.getString(10));
    }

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

    public int getIs_miia() {
        return is_miia;
    }

    public void setIs_miia(int is_miia) {
        this.is_miia = is_miia;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCanConnect() {
        return canConnect;
    }

    public void setCanConnect(int canConnect) {
        this.canConnect = canConnect;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }
}
