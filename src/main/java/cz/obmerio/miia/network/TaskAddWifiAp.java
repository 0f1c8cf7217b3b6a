/*
 * Posts a RequestAddWifiAp as JSON under the fixed COM_ADD_WIFI_AP id and reads the answer. Both
 * 200 and 400 bodies are parsed as a generic Response. A 400 additionally stamps code 400 onto
 * that object and sets error 400, while 200 sets error 0. Other codes give
 * ERROR_SERVER_NOT_RESPONDING, and exceptions give ERROR_NO_CONNECTION.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.request.RequestAddWifiAp;
import cz.obmerio.miia.objects.response.Response;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;

public class TaskAddWifiAp extends TaskNet {
    private RequestAddWifiAp requestAddWifiAp;

    public TaskAddWifiAp(InterfaceNetwork network, Context context, RequestAddWifiAp requestAddWifiAp) {
        // The communication id is fixed here, not taken from the caller.
        super(network, COM_ADD_WIFI_AP, context);
        this.requestAddWifiAp = requestAddWifiAp;
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {
        Gson gson = new Gson();

        HttpURLConnection connection = super.doInBackground("");

        if ( connection != null ) {
            try {
                InputStream cIn;
                OutputStream os = connection.getOutputStream();
                Writer out = new OutputStreamWriter(os);
                gson.toJson( requestAddWifiAp, out);
                os.flush();
                out.close();
                int responseCode = connection.getResponseCode();
                switch (responseCode) {
                    case 200:
                    case 400:
                        cIn = super.getInputStream(connection);
                        Reader reader = new InputStreamReader(cIn);
                        Response response = gson.fromJson(reader, Response.class);
                        reader.close();
                        // Writing 400 into the response lets a rejection be recognised from the
                        // result object alone, as well as from the separate error code.
                        error = responseCode == 400 ? 400 : 0;
                        if (error == 400) {
                            response.setCode(400);
                        }
                        toReturn = response;
                        break;
                    default:
                        doErrorOutput(connection);
                        error = ERROR_SERVER_NOT_RESPONDING;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // JSON parsing failures land here as well and are reported as a lost connection.
                error = ERROR_NO_CONNECTION;
            }
            connection.disconnect();
        }
        return connection;
    }
}
