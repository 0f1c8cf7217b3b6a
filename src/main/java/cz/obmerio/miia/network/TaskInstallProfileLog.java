/*
 * Uploads a list of install-profile log entries as a single JSON array and writes the server's
 * reply text to the Crashlytics log. Both 200 and 400 replies are read line by line and logged at
 * INFO level, and neither path sets toReturn or error here. Other statuses log through
 * doErrorOutput and set ERROR_SERVER_NOT_RESPONDING. An IOException sets ERROR_NO_CONNECTION.
 */
package cz.obmerio.miia.network;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import cz.obmerio.miia.objects.request.RequestInstallProfileLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.util.List;

public class TaskInstallProfileLog extends TaskNet {

    /**
     * The whole list is serialized as one JSON array, so an empty list sends [].
     */
    private List<RequestInstallProfileLog> requestInstallProfileLog;

    /**
     * BACKGROUND TASK ASYNC FOR LOG Installation
     */
    public TaskInstallProfileLog(InterfaceNetwork net, Context context, List<RequestInstallProfileLog> requestInstallProfileLogs){
        // The request code is fixed to COM_INSTALL_PROFILE_LOG.
        super(net, COM_INSTALL_PROFILE_LOG, context);
        this.requestInstallProfileLog = requestInstallProfileLogs;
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
                gson.toJson(requestInstallProfileLog, writer);
                //send JSON object to server
                outputStream.flush();
                writer.close();

                switch (connection.getResponseCode()) {
                    case 200://ALL OK
                    // 400 shares the 200 branch, so both replies are logged the same way and
                    // cannot be told apart in the log text.
                    case 400:
                        inputStream = super.getInputStream(connection);

                        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder total = new StringBuilder();
                        String line;
                        // Each line is appended with '\n', so the last line also ends in a
                        // newline. An empty body logs an empty string.
                        while ((line = r.readLine()) != null) {
                            total.append(line).append('\n');
                        }

                        // Only the reply text is logged. The HTTP status is not part of the
                        // message.
                        Crashlytics.log(android.util.Log.INFO, "TaskNet", total.toString());
                        break;

                    default://Other error
                        doErrorOutput(connection);
                        error = ERROR_SERVER_NOT_RESPONDING;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // This covers failures while writing the body, reading the status and reading the
                // reply lines.
                error = ERROR_NO_CONNECTION;

            }
            connection.disconnect();//Disconnect from server
        }//END connection != null

        return connection;
    }//END Async
}
