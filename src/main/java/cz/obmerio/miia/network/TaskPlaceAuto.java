/*
 * Fetches the automatic place list in the background: it posts the last-update marker as JSON,
 * reads a JSON array reply and sorts its items into a ResponsePlacesAutoCollection. Nested arrays
 * become the place list, and objects may carry a status for the collection and a device that is
 * handed to the main activity. A non-empty place list is saved through the database connector
 * before the collection becomes the task's result. Failures set the inherited error code instead
 * of a result.
 */
package cz.obmerio.miia.network;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import cz.obmerio.miia.ActivityMain;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.objects.request.RequestGetAutoPlaces;
import cz.obmerio.miia.objects.response.ResponsePlacesAuto;
import cz.obmerio.miia.objects.response.ResponsePlacesAutoCollection;
import cz.obmerio.miia.objects.response.ResponsePlacesAutoCollectionDevice;
import cz.obmerio.miia.objects.response.ResponsePlacesAutoCollectionStatus;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class TaskPlaceAuto extends TaskNet {

    /**
     * Wrapped in RequestGetAutoPlaces, which is the whole request body.
     */
    String lastUpdate;
    Location myPosition;
    /**
     * Receives any device object found in the reply through setDevice.
     */
    ActivityMain activityMain;

    /**
     * Standard Constructor for Network receiving Activity
     */
    public TaskPlaceAuto(InterfaceNetwork interfaceNetwork, Context context, String lastUpdate, ActivityMain activityMain, Location location) {
        super(interfaceNetwork, COM_PLACES_AUTO, context);

        this.lastUpdate = lastUpdate;
        this.activityMain = activityMain;
        this.myPosition = location;
    }


    @Override
    protected HttpURLConnection doInBackground(String... urls) {

        // The base class opens the connection. Null means none was opened; then nothing is sent
        // and null is returned.
        HttpURLConnection connection = super.doInBackground("");
        Gson gson = new Gson();
        if (connection != null) {
            OutputStream out;
            try {

                out = connection.getOutputStream();
                Writer writer = new OutputStreamWriter(out);
                // Closing the writer below pushes its buffered JSON onto the stream, so the body
                // is complete before getResponseCode reads the reply.
                gson.toJson(new RequestGetAutoPlaces(lastUpdate), writer);
                out.flush();
                writer.close();

                int responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    InputStream inputStream = super.getInputStream(connection);
                    Reader reader = new InputStreamReader(inputStream);

                    ResponsePlacesAutoCollection response = new ResponsePlacesAutoCollection();

                    // The reply must be a top-level JSON array; anything else throws and ends in
                    // the catch with ERROR_NO_CONNECTION.
                    JsonArray json = new JsonParser().parse(reader).getAsJsonArray();

                    for (int i = 0; i < json.size(); i++) {

                        JsonElement element = json.get(i);
                        // Later elements win: the last nested array replaces the place list. For
                        // example, [[p1,p2],{"status":{...},"device":{...}}] gives two places, one
                        // status and one setDevice call.
                        if (element.isJsonArray()) {
                            ArrayList<ResponsePlacesAuto> elements = gson.fromJson(element, new TypeToken<ArrayList<ResponsePlacesAuto>>() {
                            }.getType());
                            response.setPlaces(elements);
                        } else {
                            // A missing "status" or "device" key makes fromJson return null, so
                            // that part is skipped.
                            JsonObject object = (JsonObject) element;
                            ResponsePlacesAutoCollectionStatus status = gson.fromJson(object.get("status"), ResponsePlacesAutoCollectionStatus.class);
                            if (status != null) {
                                response.setStatus(status);
                            }
                            ResponsePlacesAutoCollectionDevice device = gson.fromJson(object.get("device"), ResponsePlacesAutoCollectionDevice.class);
                            if (device != null) {
                                activityMain.setDevice(device);
                            }
                        }
                    }

                    reader.close();

                    // With no place array, or an empty one, nothing is written to the database,
                    // but the collection is still returned.
                    if (response.getPlaces() != null && response.getPlaces().size() > 0) {
                        DatabaseConnector.getInstance(context).saveWifiPointsList(response);
                    }
                    this.toReturn = response;
                } else {

                    // Any code other than 200 counts as the server not responding and leaves the
                    // result unset.
                    this.doErrorOutput(connection);
                    error = ERROR_SERVER_NOT_RESPONDING;
                }

            } catch (Exception e) {
                e.printStackTrace();
                error = ERROR_NO_CONNECTION;
            }
            // Reached after success and after a caught exception alike, so the connection is
            // released in both cases.
            connection.disconnect();
        }

        return connection;
    }

}
