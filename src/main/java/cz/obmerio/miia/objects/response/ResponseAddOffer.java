/*
 * Result of an add-offer call: a status string plus delivery figures (a count, users, daily users,
 * an integer price and a text line), read by Gson into fields of the same names. Every field
 * carries @Expose, so they are still read when the Gson instance accepts only exposed fields.
 */
package cz.obmerio.miia.objects.response;

import com.google.gson.annotations.Expose;

public class ResponseAddOffer {

    @Expose
    String status;

    @Expose
    int delivery_count;

    @Expose
    int delivery_users;

    @Expose
    int delivery_users_daily;

    /**
     * Declared as an int, so a fractional price in the JSON would fail to parse into it.
     */
    @Expose
    int delivery_price;

    @Expose
    String delivery_text;

    public String getDelivery_text() {
        return delivery_text;
    }

    public void setDelivery_text(String delivery_text) {
        this.delivery_text = delivery_text;
    }

    public int getDelivery_count() {
        return delivery_count;
    }

    public void setDelivery_count(int delivery_count) {
        this.delivery_count = delivery_count;
    }

    public int getDelivery_users() {
        return delivery_users;
    }

    public void setDelivery_users(int delivery_users) {
        this.delivery_users = delivery_users;
    }

    public int getDelivery_users_daily() {
        return delivery_users_daily;
    }

    public void setDelivery_users_daily(int delivery_users_daily) {
        this.delivery_users_daily = delivery_users_daily;
    }

    public int getDelivery_price() {
        return delivery_price;
    }

    public void setDelivery_price(int delivery_price) {
        this.delivery_price = delivery_price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
