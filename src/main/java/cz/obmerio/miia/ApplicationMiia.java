/*
 * Application class that keeps two static values for the whole process: a visibility flag that
 * callers set through activityResumed and activityPaused, and the application context stored in
 * onCreate and returned by getAppContext. onCreate also starts Crashlytics through Fabric,
 * initializes Firebase and, on API 26 and later, registers one high-importance notification
 * channel for messages.
 */
package cz.obmerio.miia;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;

import cz.obmerio.miia.notification.NotificationConfig;

import io.fabric.sdk.android.Fabric;

public class ApplicationMiia extends Application {
	/**
	 * Shared by all callers in the process and false until activityResumed runs;
	 * ActivityNetworkAware.onStop reads it before reporting the stop to Google Analytics.
	 */
	private static boolean activityVisible;
	private static Context context;

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the SDK setup, so getAppContext returns the application context from here
		// on; before onCreate runs it returns null.
		ApplicationMiia.context = getApplicationContext();

		Fabric.with(this, new Crashlytics());
		FirebaseApp.initializeApp(this);

		createNotificationChannels();
	}

	public static Context getAppContext() {
		return ApplicationMiia.context;
	}

	// Creates the app's notification channels
	private void createNotificationChannels() {
		// Only create notification channels on API 26+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Create a new notification channel for Miia messages
			createNotificationChannel(NotificationConfig.MESSAGES_NOT_CHANNEL_ID);
		}
	}


	@RequiresApi(api = Build.VERSION_CODES.O)
	private void createNotificationChannel(String notificationChannelId) {
		// High importance lets this channel's notifications make sound and appear as heads-up
		// alerts.
		int importance = NotificationManager.IMPORTANCE_HIGH;

		// Configure the notification channel.
		String name = getString(R.string.notification_channel_messages);
		NotificationChannel channel = new NotificationChannel(notificationChannelId, name, importance);

		channel.setLightColor(ContextCompat.getColor(this, R.color.orange));
		channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

		// Register the channel with the system; you can't change the importance
		// or other notification behaviors after this
		NotificationManager notificationManager = getSystemService(NotificationManager.class);
		notificationManager.createNotificationChannel(channel);
	}

}
