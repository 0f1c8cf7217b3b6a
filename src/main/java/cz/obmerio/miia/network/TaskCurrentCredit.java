/*
 * Fetches the current credit in a background task. It sends no request body and turns the HTTP
 * status into the shared toReturn and error fields. A 200 reply is read as ResponseCurrentCredit.
 * A 400 reply is read as the generic Response and sets error to 400. Any other status, or a thrown
 * exception, sets only an error code. If the base task returns no connection, nothing is sent and
 * null is returned.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseCurrentCredit;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class TaskCurrentCredit extends TaskNet {
    /**
     * BACKGROUND TASK ASYNC FOR GET CURRENT CREDIT
     */
    public TaskCurrentCredit(InterfaceNetwork net, int requestCode, Context context){
        super(net, requestCode, context);
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {
        Gson gson = new Gson();

        // An empty string is passed as the only argument, so the params given to this task are
        // never used.
        HttpURLConnection connection = super.doInBackground("");
        if (connection != null) {
            // Connection OK
            InputStream inputStream = null;
            try {
                // getResponseCode blocks until the status line arrives. A network failure
                // therefore surfaces here as an IOException, which the catch block below handles.
                switch (connection.getResponseCode()) {
                    case 200://ALL OK
                        inputStream = super.getInputStream(connection);
                        InputStreamReader reader = new InputStreamReader(inputStream);

                        // Gson reads the JSON straight from the stream. An empty body makes
                        // fromJson return null, so toReturn can be null while error is 0.
                        toReturn = gson.fromJson(reader, ResponseCurrentCredit.class);
                        reader.close();

                        error = 0;
                        break;

                    case 400://Error response with body
                        inputStream = super.getInputStream(connection);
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
                // Any I/O failure or unreadable reply maps to -1002, and toReturn
                // keeps whatever was already assigned.
                error = ERROR_NO_CONNECTION;

            }
            // This runs both after a normal reply and after a caught exception, but it is skipped
            // when no connection was opened.
            connection.disconnect();//Disconnect from server
        }//END connection != null

        return connection;
    }//END Async
}
