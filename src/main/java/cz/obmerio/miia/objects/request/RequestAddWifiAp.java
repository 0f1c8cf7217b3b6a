/*
 * Request body for proposing a Wi-Fi access point: the sender's contact details, whether they own
 * it, the network's SSID and password, and an optional position. It is filled only through
 * setters, so any field never set keeps its Java default (null, false or 0.0).
 */
package cz.obmerio.miia.objects.request;

public class RequestAddWifiAp {

    String email;
    String name;
    String phone;
    /**
     * True when the sender says the access point is theirs; stays false unless setAp_owner is
     * called.
     */
    boolean ap_owner;
    String ssid;
    String password;
    /**
     * 0.0 for both when no position was chosen.
     */
    double gps_lat;
    double gps_lon;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAp_owner(boolean ap_owner) {
        this.ap_owner = ap_owner;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setGps_lat(double gps_lat) {
        this.gps_lat = gps_lat;
    }

    public void setGps_lon(double gps_lon) {
        this.gps_lon = gps_lon;
    }
}
