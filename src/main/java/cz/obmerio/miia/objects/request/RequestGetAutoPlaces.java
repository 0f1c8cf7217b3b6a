/*
 * Wraps a last-update string, sent under the key last_update.
 */
package cz.obmerio.miia.objects.request;

public class RequestGetAutoPlaces {

    String last_update;

    public RequestGetAutoPlaces(String lastUpdate) {
        this.last_update= lastUpdate;
    }
}
