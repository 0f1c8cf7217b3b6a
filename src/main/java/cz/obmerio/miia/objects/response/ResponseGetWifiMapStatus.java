/*
 * Paging status after a map list: the page returned and whether another page follows.
 */
package cz.obmerio.miia.objects.response;

public class ResponseGetWifiMapStatus {

    int current_page;
    boolean next_page;

    public int getCurrent_page() {
        return current_page;
    }

    public boolean isNext_page() {
        return next_page;
    }
}
