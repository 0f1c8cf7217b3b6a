/*
 * Fetches categories without sending a body and wraps the JSON array of ResponseCategory items in
 * a ResponseCategories object. A 400 answer is parsed as a generic Response with error 400. Any
 * other code gives ERROR_SERVER_NOT_RESPONDING, and any exception, parsing errors included, gives
 * ERROR_NO_CONNECTION.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseCategories;
import cz.obmerio.miia.objects.response.ResponseCategory;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class TaskCategories extends TaskNet {

    public TaskCategories(InterfaceNetwork network, int communication, Context context) {
        super(network, communication, context);
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {
        HttpURLConnection connection;
        connection = super.doInBackground("");

        if ( connection != null ) {
            try {
                Gson gson = new Gson();
                InputStream cIn;
                Type listType;
                Reader reader;
                int responseCode = connection.getResponseCode();
                switch ( responseCode ){
                    case 200: // OK
                        cIn = super.getInputStream( connection );
                        reader = new InputStreamReader(cIn);
                        // The TypeToken keeps the element type that erasure would drop, so each
                        // entry becomes a ResponseCategory rather than a generic map.
                        listType = new TypeToken<ArrayList<ResponseCategory>>(){}.getType();
                        ArrayList<ResponseCategory> collection = gson.fromJson(reader, listType);
                        reader.close();
                        ResponseCategories categories = new ResponseCategories();
                        categories.setCategories(collection);

                        // On 200 error is not assigned, so it keeps its previous value; success
                        // shows only through toReturn.
                        toReturn = categories;
                        break;
                    case 400: // Bad request
                        cIn = super.getInputStream( connection );
                        reader = new InputStreamReader(cIn);
                        toReturn = gson.fromJson( reader, Response.class );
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
            // Disconnect runs after both parsed and failed paths. A null connection skips
            // everything and is returned as is, with neither error nor toReturn assigned here.
            connection.disconnect();
        }
        return  connection;
    }
}
