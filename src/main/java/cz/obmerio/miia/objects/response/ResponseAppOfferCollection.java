/*
 * Wraps a list of ResponseAppOffer items; the list starts empty, so getAppOffers returns a list
 * rather than null until replaced.
 */
package cz.obmerio.miia.objects.response;

import java.util.ArrayList;

public class ResponseAppOfferCollection {

    ArrayList<ResponseAppOffer> appOffers = new ArrayList<ResponseAppOffer>();

    public ResponseAppOfferCollection() {


    }

    public ArrayList<ResponseAppOffer> getAppOffers() {
        return appOffers;
    }

    public void setAppOffers(ArrayList<ResponseAppOffer> appOffers) {
        this.appOffers = appOffers;
    }
}
