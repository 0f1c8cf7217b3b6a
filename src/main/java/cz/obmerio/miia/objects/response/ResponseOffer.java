package cz.obmerio.miia.objects.response;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * An offer as the server sends it and as the offers table stores it. The dates arrive as
 * "yyyy-MM-dd HH:mm:ss" and are stored as milliseconds.
 */
public class ResponseOffer {

    String id;
    String type;
    String name;
    String desc;
    String frameText;
    String text;
    String imageURL;
    int imgWidth;
    int imgHeight;
    String linkURL;
    String shareLink;
    int subscribed;
    int position;
    Date date_from;
    Date date_to;
    /**
     * Sent by the server but not stored, so offers read from the database have none.
     */
    String category;

    /**
     * Set only on the screen that shows a place's offers; never sent or stored.
     */
    transient double lat;
    transient double lon;

    public ResponseOffer() {
    }

    /**
     * Reads a row selected as id, type, name, desc, frameText, imageURL, linkURL, text,
     * shareLink, subscribed, position, date_from, date_to, internal_id, imgWidth, imgHeight.
     */
    public ResponseOffer(Cursor c) {
        id = c.getString(0);
        type = c.getString(1);
        name = c.getString(2);
        desc = c.getString(3);
        frameText = c.getString(4);
        imageURL = c.getString(5);
        linkURL = c.getString(6);
        text = c.getString(7);
        shareLink = c.getString(8);
        subscribed = c.getInt(9);
        position = c.getInt(10);
        date_from = c.isNull(11) ? null : new Date(c.getLong(11));
        date_to = c.isNull(12) ? null : new Date(c.getLong(12));
        imgWidth = c.getInt(14);
        imgHeight = c.getInt(15);
    }

    /**
     * Binds the offers INSERT (id first, then type to imgHeight) and, when page and status are
     * given, the offerpage row (offer_id, page, has_next).
     */
    public void fillStatement(SQLiteStatement ins, SQLiteStatement page, ResponseOffersCollectionStatus st) {
        bind(ins, 1, id);
        bindColumns(ins, 2);
        if (page != null && st != null) {
            bind(page, 1, id);
            page.bindLong(2, st.getCurrent_page());
            page.bindLong(3, st.isNext_page() ? 1 : 0);
        }
    }

    /**
     * Binds the offers UPDATE: type to imgHeight, then id for the WHERE.
     */
    public void fillUpdateStatement(SQLiteStatement upd) {
        bindColumns(upd, 1);
        bind(upd, 15, id);
    }

    private void bindColumns(SQLiteStatement s, int i) {
        bind(s, i, type);
        bind(s, i + 1, name);
        bind(s, i + 2, date_from);
        bind(s, i + 3, date_to);
        bind(s, i + 4, desc);
        bind(s, i + 5, frameText);
        bind(s, i + 6, imageURL);
        bind(s, i + 7, linkURL);
        bind(s, i + 8, text);
        bind(s, i + 9, shareLink);
        s.bindLong(i + 10, subscribed);
        s.bindLong(i + 11, position);
        s.bindLong(i + 12, imgWidth);
        s.bindLong(i + 13, imgHeight);
    }

    /**
     * bindString rejects null, so a missing value is bound as NULL.
     */
    private static void bind(SQLiteStatement s, int i, Object value) {
        if (value == null) {
            s.bindNull(i);
        } else if (value instanceof Date) {
            s.bindLong(i, ((Date) value).getTime());
        } else {
            s.bindString(i, (String) value);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFrameText() {
        return frameText;
    }

    public void setFrameText(String frameText) {
        this.frameText = frameText;
    }

    public String getText() {
        return text;
    }

    public String getImageURL() {
        return imageURL;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public String getShareLink() {
        return shareLink;
    }

    public int getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    public String getCategory() {
        return category;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
