package cz.obmerio.miia.objects.request;

public class RequestPromoCode {

    /**
     * Same key as the promo code of RequestEnterTariffInput.
     */
    String promo_code;

    public RequestPromoCode(String code) {
        this.promo_code = code;
    }
}
