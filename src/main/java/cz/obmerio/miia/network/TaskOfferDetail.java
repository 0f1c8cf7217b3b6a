/*
 * Fetches the detail of one offer by id with a POST that writes no body to the resolved URL plus
 * the id. A 200 reply is parsed into ResponseOfferDetail and stored through DatabaseConnector
 * before the listener receives it. A 400 reply is parsed as a generic Response, with error 400.
 * Other statuses log the body and set ERROR_SERVER_NOT_RESPONDING. Any exception, including a
 * parse failure, sets ERROR_NO_CONNECTION.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseOfferDetail;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;

public class TaskOfferDetail extends TaskNet {

  public TaskOfferDetail(InterfaceNetwork interfaceNetwork, Context context, int id) {
    super(interfaceNetwork, COM_OFFER_DETAIL, context, id);
  }

  @Override
  protected HttpURLConnection doInBackground(String... params) {
    HttpURLConnection urlConnection = super.doInBackground("");

    if (urlConnection != null) {
      try {
        // Date fields must match this pattern, or Gson throws and the catch sets
        // ERROR_NO_CONNECTION.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        int responseCode = urlConnection.getResponseCode();
        switch (responseCode) {
          case HttpURLConnection.HTTP_OK:
            InputStream is = super.getInputStream(urlConnection);
            Reader reader = new InputStreamReader(is);
            ResponseOfferDetail responseOfferDetail = gson.fromJson(reader, ResponseOfferDetail.class);
            toReturn = responseOfferDetail;
            reader.close();
            // Gson returns null for an empty body, and then nothing is stored.
            if (toReturn != null) {
              DatabaseConnector.getInstance(context).saveOfferDetail(responseOfferDetail);
            }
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
