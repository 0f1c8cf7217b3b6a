/*
 * Holds a status object and a list of ResponseOffer items. The list has no initializer, so
 * getOffers returns null when the reply lacks offers.
 */
package cz.obmerio.miia.objects.response;

import java.util.List;

public class ResponseOffersCollection {



    private ResponseOffersCollectionStatus status;

    public ResponseOffersCollectionStatus getStatus() {
        return status;
    }

    public void setStatus(ResponseOffersCollectionStatus status) {
        this.status = status;
    }

    private List<ResponseOffer> offers;

    public List<ResponseOffer> getOffers() {
        return offers;
    }

    public void setOffers(List<ResponseOffer> offers) {
        this.offers = offers;
    }
}
