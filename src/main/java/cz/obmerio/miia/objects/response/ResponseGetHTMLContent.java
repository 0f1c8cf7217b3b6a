package cz.obmerio.miia.objects.response;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the FAQ, guide, contacts or terms, as received and as stored in html_content.
 */
public class ResponseGetHTMLContent {

    int id;
    @SerializedName("content_type")
    String contentType;
    String title;
    String text;

    public ResponseGetHTMLContent() {
    }

    /**
     * Reads a row selected as content_type, title, text, id.
     */
    public ResponseGetHTMLContent(Cursor c) {
        contentType = c.getString(0);
        title = c.getString(1);
        text = c.getString(2);
        id = c.getInt(3);
    }

    public int getId() {
        return id;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
