/*
 * Requests offers in the background: the stored RequestOffersCollection is posted as JSON, and the
 * reply is mapped by status code. On 200 the reply must be a JSON array. Its nested arrays become
 * the offer list, its objects may carry a status, and both go into a ResponseOffersCollection that
 * becomes the result, with error set to 0. A 400 yields the generic Response and error 400. Other
 * codes and exceptions set error constants.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import cz.obmerio.miia.objects.request.RequestOffersCollection;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseOffer;
import cz.obmerio.miia.objects.response.ResponseOffersCollection;
import cz.obmerio.miia.objects.response.ResponseOffersCollectionStatus;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class TaskPlaceOffer extends TaskNet {

    /**
     * Serialized as the whole request body; the constructor stores the caller's reference.
     */
    RequestOffersCollection collection;

    /**
     * Standard Constructor for Network receiving Activity
     */
    public TaskPlaceOffer(InterfaceNetwork interfaceNetwork, int requestCode, Context context,
                          RequestOffersCollection requestOffersCollection) {
        super(interfaceNetwork, requestCode, context);
        this.collection = requestOffersCollection;
    }


    @Override
    protected HttpURLConnection doInBackground(String... urls) {

        // Null from the base means no connection was opened; the method then returns null without
        // sending anything.
        HttpURLConnection connection = super.doInBackground("");
        if (connection != null) {
            OutputStream out;
            try {
                // One Gson both writes the request and reads the offers, so Date fields use this
                // pattern in both directions.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                out = connection.getOutputStream();
                Writer writer = new OutputStreamWriter(out);
                gson.toJson(this.collection, writer);
                out.flush();
                // Closing the writer pushes its buffered JSON onto the stream; the body must be
                // complete before getResponseCode reads the reply.
                writer.close();

                Reader reader;
                int responseCode = connection.getResponseCode();
                switch (responseCode) {
                    case 200:
                        reader = new InputStreamReader(super.getInputStream(connection));

                        ResponseOffersCollection response = new ResponseOffersCollection();

                        // A reply that is not a top-level array throws and ends in the catch with
                        // ERROR_NO_CONNECTION.
                        JsonArray json = new JsonParser().parse(reader).getAsJsonArray();

                        for (int i = 0; i < json.size(); i++) {
                            JsonElement element = json.get(i);
                            // Later elements win: the last nested array sets the offers and the
                            // last non-null status sets the status. For example,
                            // [[o1,o2],{"status":{...}}] gives two offers and one status.
                            if (element.isJsonArray()) {
                                ArrayList<ResponseOffer> elements = gson.fromJson(element.getAsJsonArray(), new TypeToken<ArrayList<ResponseOffer>>() {
                                }.getType());
                                response.setOffers(elements);
                            } else {
                                // Non-array elements are cast to objects. Without a "status" key,
                                // fromJson returns null and the status stays unset.
                                ResponseOffersCollectionStatus statusHelper = gson.fromJson(((JsonObject) element).get("status"),
                                        ResponseOffersCollectionStatus.class);
                                if (statusHelper != null) {
                                    response.setStatus(statusHelper);
                                }
                            }
                        }
                        this.toReturn = response;
                        reader.close();
                        error = 0;
                        break;
                    case 400:
                        reader = new InputStreamReader(super.getInputStream(connection));
                        this.toReturn = gson.fromJson(reader, Response.class);
                        reader.close();
                        error = 400;
                        break;

                    // Any other code counts as the server not responding and leaves the result
                    // unset.
                    default:
                        this.doErrorOutput(connection);
                        error = ERROR_SERVER_NOT_RESPONDING;
                        break;
                }


            } catch (Exception e) {
                e.printStackTrace();
                error = ERROR_NO_CONNECTION;
            }

            // Runs after success and after a caught exception alike.
            connection.disconnect();
        }

        return connection;
    }
}
