package cz.obmerio.miia.network.wifi;

import android.net.wifi.WifiConfiguration;
import android.util.Log;

/**
 * PEAP with MSCHAPv2 for Android before 4.3 (API 18), which has no WifiEnterpriseConfig. There the
 * enterprise settings are hidden WifiConfiguration fields of type EnterpriseField, so they are
 * set by reflection.
 */
public class WPAConfiguration {

    private static final String TAG = "WPAConfiguration";

    public WifiConfiguration setWifiConfigurations(WifiConfiguration wc, String ssid, String user, String password) {
        wc.SSID = ssid;
        wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        String[][] values = {{"eap", "PEAP"}, {"phase2", "auth=MSCHAPV2"}, {"identity", user}, {"password", password}};
        try {
            for (String[] value : values) {
                Object field = WifiConfiguration.class.getField(value[0]).get(wc);
                field.getClass().getMethod("setValue", String.class).invoke(field, value[1]);
            }
        } catch (Exception e) {
            Log.e(TAG, "Enterprise fields not available", e);
        }
        return wc;
    }
}
