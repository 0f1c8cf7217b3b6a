/*
 * Exercises how the app installs Wi-Fi profiles and reconnects, using the helpers of WifiTestBase.
 * Each test signs in, then either taps a drawer row or calls ProfileManager directly. It drives
 * the phone's Wi-Fi through the Robolectric shadow of WifiManager and through connect().
 * Assertions check three things: the texts and fragment tags on screen, the networks the shadow
 * recorded as saved or last enabled, and the install-profile log list that ActivityMain keeps.
 * Much of the work happens on background threads, so Screens.until and settle poll until a
 * condition holds instead of asserting at once.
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
import android.net.wifi.WifiManager;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;

import cz.obmerio.miia.network.wifi.ProfileManager;
import cz.obmerio.miia.objects.response.Profile;
import cz.obmerio.miia.wifi.WifiTimerTask;

/** The rules and error paths the Wi-Fi jobs rest on. */
public class WifiRulesTest extends WifiTestBase {

    @Test
    public void aProfileThePhoneRefusesShowsTheErrorAndTheTryIsLogged() {
        ActivityMain a = signedIn();
        // The shadow is set to refuse addNetwork, so the profile install started from the drawer
        // cannot save its network and the error path runs.
        shadowOf(wifi).setAddNetworkFailure();
        // drawerRow settles the main looper, so the failure has reached the progress screen before
        // the asserts below.
        drawerRow(a, 4);
        String error = a.getString(R.string.ERROR_CANT_ADD_PROFILE);
        assertEquals(error, shown(a, R.id.progressText));
        // The same error text becomes the result of the first install-profile log entry, so the
        // failed try is recorded as well as shown.
        assertEquals(error, a.getRequestInstallProfileLogs().get(0).getResult());
        a.findViewById(R.id.buttonBack).performClick();
        Screens.settle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("FragmentProgress_"));
        // The log list empties asynchronously after leaving the screen, so it is polled for up to
        // 10 rather than asserted at once.
        Screens.until(() -> a.getRequestInstallProfileLogs().isEmpty(), 10);

        // Again with the profile the app holds, left by Back before the screen shows its texts.
        tapDrawerRow(a, 4);
        // executePendingTransactions puts the progress fragment in place without running the
        // looper, so Back can arrive before the screen has set its texts.
        a.getSupportFragmentManager().executePendingTransactions();
        // Polls at most 100 times, 20 ms apart (about 2 seconds), for the new try's log entry
        // without settling the looper, then presses Back at that early point.
        for (int i = 0; i < 100 && a.getRequestInstallProfileLogs().isEmpty(); i++) Screens.sleep(20);
        a.onBackPressed();
        Screens.settle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("FragmentProgress_"));
    }

    @Test
    public void whenMiiaNeverAnswersThePreviousWifiIsReconnected() {
        // HomeNet is saved and connected first, so the app has a previous network to go back to.
        int home = saved("HomeNet");
        connect("HomeNet", home);
        ActivityMain a = signedIn();
        drawerRow(a, 4);
        // waitingToConnect turns true once the app is waiting for the profile network to come up.
        Screens.until(() -> a.waitingToConnect, 20);
        // Reporting no network at all, instead of the profile's SSID, leaves the wait unanswered,
        // which leads to the reconnect text.
        connect(null, 0);
        Screens.until(() -> a.getString(R.string.reconnect_text).equals(shown(a, R.id.progressText)), 20);
        // The last network enabled on the shadow must be HomeNet's id, so the reconnect went back
        // to the network that was in use before.
        assertEquals(home, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        // Reporting HomeNet connected again lets the app close the progress screen.
        connect("HomeNet", home);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("FragmentProgress_"));
    }

    @Test
    public void offlineThePlaceProfileIsBuiltFromTheStoredPlace() {
        ActivityMain a = signedIn();
        // Row 1 opens the places list that connectAtPlace searches by name.
        drawerRow(a, 1);
        // No network is reported before the connect, so the place profile has to come from place
        // data the app already stored.
        connect(null, 0);
        connectAtPlace(a, "Knihovna Centrum");
        WifiConfiguration place = savedAs("Knihovna-Free");
        // The passphrase is stored in double quotes, the form WifiConfiguration uses for a text
        // key.
        assertEquals("\"ctenari2024\"", place.preSharedKey);
        assertEquals(place.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void aProfileAnswerArrivingWhileTheAppIsAwayDoesNotBlockTheNextInstall() {
        ActivityMain a = signedIn();
        tapDrawerRow(a, 4);
        controller.pause();
        // While paused, the test waits for type 15 to leave the running task set, so the answer
        // arrives while the app is away.
        Screens.until(() -> !a.taskManager.tasks.contains(15), 10);
        controller.resume();
        // A second install after resume must still reach the waiting state and save miia, showing
        // the earlier answer left nothing blocked.
        drawerRow(a, 4);
        Screens.until(() -> a.waitingToConnect, 20);
        assertNotNull(savedAs("miia"));
    }

    @Test
    public void withNoMiiaInTheScanTheAppStaysOnItsNetworkAndGoesHome() throws Exception {
        // receiverWifi is a static field on WifiTimerTask and survives between tests; clearing it
        // by reflection lets the wait below see only the receiver this test's app registers.
        Field last = WifiTimerTask.class.getDeclaredField("receiverWifi");
        last.setAccessible(true);
        last.set(null, null);
        int home = saved("HomeNet");
        // miia is saved but missing from the scan, so the app has a profile it could enable yet
        // must leave alone.
        saved("miia");
        connect("HomeNet", home);
        ScanResult scan = new ScanResult();
        scan.SSID = "Cafe";
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));
        ActivityMain a = signedIn();
        Screens.until(() -> WifiTimerTask.getReceiverWifi() != null, 10);
        // The broadcast reaches the receiver just registered; with only Cafe in the results, no
        // network is enabled and the My Miia screen is shown.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        Screens.settle();
        assertNull(shadowOf(wifi).getLastEnabledNetwork());
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("FragmentMyMiia_"));
    }

    @Test
    public void profileRules() {
        // ProfileManager gets null as its second argument here, and each tryAddingProfile call
        // gets null too; the call returns the new network id or a negative code.
        ProfileManager manager = new ProfileManager(app, null);
        // a WPA password under 8 characters is refused before the phone's Wi-Fi is touched
        assertEquals(-1014, manager.tryAddingProfile(profile("Cafe", "short", 3), null));
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        // an open network; id 0 is a network like any other
        assertEquals(0, manager.tryAddingProfile(profile("Cafe", "", 0), null));
        // Encoding 0 turns into key management NONE on the saved configuration.
        assertTrue(savedAs("Cafe").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // a new miia profile replaces the saved one
        saved("miia");
        int id = manager.tryAddingProfile(profile("miia", "secret-pass", 5), null);
        // Two networks remain, Cafe and the new miia, so the earlier miia entry was removed rather
        // than kept next to the new one.
        assertEquals(2, wifi.getConfiguredNetworks().size());
        assertEquals(id, savedAs("miia").networkId);
        // The replacing miia profile is also the one enabled at once.
        assertEquals(id, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        // a WPA2 password of ten digits is a passphrase, kept in quotes like any other
        manager.tryAddingProfile(profile("Home", "1234567890", 4), null);
        assertEquals("\"1234567890\"", savedAs("Home").preSharedKey);
    }

    /**
     * Builds a Profile with a fixed user; the rules checked here depend only on SSID, password and
     * encoding.
     */
    private static Profile profile(String ssid, String password, int encoding) {
        Profile p = new Profile();
        p.setSsid(ssid);
        p.setUser("m1001@miia");
        p.setPassword(password);
        p.setEncoding(encoding);
        return p;
    }
}
