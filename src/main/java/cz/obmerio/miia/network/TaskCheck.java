/*
 * Posts a RequestCheckUpdate built from the stored context under COM_CHECK_UPDATE and parses the
 * reply. A 200 answer becomes a ResponseCheck and leaves error unassigned, while 400 becomes a
 * generic Response with error 400. Other codes give ERROR_SERVER_NOT_RESPONDING, and any exception
 * gives ERROR_NO_CONNECTION.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.request.RequestCheckUpdate;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseCheck;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;

/**
 * Task to check App Update
 *
 */
public class TaskCheck extends TaskNet {
/** Context for building the update request */
    Context context;

    /**
     * Constructor for TaskCheck - set all things to base class
     *
     * @param network
     * @param communication
     * @param context
     */
    public TaskCheck(InterfaceNetwork network, int communication, Context context) {
        // The communication argument is ignored; this task always runs as COM_CHECK_UPDATE.
        super(network, COM_CHECK_UPDATE, context);
        this.context = context;
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {
        HttpURLConnection connection;
        connection = super.doInBackground("");

        if ( connection != null ) {
            try {
                OutputStream out = connection.getOutputStream();
                // The request object is created fresh on every run from the stored context, after
                // the output stream is open.
                RequestCheckUpdate update = new RequestCheckUpdate( context );
                Gson gson = new Gson();

                Writer outWriter = new OutputStreamWriter( out );
                gson.toJson( update, outWriter );

                out.flush();
                // Closing the writer flushes its buffered JSON. The stream flush above does not
                // include the writer's buffer, so this close must come before getResponseCode.
                outWriter.close();
                InputStream cIn;
                Reader reader;
                int responseCode = connection.getResponseCode();
                switch ( responseCode ){
                    case 200:
                        cIn = super.getInputStream( connection );
                        reader = new InputStreamReader(cIn);
                        toReturn = gson.fromJson( reader, ResponseCheck.class );
                        // Error is not assigned for 200, so success is seen through toReturn
                        // holding a ResponseCheck.
                        reader.close();
                        break;
                    case 400:
                        cIn = super.getInputStream( connection );
                        reader = new InputStreamReader(cIn);
                        toReturn = gson.fromJson( reader, Response.class );
                        reader.close();
                        error = 400;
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
