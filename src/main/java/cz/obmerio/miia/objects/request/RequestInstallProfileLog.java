/*
 * Holds one log entry made of a profile, a place id and a result string, all set at construction
 * and changeable through setters. The fields are private, but Gson reads them by reflection, so
 * the JSON keys are the field names.
 */
package cz.obmerio.miia.objects.request;

public class RequestInstallProfileLog {

    private String profile;
    private String place_id;
    private String result;

    public RequestInstallProfileLog(String profile, String place_id, String result) {
        this.profile = profile;
        this.place_id = place_id;
        this.result = result;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
