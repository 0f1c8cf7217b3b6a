/*
 * Carries a tariff text, a promo code and a skipped flag, with the two strings renamed to
 * snake_case JSON keys.
 */
package cz.obmerio.miia.objects.request;

import com.google.gson.annotations.SerializedName;

public class RequestEnterTariffInput {
    @SerializedName("tarif_text")
    private String tarifText;
    @SerializedName("promo_code")
    private String promoCode;
    /**
     * Has no annotation, so its JSON key is the field name; it defaults to false.
     */
    private boolean skipped;

    public String getTarifText() {
        return tarifText;
    }

    public void setTarifText(String tarifText) {
        this.tarifText = tarifText;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }
}
