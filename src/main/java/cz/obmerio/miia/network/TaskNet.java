/*
 * Base AsyncTask for one HTTP POST request. The constructors resolve the endpoint from the type
 * constant and append path segments. doInBackground only opens and connects the connection.
 * Subclasses call super.doInBackground, then write their body, read the reply, and fill toReturn
 * and error. onPostExecute, on the main thread, passes communication, toReturn and error to the
 * listener. The token must be set before execution, since initConnection reads it on the
 * background thread.
 */
package cz.obmerio.miia.network;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import cz.obmerio.miia.constants.ConstantsNetwork;
import cz.obmerio.miia.constants.ConstantsNetworkErrors;
import cz.obmerio.miia.network.util.IOUt;
import cz.obmerio.miia.network.util.UrlResolver;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class TaskNet extends AsyncTask<String, Void, HttpURLConnection> implements ConstantsNetworkErrors, ConstantsNetwork {
  protected static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
  protected static final String HEADER_TOKEN = "X-Auth-Token";
  protected static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
  protected static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
  protected static final String ENCODING_GZIP = "gzip";
  protected final static String TAG = "TaskNet";
  /**
   * Connect timeout in milliseconds, so 60000 is 60 s.
   */
  protected final static int TIMEOUT = 60000;
  protected InterfaceNetwork interfaceNetwork;
  protected Context context;
  protected int communication = -1;
  /**
   * Stays 0 unless a failure sets an error constant or an HTTP status. It is sent to the listener
   * as the error code.
   */
  protected int error = 0;
  /**
   * Filled by the subclass during doInBackground. It stays null on failures that produce no parsed
   * reply.
   */
  protected Object toReturn = null;
  protected String urlString;
  protected String deviceId;
  /**
   * Sent as X-Auth-Token only when non-null.
   */
  protected String token = null;

  public void setToken(String token) {
    this.token = token;
  }

  /**
   * Resolves the endpoint once. The other constructors chain here and only append segments.
   */
  public TaskNet(InterfaceNetwork interfaceNetwork, int type, Context context) {
    this.interfaceNetwork = interfaceNetwork;
    this.communication = type;
    this.context = context;
    urlString = UrlResolver.getUrlString(type, context);
    //get unique ID of device
    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * Appends "/verb", so verb "7" turns URL U into U/7.
   */
  public TaskNet(InterfaceNetwork interfaceNetwork, int type, Context context, String verb) {
    this(interfaceNetwork, type, context);
    urlString += "/" + verb;
  }

  /**
   * Chains through the verb constructor, giving U/verb/noun.
   */
  public TaskNet(InterfaceNetwork interfaceNetwork, int type, Context context, String verb, String noun) {
    this(interfaceNetwork, type, context, verb);
    urlString += "/" + noun;
  }

  /**
   * Appends the id with no slash, so U and 42 give U42. For COM_VISIT_PLACE it then adds
   * "/requestOffer".
   */
  public TaskNet(InterfaceNetwork interfaceNetwork, int type, Context context, int id) {
    this(interfaceNetwork, type, context);
    urlString += id;
    if (type == COM_VISIT_PLACE) {
      urlString += "/requestOffer";
    }
  }

  /**
   * When zip is true, gzip Accept-Encoding and Content-Encoding headers are added. Returns null if
   * opening the connection fails, which doInBackground reports as ERROR_UNKNOWN.
   */
  protected HttpURLConnection initConnection(URL reg, Boolean zip) {
    HttpURLConnection urlConnection = null;
    try {
      urlConnection = (HttpURLConnection) reg.openConnection();
      urlConnection.setDoInput(true);
      urlConnection.setDoOutput(true);
      urlConnection.setRequestMethod("POST");
      urlConnection.setRequestProperty("Charset", "UTF-8");
      if (zip) {
        urlConnection.setRequestProperty(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
        urlConnection.setRequestProperty(HEADER_CONTENT_ENCODING, ENCODING_GZIP);
      }
      if (token != null) {
        urlConnection.setRequestProperty(HEADER_TOKEN, token);
      }
      urlConnection.setRequestProperty(HEADER_ACCEPT_LANGUAGE, Locale.getDefault().getLanguage());
      urlConnection.setRequestProperty("Content-Type", "application/json");
      urlConnection.setConnectTimeout(TIMEOUT);
      // A read timeout of 0 means reads wait without limit.
      urlConnection.setReadTimeout(0);
    } catch (IOException e) {
      e.printStackTrace();
    }

    return urlConnection;
  }

  /**
   * Unwraps gzip when the reply header asks for it. HttpURLConnection throws here for error
   * statuses such as 400, and then the raw error stream is returned instead. That stream is not
   * gunzipped and may be null.
   */
  protected InputStream getInputStream(HttpURLConnection urlConnection) {
    InputStream is = null;
    try {
      is = urlConnection.getInputStream();
      String encoding = urlConnection.getHeaderField(HEADER_CONTENT_ENCODING);
      if (encoding != null && encoding.equalsIgnoreCase(ENCODING_GZIP))
        is = new GZIPInputStream(is);
    } catch (IOException e) {
      e.printStackTrace();
      return urlConnection.getErrorStream();
    }
    return is;
  }

  @Override
  protected HttpURLConnection doInBackground(String... params) {
    HttpURLConnection urlConnection = null;
    try {
      URL reg = new URL(urlString);
      urlConnection = initConnection(reg, false);
      if (urlConnection != null) {
        // Redirects are not followed, so a 3xx reply reaches the subclass as its own status code.
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setDoOutput(true);
        urlConnection.connect();
      } else {
        error = ERROR_UNKNOWN;
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
      error = ERROR_BAD_URL;
    } catch (Exception e) {
      e.printStackTrace();
      error = ERROR_NO_CONNECTION;
    }
    return urlConnection;
  }

  @Override
  protected void onPostExecute(HttpURLConnection httpURLConnection) {
    super.onPostExecute(httpURLConnection);
    if (interfaceNetwork != null)
      interfaceNetwork.taskCompleted(communication, toReturn, error);
  }

  /**
   * Logs the response body to Crashlytics. Read failures are ignored, and the stream is closed
   * either way; a reply with no stream logs nothing.
   */
  protected void doErrorOutput(HttpURLConnection urlConnection) {
    try (InputStream is = getInputStream(urlConnection)) {
      if (is != null)
        Crashlytics.log(Log.ERROR, "TaskNetResponse", IOUt.toString(is));
    } catch (IOException e) {
    }
  }
}
