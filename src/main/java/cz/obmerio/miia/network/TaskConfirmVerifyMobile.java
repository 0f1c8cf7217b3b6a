/*
 * Runs the COM_CONFIRM_SMS_VERIFICATION call without a request body and maps the status to an
 * error code. Only a 400 answer has its body parsed, as a generic Response with error 400. 200
 * gives error 0, 403 gives ERROR_UNAUTHORIZED, other codes give ERROR_SERVER_NOT_RESPONDING, and
 * any exception gives ERROR_NO_CONNECTION.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.response.Response;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;

public class TaskConfirmVerifyMobile extends TaskNet {
    /**
     * Constructor TaskConfirmVerifyMobile
     * @param network a {@link InterfaceNetwork}
     * @param context a {@link android.content.Context} for setting up task
     */
    public TaskConfirmVerifyMobile(InterfaceNetwork network, Context context) {
        // The communication id is fixed here, not taken from the caller.
        super(network, COM_CONFIRM_SMS_VERIFICATION, context);
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {
        HttpURLConnection connection;
        connection = super.doInBackground("");

        if ( connection != null ) {
            try {
                int responseCode = connection.getResponseCode();
                switch ( responseCode ) {
                    case 200:
                        // The 200 body is not read and toReturn is not assigned, so the receiver
                        // gets whatever that field already held.
                        error = 0;
                        break;
                    case 400:
                        Gson gson = new Gson();
                        InputStream cIn = super.getInputStream( connection );
                        Reader reader = new InputStreamReader( cIn );
                        toReturn = gson.fromJson( reader, Response.class );
                        reader.close();
                        error = 400;
                        break;
                    case 403:
                        // 403 is reported without reading its body and without setting toReturn.
                        error = ERROR_UNAUTHORIZED;
                        break;
                    default:
                        doErrorOutput( connection );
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
