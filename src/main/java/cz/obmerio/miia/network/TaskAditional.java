/*
 * Posts a RequestAdditional as JSON and reports only whether the server answered with 200 or 400;
 * the response body is never read.
 */
package cz.obmerio.miia.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.request.RequestAdditional;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;

public class TaskAditional extends TaskNet {
    RequestAdditional requestAdditional;
    public TaskAditional(InterfaceNetwork network, int communication, Context context, RequestAdditional requestAdditional) {
        super(network, communication, context);
        this.requestAdditional = requestAdditional;
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {
        Gson gson = new Gson();
        HttpURLConnection connection = super.doInBackground("");
        if ( connection != null ) {
            try {
                OutputStream os = connection.getOutputStream();
                Writer out = new OutputStreamWriter(os);

                gson.toJson(requestAdditional, out);

                os.flush();
                out.close();

                int responseCode = connection.getResponseCode();
                Log.i("TaskNet",responseCode+" Code");
                if ( responseCode == 200 || responseCode == 400 ){
                    // Both accepted codes return the fixed string "status_code" and leave error
                    // unassigned, so a 400 looks the same as a 200 to the receiver.
                    toReturn = "status_code";
                } else
                    error = ERROR_SERVER_NOT_RESPONDING;
            } catch (IOException e) {
                // Only IOException is caught here, so a runtime exception thrown while serializing
                // or connecting is not turned into an error code.
                e.printStackTrace();
                error = ERROR_NO_CONNECTION;
            }
            connection.disconnect();
        }
        return connection;
    }
}
