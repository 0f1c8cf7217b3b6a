/*
 * Verifies a mobile number in the background: the stored RequestVerifyMobile is posted as JSON,
 * and replies with code 200 and 400 are both parsed as ResponseAuth. error ends up 0 for a 200 and
 * 400 for a 400. On a 400 the parsed response's own code is also set to 400. Other codes and
 * exceptions set error constants and leave the result unset.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.request.RequestVerifyMobile;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseAuth;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;

public class TaskVerifyMobile extends TaskNet {

    /**
     * Serialized as the whole request body.
     */
    private RequestVerifyMobile verifyMobile;

    /**
     * Standard Constructor for Network receiving Activity
     */
    public TaskVerifyMobile(InterfaceNetwork interfaceNetwork, Context context, RequestVerifyMobile verifyMobile) {
        // The request code is fixed to COM_VERIFY_MOBILE, so callers do not pass one.
        super(interfaceNetwork, COM_VERIFY_MOBILE, context);
        this.verifyMobile = verifyMobile;
    }

    /**
     * Sends the request and parses the response in a background thread. Returns the connection, or null if none was opened.
     */
    @Override
    protected HttpURLConnection doInBackground(String... urls) {

        Gson gson = new Gson();
        HttpURLConnection connection = super.doInBackground("");
        if (connection != null) {
            OutputStream out;
            try {

                out = connection.getOutputStream();
                Writer writer = new OutputStreamWriter(out);
                gson.toJson(this.verifyMobile, writer);
                out.flush();
                // Closing the writer flushes the JSON before getResponseCode reads the reply.
                writer.close();

                int responseCode = connection.getResponseCode();
                Reader reader;

                if (responseCode == 200 || responseCode == 400) {
                    reader = new InputStreamReader(super.getInputStream(connection));
                    // The object is a ResponseAuth even though the variable is typed Response.
                    Response response = gson.fromJson(reader, ResponseAuth.class);
                    reader.close();
                    error = (responseCode == 400) ? 400 : 0;
                    if (error == 400) {
                        // Overwrites the body's own code, so the 400 shows in the result as well
                        // as in error.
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
