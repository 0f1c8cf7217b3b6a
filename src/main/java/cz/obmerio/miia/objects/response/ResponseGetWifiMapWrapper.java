/*
 * Holds a status and a list of ResponseGetWifiMap entries read from the key array.
 */
package cz.obmerio.miia.objects.response;

import java.util.ArrayList;

public class ResponseGetWifiMapWrapper {

    /**
     * Gson reads this under its full field name, and it stays null if absent; the list below
     * starts empty instead.
     */
    ResponseGetWifiMapStatus responseGetWifiMapStatus;
    ArrayList<ResponseGetWifiMap> array = new ArrayList<>();

    public ResponseGetWifiMapWrapper() {
    }

    public ArrayList<ResponseGetWifiMap> getArray() {
        return array;
    }

    public void setArray(ArrayList<ResponseGetWifiMap> array) {
        this.array = array;
    }

    public ResponseGetWifiMapStatus getResponseGetWifiMapStatus() {
        return responseGetWifiMapStatus;
    }

    public void setResponseGetWifiMapStatus(ResponseGetWifiMapStatus responseGetWifiMapStatus) {
        this.responseGetWifiMapStatus = responseGetWifiMapStatus;
    }
}
