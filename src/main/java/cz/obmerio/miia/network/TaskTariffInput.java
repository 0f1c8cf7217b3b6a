/*
 * Submits a tariff input in the background: the stored RequestEnterTariffInput is posted as JSON,
 * and the reply is parsed by status code. Replies with code 200 and 400 both parse into
 * ResponseEnterTariffInput. A 200 sets error to 0, while a 400 sets ERROR_CHECK_CODE rather than a
 * plain 400, which sets a rejected input apart from the other failure codes. Other codes set
 * ERROR_SERVER_NOT_RESPONDING, and exceptions set ERROR_NO_CONNECTION.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.request.RequestEnterTariffInput;
import cz.obmerio.miia.objects.response.ResponseEnterTariffInput;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;

public class TaskTariffInput extends TaskNet {

    /**
     * Sent as the whole request body; set once in the constructor.
     */
    private RequestEnterTariffInput requestEnterTariffInput;

    /**
     * Standard Constructor for Network receiving Activity
     */
    public TaskTariffInput(InterfaceNetwork interfaceNetwork, Context context, RequestEnterTariffInput requestEnterTariffInput) {
        // The request code is fixed to COM_TARIFF_ENTER_INPUT, so callers do not pass one.
        super(interfaceNetwork, COM_TARIFF_ENTER_INPUT, context);
        this.requestEnterTariffInput = requestEnterTariffInput;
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
                gson.toJson(this.requestEnterTariffInput, writer);
                out.flush();
                // Closing the writer flushes the JSON, so the body is complete before the response
                // code is read.
                writer.close();

                int responseCode = connection.getResponseCode();
                Reader reader;
                switch (responseCode) {
                    case 200:
                        reader = new InputStreamReader(super.getInputStream(connection));
                        this.toReturn = gson.fromJson(reader, ResponseEnterTariffInput.class);
                        reader.close();
                        error = 0;
                        break;
                    case 400:
                        reader = new InputStreamReader(super.getInputStream(connection));
                        // A 400 still carries a body of the same type, so it is parsed exactly
                        // like a success; only the error code differs.
                        this.toReturn = gson.fromJson(reader, ResponseEnterTariffInput.class);
                        reader.close();
                        error = ERROR_CHECK_CODE;
                        break;
                    default:
                        // Codes other than 200 and 400 are logged and leave the result unset.
                        this.doErrorOutput(connection);
                        error = ERROR_SERVER_NOT_RESPONDING;
                        break;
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
