/*
 * Wraps the app's local SQLite database in a singleton that is created on first use: the
 * constructor deploys the database file into the app's database directory and opens it, and
 * getInstance hands out the single instance while refreshing its inherited context. Save methods
 * store API responses: offers with their page links, Wi-Fi points in a map table and a detail
 * list, Wi-Fi paging status, HTML content and subscription flags. Read methods turn rows back into
 * response objects. Every public method is synchronized on the instance, so calls run one at a
 * time. Errors caught inside their try blocks are printed and reported to Crashlytics rather than
 * thrown, so callers get false, null, an empty or partial list, or nothing saved.
 */
package cz.obmerio.miia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import cz.obmerio.miia.constants.ConstantsApplication;
import cz.obmerio.miia.objects.response.ResponseGetHTMLContent;
import cz.obmerio.miia.objects.response.ResponseGetHTMLContentWrapper;
import cz.obmerio.miia.objects.response.ResponseGetWifiMap;
import cz.obmerio.miia.objects.response.ResponseGetWifiMapCollection;
import cz.obmerio.miia.objects.response.ResponseGetWifiMapStatus;
import cz.obmerio.miia.objects.response.ResponseGetWifiMapWrapper;
import cz.obmerio.miia.objects.response.ResponseOffer;
import cz.obmerio.miia.objects.response.ResponseOfferDetail;
import cz.obmerio.miia.objects.response.ResponseOffersCollection;
import cz.obmerio.miia.objects.response.ResponseOffersCollectionStatus;
import cz.obmerio.miia.objects.response.ResponsePlacesAuto;
import cz.obmerio.miia.objects.response.ResponsePlacesAutoCollection;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

import java.io.File;
import java.util.ArrayList;

/**
 * Třída pro komunikaci s databází
 *
 */
public class DatabaseConnector extends DatabaseSQLite implements ConstantsApplication {

  /**
   * Tag used for the logcat and Crashlytics log entries written by the save methods.
   */
  private static final String TAG = "DatabaseConnector";

  /**
   * The single shared instance, built by the first getInstance call and reused after that.
   */
  private static DatabaseConnector instance = null;

  /**
   * Protected so that callers obtain the object through getInstance; the context must be non-null
   * here because it is used to resolve the database path.
   */
  protected DatabaseConnector(Context context) {
    super(context);

    // deployDatabase runs before openDataBase so the file is already in place under the database
    // directory when it is opened.
    File dbFile = context.getDatabasePath("miia.db");
    deployDatabase(dbFile, context);

    // The catch rethrows the same exception, so a failed open propagates out of the constructor
    // and out of the first getInstance call.
    try {
      openDataBase(dbFile);
    } catch (SQLException sqle) {
      throw sqle;
    }
  }

  public static DatabaseConnector getInstance(Context context) {
    // Only the first call builds the instance, which is why that call needs a usable context.
    if (instance == null) {
      instance = new DatabaseConnector(context);
    }

    // A later non-null context replaces the stored one; a null context keeps the previous one, so
    // null is accepted once the instance exists.
    if (context != null) {
      instance.context = context;
    }

    return instance;
  }

  /**
   * Funkce kontrolující, zda-li je možné z databáze získat další stránku s nabídkami
   *
   * @param page číslo stránky
   * @return true pokud další stránka jde dohledat a je možnost ji dostáhnout ze serveru, jinak false
   */
  public synchronized boolean offersPageIsNextDownloadable(int page) {
    SQLiteDatabase db = getReadableDatabase();

    boolean success = false;
    try {

      // A row counts only if its has_next flag is 1; for example, a stored row (page 2, has_next
      // 0) makes this return false for page 2.
      Cursor c = db.rawQuery("SELECT page,has_next FROM offerpage WHERE page = ? AND has_next = 1", new String[]{String.valueOf(page)});

      // moveToFirst is true exactly when the query returned at least one row; on an exception
      // success stays false.
      success = c.moveToFirst();

      c.close();
    } catch (SQLiteException | IllegalArgumentException sqle) {
      sqle.printStackTrace();
      Crashlytics.logException(sqle);
    }

    db.close();
    return success;
  }

  /**
   * Funkce, kontrolující, zda-li je možné z databáze získat další stránku s Wifi Body
   *
   * @param page číslo stránky
   * @return true pokud další stránka jde dohledat a je možnost ji dostáhnout ze serveru, jinak false
   */
  public synchronized boolean placePageIsNextDownloadable(int page) {
    SQLiteDatabase db = getReadableDatabase();

    boolean success = false;
    try {

      // The count column holds the current page number written by saveWifiStatus, which keeps only
      // the latest row. For example, after saving page 3 with a next page, this returns true for 3
      // and false for 2.
      Cursor c = db.rawQuery("SELECT count,next_page FROM wifi_pointspage WHERE count = ? AND next_page = 1", new String[]{String.valueOf(page)});

      success = c.moveToFirst();

      c.close();
    } catch (SQLiteException | IllegalArgumentException sqle) {
      sqle.printStackTrace();
      Crashlytics.logException(sqle);
    }

    db.close();
    return success;
  }

  /**
   * Funkce pro načtení seznamu nabídek
   *
   * @return pole nabídek
   */
  public synchronized ArrayList<ResponseOffer> getOffersPage(int page) {
    ArrayList<ResponseOffer> collection = new ArrayList<>();

    SQLiteDatabase db = getReadableDatabase();
    try {
      // The result is cumulative: all offers on every page up to and including the given one,
      // ordered by page and then by internal_id, so page 3 yields pages 1, 2 and 3. The int is
      // concatenated into the SQL text rather than bound. The column order is the one the
      // ResponseOffer cursor constructor reads.
      Cursor c = db.rawQuery("SELECT offers.id,offers.type,offers.name,offers.desc,offers.frameText,offers.imageURL,offers.linkURL, offers.text, offers.shareLink, offers.subscribed, offers.position,offers.date_from,offers.date_to, offers.internal_id, offers.imgWidth, offers.imgHeight FROM offers JOIN offerpage ON offerpage.offer_id = offers.id WHERE offerpage.page <= " + page + " ORDER BY page, internal_id", null);

      if (c.moveToFirst()) {
        do {
          collection.add(new ResponseOffer(c));
        } while (c.moveToNext());
      }

      c.close();
    } catch (SQLiteException | IllegalArgumentException sqle) {
      sqle.printStackTrace();
      Crashlytics.logException(sqle);
    }

    db.close();
    return collection;
  }

  /**
   * Funkce pro načtení seznamu Wifi Bodů.
   *
   * @return pole nalezených Wifi Bodů.
   */
  public synchronized ArrayList<ResponseWifiPoint> getWifiPointsCollection() {
    ArrayList<ResponseWifiPoint> collection = new ArrayList<>();

    SQLiteDatabase db = getReadableDatabase();
    try {
      Cursor c = db.rawQuery("SELECT id,name,address,is_miia, ssid, password, lat, lon, desc, canConnect, distance FROM wifi_points_list", null);

      if (c.moveToFirst()) {
        do {
          // saveWifiPointsList stores numbers as text, so they are parsed back here.
          // NumberFormatException is an IllegalArgumentException, so a malformed value ends the
          // loop through the catch, and the points built so far are returned.
          ResponseWifiPoint collectionParsedPoint = new ResponseWifiPoint();
          collectionParsedPoint.setId(c.getString(0));
          collectionParsedPoint.setName(c.getString(1));
          collectionParsedPoint.setAddress(c.getString(2));
          collectionParsedPoint.setIs_miia(Integer.valueOf(c.getString(3)));
          collectionParsedPoint.setSsid(c.getString(4));
          collectionParsedPoint.setPassword(c.getString(5));
          collectionParsedPoint.setLat(Double.valueOf(c.getString(6)));
          collectionParsedPoint.setLon(Double.valueOf(c.getString(7)));
          collectionParsedPoint.setDesc(c.getString(8));
          collectionParsedPoint.setCanConnect(Integer.valueOf(c.getString(9)));
          // The stored distance column is selected but not read; every point returned here has
          // distance 0.
          collectionParsedPoint.setDistance(0);
          collection.add(collectionParsedPoint);
        } while (c.moveToNext());
      }

      c.close();
    } catch (SQLiteException | IllegalArgumentException sqle) {
      sqle.printStackTrace();
      Crashlytics.logException(sqle);
    } finally {
      if (db != null) {
        db.close();
      }
    }
    return collection;
  }

  /**
   * Funkce, která vrátí pole všech uložených Wifi Bodů.
   *
   * @return pole WifiBodů
   */
  public synchronized ArrayList<ResponseGetWifiMap> getWifiPoints() {
    ArrayList<ResponseGetWifiMap> collection = new ArrayList<>();

    SQLiteDatabase db = getReadableDatabase();
    try {
      // Reads the map table filled by saveWifiPoints; lat and lon were bound as doubles, are read
      // back as strings and are then parsed.
      Cursor c = db.rawQuery("SELECT wifi_points.id,wifi_points.lat,wifi_points.lon,wifi_points.is_miia FROM wifi_points", null);

      if (c.moveToFirst()) {
        do {
          ResponseGetWifiMap collectionParsedPoint = new ResponseGetWifiMap();
          collectionParsedPoint.setId(c.getString(0));
          collectionParsedPoint.setLat(Double.valueOf(c.getString(1)));
          collectionParsedPoint.setLon(Double.valueOf(c.getString(2)));
          collectionParsedPoint.setIs_miia(Integer.valueOf(c.getString(3)));
          collection.add(collectionParsedPoint);
        } while (c.moveToNext());
      }

      c.close();
    } catch (SQLiteException | IllegalArgumentException sqle) {
      sqle.printStackTrace();
      Crashlytics.logException(sqle);
    } finally {
      if (db != null) {
        db.close();
      }
    }
    return collection;
  }

  /**
   * Funkce vracející detail Wifi Bodu.
   *
   * @param id pro získání dat z db.
   * @return data načetla z databáze.
   */
  public synchronized ResponseWifiPoint getWifiPoint(String id) {
    ResponseWifiPoint result = null;

    SQLiteDatabase db = getReadableDatabase();
    try {
      // Uses the same column list as getWifiPointsCollection, but the cursor constructor of
      // ResponseWifiPoint builds the object. The result stays null when no id matches or when an
      // error occurs.
      Cursor c = db.rawQuery("SELECT id,name,address,is_miia, ssid, password, lat, lon, desc, canConnect, distance FROM wifi_points_list WHERE id=?", new String[]{id});

      if (c.moveToFirst()) {
        result = new ResponseWifiPoint(c);
      }

      c.close();
    } catch (SQLiteException | IllegalArgumentException sqle) {
      sqle.printStackTrace();
      Crashlytics.logException(sqle);
    } finally {
      if (db != null) {
        db.close();
      }
    }
    return result;
  }

  /**
   * Funkce vracející detail nabídky.
   *
   * @param id pro získání dat z db.
   * @return data načetla z databáze.
   */
  public synchronized ResponseOffer getOffer(String id) {
    ResponseOffer result = null;

    SQLiteDatabase db = getReadableDatabase();
    try {
      // Same column list as getOffersPage, but without the offerpage join, so offers stored only
      // through saveOfferDetail are found too; null when the id is missing.
      Cursor c = db.rawQuery("SELECT offers.id,offers.type,offers.name,offers.desc,offers.frameText,offers.imageURL,offers.linkURL, offers.text, offers.shareLink, offers.subscribed, offers.position,offers.date_from,offers.date_to, offers.internal_id, offers.imgWidth, offers.imgHeight FROM offers WHERE offers.id = ? ", new String[]{id});

      if (c.moveToFirst()) {
        result = new ResponseOffer(c);
      }

      c.close();
    } catch (SQLiteException | IllegalArgumentException sqle) {
      sqle.printStackTrace();
      Crashlytics.logException(sqle);
    } finally {
      if (db != null) {
        db.close();
      }
    }

    return result;
  }

  /**
   * Funkce sloužící pro ukládání odebírání labelů nabídek
   *
   * @param offer objekt offer
   * @return true pokud se aktualizace provedla, jinak false
   */
  public synchronized boolean saveSubscription(ResponseOffer offer) {
    SQLiteDatabase db = getWritableDatabase();

    boolean ok = false;

    try {
      ContentValues cv = new ContentValues();
      // Only the subscribed column is changed; the other offer fields are left as stored.
      cv.put("subscribed", offer.getSubscribed());

      // update returns the number of rows changed, which is 0 when no offer has this id, so the
      // method then returns false.
      if (db.update("offers", cv, "id=?", new String[]{offer.getId()}) > 0) {
        ok = true;
      }

    } catch (SQLiteException | IllegalArgumentException sqle) {
      sqle.printStackTrace();
      Crashlytics.logException(sqle);
    } finally {
      if (db != null) {
        db.close();
      }
    }

    return ok;
  }

  /**
   * Uložení přijatého html obsahu.
   *
   * @param responseHTMLContents přijatý obsah html z API
   */
  public synchronized boolean saveHtmlContent(ResponseGetHTMLContentWrapper responseHTMLContents) {
    SQLiteDatabase db = getWritableDatabase();

    // Starts true, so an empty array returns true; each insert result is ANDed into it.
    boolean result = true;
    try {
      // One ContentValues is reused for every item and cleared after each insert, so no field from
      // one item carries over to the next.
      ContentValues cv = new ContentValues();

      db.beginTransaction();

      for (ResponseGetHTMLContent responseHTMLContent : responseHTMLContents.getArray()) {
        cv.put("id", responseHTMLContent.getId());
        cv.put("content_type", responseHTMLContent.getContentType());
        cv.put("title", responseHTMLContent.getTitle());
        cv.put("text", responseHTMLContent.getText());

        // insert returns -1 instead of throwing when a row cannot be stored, for example on a
        // conflicting id; that sets the result to false, but the loop goes on.
        result &= db.insert("html_content", null, cv) > -1;
        cv.clear();
      }

      // Reached even when some inserts returned -1, so the rows that did insert are committed
      // while the method returns false. An exception skips this line, and endTransaction then
      // rolls back the whole batch.
      db.setTransactionSuccessful();
    } catch (SQLiteException | IllegalArgumentException sqle) {
      sqle.printStackTrace();
      Crashlytics.logException(sqle);
      result = false;
    } finally {
      if (db != null) {
        db.endTransaction();
        db.close();
      }
    }

    return result;

  }

  /**
   * Získání přidaného html kontentu.
   *
   * @param content_type Type obsahu, které se má získat.
   * @return pole objektu HTML.
   */
  public synchronized ArrayList<ResponseGetHTMLContent> getHTMLContents(String content_type) {
    ArrayList<ResponseGetHTMLContent> collection = new ArrayList<>();

    SQLiteDatabase db = getReadableDatabase();
    try {
      // Items come back in ascending id order; an unknown content_type gives an empty list.
      Cursor c = db.rawQuery("SELECT html_content.content_type,html_content.title,html_content.text,html_content.id FROM html_content WHERE html_content.content_type=? ORDER by html_content.id ASC", new String[]{content_type});

      if (c.moveToFirst()) {
        do {
          collection.add(new ResponseGetHTMLContent(c));
        } while (c.moveToNext());
      }

      c.close();
    } catch (SQLiteException | IllegalArgumentException sqle) {
      sqle.printStackTrace();
      Crashlytics.logException(sqle);
    }

    return collection;
  }

  /**
   * Uložení přijatého statusu z požadavku pro stránkování Wifi Bodů.
   *
   * @param collection obsahující status a celek dat WifiMap
   */
  public synchronized void saveWifiStatus(ResponseGetWifiMapCollection collection) {
    SQLiteDatabase db = getWritableDatabase();

    // The delete runs before the transaction begins, so the table holds at most the single row
    // inserted below.
    db.delete("wifi_pointspage", null, null);

    try {
      SQLiteStatement stmt = db.compileStatement("INSERT INTO wifi_pointspage (id_page,count,next_page) VALUES(?,?,?)");
      db.beginTransaction();

      ResponseGetWifiMapStatus status = collection.getStatus();
      // Both id_page and count receive the current page; placePageIsNextDownloadable matches on
      // count.
      stmt.bindLong(1, status.getCurrent_page()); //id_page
      stmt.bindLong(2, status.getCurrent_page()); //count
      // The flag is stored as 1 or 0 because the lookup compares next_page = 1.
      if (status.isNext_page()) {
        stmt.bindLong(3, 1);
      } else {
        stmt.bindLong(3, 0);
      }

      stmt.execute();
      stmt.clearBindings();

      db.setTransactionSuccessful();
      // Here the transaction is committed and ended inside the try, not in finally.
      db.endTransaction();
    } catch (SQLiteException | IllegalArgumentException sqle) {
      Crashlytics.logException(sqle);
      sqle.printStackTrace();
    } finally {
      if (db != null) {
        db.close();
      }
    }
  }

  /**
   * Uložení přijatého seznamu wifi Bodů.
   *
   * @param collection objektu Ukládaných wifi Bodů
   */
  public synchronized void saveWifiPointsList(ResponsePlacesAutoCollection collection) {
    SQLiteDatabase db = getWritableDatabase();
    try {
      // No transaction wraps this loop, so each row is committed on its own and rows written
      // before a failure stay saved.
      SQLiteStatement stmt = db.compileStatement("INSERT INTO wifi_points_list (id,name,address,is_miia,ssid,password,lat,lon,desc,canConnect,distance) VALUES(?,?,?,?,?,?,?,?,?,?,?)");

      for (ResponsePlacesAuto place : collection.getPlaces()) {
        // A non-null deleted marker means the place is removed; otherwise it is inserted or, if it
        // already exists, updated.
        if (place.getDeleted() == null) {
          try {
            stmt.bindString(1, place.getId()); //id
            stmt.bindString(2, place.getName()); //name
            // bindString rejects null with an IllegalArgumentException, so a null address is
            // stored as an empty string. The other string fields are bound as given, and a null
            // one ends the whole loop through the outer catch.
            stmt.bindString(3, (place.getAddress() == null) ? "" : place.getAddress()); //address
            // Numeric fields are stored as their text form; the readers parse them back.
            stmt.bindString(4, "" + place.getIsMiia()); //is_miia
            stmt.bindString(5, place.getSsid()); //ssid
            stmt.bindString(6, place.getPassword()); //password
            stmt.bindString(7, "" + place.getLat()); //lat
            stmt.bindString(8, "" + place.getLon()); //lon
            stmt.bindString(9, place.getDesc());  //desc
            stmt.bindString(10, "" + place.getCanConnect()); //can connect
            stmt.bindString(11, "" + place.getDistance()); //distance
            stmt.execute();
            stmt.clearBindings();
          } catch (SQLiteConstraintException scte) {
            // A constraint violation on insert is treated as an existing row with this id, so the
            // same values are written by an update. The id is bound last, for the WHERE clause.
            SQLiteStatement updateStmt = db.compileStatement("UPDATE wifi_points_list SET name = ?,address = ?,is_miia = ?,ssid = ?,password = ?,lat = ?,lon = ?,desc = ?,canConnect = ?,distance = ? WHERE id=?");
            updateStmt.bindString(1, place.getName());
            updateStmt.bindString(2, (place.getAddress() == null) ? "" : place.getAddress());
            updateStmt.bindString(3, "" + place.getIsMiia());
            updateStmt.bindString(4, place.getSsid());
            updateStmt.bindString(5, place.getPassword());
            updateStmt.bindString(6, "" + place.getLat());
            updateStmt.bindString(7, "" + place.getLon());
            updateStmt.bindString(8, place.getDesc());
            updateStmt.bindString(9, "" + place.getCanConnect());
            updateStmt.bindString(10, "" + place.getDistance());
            updateStmt.bindString(11, place.getId());
            updateStmt.executeUpdateDelete();
            updateStmt.clearBindings();
          }
        } else {
          // Removes the row by id; an id that is not stored changes nothing.
          db.delete("wifi_points_list", "id=?", new String[]{String.valueOf(place.getId())});
        }
      }

      Log.i(TAG, "Save WifiPoints List finished");
    } catch (SQLiteException | IllegalArgumentException sqle) {
      sqle.printStackTrace();
      Crashlytics.logException(sqle);
    } finally {
      if (db != null) {
        db.close();
      }
    }
  }

  /**
   * Funkce pro ukládání seznamu Wifi Bodů (jen některé údaje o Wifi Bodech).
   *
   * @param collection objektu Ukládaných wifi Bodů
   */
  public synchronized void saveWifiPoints(ResponseGetWifiMapWrapper collection) {
    SQLiteDatabase db = getWritableDatabase();

    //Mazání Wifi bodů
    db.delete("wifi_points", null, null);

    try {

      //samotné ukládání wifi bodů
      SQLiteStatement stmt = db.compileStatement("INSERT INTO wifi_points (id,lat,lon,is_miia) VALUES(?,?,?,?)");
      db.beginTransaction();

      // Logs how many points are about to be inserted, before the loop starts.
      Crashlytics.log(Log.INFO, TAG, "Adding Wi-Fi's " + collection.getArray().size());
      for (ResponseGetWifiMap point : collection.getArray()) {
        stmt.bindString(1, point.getId()); //id
        stmt.bindDouble(2, point.getLat()); //lat
        stmt.bindDouble(3, point.getLon()); //lon
        stmt.bindString(4, "" + point.getIs_miia()); //is_miia
        stmt.execute();
        stmt.clearBindings();

      }

      Crashlytics.log(Log.INFO, TAG, "Save WifiPoints finished");
      // Reached only when every insert succeeded; otherwise endTransaction in finally rolls back
      // all inserts from this call.
      db.setTransactionSuccessful();

    } catch (SQLiteException | IllegalArgumentException sqle) {
      sqle.printStackTrace();
      Crashlytics.logException(sqle);
    } finally {
      if (db != null) {
        db.endTransaction();
        db.close();
      }
    }
  }

  /**
   * Uložení odpovědi, obsahující detail o nabídce
   *
   * @param response objekt offer detail
   */
  public synchronized void saveOfferDetail(ResponseOfferDetail response) {
    SQLiteDatabase db = getWritableDatabase();

    // The insert and update statements are compiled before the transaction; fillStatement and
    // fillUpdateStatement bind their values by position.
    SQLiteStatement stmt = db.compileStatement("INSERT INTO offers(id, type, name, date_from, date_to, desc, frameText, imageUrl, linkUrl, text, shareLink, subscribed, position, imgWidth, imgHeight) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    SQLiteStatement updateStmt = db.compileStatement("UPDATE offers SET type = ?, name = ?, date_from = ?, date_to = ?, desc = ?, frameText = ?, imageUrl = ?, linkUrl = ?, text = ?, shareLink = ?, subscribed = ?, position = ?, imgWidth = ?, imgHeight = ?WHERE id = ?");

    try {
      db.beginTransaction();

      // The page statement and status are null, so no offerpage row is written. Such an offer is
      // not returned by getOffersPage, and the next saveOffers deletes it because it has no page
      // link.
      response.fillStatement(stmt, null, null);
      try {
        stmt.execute();
      } catch (SQLiteException e1) {
        response.fillUpdateStatement(updateStmt);
        updateStmt.execute();
        updateStmt.clearBindings();
      }
      stmt.clearBindings();


      db.setTransactionSuccessful();
    } catch (SQLiteException | IllegalArgumentException sqle) {
      sqle.printStackTrace();
      Crashlytics.logException(sqle);
    } finally {
      if (db != null) {
        db.endTransaction();
        db.close();
      }
    }

  }

  /**
   * Funkce pro ukládání stránky nabídek
   *
   * @param collection nabídky se statusem stránkování
   */
  public synchronized void saveOffers(ResponseOffersCollection collection) {
    SQLiteDatabase db = getWritableDatabase();

    SQLiteStatement stmt = db.compileStatement("INSERT INTO offers(id, type, name, date_from, date_to, desc, frameText, imageUrl, linkUrl, text, shareLink, subscribed, position, imgWidth, imgHeight) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    SQLiteStatement updateStmt = db.compileStatement("UPDATE offers SET type = ?, name = ?, date_from = ?, date_to = ?, desc = ?, frameText = ?, imageUrl = ?, linkUrl = ?, text = ?, shareLink = ?, subscribed = ?, position = ?, imgWidth = ?, imgHeight = ?WHERE id = ?");
    // INSERT OR REPLACE lets the same offer and page link be written again without a conflict.
    SQLiteStatement stmtPage = db.compileStatement("INSERT OR REPLACE INTO offerpage (offer_id, page, has_next) VALUES(?, ?, ?)");

    try {
      db.beginTransaction();

      ResponseOffersCollectionStatus status = collection.getStatus();

      // Inside the transaction, this removes offers linked to the page being saved and offers
      // linked to no page, so the page's content is replaced as a whole. For example, saving page
      // 2 drops every offer that has a page-2 row, even if it is also on page 1.
      db.execSQL("DELETE FROM offers WHERE offers.id IN(SELECT offerpage.offer_id FROM offerpage WHERE page = " + status.getCurrent_page() + ") OR offers.id NOT IN(SELECT offerpage.offer_id FROM offerpage)");
      // Then removes page links whose offer no longer exists, including links from other pages to
      // the offers deleted above.
      db.execSQL("DELETE FROM offerpage WHERE offerpage.offer_id NOT IN(SELECT offers.id FROM offers)");

      for (ResponseOffer offer : collection.getOffers()) {
        // Placeholder entries whose id is "dummy", in any letter case, are skipped.
        if (offer.getId().equalsIgnoreCase("dummy")) continue;

        // Binds both the offer statement and the page link statement, using the status to take the
        // current page.
        offer.fillStatement(stmt, stmtPage, status);
        // The page link is written before the offer row itself.
        stmtPage.execute();
        stmtPage.clearBindings();

        try {
          stmt.execute();
        } catch (SQLiteException e) {
          offer.fillUpdateStatement(updateStmt);
          updateStmt.execute();
          updateStmt.clearBindings();
        }
        stmt.clearBindings();

      }
      // Committed only when the whole loop finishes; an exception rolls back the inserts and the
      // two deletes above, since they all run in the same transaction.
      db.setTransactionSuccessful();
    } catch (SQLiteException | IllegalArgumentException sqle) {
      sqle.printStackTrace();
      Crashlytics.logException(sqle);
    } finally {
      if (db != null) {
        db.endTransaction();
        db.close();
      }
    }
  }
}
