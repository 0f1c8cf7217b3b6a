/*
 * Posts a RequestAddOffer as JSON and parses the answer into the shared toReturn and error fields.
 * Before connecting, a "save" request without an image gets one loaded from its content URI and
 * embedded as Base64 JPEG text. After the body is written, the status code picks the outcome. 200
 * yields a ResponseAddOffer with error 0, and 400 a generic Response with error 400. Other codes
 * give ERROR_SERVER_NOT_RESPONDING, and any exception gives ERROR_NO_CONNECTION.
 */
package cz.obmerio.miia.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.obmerio.miia.ApplicationMiia;
import cz.obmerio.miia.objects.request.RequestAddOffer;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseAddOffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;

public class TaskAddOffer extends TaskNet {
    RequestAddOffer addOffer;

    public TaskAddOffer(InterfaceNetwork network, int communication, Context context, RequestAddOffer requestAddOffer) {
        super(network, communication, context);
        this.addOffer = requestAddOffer;
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {
        HttpURLConnection connection;
        // Only fields marked @Expose are written to the request or filled in the parsed responses,
        // so a new request or response field needs that annotation to travel.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        Bitmap bitmap;

        // The encoded image is stored back on the request, so running the same request object
        // again skips reloading and re-encoding.
        if (addOffer.getType().equals("save") && addOffer.getOffer_image() == null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(
                        ApplicationMiia.getAppContext().getContentResolver(),
                        addOffer.getImageBitmap());

                addOffer.setOffer_image(encodeTobase64(bitmap));
            } catch (IOException e) {
                // If the image cannot be read, the request is still sent with offer_image left
                // null.
                e.printStackTrace();
            }
        }

        // The params argument is not forwarded; the base task always receives an empty string.
        connection = super.doInBackground("");
        if (connection != null) {
            try {
                OutputStream os = connection.getOutputStream();
                Writer out = new OutputStreamWriter(os);
                gson.toJson(addOffer, out);
                os.flush();
                // Closing the writer pushes its buffered JSON into the stream. The os.flush above
                // does not reach the writer's buffer, and the body must be complete before
                // getResponseCode sends the request.
                out.close();
                InputStream cIn;
                int responseCode = connection.getResponseCode();
                switch (responseCode) {
                    case 200:
                        cIn = super.getInputStream(connection);
                        Reader reader = new InputStreamReader(cIn);
                        toReturn = gson.fromJson(reader, ResponseAddOffer.class);
                        cIn.close();
                        error = 0;
                        break;
                    case 400:
                        cIn = super.getInputStream(connection);
                        reader = new InputStreamReader(cIn);
                        toReturn = gson.fromJson(reader, Response.class);
                        reader.close();
                        error = 400;
                        break;
                    default:
                        doErrorOutput(connection);
                        error = ERROR_SERVER_NOT_RESPONDING;
                }

            } catch (Exception e) {
                e.printStackTrace();
                error = ERROR_NO_CONNECTION;
            }
            // Disconnected after both the handled and the failed paths, so the returned connection
            // is already closed.
            connection.disconnect();
        }
        return connection;
    }

    /**
     * JPEG at quality 100 gives the largest payload for the given bitmap. Base64.DEFAULT inserts
     * line breaks into the encoded text.
     */
    private static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
}
