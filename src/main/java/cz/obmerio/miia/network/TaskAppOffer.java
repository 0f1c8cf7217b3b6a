/*
 * Fetches offers without sending a body and wraps the returned JSON array in a
 * ResponseAppOfferCollection. A 400 answer is parsed as a generic Response with error 400. Other
 * codes give ERROR_SERVER_NOT_RESPONDING, and any exception, malformed JSON included, gives
 * ERROR_NO_CONNECTION.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseAppOffer;
import cz.obmerio.miia.objects.response.ResponseAppOfferCollection;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class TaskAppOffer extends TaskNet {

    public TaskAppOffer(InterfaceNetwork network, int communication, Context context) {
        super(network, communication, context);
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {
        Gson gson = new Gson();
        HttpURLConnection connection = super.doInBackground("");

        if ( connection != null ) {
            try {
                InputStream cIn;
                Reader reader;
                Type listType;
                int responseCode = connection.getResponseCode();
                switch ( responseCode ) {
                    case 200:
                        cIn = super.getInputStream(connection);
                        // The TypeToken keeps the element type that erasure drops. Without it,
                        // Gson would fill the list with generic maps instead of ResponseAppOffer
                        // objects.
                        listType = new TypeToken<ArrayList<ResponseAppOffer>>(){}.getType();
                        reader = new InputStreamReader(cIn);
                        ArrayList<ResponseAppOffer> collection = gson.fromJson(reader, listType);
                        reader.close();
                        ResponseAppOfferCollection offerCollection = new ResponseAppOfferCollection();
                        offerCollection.setAppOffers(collection);
                        // error is not assigned on 200, so it keeps whatever value it held before
                        // this call; success shows through toReturn being a collection.
                        toReturn = offerCollection;
                        break;
                    case 400:
                        cIn = super.getInputStream( connection);
                        reader = new InputStreamReader(cIn);
                        toReturn = gson.fromJson( reader, Response.class);
                        reader.close();
                        error = 400;
                        break;
                    default:
                        doErrorOutput( connection );
                        error = ERROR_SERVER_NOT_RESPONDING;
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = ERROR_NO_CONNECTION;
            }
            // Runs after both success and caught failure, releasing the connection before it is
            // returned. A null connection skips all handling, and this method then assigns neither
            // error nor toReturn.
            connection.disconnect();
        }
        return connection;
    }
}
