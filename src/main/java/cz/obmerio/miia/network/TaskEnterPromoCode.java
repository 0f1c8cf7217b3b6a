/*
 * Submits a promo code as a JSON POST body and reads the server's generic Response back. Both 200
 * and 400 replies carry that body, and the parsed Response becomes toReturn in either case. A 200
 * reply sets error to 0, and a 400 reply sets ERROR_CHECK_CODE. Any other status only logs through
 * doErrorOutput and sets ERROR_SERVER_NOT_RESPONDING. An exception sets ERROR_NO_CONNECTION.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.request.RequestPromoCode;
import cz.obmerio.miia.objects.response.Response;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;

public class TaskEnterPromoCode extends TaskNet{
    private RequestPromoCode requestPromoCode;

    /**
     * The request code is fixed to COM_ENTER_PROMO_CODE, so the caller supplies only the listener,
     * context and body.
     */
    public TaskEnterPromoCode(InterfaceNetwork net, Context context, RequestPromoCode requestPromoCode){
        super(net, COM_ENTER_PROMO_CODE, context);
        this.requestPromoCode = requestPromoCode;
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {
        Gson gson = new Gson();

        HttpURLConnection connection = super.doInBackground("");
        if (connection != null) {
            // Connection OK
            InputStream inputStream = null;
            try {
                //Send POST data
                OutputStream outputStream = connection.getOutputStream();

                Writer writer = new OutputStreamWriter(outputStream);
                //Put JSON data to buffer
                gson.toJson(requestPromoCode, writer);
                //send JSON object to server
                outputStream.flush();
                // Closing the writer flushes the characters Gson buffered in it. The body must be
                // complete before getResponseCode runs, because that call finishes the request.
                writer.close();

                switch (connection.getResponseCode()) {
                    case 200://ALL OK
                    // 400 falls through into the 200 branch because both replies carry the same
                    // Response body.
                    case 400:
                        inputStream = super.getInputStream(connection);
                        InputStreamReader reader = new InputStreamReader(inputStream);
                        Response response = gson.fromJson(reader, Response.class);
                        reader.close();

                        // The status is read a second time here. HttpURLConnection caches the
                        // response code, so this does not send a second request.
                        if(connection.getResponseCode() == 400)
                            error = ERROR_CHECK_CODE;
                        else
                            error = 0;

                        if(error == 400)
                            response.setCode(400);

                        // toReturn is assigned only after parsing succeeds. A parse exception
                        // therefore leaves toReturn holding whatever it held before.
                        toReturn = response;
                        break;

                    default://Other error
                        doErrorOutput(connection);
                        error = ERROR_SERVER_NOT_RESPONDING;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = ERROR_NO_CONNECTION;

            }
            connection.disconnect();//Disconnect from server
        }//END connection != null

        return connection;
    }
}
