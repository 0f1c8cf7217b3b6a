/*
 * Requests the network profile by posting a freshly built RequestGetNetworkProfile as JSON. A 200
 * reply is read into ResponseGetNetworkProfile. A 400 reply is read into the generic Response and
 * sets error to 400. Other statuses go to doErrorOutput with ERROR_SERVER_NOT_RESPONDING, and
 * exceptions set ERROR_NO_CONNECTION. The request code is fixed to COM_GET_NETWORK_PROFILE, so the
 * caller supplies only the listener and the context.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.request.RequestGetNetworkProfile;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseGetNetworkProfile;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;

public class TaskGetNetworkProfile extends TaskNet {

    /**
     * BACKGROUND TASK ASYNC FOR GETTING THE NETWORK PROFILE
     */
    public TaskGetNetworkProfile(InterfaceNetwork net, Context context){
        super(net, COM_GET_NETWORK_PROFILE, context);
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {

        // The base doInBackground is called with no arguments, and this task's params are ignored.
        HttpURLConnection connection = super.doInBackground();
        if (connection != null) {
            // Connection OK
            InputStream inputStream = null;
            try {
                //Send POST data
                OutputStream outputStream = connection.getOutputStream();

                // The body is a new default instance, so its content comes from the
                // RequestGetNetworkProfile constructor rather than from the caller.
                RequestGetNetworkProfile requestGetNetworkProfile = new RequestGetNetworkProfile();

                Gson gson = new Gson();

                Writer writer = new OutputStreamWriter(outputStream);
                //Put JSON data to buffer
                gson.toJson(requestGetNetworkProfile, writer);
                //send JSON object to server
                outputStream.flush();
                // Closing the writer flushes Gson's buffered characters. This must happen before
                // getResponseCode finishes the request.
                writer.close();

                switch (connection.getResponseCode()) {
                    case 200://ALL OK
                        inputStream = super.getInputStream(connection);

                        InputStreamReader reader = new InputStreamReader(inputStream);

                        // An empty body makes fromJson return null, and that null becomes
                        // toReturn.
                        toReturn = gson.fromJson(reader, ResponseGetNetworkProfile.class);
                        reader.close();
                        break;

                    case 400://Error response with body
                        inputStream = super.getInputStream(connection);
                        // reader was declared in the 200 case. Because the switch shares one
                        // scope, it is only reassigned here.
                        reader = new InputStreamReader(inputStream);

                        toReturn = gson.fromJson(reader, Response.class);
                        reader.close();

                        error = 400;
                        break;

                    default://Other error
                        doErrorOutput(connection);
                        error = ERROR_SERVER_NOT_RESPONDING;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any I/O failure or unreadable reply maps to -1002. The connection is
                // still disconnected below.
                error = ERROR_NO_CONNECTION;
            }
            connection.disconnect();//Disconnect from server
        }//END connection != null

        return connection;
    }
}
