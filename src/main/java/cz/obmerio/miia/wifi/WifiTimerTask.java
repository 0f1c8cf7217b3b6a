/*
 * Background thread that, when the device is on a wifi network other than miia or on no network,
 * finds the saved miia profile and starts a scan whose results WifiReceiver uses to switch
 * networks. Without a saved miia profile it shows the main screen on the UI thread instead. On a
 * non-wifi network, or when already on miia, it does nothing further.
 */
package cz.obmerio.miia.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import cz.obmerio.miia.ActivityMain;
import cz.obmerio.miia.ApplicationMiia;

import java.util.List;

public class WifiTimerTask extends Thread{
	private WifiManager wifiMgr;
	/**
	 * Static so getReceiverWifi returns the receiver most recently registered by any task, or null
	 * before the first.
	 */
	private static volatile WifiReceiver receiverWifi;

	/**
	 * SSID to restore after using miia; stays empty when there was no active network.
	 */
	private String oldSSID = "";
	private int netId = -1;
	private boolean wifiConnected = false;

	private final static String TAG = "WifiTimerTask";

	public static synchronized WifiReceiver getReceiverWifi() {
		return receiverWifi;
	}

	@Override
	public void run() {
		Crashlytics.log(Log.INFO, TAG, "Running task");

		/** Check connected to wifi **/
		Context c = ApplicationMiia.getAppContext();
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		wifiMgr = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		// check if enable
		if (!wifiMgr.isWifiEnabled()) {
			wifiMgr.setWifiEnabled(true);
			// Switching on is asynchronous, and the saved networks and the scan are there only once
			// wifi is on, so this waits for it (ten seconds at most).
			for (int i = 0; i < 100 && !wifiMgr.isWifiEnabled(); i++) {
				SystemClock.sleep(100);
			}
		}

		// Null means no connection, which also leads to a scan.
		NetworkInfo ani = cm.getActiveNetworkInfo();

		if (ani != null) {
			wifiConnected = ani.getType() == ConnectivityManager.TYPE_WIFI;

			if (wifiConnected && ani != null) {
				WifiInfo info = wifiMgr.getConnectionInfo();

				// Already on miia needs no switch; otherwise the current SSID is kept.
				if (!info.getSSID().replaceAll("[\"]", "").trim()
						.equalsIgnoreCase("miia")) {
					oldSSID = info.getSSID();

					runReceiver(c);
				}
			}
		} else {
			runReceiver(c);
		}
	}

	private void runReceiver(Context c) {
		// find netId
		netId = getMeMiiaProfile(wifiMgr);

		System.out.println("netID = " + netId);

		// if finded
		if (netId != -1) {
			// start receiver for wifi list
			receiverWifi = new WifiReceiver(wifiMgr, netId, oldSSID);
			// Registered before startScan so this scan's results broadcast is not missed.
			c.registerReceiver(receiverWifi,
					new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

			wifiMgr.startScan();
		}
		else {
			
			final ActivityMain ma = ActivityMain.getActivity();
			
			if (ma != null) {
				
				// Views may only change on the UI thread, so these steps are posted there.
				ma.runOnUiThread(new Thread(new Runnable() {
					
					@Override
					public void run() {
	
						final ActivityMain ma = ActivityMain.getActivity();
						
			        	ma.container.setVisibility(View.VISIBLE);
						ma.progressLayout.setVisibility(View.GONE); 
						
						ma.openMyMiia();
						
						ma.checkTariff();
					}
				}));
			}
		}
	}

	/**
	 * Returns the networkId of the first saved configuration whose cleaned SSID equals miia
	 * ignoring case, else -1, also when the list is null.
	 */
	private int getMeMiiaProfile(WifiManager wifiMan) {
		List<WifiConfiguration> listWifiConfig = wifiMan
				.getConfiguredNetworks();

		if (listWifiConfig == null)
			return -1;

		for (WifiConfiguration wifiConfig : listWifiConfig) {
			if (wifiConfig.SSID != null)
				System.out.println(wifiConfig.SSID.replaceAll("[\"]", "").trim());
			if (wifiConfig.SSID != null
					&& wifiConfig.SSID.replaceAll("[\"]", "").trim()
							.equalsIgnoreCase("miia")) {
				return wifiConfig.networkId;
			}
		}
		return -1;
	}

}
