package cz.obmerio.miia.objects.response;

/**
 * A place where an offer is valid, with its distance in metres.
 */
public class ResponseWifiPointOnline {

    String id;
    String name;
    String address;
    int is_miia;
    int distance;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getIs_miia() {
        return is_miia;
    }

    public int getDistance() {
        return distance;
    }
}
