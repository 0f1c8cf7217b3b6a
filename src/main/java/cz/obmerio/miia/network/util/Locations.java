/*
 * Wraps the system LocationManager as one shared listener registered with both the GPS and network
 * providers. Each fix is forwarded to a LocationsCallback, if one is set. getInstance creates the
 * instance on first use and restarts updates on every call. It re-registers at a new interval when
 * the requested interval differs. start or getInstance must run before any method that uses
 * manager.
 */
package cz.obmerio.miia.network.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

public class Locations implements LocationListener {

    public final static String TAG = "Locations";

    LocationsCallback cBack;

    private static Locations instance;
    /**
     * Milliseconds between updates once scaled; starts at 10 and is multiplied by 1000 in the
     * constructor.
     */
    long time_interval = 10;
    LocationManager manager = null;
    Context context = null;
    boolean available = false;
    float min_distance = 10L;

    public Locations(int aInterval, Context aContext) {
        // The aInterval argument is not read, so the field becomes 10 * 1000 = 10000 ms.
        time_interval *= 1000;
        context = aContext;
    }

    public static Locations getInstance(int interval, Context context, LocationsCallback aCallBack) {
        if (instance == null) {
            instance = new Locations(interval * 1000, context);
        }

        // start runs on every call, registering both providers again with the current interval.
        instance.start();

        // changeInterval removes all updates and then registers both providers again at the new
        // interval.
        if (instance.time_interval != interval * 1000) {
            // Example: a fresh instance holds 10000 ms. Interval 30 gives 30000, which differs, so
            // changeInterval(30) runs. Interval 10 leaves things unchanged.
            instance.time_interval = interval * 1000;
            instance.changeInterval(interval);
        }

        // A null callback keeps the previous one.
        if (aCallBack != null) {
            instance.cBack = aCallBack;
        }

        return instance;
    }

    public void setCallBack(LocationsCallback callBack) {
        cBack = callBack;
    }

    public static Locations getInstance() {
        return instance;
    }

    public Location getLastKnown() {
        Criteria criteria = new Criteria();
        // With enabledOnly false, the best provider may be a disabled one, so the last known
        // location can be null.
        String bestProvider = manager.getBestProvider(criteria, false);
        return manager.getLastKnownLocation(bestProvider);
    }

    public void start() {
        try {
            manager = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, time_interval, min_distance, this);
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, time_interval, min_distance, this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void startGPS() {
        manager = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, time_interval, min_distance, this);
    }

    public void stopGPS() {
        try {
            if (manager != null) {
                manager.removeUpdates(this);
                // removeUpdates drops both providers, so only the network provider is registered
                // again.
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, time_interval, min_distance, this);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void onLocationChanged(Location location) {
        if (cBack != null) {
            cBack.locationChanged(location);
        }
    }

    public void onProviderDisabled(String provider) {
        if (provider.equals("gps")) {
            available = false;
        }
    }

    public void onProviderEnabled(String provider) {
        if (provider.equals("gps")) {
            available = true;
        }
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
        // A status event from any provider other than gps also clears the flag.
        if (status == LocationProvider.AVAILABLE && provider.equals("gps")) {
            available = true;
        } else {
            available = false;
        }
    }

    public void changeInterval(int interval) {
        stop();
        time_interval = interval * 1000;

        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, time_interval, min_distance, this);
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, time_interval, min_distance, this);
    }

    public void stop() {
        if (manager != null) {
            manager.removeUpdates(this);
        }
    }

    public synchronized boolean isAvailable() {
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
