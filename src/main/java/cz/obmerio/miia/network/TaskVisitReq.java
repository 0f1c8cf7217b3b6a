/*
 * Runs the visit request in the background. The base class opens the connection; this class then
 * writes the request body, reads the status code and stores the parsed reply as the task result.
 * Failure codes go into the inherited error field, and the connection is disconnected before it is
 * returned.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.request.RequestPlaceOffer;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponsePlaceOffer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;

/**
 * Issues the visit request with its RequestPlaceOffer (currentSSID) as the body. A 200 gives
 * ResponsePlaceOffer and a 400 gives the generic Response.
 */
public class TaskVisitReq extends TaskNet {

    /**
     * Held from construction until doInBackground serializes it as the body.
     */
    RequestPlaceOffer requestPlaceOffer;

    /**
     * Standard Constructor for Network receiving Activity
     */
    public TaskVisitReq(InterfaceNetwork interfaceNetwork, int requestCode, Context context,
                        RequestPlaceOffer requestPlaceOffer, int placeId) {
        // placeId is handed only to the base class; nothing in this class reads it.
        super(interfaceNetwork, requestCode, context, placeId);
        this.requestPlaceOffer = requestPlaceOffer;
    }

    @Override
    protected HttpURLConnection doInBackground(String... urls) {

        // Null from the base means no connection was opened; the method then returns null without
        // writing anything.
        HttpURLConnection connection = super.doInBackground("");

        if (connection != null) {
            try {

                Gson gson = new Gson();
                // The writer wraps the output stream directly. Closing it flushes the JSON and
                // closes the stream, so the body is complete before getResponseCode.
                Writer writer = new OutputStreamWriter(connection.getOutputStream());
                gson.toJson(requestPlaceOffer, writer);
                writer.close();

                int responseCode = connection.getResponseCode();
                Reader reader;

                switch (responseCode) {
                    case 200:
                        reader = new InputStreamReader(super.getInputStream(connection));
                        this.toReturn = gson.fromJson(reader, ResponsePlaceOffer.class);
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
            // Reached after success and after a caught exception alike, so the connection is
            // always released.
            connection.disconnect();
        }

        return connection;
    }
}
