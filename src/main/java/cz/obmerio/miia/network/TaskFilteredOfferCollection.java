/*
 * Posts an offer filter as JSON and parses the reply into a ResponseOffersCollection. The reply is
 * a JSON array that mixes a nested array of offers with objects that may carry a status. When at
 * least one offer arrives, the collection is saved through DatabaseConnector before it is handed
 * back in toReturn. A 400 reply is parsed as the generic Response with error 400. Other statuses
 * and exceptions set only an error code.
 */
package cz.obmerio.miia.network;

import android.content.Context;
import android.util.Log;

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

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class TaskFilteredOfferCollection extends TaskNet {
    private RequestOffersCollection requestOffersCollection;

    public TaskFilteredOfferCollection(InterfaceNetwork net, Context context, RequestOffersCollection requestOffersCollection){
        // The request code is fixed to COM_GET_FILTERED_OFFERS.
        super(net, COM_GET_FILTERED_OFFERS, context);
        this.requestOffersCollection = requestOffersCollection;
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {
        // The same date pattern is used for writing the request and for reading the offers. A date
        // in any other form makes Gson throw, and the catch block turns that into
        // ERROR_NO_CONNECTION.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        HttpURLConnection connection = super.doInBackground("");
        if (connection != null) {
            // Connection OK
            InputStream inputStream = null;
            try {
                //Send POST data
                OutputStream outputStream = connection.getOutputStream();

                Writer writer = new OutputStreamWriter(outputStream);
                //Put JSON data to buffer
                gson.toJson(requestOffersCollection, writer);
                //send JSON object to server
                outputStream.flush();
                writer.close();

                switch (connection.getResponseCode()) {
                    case 200://ALL OK
                        inputStream = super.getInputStream(connection);
                        InputStreamReader reader = new InputStreamReader(inputStream);

                        ResponseOffersCollection responseOffersCollection = new ResponseOffersCollection();
                        JsonParser parser = new JsonParser();
                        // getAsJsonArray throws if the top-level reply is not an array, such as a
                        // single object. That exception also ends in the catch block.
                        JsonArray array = parser.parse(reader).getAsJsonArray();

                        // For example, the reply [[{...},{...}],{"status":{...}}] yields two
                        // offers from the nested array and one status from the object that follows
                        // it.
                        for(int i = 0; i < array.size(); i++){
                            JsonElement element = array.get(i);
                            if(element.isJsonArray()) {
                                //ArrayList
                                Type collectionType = new TypeToken<ArrayList<ResponseOffer>>() {}.getType();
                                responseOffersCollection.setOffers((ArrayList<ResponseOffer>) gson.fromJson(element, collectionType));


                            }else{
                                // The cast assumes every element that is not an array is an
                                // object. A bare number or string throws ClassCastException, which
                                // ends in the catch block.
                                JsonObject object = (JsonObject) element;

                                // For an object with no status key, object.get returns null and
                                // fromJson of a null element returns null, so the check below
                                // skips it.
                                ResponseOffersCollectionStatus status = gson.fromJson(object.get("status"), ResponseOffersCollectionStatus.class);

                                if(status != null)
                                    responseOffersCollection.setStatus(status);
                            }//END else
                        }//END for

                        // The save runs on this background thread before toReturn is set. It is
                        // skipped when the offer list is null or empty, so an empty result never
                        // calls saveOffers.
                        if(responseOffersCollection.getOffers() != null && responseOffersCollection.getOffers().size() > 0)
                            DatabaseConnector.getInstance(context).saveOffers(responseOffersCollection);

                        Log.e("TaskNet", "OK");
                        toReturn = responseOffersCollection;

                        reader.close();
                        break;

                    case 400://Error response with body
                        inputStream = super.getInputStream(connection);
                        reader = new InputStreamReader(inputStream);

                        // A 400 body is parsed as the generic Response so the listener can read
                        // the server's error details.
                        toReturn = gson.fromJson(reader, Response.class);
                        reader.close();

                        error = 400;
                        break;

                    default://Other error
                        // This covers every status except 200 and 400, and no body is parsed.
                        doErrorOutput(connection);
                        error = ERROR_SERVER_NOT_RESPONDING;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = ERROR_NO_CONNECTION;

            }
            connection.disconnect();//Disconnect from server
        }//END connection != null

        return connection;
    }
}
