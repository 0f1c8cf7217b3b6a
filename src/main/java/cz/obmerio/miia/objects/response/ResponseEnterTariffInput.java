package cz.obmerio.miia.objects.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the tariff input, on success and on error; continue says whether to go on.
 */
public class ResponseEnterTariffInput extends Response {

    @SerializedName("message_title")
    String messageTitle;
    String message;

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessage() {
        return message;
    }
}
