/*
 * Callback through which Locations passes on each location update.
 */
package cz.obmerio.miia.network.util;

import android.location.Location;

public interface LocationsCallback {
    public void locationChanged(Location aLocation);
}
