package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

// Stands in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics, whose
// implementation is not served): activity starts and stops are written to android.util.Log.
public class GoogleAnalytics {
    private static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void reportActivityStart(Activity activity) {
        Log.v(TAG, "Activity started: " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        Log.v(TAG, "Activity stopped: " + activity.getClass().getName());
    }
}
