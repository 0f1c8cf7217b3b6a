package cz.obmerio.miia.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import cz.obmerio.miia.ActivityMain;
import cz.obmerio.miia.R;

public class MyNotification {
    private static MyNotification instance = null;
    Context context;
    private NotificationManager notificationManager = null;
    Notification notification;
    public static int NOTIFICATION_ID = 1;

    /**
     * The field keeps its value between calls on one instance: offerID "42" followed by "abc"
     * still uses 42 for the second call.
     */
    int id = -1; // pokud offerID v notifikaci neni cislo

    public MyNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static MyNotification getInstance(Context context) {
        if (instance == null) {instance = new MyNotification(context);}
        return instance;
    }

    public void showNotification(String tittle, String text, String offerID) {// pouzivana metoda ve tride - viz. MyFirebaseMessagingService
        // Získaná data se zpracují a zobrazí v notifikačním panelu (liště)
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, NotificationConfig.MESSAGES_NOT_CHANNEL_ID);

        if (tittle != null && text != null) {
            // A null offerID returns false here, because parseInt throws NumberFormatException for
            // null.
            if (isNumeric(offerID)) {
                id = Integer.parseInt(offerID);
            }

            Intent intent = new Intent(context, ActivityMain.class);
            // Together these flags reuse a running ActivityMain instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (id != -1) {
                intent.putExtra("ID_PLACE", id);
                // The notification's ID is the request code, so each notification keeps its own
                // PendingIntent and ID_PLACE extra.
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                Log.i("Miia_notification", "Tittle: " + tittle + " Body: " + text + " OFFER ID: " + id);

                builder.setContentIntent(pendingIntent); //setting intent in builder

                notification = builder.setContentTitle(tittle)
                        .setContentText(text)
                        .setSmallIcon(R.drawable.drawer_icon)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setSound(NotificationConfig.SOUND_URI)
                        .build();

                notificationManager.notify(NOTIFICATION_ID, notification);
                // Each notification gets its own ID, 1 then 2, whichever instance posts it, so a
                // later one does not replace an earlier one.
                NOTIFICATION_ID++;
            } else {
                // Shown from the main thread: this runs on the messaging worker thread.
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(context, context.getResources().getString(R.string.bad_offer_id_message), Toast.LENGTH_LONG).show());
            }
        }

        // This runs whatever the checks above found, so alert can get null text or title and id
        // -1.
        if (ActivityMain.activityMain != null && ActivityMain.activityMain.apkrunning
                ) {
            //A toto se při otevřené aplikaci zavolá.
            ActivityMain.activityMain.alert(id,text,tittle);
        }
    }

    public void clear() { notificationManager.cancelAll();}

    public void onDestroy() {
        instance.context = null;
        instance = null;
    }

    /**
     * A leading sign is accepted, so "-5" counts as numeric; values outside the int range return
     * false.
     */
    public static boolean isNumeric(String value) {
        try {
            Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
