/*
 * Posts a RequestAuth for whichever call the communication id selects, with special handling for
 * COM_REGISTER and COM_LOGOUT, then maps the status code to an error code. The shared request
 * object is changed in place (token and device id) before it is serialized, so the caller's
 * instance changes too. Status 200, 201, 400 and 403 count as answered, and their body is parsed
 * into a ResponseAuth except for logout, which ignores it. Any other code gives
 * ERROR_SERVER_NOT_RESPONDING.
 */
package cz.obmerio.miia.network;

import android.content.Context;
import android.util.Log;
import android.util.MalformedJsonException;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.request.RequestAuth;
import cz.obmerio.miia.objects.response.ResponseAuth;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;

public class TaskAuth extends TaskNet {
    private RequestAuth requestAuth;

    /**
     * Constructor
     *
     * @param network       a {@link InterfaceNetwork}
     * @param communication communication id
     * @param context       a {@link android.content.Context}
     */
    public TaskAuth(InterfaceNetwork network, int communication, Context context, RequestAuth requestAuth) {
        super(network, communication, context);
        this.requestAuth = requestAuth;
    }

    /**
     * Replaces the token on the stored request for the next run. COM_REGISTER clears it again
     * before sending.
     */
    public void setTokenAuth(String tokenAuth){
        this.requestAuth.setToken( tokenAuth);
    }

    @Override
    protected HttpURLConnection doInBackground(String... params) {
        HttpURLConnection connection;
        Gson gson = new Gson();
        // Registration never sends a token, even one set through setTokenAuth.
        if ( communication == COM_REGISTER && requestAuth != null )
            requestAuth.setToken(null);

        if ( requestAuth != null ){
            // deviceId comes from the base task and is written onto the request before each send.
            requestAuth.setDevice_uuid( deviceId);
        }

        connection = super.doInBackground("");

        if ( connection != null ) {
            try {
                // Without a request object the call is sent with no body.
                if ( requestAuth != null ) {
                    OutputStream os = connection.getOutputStream();
                    Writer out = new OutputStreamWriter(os);

                    gson.toJson(requestAuth, out);

                    os.flush();
                    out.close();
                }

                int responseCode = connection.getResponseCode();
                Log.i("TaskNet", String.valueOf(responseCode));
                if ( responseCode == 200 || responseCode == 403 || responseCode == 400 || responseCode == 201) {
                    ResponseAuth responseAuth = null;
                    InputStream cIn = super.getInputStream(connection);

                    // A blank ResponseAuth stays in place when there is no stream or for logout,
                    // so the register-400 branch below always has an object to mark.
                    responseAuth = new ResponseAuth();
                    if ( cIn != null && communication != COM_LOGOUT ) {
                        Reader reader = new InputStreamReader(cIn);
                        responseAuth = gson.fromJson(reader, ResponseAuth.class);
                        reader.close();
                        // The request that was sent is attached to the parsed answer.
                        responseAuth.setPassed( requestAuth);
                        toReturn = responseAuth;

                    }

                    if ( communication != COM_LOGOUT ) {
                        if ( communication != COM_REGISTER) {
                            // For calls other than registration and logout, only 403 sets an
                            // error. A 403 whose body carries a token gives
                            // ERROR_NEED_VERIFICATION; without one it gives
                            // ERROR_INCORRECT_NAME_OR_PASSWORD. 200, 201 and 400 leave error
                            // unassigned.
                            if (responseAuth != null && responseCode == 403) {
                                error = ERROR_INCORRECT_NAME_OR_PASSWORD;
                                if ( responseAuth != null && responseAuth.getToken() != null )
                                    error = ERROR_NEED_VERIFICATION;
                            }
                        } else {
                            // Registration reports 400 as error 400 with code 400 on the answer.
                            // 200, 201 and 403 all set error 0.
                            if (responseCode == 400) {
                                error = 400;
                                responseAuth.setCode(400);
                                toReturn = responseAuth;
                            } else {
                                error = 0;
                            }
                        }
                    } else
                        error = 0;
                } else
                    error = ERROR_SERVER_NOT_RESPONDING;
            } catch (MalformedJsonException e1) {
                // android.util.MalformedJsonException extends IOException, so this clause must
                // come before the IOException one, or that clause would catch it as a lost
                // connection.
                e1.printStackTrace();
                error = ERROR_SERVER_NOT_RESPONDING;
            } catch ( IllegalStateException e ){
                // This runtime exception, and any other caught by the last clause, is reported as
                // a bad server answer, not as a connection problem.
                e.printStackTrace();
                error = ERROR_SERVER_NOT_RESPONDING;
            } catch (IOException e) {
                e.printStackTrace();
                // Only I/O failures other than malformed JSON map to ERROR_NO_CONNECTION.
                error = ERROR_NO_CONNECTION;
            } catch ( Exception e ){
                e.printStackTrace();
                error = ERROR_SERVER_NOT_RESPONDING;
            }
            connection.disconnect();
        }
        return connection;
    }
}
