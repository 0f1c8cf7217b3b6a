package com.google.android.gms.cast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.atomic.AtomicReference;

// Stands in for com.google.android.gms.cast.CastRemoteDisplayLocalService (play-services-cast: the
// service that shows an app's screen on a cast device), holding only what the helpers zzaa, zzu,
// zzw and zzz beside it call.
public class CastRemoteDisplayLocalService extends Service {
    private static final String TAG = "CastRemoteDisplayLocalService";

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status errorReason);
    }

    public static final class NotificationSettings {
    }

    /** The callbacks told of errors, or none. */
    final AtomicReference<Callbacks> zzbs = new AtomicReference<>();
    /** Whether the service has been started. */
    boolean zzcd;
    private NotificationSettings notificationSettings;
    private Display display;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        zzcd = true;
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void access$2200(CastRemoteDisplayLocalService service, String message) {
        Log.d(TAG, message);
    }

    static void access$2600(CastRemoteDisplayLocalService service, String message) {
        Log.e(TAG, message);
    }

    /** Ends the session; with stopSelf the service stops too. */
    static void access$3000(CastRemoteDisplayLocalService service, boolean stopSelf) {
        access$2200(service, "Stopping Service");
        service.zzcd = false;
        if (stopSelf) {
            service.stopSelf();
        }
    }

    static void access$3100(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.notificationSettings = settings;
    }

    /** Sets the display shown on the cast device; null once it is stopped. */
    static void access$4100(CastRemoteDisplayLocalService service, Display display) {
        service.display = display;
    }
}
