/*
 * Collects the fields of an add-offer request body: construct it with a type, then fill the rest
 * through setters before handing it to Gson. With default naming, each field becomes a JSON key of
 * the same name. The image Uri is marked to be skipped in both directions when Gson uses only
 * exposed fields, so only the other fields reach the JSON. Unset strings stay null, unset ints go
 * out as 0, and the four lists start empty, so they serialize as empty arrays rather than null.
 */
package cz.obmerio.miia.objects.request;

import android.net.Uri;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class RequestAddOffer {

    /**
     * Both serialize and deserialize are false, so when Gson is set to use only exposed fields
     * this Uri never enters or leaves the JSON.
     */
    @Expose(serialize = false, deserialize = false)
    Uri imageBitmap;

    @Expose
    String type;

    @Expose
    String offer_image;

    @Expose
    String name;

    @Expose
    String frameText;

    @Expose
    String desc;

    @Expose
    String offer_show;

    /**
     * Flag fields like this one are ints, so they go out as JSON numbers, and an unset flag cannot
     * be told apart from 0.
     */
    @Expose
    int clients_only;

    @Expose
    String sex;

    /**
     * The setters store ages as given; nothing here keeps age_from at or below age_to, and both
     * start at 0.
     */
    @Expose
    int age_from;

    @Expose
    int age_to;

    /**
     * Dates are kept as caller-supplied strings; no parsing, and no ordering against date_from,
     * happens in this class.
     */
    @Expose
    String date_to;

    @Expose
    String date_from;

    /**
     * Starts empty, so it serializes as an empty array. The getter hands back this same list, so
     * callers may add days in place, and the setter swaps in whatever list it is given, null
     * included.
     */
    @Expose
    ArrayList<Integer> days_in_week = new ArrayList<Integer>();

    @Expose
    int offers_count;

    /**
     * The three delivery ints each stay 0 unless set; nothing here requires any of them to be
     * non-zero.
     */
    @Expose
    int delivery_notification;

    @Expose
    int delivery_miia;

    @Expose
    int delivery_on_request;

    /**
     * Has the same empty start and shared-reference getter as days_in_week; aps and aps_visited
     * below behave alike.
     */
    @Expose
    ArrayList<Integer> categories = new ArrayList<Integer>();

    @Expose
    String linkURL;

    @Expose
    ArrayList<Integer> aps = new ArrayList<Integer>();

    @Expose
    String offer_for;

    @Expose
    ArrayList<Integer> aps_visited = new ArrayList<Integer>();

    /**
     * The visit settings and aps_range are plain ints, 0 until set.
     */
    @Expose
    int aps_visit_in_days;

    @Expose
    int aps_visit_multiple;

    @Expose
    int aps_visit_duration;

    @Expose
    int aps_range;

    /**
     * Held as an int, so it serializes as a JSON number.
     */
    @Expose
    int zip_code;


    /**
     * Only type is required here; every other field keeps its default of null strings, 0 ints and
     * the empty lists.
     */
    public RequestAddOffer(String type) {
        this.type = type;

    }

    public Uri getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Uri imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOffer_image() {
        return offer_image;
    }

    public void setOffer_image(String offer_image) {
        this.offer_image = offer_image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrameText() {
        return frameText;
    }

    public void setFrameText(String frameText) {
        this.frameText = frameText;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOffer_show() {
        return offer_show;
    }

    public void setOffer_show(String offer_show) {
        this.offer_show = offer_show;
    }

    public int getClients_only() {
        return clients_only;
    }

    public void setClients_only(int clients_only) {
        this.clients_only = clients_only;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge_from() {
        return age_from;
    }

    public void setAge_from(int age_from) {
        this.age_from = age_from;
    }

    public int getAge_to() {
        return age_to;
    }

    public void setAge_to(int age_to) {
        this.age_to = age_to;
    }

    public String getDate_to() {
        return date_to;
    }

    public void setDate_to(String date_to) {
        this.date_to = date_to;
    }

    public String getDate_from() {
        return date_from;
    }

    public void setDate_from(String date_from) {
        this.date_from = date_from;
    }

    public ArrayList<Integer> getDays_in_week() {
        return days_in_week;
    }

    public void setDays_in_week(ArrayList<Integer> days_in_week) {
        this.days_in_week = days_in_week;
    }

    public int getOffers_count() {
        return offers_count;
    }

    public void setOffers_count(int offers_count) {
        this.offers_count = offers_count;
    }

    public int getDelivery_notification() {
        return delivery_notification;
    }

    public void setDelivery_notification(int delivery_notification) {
        this.delivery_notification = delivery_notification;
    }

    public int getDelivery_miia() {
        return delivery_miia;
    }

    public void setDelivery_miia(int delivery_miia) {
        this.delivery_miia = delivery_miia;
    }

    public int getDelivery_on_request() {
        return delivery_on_request;
    }

    public void setDelivery_on_request(int delivery_on_request) {
        this.delivery_on_request = delivery_on_request;
    }

    public ArrayList<Integer> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Integer> categories) {
        this.categories = categories;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    public ArrayList<Integer> getAps() {
        return aps;
    }

    public void setAps(ArrayList<Integer> aps) {
        this.aps = aps;
    }

    public String getOffer_for() {
        return offer_for;
    }

    public void setOffer_for(String offer_for) {
        this.offer_for = offer_for;
    }

    public int getAps_visit_duration() {
        return aps_visit_duration;
    }

    public void setAps_visit_duration(int aps_visit_duration) {
        this.aps_visit_duration = aps_visit_duration;
    }

    public ArrayList<Integer> getAps_visited() {
        return aps_visited;
    }

    public void setAps_visited(ArrayList<Integer> aps_visited) {
        this.aps_visited = aps_visited;
    }

    public int getAps_visit_multiple() {
        return aps_visit_multiple;
    }

    public void setAps_visit_multiple(int aps_visit_multiple) {
        this.aps_visit_multiple = aps_visit_multiple;
    }

    public int getAps_visit_in_days() {
        return aps_visit_in_days;
    }

    public void setAps_visit_in_days(int aps_visit_in_days) {
        this.aps_visit_in_days = aps_visit_in_days;
    }

    public int getZip_code() {
        return zip_code;
    }

    public void setZip_code(int zip_code) {
        this.zip_code = zip_code;
    }

    public int getAps_range() {
        return aps_range;
    }

    public void setAps_range(int aps_range) {
        this.aps_range = aps_range;
    }
}
