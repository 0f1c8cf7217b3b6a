/*
 * Reads a place's subscription state in the background, sending no request body. The reply is
 * mapped by status code: 200 parses into ResponsePlaceSubscribed, and 400 into the generic
 * Response with error 400. Any other code, or an exception, sets an error constant instead of a
 * result. The connection is released before it is returned.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponsePlaceSubscribed;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;

public class TaskPlaceSubscribed extends TaskNet {

    public TaskPlaceSubscribed(InterfaceNetwork interfaceNetwork, int requestCode, Context context,
                               String placeId, String noun) {
        // placeId and noun go only to the base constructor; this class reads neither.
        super(interfaceNetwork, requestCode, context, placeId, noun);
    }

    @Override
    protected HttpURLConnection doInBackground(String... urls) {

        // Null from the base means no connection was opened; the method then returns null without
        // reading anything.
        HttpURLConnection connection = super.doInBackground("");

        if (connection != null) {
            try {
                Gson gson = new Gson();
                int responseCode = connection.getResponseCode();
                Reader reader;

                switch (responseCode) {
                    case 200:
                        reader = new InputStreamReader(super.getInputStream(connection));
                        this.toReturn = gson.fromJson(reader, ResponsePlaceSubscribed.class);
                        reader.close();
                        break;
                    case 400:
                        reader = new InputStreamReader(super.getInputStream(connection));
                        this.toReturn = gson.fromJson(reader, Response.class);
                        reader.close();
                        error = 400;
                        break;
                    default:
                        // Codes other than 200 and 400 are logged through doErrorOutput and leave
                        // the result unset.
                        this.doErrorOutput(connection);
                        error = ERROR_SERVER_NOT_RESPONDING;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = ERROR_NO_CONNECTION;
            }
            // Runs whether or not an exception was caught.
            connection.disconnect();

        }
        return connection;
    }
}
