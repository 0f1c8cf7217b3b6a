/*
 * Posts a RequestGetHTMLContent as JSON and reads back a JSON array of ResponseGetHTMLContent
 * items. The list is wrapped in a ResponseGetHTMLContentWrapper, and a non-empty list is saved
 * through DatabaseConnector before being returned in toReturn. A 400 reply is parsed as the
 * generic Response with error 400. Other statuses log through doErrorOutput with
 * ERROR_SERVER_NOT_RESPONDING, and exceptions set ERROR_NO_CONNECTION. The request code is the
 * last constructor argument and is chosen by the caller.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.objects.request.RequestGetHTMLContent;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseGetHTMLContent;
import cz.obmerio.miia.objects.response.ResponseGetHTMLContentWrapper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class TaskGetHTMLContent extends TaskNet {
    private RequestGetHTMLContent requestGetHTMLContent;
    public TaskGetHTMLContent(InterfaceNetwork net, Context context, RequestGetHTMLContent requestGetHTMLContent, int requestCode){
        super(net, requestCode, context);
        this.requestGetHTMLContent = requestGetHTMLContent;
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {
        Gson gson = new Gson();

        HttpURLConnection connection = super.doInBackground("");
        if (connection != null) {
            // Connection OK
            InputStream inputStream = null;
            // The reader is declared outside the try so that both the 200 and 400 branches can
            // assign it.
            InputStreamReader reader = null;
            try {
                //Send POST data
                OutputStream outputStream = connection.getOutputStream();

                Writer writer = new OutputStreamWriter(outputStream);
                //Put JSON data to buffer
                gson.toJson(requestGetHTMLContent, writer);
                //send JSON object to server
                outputStream.flush();
                writer.close();

                switch (connection.getResponseCode()) {
                    case 200://ALL OK
                        // error is set to 0 before parsing. If the parse or the save throws, the
                        // catch block overwrites it with ERROR_NO_CONNECTION.
                        error = 0;
                        inputStream = super.getInputStream(connection);
                        ResponseGetHTMLContentWrapper htmlContentWrapper = new ResponseGetHTMLContentWrapper();

                        // The TypeToken keeps the element type at runtime. Without it, Gson would
                        // build a list of generic maps instead of ResponseGetHTMLContent objects.
                        Type collectionType = new TypeToken<ArrayList<ResponseGetHTMLContent>>() {}.getType();
                        reader = new InputStreamReader(inputStream);
                        ArrayList<ResponseGetHTMLContent> listContent = gson.fromJson(reader, collectionType);
                        reader.close();

                        htmlContentWrapper.setArray(listContent);

                        // toReturn is assigned before the save. If the save fails, toReturn still
                        // holds the wrapper while error becomes ERROR_NO_CONNECTION.
                        toReturn = htmlContentWrapper;
                        // An empty array, or an empty body that parses to null, skips the save.
                        if(htmlContentWrapper.getArray() != null && htmlContentWrapper.getArray().size() > 0)
                            DatabaseConnector.getInstance(context).saveHtmlContent(htmlContentWrapper);
                        break;

                    case 400://Error response with body
                        inputStream = super.getInputStream(connection);
                        reader = new InputStreamReader(inputStream);

                        toReturn = gson.fromJson(reader, Response.class);
                        reader.close();

                        error = 400;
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
