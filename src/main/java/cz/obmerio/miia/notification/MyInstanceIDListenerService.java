package cz.obmerio.miia.notification;

import com.google.firebase.messaging.FirebaseMessagingService;

import cz.obmerio.miia.ActivityMain;
import cz.obmerio.miia.objects.request.RequestPushToken;

public class MyInstanceIDListenerService extends FirebaseMessagingService{
    @Override
    public void onNewToken(String token) {// called when a new token is generated; it is sent to the server
        // If the static activity or its task manager is not set, the exception is swallowed and
        // this token is not sent.
        RequestPushToken requestPushToken = new RequestPushToken(token);
        try {
            ActivityMain.activityMain.taskManager.getPushNotification(requestPushToken);
        } catch (Exception e) {
        }
    }
}
