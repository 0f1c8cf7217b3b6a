/*
 * Wraps a place id, stored under the snake_case key place_id.
 */
package cz.obmerio.miia.objects.request;

public class RequestGetAndroidProfile {

    String place_id;

    public RequestGetAndroidProfile(String placeId) {
        this.place_id = placeId;
    }
}
