/*
 * Fetches one place's detail in the background, sending no request body and mapping the reply by
 * status code. A 200 becomes ResponseDetail, and a 400 becomes the generic Response with error set
 * to 400. Any other code, or a thrown exception, sets an error constant and leaves the result
 * unset here.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseDetail;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;

public class TaskPlaceDetail extends TaskNet {

    public TaskPlaceDetail(InterfaceNetwork interfaceNetwork, int requestCode, Context context,
                           String placeId) {
        // placeId goes only to the base constructor; this class keeps no copy of it.
        super(interfaceNetwork, requestCode, context, placeId);
    }

    @Override
    protected HttpURLConnection doInBackground(String... urls) {

        // An empty string replaces whatever urls were given, so that argument is never used.
        HttpURLConnection connection = super.doInBackground("");

        if (connection != null) {
            try {

                Gson gson = new Gson();

                int responseCode = connection.getResponseCode();
                Reader reader;

                switch (responseCode) {
                    case 200:
                        reader = new InputStreamReader(super.getInputStream(connection));
                        this.toReturn = gson.fromJson(reader, ResponseDetail.class);
                        reader.close();
                        break;

                    case 400:
                        reader = new InputStreamReader(super.getInputStream(connection));
                        this.toReturn = gson.fromJson(reader, Response.class);
                        reader.close();
                        // The parsed body and the 400 code are both kept, so the server's message
                        // survives alongside the failure.
                        error = 400;
                        break;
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
