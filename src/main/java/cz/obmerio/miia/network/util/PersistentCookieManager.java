/*
 * A CookieManager held as a lazily created shared instance. A helper fetches a connection's
 * content and returns the last cookie found in the store.
 */
package cz.obmerio.miia.network.util;

import android.util.Log;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;

public class PersistentCookieManager extends CookieManager {

    protected static final String TAG = "PersistentCookieManager";

    private static PersistentCookieManager instance;

    public static PersistentCookieManager getInstance() {
        if (instance == null) {
            instance = new PersistentCookieManager();
        }
        return instance;
    }

    public HttpCookie listCookies(HttpURLConnection connection) {
        try {
            // An IOException here is only printed; the store is read anyway.
            connection.getContent();
        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpCookie cook = null;
        for (HttpCookie cookie : getCookieStore().getCookies()) {
            cook = cookie;
            Log.d(TAG, "CookieHandler retrieved cookie: " + cookie.getName());
        }
        return cook;
    }

    public void reinit() {
        // Replaces the shared instance; the object this is called on stays as it was.
        instance = new PersistentCookieManager();
    }
}
