/*
 * Broadcast receiver for a finished wifi scan that switches to the saved miia network when it is
 * in range, plus static helpers to switch networks. All state is static, so the newest
 * constructor's values serve every instance and the static calls; connectToWifi(false) calls
 * disconnectToWifi to record the id that connectToWifi(true) later restores.
 */
package cz.obmerio.miia.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import cz.obmerio.miia.ActivityMain;

import java.util.List;

public class WifiReceiver extends BroadcastReceiver{

	private static WifiManager wifiManager;
	/**
	 * Id of the saved miia network; -1 makes connectToWifi(false) do nothing.
	 */
	private static int netId = -1;
	private static int oldNetId = -1;
	private static String oldSsid;
	
	private final static String TAG = "WifiReceiver"; 
	
	
	public WifiReceiver(WifiManager wifiManager, int netId, String oldSsid )
	{
		WifiReceiver.wifiManager = wifiManager;
		WifiReceiver.netId = netId;
		WifiReceiver.oldSsid = oldSsid;
	}
	
	@Override
	public void onReceive(Context c, Intent intent) {
		try {
			// Unregisters itself so later scan broadcasts do not trigger it again; the error from
			// an already removed receiver is ignored.
			c.unregisterReceiver(this);
		}catch(Exception e)
		{}
		
		List<ScanResult> results = wifiManager.getScanResults();
		for (ScanResult scanResult : results) {
			// Quotes and outer spaces are stripped and case ignored, so "MIIA" matches.
			if (scanResult.SSID.replaceAll("[\"]", "").trim().equalsIgnoreCase("miia") && netId != -1)
			{
				connectToWifi(false);
				return;
			}
		}
		
		// No miia network in range: the main screen replaces the progress view.
		final ActivityMain ma = ActivityMain.getActivity();
		if (ma != null)
		{
        	ma.container.setVisibility(View.VISIBLE);
			ma.progressLayout.setVisibility(View.GONE); 
		
			ma.openMyMiia();
			ma.checkTariff();
		}
	}
	
	/**
	 * Example: with netId 5 and oldSsid saved as id 2, false disables 2 and enables 5, and true
	 * disables 5 and enables 2.
	 */
	public static void connectToWifi(boolean disconnect)
	{
		if (disconnect && oldNetId == -1 || !disconnect && netId == -1)
		{
			return;
		}
		
		if (!disconnect)
		{
			disconnectToWifi();
		}
		if (!disconnect && oldNetId != -1 || disconnect && netId != -1)
		wifiManager.disableNetwork(disconnect ? netId : oldNetId);
		wifiManager.disconnect();
		wifiManager.enableNetwork(disconnect ? oldNetId : netId, true);
		wifiManager.reconnect();
		
		Crashlytics.log(Log.INFO, TAG, "Connecting to wifi complete");
	}
	
	public static void disconnectToWifi()
	{
		// An id from an earlier switch is dropped, so a network not found here is not restored.
		oldNetId = -1;
		List<WifiConfiguration> listWifiConfig = wifiManager.getConfiguredNetworks();
		
		if (listWifiConfig == null) return;
		 
    	for (WifiConfiguration wifiConfig : listWifiConfig)
    	{     		 	
    		{
    			// Raw SSIDs are compared exactly, unlike the miia match.
    			if (wifiConfig.SSID != null && wifiConfig.SSID.equals(oldSsid))
    			{
    				oldNetId = wifiConfig.networkId; 
    				return;
    			}
    		}
    	}
    	
	}

}
