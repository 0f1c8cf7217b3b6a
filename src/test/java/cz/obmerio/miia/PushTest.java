/*
 * Checks how the app handles a push message, which each test delivers by starting
 * MyFirebaseMessagingService with an intent whose extras carry the title, body and offer id. With
 * the activity stopped, the message becomes a notification on the app's channel, and tapping it
 * opens that offer exactly once. With the activity in the foreground, it becomes a dialog whose
 * positive button opens the offer. An offer id that is not a number gives a toast and no
 * notification. The activity, login and screen lookups come from OffersTestBase, and Screens.until
 * keeps running the main looper while the app's background work finishes.
 */
package cz.obmerio.miia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cz.obmerio.miia.constants.ConstantsNetwork;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.fragments.FragmentOfferDetail;
import cz.obmerio.miia.fragments.auth.AuthPreferences;
import cz.obmerio.miia.network.InterfaceNetwork;
import cz.obmerio.miia.network.TaskManager;
import cz.obmerio.miia.network.TaskOffersCollection;
import cz.obmerio.miia.objects.request.RequestOffersCollection;
import cz.obmerio.miia.notification.MyFirebaseMessagingService;
import cz.obmerio.miia.notification.NotificationConfig;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseOffersCollection;

/** Push: messages to MyFirebaseMessagingService, the notification, the dialog, and the token (38). */
public class PushTest extends OffersTestBase {

    /**
     * Each call builds a new service instance from the message intent and runs create and then one
     * startCommand with flags 0 and start id 1. The title, body and offerID extras are the only
     * message data the service receives here.
     */
    private void push(String title, String body, String offerID) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", title).putExtra("body", body).putExtra("offerID", offerID);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /**
     * The test reads and inspects this notification manager through its Robolectric shadow.
     */
    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aNotificationOnTheAppChannelOpensItsOfferOnce() throws Exception {
        login();
        start("Home");
        // Stopping the activity puts the app in the background, so the message in this test ends
        // up as a notification; the foreground test gets a dialog for the same kind of message.
        controller.pause().stop();
        push("Book sale", "Old books from 10 CZK", "6");
        // The notification may be posted after background work, so the test polls for up to ten
        // seconds and fails with "timed out" if nothing arrives.
        Screens.until(() -> shadowOf(notifications()).size() == 1, 10);
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(NotificationConfig.MESSAGES_NOT_CHANNEL_ID, n.getChannelId());
        // The channel must exist in the manager as well as be named on the notification.
        assertTrue(notifications().getNotificationChannel(n.getChannelId()) != null);
        assertEquals("Book sale", shadowOf(n).getContentTitle().toString());

        // A second message is posted beside the first, and each keeps its own offer.
        push("Cinema", "2 for 1 on Tuesday", "4");
        Screens.until(() -> shadowOf(notifications()).size() == 2, 10);
        // Once the second notification is posted, the first one's content intent still holds offer
        // 6, so the new message did not overwrite it; the default of -1 would show up if the extra
        // were missing.
        assertEquals(6, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("ID_PLACE", -1));

        // The feed's first page is saved after the offer's save and before its result reaches the
        // screen; offer 6 stands on no stored page, so the save drops its row.
        TaskOffersCollection feed = new TaskOffersCollection(null, app, new RequestOffersCollection(1));
        feed.setToken(new AuthPreferences(app).getToken());
        ResponseOffersCollection firstPage = (ResponseOffersCollection) AppTasks.run(feed);
        // The original listener is kept so the wrapper below can still pass every result on to it,
        // and the screen keeps working.
        InterfaceNetwork main = ReflectionHelpers.getField(activity.taskManager, "interfaceNetwork");
        ReflectionHelpers.setField(activity.taskManager, "interfaceNetwork", (InterfaceNetwork) (type, o, err) -> {
            // The saved page comes from a feed request run synchronously above, so it is ready
            // before any offer detail completes.
            if (type == ConstantsNetwork.COM_OFFER_DETAIL) DatabaseConnector.getInstance(app).saveOffers(firstPage);
            main.taskCompleted(type, o, err);
        });

        // The tap brings the running activity back with the offer's id.
        controller.newIntent(shadowOf(n.contentIntent).getSavedIntent()).restart().start().resume();
        Screens.settle();
        assertEquals("6", shown(FragmentOfferDetail.class).id);
        // The description comes from the offer the detail screen loaded from the server, not from
        // the push body.
        assertEquals("Old books from 10 CZK.", ((TextView) shown(FragmentOfferDetail.class).getView().findViewById(R.id.textView_description)).getText().toString());
        shot("push-offer");
        activity.onBackPressed();
        Screens.settle();
        assertNull(shown(FragmentOfferDetail.class));
        // Pausing and resuming again must not reopen the detail, which shows the notification's
        // offer is used only once.
        controller.pause().resume();
        Screens.settle();
        assertNull(shown(FragmentOfferDetail.class));
    }

    @Test
    public void inTheForegroundTheDialogShowsTheOfferAndTheTokenReachesTheServer() throws Exception {
        login();
        start("Home");
        TaskManager tasks = activity.taskManager;
        InterfaceNetwork main = ReflectionHelpers.getField(tasks, "interfaceNetwork");
        List<Object> tokenReplies = new ArrayList<>();
        ReflectionHelpers.setField(tasks, "interfaceNetwork", (InterfaceNetwork) (type, o, err) -> {
            // Only successful replies of task type 38 are recorded; all results still reach the
            // original listener.
            if (type == 38 && err == 0) tokenReplies.add(o);
            main.taskCompleted(type, o, err);
        });
        // After the drawer's first row is clicked, the test waits for exactly one recorded reply.
        activity.mNavigationDrawerFragment.mDrawerListView.performItemClick(null, 0, 0);
        Screens.until(() -> tokenReplies.size() == 1, 10);
        assertEquals(200, ((Response) tokenReplies.get(0)).getCode());

        // The dialog shown before the push is remembered so that the wait ends only when a new
        // dialog appears.
        android.app.Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        push("Cinema", "2 for 1 on Tuesday", "4");
        Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2 for 1 on Tuesday", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals("4", shown(FragmentOfferDetail.class).id);
    }

    @Test
    public void anOfferIdThatIsNoNumberGetsTheAppsMessageAndNoNotification() throws Exception {
        login();
        start("Home");
        // "abc" cannot be read as a number, so the app must report it with its own message rather
        // than post anything.
        push("Hello", "Something", "abc");
        Screens.until(() -> ShadowToast.showedToast(app.getString(R.string.bad_offer_id_message)), 10);
        assertEquals(0, shadowOf(notifications()).size());
    }
}
