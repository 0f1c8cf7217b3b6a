/*
 * Drives the discount screens through the real activity and the stub server, using the helpers of
 * OffersTestBase. Each test signs in a new number with login(), starts the app on a chosen Wi-Fi
 * SSID with start(), and then clicks views. After each step it calls Screens.settle(), so that
 * server answers and fragment changes have landed before the next assert. shown() looks a fragment
 * up by its simple class name as tag, so a null result means that screen is not in the fragment
 * manager. The row counts rest on the server's start data and on its page_size, which the last
 * test changes in the shared static config and puts back in a finally block.
 */
package cz.obmerio.miia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import cz.obmerio.miia.fragments.FragmentAskDiscount;
import cz.obmerio.miia.fragments.FragmentDiscount;
import cz.obmerio.miia.fragments.FragmentDiscountFiltr;
import cz.obmerio.miia.fragments.FragmentError_;
import cz.obmerio.miia.fragments.FragmentMyMiia_;
import cz.obmerio.miia.fragments.FragmentOfferDetail;
import cz.obmerio.miia.fragments.adapters.AdapterMyMiia;
import cz.obmerio.miia.fragments.auth.AuthPreferences;
import cz.obmerio.miia.network.TaskNet;
import cz.obmerio.miia.network.TaskSpecialOffers;
import cz.obmerio.miia.objects.request.RequestOffersCollection;
import cz.obmerio.miia.objects.response.ResponseOffer;
import stubserver.MiiaServer;

/** Discounts: asked for at the miia hotspot (34) and browsed by category and distance (32, 41). */
public class DiscountTest extends OffersTestBase {

    /**
     * On the "miia" SSID the home screen shows the ask-discount button. The server has two offers
     * to give there, so a list screen opens instead of a detail, and its second row is offer "10".
     */
    @Test
    public void atTheMiiaHotspotSeveralOffersOpenTheListAndNoneTheErrorScreen() throws Exception {
        login();
        start("miia");
        // The button is kept in a local so the same view can be clicked again after the two Back
        // presses further down.
        View ask = shown(FragmentMyMiia_.class).getView().findViewById(R.id.butVyzadatSlevu);
        assertEquals(View.VISIBLE, ask.getVisibility());
        ask.performClick();
        // The click only starts a server request; without settling, FragmentAskDiscount would not
        // exist yet and shown() would return null.
        Screens.settle();
        ListView offers = list(shown(FragmentAskDiscount.class));
        assertEquals(2, offers.getAdapter().getCount());
        shot("ask-list");
        // Position 1 is the second row; the clicked view can be null because only the position and
        // id are used to pick the offer.
        offers.performItemClick(null, 1, 1);
        Screens.settle();
        assertEquals("10", shown(FragmentOfferDetail.class).id);
        assertEquals("Lemonade on the house", ((TextView) shown(FragmentOfferDetail.class).getView()
                .findViewById(R.id.textViewBig)).getText().toString());

        // Each offer is given once: asked again, there is none.
        activity.onBackPressed();
        // The first Back leaves the offer detail and the second leaves the ask list, so the kept
        // button is on screen again.
        activity.onBackPressed();
        Screens.settle();
        ask.performClick();
        Screens.settle();
        // With no offer left, the click adds the error screen rather than an empty list.
        assertNotNull(shown(FragmentError_.class));
        shot("ask-none");
    }

    /**
     * When only one offer is left to give, the click skips the list and opens that offer's detail.
     */
    @Test
    public void aSingleOfferOpensItsDetailAtOnce() throws Exception {
        login();
        start("miia");
        // Offer 9 (place 1) was given already, at that place's detail.
        RequestOffersCollection atPlace = new RequestOffersCollection(0);
        atPlace.setPlace_id(1);
        // The request is run directly with the stored token, outside any screen, so the server
        // records that offer as given for this user before the button is pressed.
        TaskNet task = new TaskSpecialOffers(null, 34, app, atPlace);
        task.setToken(new AuthPreferences(app).getToken());
        AppTasks.run(task);
        shown(FragmentMyMiia_.class).getView().findViewById(R.id.butVyzadatSlevu).performClick();
        Screens.settle();
        // The list screen was never added, which shows the single offer went straight to its
        // detail.
        assertNull(shown(FragmentAskDiscount.class));
        assertEquals("10", shown(FragmentOfferDetail.class).id);
    }

    /**
     * The toolbar icon opens FragmentDiscount; the test pages it, refreshes it, feeds it a
     * location, then filters it by category and by distance.
     */
    @Test
    public void theHomeToolbarIconOpensTheDiscountsFilteredByCategoryAndDistance() throws Exception {
        login();
        start("Home");
        activity.findViewById(R.id.menu_my_miia).performClick();
        Screens.settle();
        FragmentDiscount discounts = shown(FragmentDiscount.class);
        // Six rows: one page of five offers at the server's page_size 5, plus the trailing row
        // that loads the next page.
        assertEquals(6, list(discounts).getAdapter().getCount());
        // The last row shows page 2 too; a pull shows page 1 again.
        ListView rows = list(discounts);
        // Clicking the last row, position 5, fetches page 2 and grows the list from 6 to 7.
        rows.performItemClick(null, 5, 5);
        Screens.settle();
        assertEquals(7, rows.getAdapter().getCount());
        // Called directly instead of through a swipe; it reloads only page 1, so the count drops
        // back to 6.
        discounts.onRefresh();
        Screens.settle();
        assertEquals(6, rows.getAdapter().getCount());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.0795);
        here.setLongitude(14.4138);
        // The shadow LocationManager delivers this fix to registered listeners; the assert below
        // checks that it reached the activity, with a tolerance of 1e-9 degrees.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Screens.settle();
        assertEquals(50.0795, activity.getMyLat(), 1e-9);
        shot("discounts");

        // Sport is the fourth button, category 3.
        activity.findViewById(R.id.action_filter).performClick();
        Screens.settle();
        // button(3) is row 3 / 3 = 1 and column 3 % 3 = 0 of the filter's button grid.
        Button sport = button(3);
        assertEquals("Sport", sport.getText().toString());
        sport.performClick();
        shot("filter");
        // The confirm view applies the chosen filter and returns to the discount list.
        activity.findViewById(R.id.disc_click).performClick();
        Screens.settle();
        // filter_scope holds the chosen category ids, here only 3.
        assertEquals(Arrays.asList(3), activity.filter_scope);
        ListView filtered = list(discounts);
        assertEquals(1, filtered.getAdapter().getCount());
        assertEquals("Free gym day", ((ResponseOffer) filtered.getAdapter().getItem(0)).getName());
        shot("discounts-sport");

        // The gym is 2 km away: within 1 km there is nothing.
        activity.findViewById(R.id.action_filter).performClick();
        Screens.settle();
        // The reopened filter still marks Sport: its background differs from that of the
        // unselected first button.
        assertTrue(button(3).getBackground() != button(0).getBackground());
        ((SeekBar) shown(FragmentDiscountFiltr.class).getView().findViewById(R.id.seekBar)).setProgress(0);
        activity.findViewById(R.id.disc_click).performClick();
        Screens.settle();
        assertEquals(1000, activity.filter_distance);
        assertEquals(0, list(discounts).getAdapter().getCount());

        // The icon's categories, answered with the filter open, open one new discount screen in place of both.
        activity.findViewById(R.id.action_filter).performClick();
        Screens.settle();
        // The categories request is answered while the filter is open. The assertions show that
        // both the filter and the old list are replaced by a single new FragmentDiscount.
        activity.taskManager.getCategories();
        Screens.settle();
        assertNull(shown(FragmentDiscountFiltr.class));
        // Counts every FragmentDiscount in the fragment manager, so a stale copy left under the
        // new one would make this 2.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentDiscount).count());
        activity.onBackPressed();
        Screens.settle();
        // One Back removes the discount screen completely, so no second copy was stacked under it.
        assertNull(shown(FragmentDiscount.class));
    }

    /**
     * With one offer per page, each filtered page must end with the placeholder row as long as the
     * server has a further page.
     */
    @Test
    public void aFilteredListEndsWithTheRowForItsNextPageWhileTheServerHasOne() throws Exception {
        login();
        start("Home");
        activity.findViewById(R.id.menu_my_miia).performClick();
        Screens.settle();
        ListView filtered = list(shown(FragmentDiscount.class));
        // MiiaTestRunner loads the stubserver package once per JVM, so this is the very object the
        // running server reads its page size from.
        JsonObject cfg = ReflectionHelpers.getStaticField(MiiaServer.class, "cfg");
        try {
            // one offer a page: of the three in the first category, the server has more after each
            cfg.addProperty("page_size", 1);
            activity.findViewById(R.id.action_filter).performClick();
            Screens.settle();
            button(0).performClick();
            activity.findViewById(R.id.disc_click).performClick();
            Screens.settle();
            // Two rows: the one offer of page 1 and the ID_DUMMY placeholder at position 1.
            assertEquals(2, filtered.getAdapter().getCount());
            assertEquals(AdapterMyMiia.ID_DUMMY, ((ResponseOffer) filtered.getAdapter().getItem(1)).getId());
            // Clicking the placeholder loads page 2, and the placeholder moves to the end, at
            // position 2 of 3.
            filtered.performItemClick(null, 1, 1);
            Screens.settle();
            assertEquals(3, filtered.getAdapter().getCount());
            assertEquals(AdapterMyMiia.ID_DUMMY, ((ResponseOffer) filtered.getAdapter().getItem(2)).getId());
        } finally {
            // Puts back page size 5, which the other tests' row counts assume, even when an assert
            // above fails.
            cfg.addProperty("page_size", 5);
        }
    }

    /**
     * layout_buttons holds rows of three buttons each: i / 3 picks the row and i % 3 the column.
     * For example i = 3 gives row 1, column 0, and i = 0 gives row 0, column 0.
     */
    private Button button(int i) {
        ViewGroup rows = shown(FragmentDiscountFiltr.class).getView().findViewById(R.id.layout_buttons);
        return (Button) ((ViewGroup) rows.getChildAt(i / 3)).getChildAt(i % 3);
    }
}
