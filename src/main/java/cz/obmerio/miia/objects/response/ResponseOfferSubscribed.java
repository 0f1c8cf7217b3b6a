/*
 * Reply holding only a status string, which is null if the key is missing.
 */
package cz.obmerio.miia.objects.response;

public class ResponseOfferSubscribed{


    String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
