package cz.obmerio.miia.notification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String EXTRA_PUSH_MSG = "push_msg";
    MyNotification notification;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) { //zde se vytahne z remoteMessage mapa dat (title, body, offerID) a zobrazi se notifikace

        try {
            // Missing keys give null values, and showNotification then posts nothing unless both
            // title and body are present.
            Map<String, String> extras = remoteMessage.getData(); //return empty map if there is no data

            // A fresh instance per message; NOTIFICATION_ID counts on across instances.
            notification = new MyNotification(getApplicationContext());
            notification.showNotification(extras.get("title"), extras.get("body"),extras.get("offerID"));

        } catch (IllegalArgumentException ex) {
            Log.e(MyFirebaseMessagingService.class.getCanonicalName(), ex.getMessage());
        }
    }
}
