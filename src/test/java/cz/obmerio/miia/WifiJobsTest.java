/*
 * Runs each Wi-Fi job through a signed-in ActivityMain and Robolectric's WifiManager shadow, with
 * one test per job. Profiles are installed from the drawer or from a place detail, then checked in
 * the saved and enabled network configuration. The base class's connect helper then reports a
 * connection, and the tests check the resulting toast, toolbar subtitle, drawer header and icons.
 * One test starts with a saved network in the scan results and expects the app to switch to it.
 */
package cz.obmerio.miia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cz.obmerio.miia.objects.response.Profile;

/** The Wi-Fi jobs as a user runs them, one test each. */
public class WifiJobsTest extends WifiTestBase {

    @Test
    public void installProfileFromTheDrawerJoinsMiiaAndGoesHome() {
        ActivityMain a = signedIn();
        drawerRow(a, 4);
        // The profile install waits for a server reply, so this test allows up to twenty seconds
        // for the activity to start waiting for the connection.
        Screens.until(() -> a.waitingToConnect, 20);
        WifiConfiguration miia = savedAs("miia");
        Profile profile = a.responseGetNetworkProfile.getData();
        // Id 0 means the profile is the first network saved in this test.
        assertEquals(0, miia.networkId);
        // The EAP identity is copied from the user in the profile the server returned.
        assertEquals(profile.getUser(), miia.enterpriseConfig.getIdentity());
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, miia.enterpriseConfig.getEapMethod());
        assertTrue(shadowOf(wifi).isNetworkEnabled(0));
        assertEquals("OK", a.getRequestInstallProfileLogs().get(0).getResult());

        connect("miia", 0);
        assertEquals(a.getString(R.string.wifi_connected), ShadowToast.getTextOfLatestToast());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("FragmentProgress_"));
        assertEquals(a.getString(R.string.label_connected), a.toolbar.getSubtitle());
        // The install log list must be empty within ten seconds of connecting.
        Screens.until(() -> a.getRequestInstallProfileLogs().isEmpty(), 10);
    }

    @Test
    public void connectFromAPlaceDetailInstallsThePlacesProfile() {
        ActivityMain a = signedIn();
        drawerRow(a, 1);
        connectAtPlace(a, "Knihovna Centrum");
        WifiConfiguration place = savedAs("Knihovna-Free");
        // The pre-shared key is stored in double quotes, the form WifiConfiguration uses for a
        // text passphrase.
        assertEquals("\"ctenari2024\"", place.preSharedKey);
        assertTrue(shadowOf(wifi).isNetworkEnabled(place.networkId));

        connect("Knihovna-Free", place.networkId);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("FragmentProgress_"));
        // A network other than miia shows "connected to" followed by its SSID, while miia shows
        // label_connected alone.
        assertEquals(a.getString(R.string.label_connected_to) + " Knihovna-Free", a.toolbar.getSubtitle());
    }

    @Test
    public void connectionStatusShowsInTheSubtitleDrawerHeaderAndMenuIcon() {
        // The connection exists before the activity starts, so the first status comes from
        // startup.
        connect("HomeNet", saved("HomeNet"));
        ActivityMain a = signedIn();
        String other = a.getString(R.string.label_connected_to) + " HomeNet";
        assertEquals(other, a.toolbar.getSubtitle());
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        assertEquals(other, shown(a, R.id.textView_header));
        assertIcons(a, R.drawable.drawer_icon_wifi_only);

        connect("miia", saved("miia"));
        assertEquals(a.getString(R.string.label_connected), a.toolbar.getSubtitle());
        assertEquals(a.getString(R.string.label_connected), shown(a, R.id.textView_header));
        assertEquals(a.getString(R.string.wifi_connected), ShadowToast.getTextOfLatestToast());
        assertIcons(a, R.drawable.drawer_icon);

        // A null SSID with id 0 means the connection is lost, which the app reports with the
        // lost_connection toast.
        connect(null, 0);
        assertEquals(a.getString(R.string.label_not_connected), a.toolbar.getSubtitle());
        assertEquals(a.getString(R.string.lost_connection), ShadowToast.getTextOfLatestToast());
        assertIcons(a, R.drawable.drawer_icon_no_connection);
    }

    /**
     * Compares the resource ids the drawables were created from, for both the drawer header image
     * and the toolbar's My Miia item.
     */
    private void assertIcons(ActivityMain a, int drawable) {
        ImageView header = a.findViewById(R.id.image_view_connection_icon);
        assertEquals(drawable, shadowOf(header.getDrawable()).getCreatedFromResId());
        assertEquals(drawable, shadowOf(a.toolbar.getMenu().findItem(R.id.menu_my_miia).getIcon()).getCreatedFromResId());
    }

    @Test
    public void atStartTheAppSwitchesToASavedMiiaNetworkInRange() {
        int home = saved("HomeNet"), miia = saved("miia");
        connect("HomeNet", home);
        ScanResult scan = new ScanResult();
        scan.SSID = "miia";
        // Only miia is in range, while the device stays connected to HomeNet.
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));
        ActivityMain a = signedIn();
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        Screens.settle();
        // The last enabled network is the saved miia id, and the second value (true) means other
        // networks were disabled when it was enabled.
        assertEquals(miia, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        assertTrue(shadowOf(wifi).getLastEnabledNetwork().second);

        connect("miia", miia);
        assertEquals(a.getString(R.string.label_connected), a.toolbar.getSubtitle());
        // Connecting to miia also brings up the My Miia screen.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("FragmentMyMiia_"));
    }
}
