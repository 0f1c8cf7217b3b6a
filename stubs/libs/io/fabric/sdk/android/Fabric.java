package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

// Stands in for io.fabric.sdk.android.Fabric (Fabric SDK): starts the kits it is given. Crashlytics,
// the only kit here, writes to android.util.Log and needs no start.
public class Fabric {

    public static Fabric with(Context context, Crashlytics... kits) {
        return new Fabric();
    }
}
