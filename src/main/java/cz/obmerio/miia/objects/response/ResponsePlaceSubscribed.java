/*
 * Carries just a status string, left null by the empty constructor when no value arrives.
 */
package cz.obmerio.miia.objects.response;

public class ResponsePlaceSubscribed {

    String status;

    public ResponsePlaceSubscribed(){

    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
