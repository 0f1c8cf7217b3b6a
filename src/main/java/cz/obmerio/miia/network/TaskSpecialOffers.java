/*
 * Fetches special offers in the background and stores any it receives. The constructor tags the
 * caller's RequestOffersCollection with the type "specialOffer" before it is posted as JSON. A 200
 * reply must be a JSON array: nested arrays become the offer list and objects may carry a status,
 * all gathered into a ResponseOffersCollection. A non-empty list is saved through the database
 * connector before the collection becomes the result. A 400 yields the generic Response and error
 * 400; other codes and exceptions set error constants.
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

import cz.obmerio.miia.database.DatabaseConnector;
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

public class TaskSpecialOffers extends TaskNet {

    RequestOffersCollection requestOffersCollection;

    public TaskSpecialOffers(InterfaceNetwork interfaceNetwork, int requestCode, Context context,
                             RequestOffersCollection requestOffersCollection) {
        super(interfaceNetwork, requestCode, context);
        this.requestOffersCollection = requestOffersCollection;
        // This changes the caller's own object, since only the reference is stored; the type is
        // fixed here rather than per call.
        this.requestOffersCollection.setType("specialOffer");
    }


    @Override
    protected HttpURLConnection doInBackground(String... params) {
        // The base call gets an empty string, so the params argument is never used.
        HttpURLConnection connection = super.doInBackground("");
        if (connection != null) {
            try {
                // Date fields in both the request and the parsed offers use this pattern.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                OutputStream out = connection.getOutputStream();
                Writer writer = new OutputStreamWriter(out);
                gson.toJson(this.requestOffersCollection, writer);
                out.flush();
                // Closing the writer flushes its buffered JSON before getResponseCode reads the
                // reply.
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
                            // Later elements win: the last nested array sets the offers. For
                            // example, [[o1],{"status":{...}}] gives one offer plus a status.
                            if (element.isJsonArray()) {
                                ArrayList<ResponseOffer> elements = gson.fromJson(element.getAsJsonArray(), new TypeToken<ArrayList<ResponseOffer>>() {
                                }.getType());
                                response.setOffers(elements);
                            } else {
                                // Without a "status" key, fromJson returns null and the status
                                // stays unset.
                                ResponseOffersCollectionStatus statusHelper = gson.fromJson(((JsonObject) element).get("status"),
                                        ResponseOffersCollectionStatus.class);
                                if (statusHelper != null) {
                                    response.setStatus(statusHelper);
                                }
                            }
                        }

                        // An absent or empty offer list skips the database write, but the
                        // collection, perhaps holding only a status, is still the result.
                        if (response.getOffers() != null && response.getOffers().size() > 0) {
                            DatabaseConnector.getInstance(context).saveOffers(response);
                        }
                        this.toReturn = response;
                        reader.close();
                        break;
                    case 400:
                        reader = new InputStreamReader(super.getInputStream(connection));
                        this.toReturn = gson.fromJson(reader, Response.class);
                        reader.close();
                        error = 400;
                        break;
                    default:
                        // Any other code counts as the server not responding and leaves the result
                        // unset.
                        this.doErrorOutput(connection);
                        error = ERROR_SERVER_NOT_RESPONDING;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = ERROR_NO_CONNECTION;
            }
            connection.disconnect();
        }

        return connection;
    }
}
