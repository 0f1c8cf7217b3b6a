package cz.obmerio.miia;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import cz.obmerio.miia.constants.ConstantsMiiaConnection;

/**
 * Base activity that keeps connection flags current through a connectivity receiver registered in
 * onCreate and unregistered in onDestroy.
 */
public class ActivityNetworkAware extends AppCompatActivity implements ConstantsMiiaConnection {

    /**
     * Compared with sPref by equals, so it must match the value stored under "listPref" exactly.
     */
    protected static final String ANY = "Any";
    protected static final String WIFI = "Wi-Fi";

	protected static final String TAG = "ActivityNetworkAware";

    // Whether there is a Wi-Fi connection.
    public static boolean wifiConnected = false;
    // Whether there is a mobile connection.
    public static boolean mobileConnected = false;
	// code for request recovering of Google Play Services
	static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
	// The recovery dialog last shown, so a check while it is open shows no second one.
	private Dialog playServicesDialog;

    // The BroadcastReceiver that tracks network connectivity changes.
    private NetworkReceiver receiver = new NetworkReceiver();

	/**
	 * 0 means no Wi-Fi (none or mobile), 1 means Wi-Fi on another SSID, and 2 means Wi-Fi whose
	 * SSID is "miia", ignoring case.
	 */
	protected int miia_connection_state = NOT_CONNECTED;
	public String connection_label = "";

	public int getMiia_connection_state() {
		return miia_connection_state;
	}

	public ActivityMain getMain() {
		return main;
	}

	public void setMain(ActivityMain main) {
		this.main = main;
	}

	/**
	 * onReceive dereferences main on a Wi-Fi broadcast when sPref is Wi-Fi, so setMain must run
	 * before such a broadcast arrives.
	 */
	ActivityMain main;

	protected String ssid="";

	/**
	 * Static and null until the first onStart. A broadcast before then matches neither WIFI nor
	 * ANY and shows the lost-connection toast.
	 */
	public static String sPref = null;





	/**
	 *  Returns whether there is a Wi-Fi connection
	 */
	public boolean connectionFinish() {
		return wifiConnected;
	}


	/**
	 *  Returns whether there is a Wi-Fi or mobile connection
	 */
	public boolean isConnected() {
		return mobileConnected | wifiConnected;
	}


    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// colors the status bar black
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0xFF000000);
		}

		checkPlayServices();

		// Register BroadcastReceiver to track connection changes.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Replaces the field's initial receiver; this is the instance onDestroy unregisters.
		receiver = new NetworkReceiver();
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (checkPlayServices()) {
			// Get reference to Google Analytics tracker via singleton.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}

		// Gets the user's network preference settings
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Retrieves a string value for the preferences. The second parameter is the default value for this preference.
		sPref = sharedPrefs.getString("listPref", "Wi-Fi");

		// Reads the current network again each time the activity starts.
		updateConnectedFlags();
	}

	@Override
	protected void onStop() {
		super.onStop();

		ApplicationMiia app = (ApplicationMiia) getApplication();
		if (app != null) {
			// Stop is reported only while the static visibility flag is set, and that flag changes
			// only through activityResumed and activityPaused.
			if (ApplicationMiia.isActivityVisible() && checkPlayServices()) {
				GoogleAnalytics.getInstance(this).reportActivityStop(this);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister BroadcastReceiver
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}

    // Check whether the device is connected, and if so, whether the connection
    // is wifi or mobile (it could be something else).
    protected void updateConnectedFlags() {

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);

        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnected()) {
            // Both flags are static and shared by every instance of this class.
            wifiConnected = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
            mobileConnected = activeInfo.getType() == ConnectivityManager.TYPE_MOBILE;

			if (!wifiConnected) {
				setupConnectionLabels(NOT_CONNECTED, null);
				this.miia_connection_state = NOT_CONNECTED;
			}else if (wifiConnected && activeInfo != null) {
				WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                // WifiManager wraps a UTF-8 SSID in double quotes, so the quotes are stripped
                // before the name comparison.
                ssid= wifiInfo.getSSID().replaceAll("[\"]","");
				if (ssid.equalsIgnoreCase("miia")) {
					setupConnectionLabels(CONNECTED_TO_MIIA, ssid);
					this.miia_connection_state = CONNECTED_TO_MIIA;
				} else {
					setupConnectionLabels(CONNECTED_TO_WIFI, ssid);
					this.miia_connection_state = CONNECTED_TO_WIFI;
				}
			}

        } else {
			wifiConnected = false;
			mobileConnected = false;
			// setupConnectionLabels also resets miia_connection_state to 0 here.
			setupConnectionLabels(NOT_CONNECTED, null);
        }
    }

	protected String setupConnectionLabels(int miia_connection_state, String ssid_name) {

		switch (miia_connection_state) {
			case NOT_CONNECTED:
				connection_label=getResources().getString(R.string.label_not_connected);
				break;

			case CONNECTED_TO_WIFI:
				if (ssid_name!=null) connection_label=ssid_name.replaceAll("[\"]","");
				connection_label= getResources().getString(R.string.label_connected_to)+" "+connection_label;
				break;

			case CONNECTED_TO_MIIA:
				connection_label= getResources().getString(R.string.label_connected);
				break;

			default:
				connection_label="";
				break;
		}
		// The label and the state are always updated together.
		this.miia_connection_state=miia_connection_state;
		return connection_label;
	}


	private boolean checkPlayServices() {
		boolean result = true;

		// Called from onCreate, onStart and onStop, so each failing call may show the dialog again
		// once the previous one is closed, or finish the activity.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (status != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
				// display recovery dialog
				if (playServicesDialog == null || !playServicesDialog.isShowing()) {
					playServicesDialog = GooglePlayServicesUtil.getErrorDialog(status, this, REQUEST_CODE_RECOVER_PLAY_SERVICES);
					playServicesDialog.show();
				}
			} else {
				finish();
			}
			result= false;
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_RECOVER_PLAY_SERVICES:
				// Only a cancelled recovery finishes. Any other result for this request code
				// returns without calling super.
				if (resultCode == RESULT_CANCELED) {
					finish();
				}
				return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public String getSSID() {
		WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		return wifiInfo.getSSID();
	}

	public class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			// Checks the user prefs and the network connection.
			// If the userpref is Wi-Fi only, checks to see if the device has a Wi-Fi connection.
			if ((WIFI.equals(sPref)) && (networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
				Toast.makeText(context, R.string.wifi_connected, Toast.LENGTH_SHORT).show();
				if (main.waitingToConnect) {
					updateConnectedFlags();

					//Stop flag
					main.waitingToConnect = false ;

					//change layout
					main.container.setVisibility(View.VISIBLE);
					main.progressLayout.setVisibility(View.GONE);
					main.openMyMiia();
					main.checkTariff();
				}

				updateConnectedFlags();
				main.updateMyMiia();

			// Unless the setting is ANY network and there is a network connection,
			// the connection is reported as lost.
			} else if (!ANY.equals(sPref) || networkInfo == null) {
				Toast.makeText(context, R.string.lost_connection, Toast.LENGTH_SHORT).show();
			}

			updateConnectedFlags();
		}
	}

}
