/*
 * Fetches the tariff list without sending a request body. A 200 reply is read as a JSON array of
 * ResponseTariff and wrapped in ResponseTariffs for toReturn. Every other status, including 400,
 * takes the default branch, logs through doErrorOutput and sets ERROR_SERVER_NOT_RESPONDING. An
 * exception sets ERROR_NO_CONNECTION.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.obmerio.miia.objects.response.ResponseTariff;
import cz.obmerio.miia.objects.response.ResponseTariffs;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class TaskGetTariff extends TaskNet {
    public TaskGetTariff(InterfaceNetwork net, int requestCode, Context context){
        super(net, requestCode, context);
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {

        // An empty string is passed as the only argument, so this task's params are not used.
        HttpURLConnection connection = super.doInBackground("");
        if (connection != null) {
            // Connection OK
            InputStream inputStream = null;
            InputStreamReader reader = null;
            try {
                Gson gson = new Gson();

                switch (connection.getResponseCode()) {
                    case 200://ALL OK

                        inputStream = super.getInputStream(connection);
                        reader = new InputStreamReader(inputStream);

                        // The TypeToken keeps ArrayList<ResponseTariff> as the target type at
                        // runtime, so Gson builds ResponseTariff objects rather than maps.
                        Type collectionType = new TypeToken<ArrayList<ResponseTariff>>() {}.getType();

                        ArrayList<ResponseTariff> listTariffs = gson.fromJson(reader, collectionType);
                        ResponseTariffs responseTariffs = new ResponseTariffs();
                        // An empty body gives a null list, and it is stored in the wrapper as is,
                        // so the wrapper can hold null.
                        responseTariffs.setTariffs(listTariffs);

                        reader.close();

                        toReturn = responseTariffs;
                        break;

                    default://Other error
                        // No body is read on this path.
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
