/*
 * Pairs a ResponseGetWifiMapStatus with a list of ResponseWifiPointOnline points. Neither field
 * has an initializer, so both stay null when the JSON lacks them.
 */
package cz.obmerio.miia.objects.response;

import java.util.ArrayList;

public class ResponseGetWifiMapCollection {



    ResponseGetWifiMapStatus status;
    ArrayList<ResponseWifiPointOnline> points;

    public ResponseGetWifiMapStatus getStatus() {
        return status;
    }

    public void setStatus(ResponseGetWifiMapStatus status) {
        this.status = status;
    }

    public ArrayList<ResponseWifiPointOnline> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<ResponseWifiPointOnline> points) {
        this.points = points;
    }
}
