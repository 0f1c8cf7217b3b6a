/*
 * Posts a Wi-Fi collection request as a JSON body on the connection that TaskNet prepares, then
 * turns the reply into a result and an error code. A 200 reply is a JSON array. Each member is
 * either an array of online points or an object holding a "status" entry. Both kinds are gathered
 * into one ResponseGetWifiMapCollection, which is saved to the database and placed in the
 * inherited toReturn field. A 400 reply is read as a generic Response; any other code, or an
 * exception, leaves only an error code, and a non-null connection is disconnected before it is
 * returned.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.objects.request.RequestGetWifiCollection;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseGetWifiMapCollection;
import cz.obmerio.miia.objects.response.ResponseGetWifiMapStatus;
import cz.obmerio.miia.objects.response.ResponseWifiPointOnline;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class TaskWifiMapCollection extends TaskNet {

    /**
     * Request body that Gson serialises in doInBackground; only the constructor sets it.
     */
    RequestGetWifiCollection wifiCollection = null;

    public TaskWifiMapCollection(InterfaceNetwork aNet, int communication, Context aContext, RequestGetWifiCollection aCollection) {
        super(aNet, communication, aContext);
        wifiCollection = aCollection;
    }

    @Override
    protected HttpURLConnection doInBackground(String... aUrl) {
        // The aUrl arguments are not passed on; the superclass receives a single empty string. A
        // null connection skips all I/O and is returned as it is.
        HttpURLConnection connection = super.doInBackground(new String[]{""});

        if (connection != null) {
            try {
                Gson gson = new Gson();

                OutputStream out = connection.getOutputStream();
                OutputStreamWriter writer = new OutputStreamWriter(out);

                gson.toJson(wifiCollection, writer);

                out.flush();
                // Closing the writer flushes its buffered characters into the body. The body has
                // to be complete before getResponseCode sends the request and waits for the reply.
                writer.close();

                int responseCode=connection.getResponseCode();
                InputStream inputStream;
                switch (responseCode){
                    case HttpURLConnection.HTTP_OK:
                        inputStream = super.getInputStream(connection);
                        InputStreamReader reader = new InputStreamReader(inputStream);

                        ResponseGetWifiMapCollection collection = new ResponseGetWifiMapCollection();

                        JsonParser parser = new JsonParser();
                        JsonArray array = parser.parse(reader).getAsJsonArray();

                        // Members are handled in order. Each nested array goes to setPoints; every
                        // other member is cast to an object and only its "status" field is read. A
                        // member that is neither, such as a bare number, fails the cast and ends
                        // in the catch below.
                        for (int i = 0; i <array.size() ; i++) {
                            JsonElement element = array.get(i);
                            if (element.isJsonArray()) {
                                ArrayList<ResponseWifiPointOnline> points = gson.fromJson(element, new TypeToken<ArrayList<ResponseWifiPointOnline>>() {}.getType());
                                collection.setPoints(points);
                            } else {
                                JsonObject object = (JsonObject) element;
                                // A missing "status" key yields null here, so the collection's
                                // status is not set.
                                ResponseGetWifiMapStatus status = gson.fromJson(object.get("status"), ResponseGetWifiMapStatus.class);
                                if(status !=null){
                                    collection.setStatus(status);
                                }
                            }
                        }

                        reader.close();
                        toReturn = collection;
                        DatabaseConnector.getInstance(context).saveWifiStatus(collection);
                        error = 0;
                        break;
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        inputStream = super.getInputStream(connection);
                        reader = new InputStreamReader(inputStream);
                        Response response = gson.fromJson(reader, Response.class);
                        reader.close();
                        toReturn= response;
                        error = 400;
                        break;
                    default:
                        doErrorOutput(connection);
                        error = ERROR_SERVER_NOT_RESPONDING;
                        break;

                }
            } catch (Exception e) {
                // An IO failure, or a reply of another shape, is reported as -1002. The connection
                // is still disconnected below.
                e.printStackTrace();
                error = ERROR_NO_CONNECTION;
            }
            connection.disconnect();
        }
        return connection;
    }
}
