/*
 * Has the same fields as ResponseOffer and adds only an explicit empty constructor.
 */
package cz.obmerio.miia.objects.response;

public class ResponseOfferDetail extends ResponseOffer {


    public ResponseOfferDetail() {

    }
}
