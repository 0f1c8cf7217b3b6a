/*
 * Checks the home feed and the offer detail on the "Home" SSID, through the helpers of
 * OffersTestBase. Feed paging is checked both in the SQLite tables read through DatabaseConnector
 * and in the rows of the ListView. Links and share actions are checked as intents caught by
 * Robolectric's shadow activity, and location updates through the shadow LocationManager's
 * listener list. Subscribing is read back from the database after each tap.
 */
package cz.obmerio.miia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.RotateDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.fragments.FragmentDetailWifi;
import cz.obmerio.miia.fragments.FragmentMyMiia_;
import cz.obmerio.miia.fragments.FragmentOfferDetail;
import cz.obmerio.miia.objects.response.ResponseOffer;

/** Home: the offer feed (18) and the offer detail (19, 43, 28, 29). */
public class OfferFeedTest extends OffersTestBase {

    /**
     * Follows one feed from storage through display, image loading, paging and refresh, to the
     * info row's link.
     */
    @Test
    public void theFeedIsStoredShownPagedRefreshedAndItsInfoItemOpensItsLink() throws Exception {
        login();
        start("Home");
        FragmentMyMiia_ home = shown(FragmentMyMiia_.class);
        // On a Wi-Fi other than "miia" the ask-discount button is GONE.
        assertEquals(View.GONE, home.getView().findViewById(R.id.butVyzadatSlevu).getVisibility());

        // The first page as the server sent it, stored in SQLite with its "next page" flag.
        DatabaseConnector db = DatabaseConnector.getInstance(app);
        // Reads the rows the app stored for page 1, not what the list shows, so the stored values
        // can be checked field by field.
        ArrayList<ResponseOffer> page1 = db.getOffersPage(1);
        assertEquals(5, page1.size());
        assertEquals("miia_info", page1.get(0).getType());
        assertEquals("Coffee for 1 CZK", page1.get(1).getName());
        assertEquals(320, page1.get(1).getImgWidth());
        // The flag is true because the server reported a second page after page 1.
        assertTrue(db.offersPageIsNextDownloadable(1));
        assertEquals("Coffee for 1 CZK", db.getOffer("2").getName());

        ListView list = list(home);
        // Six rows: the five stored offers plus the trailing row for page 2.
        assertEquals(6, list.getAdapter().getCount());
        shot("feed");
        // A row recycled before its image came (rows not on screen yet): the placeholder of that
        // image stops its animation.
        Glide.get(app).clearMemory();
        View row = list.getAdapter().getView(4, null, list);
        // The row built for position 4 is passed back as the recycled view for position 3, as a
        // ListView does while scrolling.
        list.getAdapter().getView(3, row, list);
        ImageView image = row.findViewById(R.id.imageViewBigImage);
        // Waits until the row's image is no longer a RotateDrawable; 10 is the limit passed to the
        // wait helper.
        Screens.until(() -> !(image.getDrawable() instanceof RotateDrawable), 10);
        int level = image.getDrawable().getLevel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An animating drawable keeps changing its level; a level that stays the same over a
        // second of main-looper time shows nothing animates that image any more.
        assertEquals(level, image.getDrawable().getLevel());
        // Scrolls so the trailing row is on screen for the screenshot.
        list.setSelection(5);
        shot("feed-last-row");
        // Clicking the trailing row loads page 2. The list ends with "Cake of the day" at position
        // 6, and page 2 is stored with no next page.
        list.performItemClick(null, 5, 5);
        Screens.settle();
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Cake of the day", ((ResponseOffer) list.getAdapter().getItem(6)).getName());
        assertFalse(db.offersPageIsNextDownloadable(2));

        SwipeRefreshLayout swipe = home.getView().findViewById(R.id.swipe_refresh_layout);
        // The private listener is fetched reflectively and called as a swipe gesture would call
        // it; the spinner stays on until the server answers during settle().
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertTrue(swipe.isRefreshing());
        Screens.settle();
        assertFalse(swipe.isRefreshing());
        // After the refresh the feed still holds all 7 rows.
        assertEquals(7, list.getAdapter().getCount());

        // Row 0 is the stored miia_info item; clicking it starts an ACTION_VIEW intent for its web
        // page.
        list.performItemClick(null, 0, 0);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/offer/1"));
    }

    /**
     * With no last-known location, the detail registers itself for location updates and must
     * unregister when it is left.
     */
    @Test
    public void aDetailLeftBeforeAnyLocationFixStopsAskingForOne() throws Exception {
        login();
        start("Home");
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Clears the fix that start() stored, so the detail has no position to use.
        shadowOf(location).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        list(shown(FragmentMyMiia_.class)).performItemClick(null, 1, 1);
        Screens.settle();
        FragmentOfferDetail detail = shown(FragmentOfferDetail.class);
        // The fragment itself is the registered listener.
        assertTrue(shadowOf(location).getLocationUpdateListeners().contains(detail));
        activity.onBackPressed();
        Screens.settle();
        // After Back the listener is gone, so the left screen gets no further fixes.
        assertFalse(shadowOf(location).getLocationUpdateListeners().contains(detail));
    }

    /**
     * Opens offer "2" from feed row 1 and uses every action of its detail screen.
     */
    @Test
    public void aFeedRowOpensTheDetailToSubscribeShareOpenTheLinkAndReachTheNearbyHotspot() throws Exception {
        login();
        start("Home");
        list(shown(FragmentMyMiia_.class)).performItemClick(null, 1, 1);
        Screens.settle();
        FragmentOfferDetail detail = shown(FragmentOfferDetail.class);
        assertEquals("2", detail.id);
        View v = detail.getView();
        assertEquals("Second coffee for 1 CZK.", ((TextView) v.findViewById(R.id.textView_description)).getText().toString());
        // The hotspots of the offer, nearest to the LocationManager fix first.
        LinearLayout hotspots = v.findViewById(R.id.linearWifi);
        // Offer 2 has one hotspot, so only one row is built.
        assertEquals(1, hotspots.getChildCount());
        assertEquals("Cafe Na Nabrezi", ((TextView) hotspots.getChildAt(0).findViewById(R.id.textListName)).getText().toString());

        // Subscribing stores the new state, and a second tap the old one again.
        DatabaseConnector db = DatabaseConnector.getInstance(app);
        // Each tap is sent to the server, and the answer is stored: first 1, then 0 after the
        // second tap.
        v.findViewById(R.id.relSubscribed).performClick();
        Screens.settle();
        assertEquals(1, db.getOffer("2").getSubscribed());
        shot("detail-subscribed");
        v.findViewById(R.id.relSubscribed).performClick();
        Screens.settle();
        assertEquals(0, db.getOffer("2").getSubscribed());

        v.findViewById(R.id.imgEmailPoint).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Sharing opens a chooser that wraps an ACTION_SEND intent, whose text carries the offer's
        // link.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent mail = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("/offer/2-"));
        v.findViewById(R.id.textViewLinkURL).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/offer/2"));

        // Tapping the hotspot row opens that place's detail screen.
        hotspots.getChildAt(0).performClick();
        Screens.settle();
        FragmentDetailWifi place = shown(FragmentDetailWifi.class);
        assertNotNull(place);
        assertEquals("Cafe Na Nabrezi", ((TextView) place.getView().findViewById(R.id.textViewBarLabel)).getText().toString());
        shot("place-from-detail");

        // The place's one special offer, asked for there, opens over it; Back returns to the place.
        PlacesTestBase.tap(place.getView(), "Vyžádat slevu");
        assertEquals("9", shown(FragmentOfferDetail.class).id);
        activity.onBackPressed();
        Screens.settle();
        FragmentManager screens = activity.getSupportFragmentManager();
        // The top back-stack entry is named after the place detail, so that screen is what Back
        // revealed.
        assertEquals("FragmentDetailWifi", screens.getBackStackEntryAt(screens.getBackStackEntryCount() - 1).getName());
    }
}
