package cz.obmerio.miia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.network.TaskManager;
import cz.obmerio.miia.objects.response.ResponseAuth;
import stubserver.MiiaServer;

/** The offer feed, discount and push tests: a signed-in user (the state the app stores after login) on a phone at a given Wi-Fi. */
@RunWith(MiiaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class OffersTestBase {
    static int phone = 600000 + (int) (System.nanoTime() % 300000);
    protected final Context app = RuntimeEnvironment.getApplication();
    protected ActivityMain activity;
    protected ActivityController<ActivityMain> controller;

    @Before
    public void fresh() {
        MiiaServer.start();
        ReflectionHelpers.setStaticField(DatabaseConnector.class, "instance", null);
        ReflectionHelpers.<TaskManager>getStaticField(TaskManager.class, "instance").tasks.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Signs a new phone number in through the app's tasks and stores the login as the app does; the provider prompt skipped once. */
    protected void login() {
        ResponseAuth auth = AppTasks.signIn("+420", "777" + (phone++), "cs");
        AppTasks.skipProviderPrompt(auth.getToken());
    }

    /** The phone on the Wi-Fi ssid, near the places in the centre of Prague; then the app from the launcher. */
    protected ActivityMain start(String ssid) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(50.08);
        here.setLongitude(14.42);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(ActivityMain.class, launcher).setup().visible();
        activity = controller.get();
        // The connectivity broadcast a phone delivers to the receiver the activity registers.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settle();
        return activity;
    }

    protected ListView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.list);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T shown(Class<T> type) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    protected void shot(String name) throws Exception {
        Screens.settle();
        Screens.shot(activity, "offers-" + name);
    }
}
