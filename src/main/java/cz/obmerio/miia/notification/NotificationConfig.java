/*
 * Holds shared notification constants: the message channel ID and default notification sound used
 * when building notifications, plus a public lock-screen visibility value.
 */
package cz.obmerio.miia.notification;

import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class NotificationConfig { //deklarovani IDecka kanalu notifikace + zvoleneho zvuku (default)

    public static final String MESSAGES_NOT_CHANNEL_ID = "MESSAGES_NOT_CHANNEL_ID";
    public static final Uri SOUND_URI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); //zvuk predvoleny
    public static final int LOCK_SCREEN_VISIBILITY = NotificationCompat.VISIBILITY_PUBLIC;
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private NotificationConfig() {
    }
}
