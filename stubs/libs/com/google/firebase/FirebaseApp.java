package com.google.firebase;

import android.content.Context;

// Stands in for com.google.firebase.FirebaseApp (Firebase): keeps the application context, in which
// FirebaseInstanceId keeps its token.
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * Every call replaces the app and reads no options; Firebase keeps an existing default app
     * instead.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
