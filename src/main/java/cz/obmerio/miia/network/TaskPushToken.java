/*
 * Sends a push token to the server in the background and keeps the generic Response it gets back.
 * The request body is the stored RequestPushToken as JSON. Replies with code 200 and 400 are
 * parsed the same way; on a 400 the parsed response's code is also forced to 400. Other codes and
 * exceptions set error constants without a result.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.request.RequestPushToken;
import cz.obmerio.miia.objects.response.Response;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;

public class TaskPushToken extends TaskNet {

    RequestPushToken requestPushToken;

    public TaskPushToken(InterfaceNetwork interfaceNetwork, int requestCode, Context context,
                         RequestPushToken requestPushToken) {
        super(interfaceNetwork, requestCode, context);
        this.requestPushToken = requestPushToken;
    }

    @Override
    protected HttpURLConnection doInBackground(String... urls) {

        Gson gson = new Gson();

        HttpURLConnection connection = super.doInBackground("");
        if (connection != null) {
            OutputStream out;
            try {

                out = connection.getOutputStream();
                Writer writer = new OutputStreamWriter(out);
                gson.toJson(this.requestPushToken, writer);
                out.flush();
                // Closing the writer flushes its buffered JSON, so the body is complete before the
                // response code is read.
                writer.close();

                int responseCode = connection.getResponseCode();
                Reader reader;

                // 200 and 400 share one path because both carry a Response body; a 200 gives error
                // 0, and a 400 gives error 400.
                if (responseCode == 200 || responseCode == 400) {
                    reader = new InputStreamReader(super.getInputStream(connection));
                    Response response = gson.fromJson(reader, Response.class);
                    reader.close();
                    error = (responseCode == 400) ? 400 : 0;
                    if (error == 400) {
                        // Overwrites whatever code the body carried, so the 400 is visible in the
                        // result itself and not only in error.
                        response.setCode(400);

                    }
                    this.toReturn = response;
                } else {
                    this.doErrorOutput(connection);
                    error = ERROR_SERVER_NOT_RESPONDING;
                }

            } catch (Exception e) {
                e.printStackTrace();
                error = ERROR_NO_CONNECTION;
            }
            connection.disconnect();
        }

        return connection;
    }

}
