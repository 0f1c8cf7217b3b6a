/*
 * Adds a Wi-Fi profile from a server Profile to the system and connects to it, and can later
 * switch back to the previous network. tryAddingProfile records the current network id and checks
 * the WPA password length. It then builds a WifiConfiguration in importWifi, replaces a stored
 * network named miia, adds the new one, finds it by quoted SSID and connects to it. m_WifiManager
 * and profile are set only by the Profile overload, so that overload must run before any other
 * method.
 */
package cz.obmerio.miia.network.wifi;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import cz.obmerio.miia.ActivityMain;
import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsMiiaConnection;
import cz.obmerio.miia.constants.ConstantsNetworkErrors;
import cz.obmerio.miia.fragments.FragmentProgress;
import cz.obmerio.miia.objects.response.Profile;

import java.util.List;

public class ProfileManager implements ConstantsNetworkErrors, ConstantsMiiaConnection {
	public static final String TAG = "ProfileManager";
	private static final int MIN_WPA_LENGTH = 8;
	/**
	 * Network id that was active when the last profile was added; -1 when nothing was connected or
	 * no profile has been added yet.
	 */
	private int oldNetID = -1;
	WifiManager m_WifiManager;
	Context context;
	ActivityMain activity;
	Profile profile;
	String old_ssid;

	public WaitForConnection waitForConnect;

	public ProfileManager(Context c, ActivityMain ac) {
		context = c;
		activity = ac;
	}

	public int tryAddingProfile(Profile profile, FragmentProgress progress) {
		this.profile = profile;

		m_WifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		WifiInfo wi = m_WifiManager.getConnectionInfo();

		if (wi != null)
			oldNetID = wi.getNetworkId();

		Crashlytics.log(Log.INFO, TAG, "ADD PROFILE: " + profile.getEncoding() + " - " + profile.getPriority() + " - " + profile.getSsid());

		// values()[encoding] works because each mode's id equals its position, 0 to 5. An encoding
		// outside that range throws ArrayIndexOutOfBoundsException.
		return tryAddingProfile(
				TEncMode.values()[profile.getEncoding()],
				profile.getPassword(),
				profile.getPriority(),
				profile.getSsid(), progress);
	}


	public int tryAddingProfile(TEncMode enMode, String pass, int aPriority, String ssid, FragmentProgress progress) {
		Crashlytics.log(Log.INFO, TAG, "SSID : " + ssid);
		// Example: WPA2 with the 7-character password abcdefg returns ERROR_WPA_TOO_SHORT before
		// anything changes. A null password with WPA or WPA2 throws here.
		if ((enMode == TEncMode.ENC_WPA || enMode == TEncMode.ENC_WPA2) && (pass.length() < MIN_WPA_LENGTH)) {
			return ERROR_WPA_TOO_SHORT;
		}

		wc = importWifi(enMode, pass, aPriority, ssid);

		old_ssid = m_WifiManager.getConnectionInfo().getSSID();
		Log.i(TAG, "Odpojuji se od " + old_ssid);

		if (wc == null) {
			Toast.makeText(context, "Cannot add wifi profile!", Toast.LENGTH_LONG).show();
			return 0;
		}

		// Only a non-negative network id from addProfileToSystem goes on to createAp. Its result,
		// a network id or an error code, is returned.
		int result = addProfileToSystem(ssid, wc, m_WifiManager);

		if (result >= 0) {
			result = createAp(ssid, m_WifiManager, wc, progress);
		} else if (result == -1) {
			result = ERROR_CANT_ADD_PROFILE;
		}

		return result;
	}

	private int createAp(String ssid, WifiManager wifiManager, WifiConfiguration wc, FragmentProgress progress) {
		int netId;

		// The network is looked up again by quoted SSID rather than taking the id from addNetwork.
		// The connect step runs for any found id, 0 included.
		netId = getNetworkBySSID(ssid, wifiManager);


		if (netId >= 0) {
			fixSupplicant(wifiManager);
			wc.status = WifiConfiguration.Status.ENABLED;
			wifiManager.saveConfiguration();
			connectToWifi(ssid, netId, progress);
		}
		return netId;
	}


	public void connectToWifi(String ssid, int netId, FragmentProgress progress) {
		if (progress != null)
			progress.changeText(activity.getResources().getString(R.string.disconnect_profile, old_ssid));
		// All configured networks are disabled, the new one included. enableNetwork with true then
		// enables only netId, and reconnect joins it.
		disconnectToWifi();
		m_WifiManager.disconnect();
		m_WifiManager.enableNetwork(netId, true);
		m_WifiManager.reconnect();

		if (progress != null)
			progress.changeText(activity.getResources().getString(R.string.connect_profile));
	}

	public void disconnectToWifi() {
		String currentSSID = null;
		List<WifiConfiguration> aList = m_WifiManager.getConfiguredNetworks();
		int i = 0;
		while (i < aList.size()) {
			WifiConfiguration config = aList.get(i);
			if (config.SSID != null) {
				currentSSID = config.SSID;
				Crashlytics.log(Log.INFO, TAG, "DISABLING = " + currentSSID);
				m_WifiManager.disableNetwork(config.networkId);
			}
			i++;
		}
	}

	public void backConnectToWifi() {
		m_WifiManager.disconnect();

		disconnectToWifi();

		// With no recorded id, the first configured network whose SSID equals old_ssid is enabled.
		// If none matches, reconnect runs with every network disabled.
		if (oldNetID == -1) {
			for (WifiConfiguration config : m_WifiManager.getConfiguredNetworks()) {
				if (config.SSID != null) {
					if (config.SSID.equals(old_ssid)) {
						m_WifiManager.enableNetwork(config.networkId, true);
						break;
					}
				}
			}
			m_WifiManager.reconnect();
		} else {
			m_WifiManager.enableNetwork(oldNetID, true);
			m_WifiManager.reconnect();
		}
	}

	/**
	 * Configured SSIDs are stored in quotes, so the plain ssid is quoted before comparing.
	 * Example: ssid miia matches the stored "miia". With no match, ERROR_CANT_ADD_PROFILE is
	 * returned.
	 */
	private int getNetworkBySSID(String ssid, WifiManager aManager) {
		String currentSSID = null;
		List<WifiConfiguration> aList = aManager.getConfiguredNetworks();
		for (int i = 0; i < aList.size(); i++) {
			WifiConfiguration config = aList.get(i);

			if (config.SSID != null) {
				currentSSID = config.SSID;

				if (currentSSID.equals(convertToQuotedString(ssid)))
					return config.networkId;
			}
		}

		return ERROR_CANT_ADD_PROFILE;
	}

	private int addProfileToSystem(String ssid, WifiConfiguration wc, WifiManager wifiManager) {
		if (wifiManager != null && wifiManager.getConfiguredNetworks() != null) {
			for (WifiConfiguration existingConfig : wifiManager.getConfiguredNetworks()) {
				// Only the first stored network named miia, quoted or not, is removed before
				// adding.
				if (existingConfig.SSID.equals("miia") || existingConfig.SSID.equals("\"miia\"")) {
					wifiManager.removeNetwork(existingConfig.networkId);
					break;
				}
			}
		}

		int aRes = wifiManager.addNetwork(wc);
		Log.i(TAG, "createConnectionProfile ::  CREATE_PROFILE ssid=" + ssid + " dosn't exist, addNetwork ... res = " + aRes);
		if(aRes==-1){
			aRes=ERROR_CANT_ADD_PROFILE;
		}
		return aRes;
	}

	WifiConfiguration wc;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private WifiConfiguration importWifi(TEncMode encMode, String password, int priority, String ssid) {
		wc = new WifiConfiguration();
		wc.allowedAuthAlgorithms.clear();
		wc.allowedGroupCiphers.clear();
		wc.allowedKeyManagement.clear();
		wc.allowedPairwiseCiphers.clear();
		wc.allowedProtocols.clear();
		wc.status = WifiConfiguration.Status.ENABLED;

		switch (encMode) {
			case ENC_WEP:
				if (!TextUtils.isEmpty(password)) {
					wc.wepKeys[0] = convertToQuotedString(password);
				}
				wc.wepTxKeyIndex = 0;
				// The bit indices follow WifiConfiguration's constants. For WEP, auth bits 0 and 1
				// are OPEN and SHARED, key management bit 0 is NONE, and group cipher bits 0 and 1
				// are WEP40 and WEP104.
				wc.allowedAuthAlgorithms.set(0);
				wc.allowedAuthAlgorithms.set(1);
				wc.allowedKeyManagement.set(0);
				wc.allowedGroupCiphers.set(0);
				wc.allowedGroupCiphers.set(1);
				break;
			case ENC_WPA:
			case ENC_WPA2:
				// WPA and WPA2 get OPEN auth, WPA_PSK and WPA_EAP key management, and TKIP and
				// CCMP pairwise ciphers. They also get WPA and RSN protocols and all four group
				// ciphers.
				wc.allowedAuthAlgorithms.set(0);
				wc.allowedGroupCiphers.set(2);
				wc.allowedGroupCiphers.set(3);
				wc.allowedKeyManagement.set(1);
				wc.allowedKeyManagement.set(2);
				wc.allowedPairwiseCiphers.set(2);
				wc.allowedPairwiseCiphers.set(1);
				wc.allowedProtocols.set(1);
				wc.allowedProtocols.set(0);
				wc.allowedGroupCiphers.set(0);
				wc.allowedGroupCiphers.set(1);
				break;
			case ENC_WPA2_ENTERPRISE:
				int sdkVersion = Build.VERSION.SDK_INT;

				Log.i(TAG, "Android Version -" + sdkVersion);
				String eap_user = profile.getUser();
				String eap_password = profile.getPassword();
				// From API 18, a fresh configuration replaces wc. It carries PEAP with MSCHAPV2
				// and the profile's user and password. Older versions go through WPAConfiguration
				// instead.
				if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					WifiEnterpriseConfig enterprise = new WifiEnterpriseConfig();
					wc = new WifiConfiguration();
					wc.SSID = ssid; //String SSID

					wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
					wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

					enterprise.setIdentity(eap_user);
					enterprise.setPassword(eap_password);
					enterprise.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
					enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
					wc.enterpriseConfig = enterprise;
				} else {
					WPAConfiguration config = new WPAConfiguration();
					wc = config.setWifiConfigurations(wc, ssid, eap_user, eap_password);
				}
				break;
			default:
				// ENC_NONE and ENC_UNKNOWN get an open network with key management NONE.
				wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				break;
		}

		// Runs for every mode, WEP and enterprise included. A WEP key of 10, 26 or 58 hex digits is
		// stored raw; anything else, a WPA passphrase of hex digits too, is stored in quotes.
		if (!TextUtils.isEmpty(password)) {
			if (encMode == TEncMode.ENC_WEP && isHexWepKey(password)) {
				wc.preSharedKey = password;
			} else {
				wc.preSharedKey = convertToQuotedString(password);
			}
		}
		// These fields are set last for every mode, so the enterprise branch's SSID is replaced by
		// the quoted form. hiddenSSID lets a network that does not broadcast still be found, and a
		// null BSSID leaves the access point unpinned.
		wc.SSID = convertToQuotedString(ssid);
		wc.status = WifiConfiguration.Status.DISABLED;
		wc.hiddenSSID = true;
		wc.priority = priority;
		wc.BSSID = null;
		Log.i(TAG, wc.toString() + "\n");

		return wc;
	}

	private boolean isHexWepKey(String wepKey) {
		if (wepKey == null) {
			return false;
		}

		final int len = wepKey.length();

		// WEP-40, WEP-104, and some vendors using 256-bit WEP (WEP-232?)
		if (len != 10 && len != 26 && len != 58) {
			return false;
		}

		for (int i = 0; i < len; ++i) {
			char c = wepKey.charAt(i);
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F')) {
				continue;
			}
			return false;
		}

		return true;
	}


	public static String convertToQuotedString(String string) {
		StringBuffer sb = new StringBuffer();

		// Null is treated as empty and gives a pair of quote marks. Example: miia becomes "miia".
		if (string == null)
			string = "";

		sb.append("\"").append(string).append("\"");
		return sb.toString();
	}


	private boolean ifConnectionProfileExists(String ssid, WifiManager aWifiManager) {
		List<WifiConfiguration> connectionProfiles = aWifiManager.getConfiguredNetworks();
		String quotedString = convertToQuotedString(ssid);

		for (int i = 0; i < connectionProfiles.size(); i++) {
			WifiConfiguration tmpConnConfiguration = connectionProfiles.get(i);
			if (tmpConnConfiguration.SSID != null) {
				String tmpSSID = tmpConnConfiguration.SSID;
				if (TextUtils.equals(tmpSSID, quotedString)) {
					return true;
				}
			}
		}
		return false;
	}

	private void fixSupplicant(WifiManager aWifiManager) {
		WifiInfo info = aWifiManager.getConnectionInfo();
		SupplicantState status = info.getSupplicantState();

		// Only SCANNING, DISCONNECTED and DORMANT trigger a reconnect; any other supplicant state
		// is left alone.
		if (status == SupplicantState.SCANNING ||
				status == SupplicantState.DISCONNECTED ||
				status == SupplicantState.DORMANT) {
			aWifiManager.reconnect();
		}
	}
}
