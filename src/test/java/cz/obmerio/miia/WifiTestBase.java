/*
 * Sets up the Wi-Fi tests. Before each test it starts the stub server and fetches the Wi-Fi and
 * connectivity managers whose Robolectric shadows the tests drive. It also clears the shared task
 * set and the app's static connection flags. signedIn() creates an account through AppTasks and
 * launches ActivityMain past the first-run provider-code prompt. connect, saved and savedAs set
 * and read the phone's network state, and the drawer and view-search helpers act on the screens.
 * After each test, any thread still in WaitForConnection is interrupted so it cannot reach the
 * next test's activity.
 */
package cz.obmerio.miia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import cz.obmerio.miia.fragments.FragmentNavigationDrawer;
import cz.obmerio.miia.network.TaskManager;
import stubserver.MiiaServer;

/** The Wi-Fi jobs: a signed-in start, and the phone's Wi-Fi as a test sets it. */
@RunWith(MiiaTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class WifiTestBase {
    protected Application app;
    protected WifiManager wifi;
    protected ConnectivityManager conn;
    /**
     * Set by signedIn; tests pause and resume the activity through it.
     */
    protected ActivityController<ActivityMain> controller;

    @Before
    public void device() {
        MiiaServer.start();
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        conn = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Emptied so that task types recorded by an earlier test are not seen as still running.
        TaskManager.getInstance(app, null, null).tasks.clear();
        // Both static flags start false, so every test begins offline until connect() reports a
        // network.
        ActivityNetworkAware.wifiConnected = ActivityNetworkAware.mobileConnected = false;
    }

    /** Ends a WaitForConnection the test left waiting, before it reaches the next test's activity. */
    @After
    public void endWaits() {
        // Set to true before the interrupts, so a wait that wakes up finds a connected state.
        ActivityNetworkAware.wifiConnected = true;
        // Checks every live thread; a thread is interrupted again every 50 ms for as long as any
        // frame of its stack belongs to a class whose name ends in WaitForConnection.
        for (Thread t : Thread.getAllStackTraces().keySet())
            while (Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().endsWith("WaitForConnection"))) {
                t.interrupt();
                Screens.sleep(50);
            }
    }

    /** Signs a fresh number in through the app's tasks, keeps what the app keeps, and starts the app. */
    protected ActivityMain signedIn() {
        // The number is 7 followed by 10000000 plus a value from 0 to 89999998, so eight more
        // digits in 10000000..99999998, a new random account under country code 420 each time.
        AppTasks.signIn("420", "7" + (10000000 + new Random().nextInt(89999999)), Locale.getDefault().getLanguage());
        // The package's launcher intent starts the activity the way the home screen would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume; visible() attaches the window, so views report
        // isShown, which byText relies on.
        controller = Robolectric.buildActivity(ActivityMain.class, launcher).setup().visible();
        Screens.settle();
        // The provider-code prompt of a new user: "skip", then OK.
        Fragment code = controller.get().getSupportFragmentManager().findFragmentByTag("FragmentProviderCode_");
        // The prompt only appears for a user the app treats as new, so it is handled only when its
        // fragment exists.
        if (code != null) {
            code.getView().findViewById(R.id.skip).performClick();
            Screens.settle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Screens.settle();
        }
        return controller.get();
    }

    /** What the phone reports: no network (null), mobile data (""), or Wi-Fi with that SSID; then the system broadcast. */
    protected void connect(String ssid, int netId) {
        // The network type is picked from the SSID, TYPE_MOBILE for an empty one and TYPE_WIFI
        // otherwise, with subtype 0 and marked available.
        NetworkInfo info = ssid == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ssid.isEmpty() ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(conn).setActiveNetworkInfo(info);
        // A fresh WifiInfo is set on every call, so reporting mobile or no network leaves no SSID
        // from an earlier call; only Wi-Fi gets an SSID and network id.
        WifiInfo wi = ShadowWifiInfo.newInstance();
        if (ssid != null && !ssid.isEmpty()) {
            shadowOf(wi).setSSID(ssid);
            shadowOf(wi).setNetworkId(netId);
        }
        shadowOf(wifi).setConnectionInfo(wi);
        // The broadcast makes the app's connectivity receivers read the state just set; settle
        // lets them run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settle();
    }

    /** A network saved on the phone; its id. */
    protected int saved(String ssid) {
        WifiConfiguration c = new WifiConfiguration();
        // WifiConfiguration keeps SSIDs in double quotes, and savedAs compares against the same
        // quoted form.
        c.SSID = "\"" + ssid + "\"";
        // Returns the id the shadow assigns, which tests compare with getLastEnabledNetwork.
        return wifi.addNetwork(c);
    }

    protected WifiConfiguration savedAs(String ssid) {
        // Returns the first configured network with that SSID, or null when there is none.
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) if (c.SSID.equals("\"" + ssid + "\"")) return c;
        return null;
    }

    protected void drawerRow(ActivityMain a, int row) {
        // tapDrawerRow alone, without settle, is for tests that must act before the new screen
        // finishes.
        tapDrawerRow(a, row);
        Screens.settle();
    }

    protected void tapDrawerRow(ActivityMain a, int row) {
        ListView list = ((FragmentNavigationDrawer) a.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).mDrawerListView;
        // getChildAt(row) takes the visible child at that index, which equals the list position
        // only while the list is scrolled to the top.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** In the places list: the place's row, then "Připojit" on its detail, until the app waits for the network. */
    protected static void connectAtPlace(ActivityMain a, String name) {
        View row = byText(a.findViewById(R.id.container), name);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        // The position is taken from the list so the click reaches the matching item; the id
        // passed is 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Screens.settle();
        byText(a.findViewById(R.id.container), a.getString(R.string.but_connect)).performClick();
        Screens.until(() -> a.waitingToConnect, 20);
    }

    protected static View byText(View v, String text) {
        // Matches ignoring case, and only visible TextViews, so hidden copies of the same label
        // are skipped.
        if (v instanceof TextView && v.isShown() && text.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        // Searches depth first; the first match in child order is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    protected static String shown(ActivityMain a, int id) {
        // Casts to TextView, so an id that belongs to another kind of view throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
