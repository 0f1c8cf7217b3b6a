/*
 * Groups a status holding a count, a list of ResponsePlacesAuto entries and a device record
 * holding profile login data.
 */
package cz.obmerio.miia.objects.response;

import java.util.ArrayList;
import java.util.List;

public class ResponsePlacesAutoCollection {

    private ResponsePlacesAutoCollectionStatus status;

    public ResponsePlacesAutoCollectionStatus getStatus() {
        return status;
    }

    public void setStatus(ResponsePlacesAutoCollectionStatus status) {
        this.status = status;
    }

    /**
     * Only this field has an initializer: places is an empty list when absent, while status and
     * device stay null.
     */
    private List<ResponsePlacesAuto> places = new ArrayList<ResponsePlacesAuto>();

    public List<ResponsePlacesAuto> getPlaces() {
        return places;
    }

    public void setPlaces(List<ResponsePlacesAuto> places) {
        this.places = places;
    }

    private ResponsePlacesAutoCollectionDevice device;

    public ResponsePlacesAutoCollectionDevice getDevice() {
        return device;
    }

    public void setDevice(ResponsePlacesAutoCollectionDevice device) {
        this.device = device;
    }
}
