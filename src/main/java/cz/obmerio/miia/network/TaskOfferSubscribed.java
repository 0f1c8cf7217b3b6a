/*
 * Sends a subscription change for one offer as a POST with no body to the resolved URL, then "/",
 * the offer id, "/" and the caller's noun. A 200 reply becomes ResponseOfferSubscribed. A 400
 * reply becomes a generic Response with error 400. Any other status logs the body with
 * ERROR_SERVER_NOT_RESPONDING, and any exception sets ERROR_NO_CONNECTION. The result reaches the
 * listener through TaskNet.onPostExecute.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseOfferSubscribed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;

public class TaskOfferSubscribed extends TaskNet {

  /**
   * offer_id is joined into the path by plain string concatenation, with no encoding.
   */
  public TaskOfferSubscribed(InterfaceNetwork interfaceNetwork, int type, Context context, String offer_id, String noun) {
    super(interfaceNetwork, type, context, offer_id, noun);
  }

  @Override
  protected HttpURLConnection doInBackground(String... params) {
    HttpURLConnection urlConnection = super.doInBackground("");

    if (urlConnection != null) {
      try {
        Gson gson = new Gson();
        int responseCode = urlConnection.getResponseCode();
        switch (responseCode) {
          case HttpURLConnection.HTTP_OK:
            InputStream is = super.getInputStream(urlConnection);
            Reader reader = new InputStreamReader(is);
            toReturn = gson.fromJson(reader, ResponseOfferSubscribed.class);
            reader.close();
            break;
          case HttpURLConnection.HTTP_BAD_REQUEST:
            error = HttpURLConnection.HTTP_BAD_REQUEST;
            is = super.getInputStream(urlConnection);
            reader = new InputStreamReader(is);
            toReturn = gson.fromJson(reader, Response.class);
            reader.close();
            break;
          default:
            doErrorOutput(urlConnection);
            error = ERROR_SERVER_NOT_RESPONDING;
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
        error = ERROR_NO_CONNECTION;
      }
      // Runs on every path once a connection exists, including after an exception.
      urlConnection.disconnect();
    }
    return urlConnection;
  }
}
