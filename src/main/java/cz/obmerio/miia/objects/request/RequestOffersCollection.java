package cz.obmerio.miia.objects.request;

import java.util.ArrayList;

/**
 * One body for the offer lists: page alone for the feed, type and place_id for a place's offers
 * and special offers, the filter fields for the filtered feed. The primitives are always sent,
 * so an unset distance or position goes out as 0.
 */
public class RequestOffersCollection {

    int page;
    String type;
    Integer place_id;
    ArrayList<Integer> filter_scope;
    long filter_distance;
    double currentLat;
    double currentLon;

    public RequestOffersCollection() {
    }

    public RequestOffersCollection(int page) {
        this.page = page;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPlace_id(Integer place_id) {
        this.place_id = place_id;
    }

    public void setFilter_scope(ArrayList<Integer> filter_scope) {
        this.filter_scope = filter_scope;
    }

    public long getFilter_distance() {
        return filter_distance;
    }

    public void setFilter_distance(long filter_distance) {
        this.filter_distance = filter_distance;
    }

    public void setCurrentLat(double currentLat) {
        this.currentLat = currentLat;
    }

    public void setCurrentLon(double currentLon) {
        this.currentLon = currentLon;
    }
}
