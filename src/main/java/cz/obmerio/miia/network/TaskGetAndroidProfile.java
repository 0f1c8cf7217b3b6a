/*
 * Posts a RequestGetAndroidProfile as JSON and reads the reply into ResponseGetNetworkProfile. A
 * 200 reply sets error to 0. A 400 reply is parsed as the generic Response with error 400. Any
 * other status logs through doErrorOutput and sets ERROR_SERVER_NOT_RESPONDING, and an exception
 * sets ERROR_NO_CONNECTION. The caller chooses the request code passed to the base class.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.request.RequestGetAndroidProfile;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseGetNetworkProfile;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;

public class TaskGetAndroidProfile extends TaskNet{

    /**
     * This package-visible field is the POST body and is serialized as is. With Gson's default
     * settings, its null fields are left out of the JSON.
     */
    RequestGetAndroidProfile requestGetAndroidProfile;

    /**
     * BACKGROUND TASK ASYNC FOR GETTING THE ANDROID PROFILE
     */
    public TaskGetAndroidProfile(InterfaceNetwork net, int requestCode, Context context, RequestGetAndroidProfile requestGetAndroidProfile){
        super(net, requestCode, context);
        this.requestGetAndroidProfile = requestGetAndroidProfile;
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {
        Gson gson = new Gson();

        // The base doInBackground is called with no arguments rather than an empty string, and the
        // params given to this task are not used.
        HttpURLConnection connection = super.doInBackground();
        if (connection != null) {
            // Connection OK
            InputStream inputStream = null;
            try {

                //Send POST data
                OutputStream outputStream = connection.getOutputStream();

                Writer writer = new OutputStreamWriter(outputStream);
                //Put JSON data to buffer
                gson.toJson(this.requestGetAndroidProfile, writer);
                //send JSON object to server
                outputStream.flush();
                // Closing the writer flushes Gson's buffered output. The body must be fully
                // written before getResponseCode finishes the request.
                writer.close();

                switch (connection.getResponseCode()) {
                    case 200://ALL OK
                        inputStream = super.getInputStream(connection);
                        InputStreamReader reader = new InputStreamReader(inputStream);

                        // The reply is read as ResponseGetNetworkProfile. Any JSON fields that
                        // class does not declare are ignored by Gson.
                        toReturn = gson.fromJson(reader, ResponseGetNetworkProfile.class);
                        reader.close();

                        error = 0;
                        break;

                    case 400://Error response with body
                        inputStream = super.getInputStream(connection);
                        reader = new InputStreamReader(inputStream);

                        // reader was declared in the 200 case. The whole switch shares one scope,
                        // so here it is only reassigned, not declared again.
                        toReturn = gson.fromJson(reader, Response.class);
                        reader.close();

                        error = 400;
                        break;

                    default://Other error
                        // Every status other than 200 and 400 ends here without parsing a body.
                        doErrorOutput(connection);
                        error = ERROR_SERVER_NOT_RESPONDING;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any I/O failure or unreadable reply maps to -1002.
                // The connection is still disconnected below.
                error = ERROR_NO_CONNECTION;
            }
            connection.disconnect();//Disconnect from server
        }//END connection != null

        return connection;
    }
}
