package cz.obmerio.miia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;

import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.fragments.map_coverage.FragmentMapCoverageWrapper_;
import cz.obmerio.miia.network.TaskManager;
import cz.obmerio.miia.objects.response.ResponseAuth;
import stubserver.MiiaServer;

/**
 * The map, list, place detail and add-a-hotspot jobs: a signed-in user, as the app stores one after
 * its login, on a device in Prague near the places of the server's start data.
 */
public abstract class PlacesTestBase {

    static final LatLng HERE = new LatLng(50.0800, 14.4150), CAFE = new LatLng(50.0795, 14.4138);
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() throws Exception {
        // the places these tests count and order are the start data's: a fresh server
        MiiaServer.stop();
        MiiaServer.start();
        Field db = DatabaseConnector.class.getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) ((DatabaseConnector) db.get(null)).close();
        db.set(null, null);
        TaskManager.getInstance(app, null, null).tasks.clear();
        // the tokens of the server's earlier start are gone: no account helper of an earlier test
        Field helper = TaskManager.class.getDeclaredField("accountHelper");
        helper.setAccessible(true);
        helper.set(TaskManager.getInstance(app, null, null), null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        signIn();
        device("Cafe-Guest", HERE);
    }

    /**
     * What the app stores after a login, with a token the server gave a fresh number through the
     * app's tasks; the user skipped the provider prompt before.
     */
    private void signIn() {
        String number = "6" + (10000000 + new Random().nextInt(89999999));
        ResponseAuth auth = AppTasks.logIn("+420", number, "cs");
        AppTasks.skipProviderPrompt(auth.getToken());
        AppTasks.keep(number, auth);
    }

    /** The device: at the network provider's position at, on the Wi-Fi ssid. */
    protected void device(String ssid, LatLng at) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(at.latitude);
        l.setLongitude(at.longitude);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    protected ActivityMain launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, launcher).setup().visible().get();
        settle();
        return activity;
    }

    /** Lets the server answer and the clock run on, so layouts, frames and animations happen. */
    protected static void settle() {
        for (int i = 0; i < 2; i++) {
            Screens.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    protected static void drawerRow(ActivityMain activity, int row) {
        ListView list = activity.mNavigationDrawerFragment.mDrawerListView;
        list.performItemClick(list.getChildAt(row), row, row);
        settle();
    }

    protected static FragmentMapCoverageWrapper_ coverage(ActivityMain a) {
        return (FragmentMapCoverageWrapper_) a.getSupportFragmentManager().findFragmentByTag("FragmentMapCoverageWrapper_");
    }

    protected static ListView placesList(ActivityMain a) {
        return coverage(a).getView().findViewById(R.id.list);
    }

    protected static void row(ListView list, int i) {
        list.performItemClick(list.getChildAt(i), i, i);
        settle();
    }

    protected static View screen(ActivityMain a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null || !f.isAdded() ? null : f.getView();
    }

    /** Taps the first view under root that shows text (or its clickable parent). */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    protected static View find(View v, String text) {
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The map tab's map. */
    protected static GoogleMap map(ActivityMain a) {
        SupportMapFragment f = (SupportMapFragment) coverage(a).getAdapter().getItem(1).getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        f.getMapAsync(m -> map[0] = m);
        settle();
        return map[0];
    }

    /** A finger on the map tab's map, just above at (a marker stands on its position). */
    protected static void tapMap(ActivityMain a, LatLng at) {
        Point p = map(a).getProjection().toScreenLocation(at);
        View v = coverage(a).getAdapter().getItem(1).getChildFragmentManager().findFragmentById(R.id.map).getView();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
        settle();
    }

    /** A static field of the server replacement (its state is shared by the JVM's tests). */
    @SuppressWarnings("unchecked")
    protected static <T> T server(String field) throws Exception {
        Field f = MiiaServer.class.getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(null);
    }
}
