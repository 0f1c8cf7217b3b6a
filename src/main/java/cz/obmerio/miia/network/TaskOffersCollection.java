/*
 * Posts a RequestOffersCollection as JSON and builds a ResponseOffersCollection from the reply. A
 * 200 body must be a JSON array: nested arrays in it are offer lists, and objects in it carry a
 * "status" member. Offers found are saved through DatabaseConnector before the collection is
 * handed to the listener through toReturn. Parse or storage failures after a 200, and any 400
 * reply, end as error 400. Other statuses set ERROR_SERVER_NOT_RESPONDING, and exceptions outside
 * the inner block set ERROR_NO_CONNECTION.
 */
package cz.obmerio.miia.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.objects.request.RequestOffersCollection;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseOffer;
import cz.obmerio.miia.objects.response.ResponseOffersCollection;
import cz.obmerio.miia.objects.response.ResponseOffersCollectionStatus;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class TaskOffersCollection extends TaskNet {
  private RequestOffersCollection requestOffersCollection;

  public TaskOffersCollection(InterfaceNetwork interfaceNetwork, Context context, RequestOffersCollection requestOffersCollection) {
    super(interfaceNetwork, COM_OFFERS_COLLECTION, context);
    this.requestOffersCollection = requestOffersCollection;
  }

  @Override
  protected HttpURLConnection doInBackground(String... params) {
    HttpURLConnection urlConnection = super.doInBackground("");

    if (urlConnection != null) {
      try {
        // Date fields in both the request and the reply use this pattern.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        //Writing
        OutputStream outputStream;
        Writer writer;
        // The body must be fully written before getResponseCode, which completes the request and
        // reads the status.
        outputStream = urlConnection.getOutputStream();

        writer = new OutputStreamWriter(outputStream);
        gson.toJson(requestOffersCollection, writer);
        outputStream.flush();
        // The request body is complete only after this close, which flushes the writer's own
        // buffer into the connection stream.
        writer.close();
        //Reading
        int responseCode = urlConnection.getResponseCode();
        switch (responseCode) {
          case HttpURLConnection.HTTP_OK:
            InputStream is = super.getInputStream(urlConnection);
            Reader reader = new InputStreamReader(is);
            ResponseOffersCollection offersCollection = new ResponseOffersCollection();
            JsonElement body = null;
            try {
              JsonParser parser = new JsonParser();
              body = parser.parse(reader);
              // A body that is not an array, such as an object sent with status 200, throws here
              // and goes to the catch below.
              JsonArray array = body.getAsJsonArray();
              // Each element is handled by its shape. For example,
              // [[{...},{...}],{"status":{...}}] sets two offers and the status. A later nested
              // array replaces earlier offers. An object without "status" leaves the status unset,
              // because Gson returns null for a null element. A primitive element throws and ends
              // in the catch.
              for (int i = 0; i < array.size(); i++) {
                JsonElement element = array.get(i);
                if (element.isJsonArray()) {
                  Type collectionType = new TypeToken<ArrayList<ResponseOffer>>() {
                  }.getType();
                  ArrayList<ResponseOffer> offers = gson.fromJson(element, collectionType);
                  offersCollection.setOffers(offers);
                } else {
                  ResponseOffersCollectionStatus offersCollectionStatus = gson.fromJson(element.getAsJsonObject().get("status"), ResponseOffersCollectionStatus.class);
                  if (offersCollectionStatus != null) offersCollection.setStatus(offersCollectionStatus);
                }
              }

              // Only a non-empty offer list is saved. With an empty or missing list, nothing is
              // written to the database.
              if (offersCollection.getOffers() != null && offersCollection.getOffers().size() > 0) {
                DatabaseConnector.getInstance(context).saveOffers(offersCollection);
              }
              Log.e("TaskNet", "OK");
              reader.close();
              toReturn = offersCollection;
            } catch (Exception e) {
              // Any parse or storage failure is reported as error 400, with the body already read
              // taken as a server Response when it is a JSON object.
              Log.e("TaskNet", "FAILED");
              reader.close();
              toReturn = body != null && body.isJsonObject() ? gson.fromJson(body, Response.class) : null;
              error = 400;
            }
            break;
          // Here error is set only after parsing. An unparseable 400 body therefore throws first
          // and ends as ERROR_NO_CONNECTION, not 400.
          case HttpURLConnection.HTTP_BAD_REQUEST:
            is = super.getInputStream(urlConnection);
            reader = new InputStreamReader(is);
            toReturn = gson.fromJson(reader, Response.class);
            reader.close();
            error = 400;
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
