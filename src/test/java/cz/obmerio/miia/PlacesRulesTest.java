/*
 * Checks the rules the places screens rest on, using the PlacesTestBase setup. Asking for a
 * discount at a place either opens its offer or records a visit and shows the error screen. Paging
 * in both the places list and an offer's nearby places follows the server's page_size. Offline,
 * only the stored list is shown. Counts are read from the server's live static fields, fetched by
 * reflection.
 */
package cz.obmerio.miia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import cz.obmerio.miia.fragments.map_coverage.FragmentMapPointsList;
import cz.obmerio.miia.objects.response.ResponseOffer;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

/** The rules the map, list and place-detail jobs rest on. */
@RunWith(MiiaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlacesRulesTest extends PlacesTestBase {

    @Test
    public void aDiscountAtAMiiaPlaceShowsItsOfferElsewhereTheVisitIsSentAndTheErrorScreenShown() throws Exception {
        ActivityMain a = launch();
        drawerRow(a, 1);
        ListView list = placesList(a);
        // Row 0 is the nearest place, the café, the only one in the start data here with a special
        // offer.
        row(list, 0);
        tap(screen(a, "FragmentDetailWifi"), "Vyžádat slevu");
        // one special offer at the miia place (34): its detail opens
        assertNotNull(screen(a, "FragmentOfferDetail"));
        a.onBackPressed();
        // Two Backs leave the offer detail and then the place detail, returning to the list.
        a.onBackPressed();
        settle();
        // Taken as the live list, so the new visit can be found at index before.
        List<JsonObject> visits = server("visits");
        int before = visits.size();
        row(list, 1);
        assertEquals("Knihovna Centrum", ((TextView) screen(a, "FragmentDetailWifi").findViewById(R.id.textViewBarLabel)).getText().toString());
        tap(screen(a, "FragmentDetailWifi"), "Vyžádat slevu");
        // elsewhere the visit (40) carries the SSID and the error screen tells there is none
        assertEquals(before + 1, visits.size());
        // The visit carries the place's SSID, "Knihovna-Free", not the device's "Cafe-Guest".
        assertEquals("Knihovna-Free", visits.get(before).get("ssid").getAsString());
        Screens.shot(a, "place_visit");
        // The error screen's second line holds the no-discount message.
        assertEquals(a.getString(R.string.ERROR_ASK_DISC), ((TextView) screen(a, "FragmentError_").findViewById(R.id.textViewSecondLine)).getText().toString());
    }

    @Test
    public void theFarthestPlaceOpensAndTheLastRowLoadsMoreWhenTheServerHasAnotherPage() throws Exception {
        // Fetched before launch; it is the same static object the server reads on every request.
        JsonObject cfg = server("cfg");
        ActivityMain a = launch();
        drawerRow(a, 1);
        ListView list = placesList(a);
        // Row 4 is the farthest of the five places in the start data.
        row(list, 4);
        assertEquals("Kino Karlin", ((TextView) screen(a, "FragmentDetailWifi").findViewById(R.id.textViewBarLabel)).getText().toString());
        a.onBackPressed();
        settle();
        // an offer's nearby places (28) come one a page here: the paging says there is another
        row(list, 0);
        ListView offers = screen(a, "FragmentDetailWifi").findViewById(R.id.list_place_offer);
        assertEquals("Cake of the day", ((ResponseOffer) offers.getItemAtPosition(3)).getName());
        try {
            // Page size 1 is set only while this offer opens, so its nearby places arrive one per
            // page; the finally block restores 5 for other tests.
            cfg.addProperty("page_size", 1);
            row(offers, 3);
        } finally {
            cfg.addProperty("page_size", 5);
        }
        a.onBackPressed();
        a.onBackPressed();
        settle();
        // Tab 0 of the coverage adapter is the places list fragment, which tracks the page it last
        // loaded.
        FragmentMapPointsList places = (FragmentMapPointsList) coverage(a).getAdapter().getItem(0);
        // Clicking the last row asks for the next page, so current_page moves from 1 to 2.
        row(list, list.getCount() - 1);
        assertEquals(2, places.current_page);
    }

    @Test
    public void offlineTheListAloneShowsTheStoredPlacesAndARowOpensOne() throws Exception {
        ActivityMain a = launch();
        // No active network plus the connectivity broadcast make the app treat the device as
        // offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        drawerRow(a, 1);
        Screens.shot(a, "places_offline");
        assertEquals(a.getString(R.string.label_list), a.toolbar.getTitle().toString());
        // Offline, the title reads as the list, and the tabs are hidden so the map cannot be
        // reached.
        assertEquals(View.GONE, coverage(a).getView().findViewById(R.id.sliding_tabs).getVisibility());
        ListView list = placesList(a);
        assertEquals("Cafe Na Nabrezi", ((ResponseWifiPoint) list.getItemAtPosition(0)).getName());
        row(list, 0);
        // The stored café row still opens its detail with no network.
        assertEquals("Cafe Na Nabrezi", ((TextView) screen(a, "FragmentDetailWifi").findViewById(R.id.textViewBarLabel)).getText().toString());
    }
}
