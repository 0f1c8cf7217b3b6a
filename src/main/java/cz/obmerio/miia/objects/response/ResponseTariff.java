package cz.obmerio.miia.objects.response;

import com.google.gson.annotations.SerializedName;

public class ResponseTariff {

    String title;
    /**
     * A string, so it is shown as text and never taken for a resource id.
     */
    String price;
    String text;
    boolean active;
    /**
     * Must not be null while active.
     */
    @SerializedName("active_to")
    String activeTo;
    @SerializedName("active_button")
    boolean activeButton;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getText() {
        return text;
    }

    public boolean isActive() {
        return active;
    }

    public String getActiveTo() {
        return activeTo;
    }

    public boolean isActiveButton() {
        return activeButton;
    }
}
