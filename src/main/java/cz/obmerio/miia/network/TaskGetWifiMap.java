/*
 * Posts a RequestGetWifiMap as JSON and reads back a JSON array of WiFi map points, returned in a
 * ResponseGetWifiMapWrapper through toReturn. A non-empty list is also saved through
 * DatabaseConnector on a separate thread, so the task does not wait for the save. A 400 reply is
 * parsed as the generic Response with error 400. A 403 reply sets ERROR_UNAUTHORIZED without
 * reading a body. Other statuses log through doErrorOutput with ERROR_SERVER_NOT_RESPONDING, and
 * exceptions set ERROR_NO_CONNECTION.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.objects.request.RequestGetWifiMap;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseGetWifiMap;
import cz.obmerio.miia.objects.response.ResponseGetWifiMapWrapper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class TaskGetWifiMap extends TaskNet {
    private RequestGetWifiMap requestGetWifiMap;
    public TaskGetWifiMap(InterfaceNetwork net, Context context, RequestGetWifiMap requestGetWifiMap){
        // The request code is fixed to COM_GET_WIFI_MAP_POINTS.
        super(net, COM_GET_WIFI_MAP_POINTS, context);
        this.requestGetWifiMap = requestGetWifiMap;
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {

        HttpURLConnection connection = super.doInBackground("");
        if (connection != null) {
            // Connection OK
            InputStream inputStream = null;
            // reader is declared without a value, and each branch assigns it before use, which the
            // compiler requires.
            InputStreamReader reader;
            try {
                Gson gson = new Gson();

                OutputStream outputStream = connection.getOutputStream();

                Writer writer = new OutputStreamWriter(outputStream);
                //Put JSON data to buffer
                gson.toJson(requestGetWifiMap, writer);
                //send JSON object to server
                outputStream.flush();
                // Closing the writer flushes Gson's buffered characters before getResponseCode
                // finishes the request.
                writer.close();

                switch (connection.getResponseCode()) {
                    case 200://ALL OK

                        inputStream = super.getInputStream(connection);

                        Type collectionType = new TypeToken<ArrayList<ResponseGetWifiMap>>() {}.getType();

                        reader = new InputStreamReader(inputStream);
                        ArrayList<ResponseGetWifiMap> listInputStream = gson.fromJson(reader, collectionType);
                        reader.close();

                        // The wrapper is final so the anonymous Runnable below can capture it.
                        final ResponseGetWifiMapWrapper responseGetWifiMapWrapper = new ResponseGetWifiMapWrapper();
                        responseGetWifiMapWrapper.setArray(listInputStream);

                        if(listInputStream!= null && listInputStream.size() > 0) {
                            // Store the points off the task thread
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // context is the field inherited from the base class, read
                                    // here on the new thread.
                                    DatabaseConnector.getInstance(context).saveWifiPoints(responseGetWifiMapWrapper);
                                }
                            });
                            t.start();
                        }

                        toReturn = responseGetWifiMapWrapper;
                        break;
                    case 400:
                        //Error response with body
                        inputStream = super.getInputStream(connection);
                        reader = new InputStreamReader(inputStream);

                        toReturn = gson.fromJson(reader, Response.class);
                        reader.close();

                        error = 400;
                        break;
                    case 403:
                        // A 403 reply reads no body and skips doErrorOutput, so toReturn is left
                        // unchanged.
                        error = ERROR_UNAUTHORIZED;
                        break;

                    default://Other error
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
