/*
 * Reply extending Response with a token, a partner flag stored as an int, a public id, a rights
 * object and three booleans for follow-up screens, each mapped from its snake_case key.
 */
package cz.obmerio.miia.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization stores only the fields declared here. Response is not Serializable, so code,
 * error and continue come back as defaults after a round trip, and a set authRights must itself be
 * Serializable for writing to succeed.
 */
public class ResponseAuth extends Response implements Serializable {

    String token;

    @SerializedName("is_partner")
    int isPartner;

    /**
     * Public, unlike the other fields, so it can also be read without the getter.
     */
    @SerializedName("public_id")
    public String publicId;

    @SerializedName("rights")
    ResponseRights authRights;

    @SerializedName("voucher_screen")
    boolean voucherScreen;

    @SerializedName("voucher_screen_can_skip")
    boolean voucher_screenCanSkip;

    @SerializedName("marketing_screen")
    boolean marketingScreen;



    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIsPartner() {
        return isPartner;
    }

    public void setIsPartner(int isPartner) {
        this.isPartner = isPartner;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public ResponseRights getAuthRights() {
        return authRights;
    }

    public void setAuthRights(ResponseRights authRights) {
        this.authRights = authRights;
    }

    public boolean isVoucherScreen() {
        return voucherScreen;
    }

    public void setVoucherScreen(boolean voucherScreen) {
        this.voucherScreen = voucherScreen;
    }

    public boolean isVoucher_screenCanSkip() {
        return voucher_screenCanSkip;
    }

    public void setVoucher_screenCanSkip(boolean voucher_screenCanSkip) {
        this.voucher_screenCanSkip = voucher_screenCanSkip;
    }

    public boolean isMarketingScreen() {
        return marketingScreen;
    }

    public void setMarketingScreen(boolean marketingScreen) {
        this.marketingScreen = marketingScreen;
    }
}
