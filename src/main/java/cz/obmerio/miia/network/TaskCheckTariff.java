/*
 * Runs the COM_CHECK_TARIFF call without a request body. Both 200 and 400 are parsed as
 * CheckTariffResponse: 400 sets ERROR_CHECK_CODE and 200 sets ERROR_OK. The receiver therefore
 * gets the same result type either way and tells the two apart by the error. Other codes give
 * ERROR_SERVER_NOT_RESPONDING, and exceptions give ERROR_NO_CONNECTION.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.response.CheckTariffResponse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;

public class TaskCheckTariff extends TaskNet  {

    /**
     * Default constructor
     *
     * @param network       a {@link InterfaceNetwork}
     * @param context       a {@link android.content.Context}
     */
    public TaskCheckTariff(InterfaceNetwork network, Context context) {
        // The communication id is fixed for this task.
        super(network, COM_CHECK_TARIFF, context);
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {
        HttpURLConnection connection;
        Gson gson = new Gson();

        connection = super.doInBackground("");

        if ( connection != null ) {
            try {
                InputStream cIn;

                int responseCode = connection.getResponseCode();
                switch (responseCode) {
                    // 400 falls through to share the 200 parsing; only the error value differs.
                    case 400:
                    case 200: // OK
                        cIn = super.getInputStream(connection);
                        Reader reader = new InputStreamReader( cIn );
                        CheckTariffResponse response = gson.fromJson( reader, CheckTariffResponse.class );
                        reader.close();
                        error = responseCode == 400 ? ERROR_CHECK_CODE : ERROR_OK;
                        toReturn = response;

                        break;
                    default:
                        doErrorOutput( connection );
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
