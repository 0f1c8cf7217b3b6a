package cz.obmerio.miia.objects.response;

import com.google.gson.annotations.SerializedName;

/**
 * A place from the places sync. name, ssid, password and desc must not be null, because they
 * are stored with bindString. A non-null deleted means the place was removed.
 */
public class ResponsePlacesAuto {

    String id;
    String name;
    String address;
    @SerializedName("is_miia")
    int isMiia;
    String ssid;
    String password;
    double lat;
    double lon;
    String desc;
    @SerializedName("can_connect")
    int canConnect;
    int distance;
    String deleted;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getIsMiia() {
        return isMiia;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getDesc() {
        return desc;
    }

    public int getCanConnect() {
        return canConnect;
    }

    public int getDistance() {
        return distance;
    }

    public String getDeleted() {
        return deleted;
    }
}
