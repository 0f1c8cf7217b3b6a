package com.crashlytics.android;

import android.util.Log;

// Stands in for com.crashlytics.android.Crashlytics (Fabric Crashlytics): log lines and caught
// exceptions are written to android.util.Log; nothing is sent anywhere.
public class Crashlytics {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Logged exception", throwable);
    }
}
