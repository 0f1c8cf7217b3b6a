/*
 * Covers the user jobs on the map and list screens, from the launcher, through PlacesTestBase.
 * Before each test a fresh server and database are set up, a new number is signed in, and the
 * device is placed at HERE on "Cafe-Guest". Navigation goes through drawer rows, label lookups
 * with tap(), and touch events dispatched onto the map view; settle() runs after every step.
 * Names, positions and counts are those of the server's start data.
 */
package cz.obmerio.miia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.objects.response.ResponseOffer;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

/** Map, list, place detail and adding a hotspot, one test per job, each from the launcher as a signed-in user runs it. */
@RunWith(MiiaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlacesJobsTest extends PlacesTestBase {

    /**
     * Drawer row 1 opens the coverage screen on its list tab, sorted by distance from HERE.
     */
    @Test
    public void drawerRowMapListsTheNearestPlacesFirstAndMapsThoseAround() throws Exception {
        ActivityMain a = launch();
        drawerRow(a, 1);
        ListView list = placesList(a);
        Screens.shot(a, "places_list");
        assertEquals("Cafe Na Nabrezi", ((ResponseWifiPoint) list.getItemAtPosition(0)).getName());
        assertEquals("Kino Karlin", ((ResponseWifiPoint) list.getItemAtPosition(4)).getName());
        // The last visible row shows its next-page part because the server has more places than
        // fit one page.
        assertEquals(View.VISIBLE, list.getChildAt(list.getCount() - 1).findViewById(R.id.layout_next).getVisibility());

        tap(coverage(a).getView(), "Mapa pokrytí");
        Screens.shot(a, "places_map");
        // the map download (27) keeps the points around the device
        assertEquals(5, DatabaseConnector.getInstance(app).getWifiPoints().size());
        GoogleMap map = map(a);
        // Moves the camera away first, so that the locate-me button has to recentre it.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(50.0925, 14.448)));
        coverage(a).getView().findViewById(R.id.bLocateMe).performClick();
        View mapView = coverage(a).getAdapter().getItem(1).getView().findViewById(R.id.map);
        // After locate-me, HERE projects onto the exact centre of the map view, width / 2 by
        // height / 2 pixels.
        assertEquals(new Point(mapView.getWidth() / 2, mapView.getHeight() / 2), map.getProjection().toScreenLocation(HERE));
    }

    /**
     * A marker tap opens the place detail, whose subscription, map link and offer rows are then
     * used.
     */
    @Test
    public void aMarkerOpensThePlaceDetailWithItsOffersSubscriptionAndActions() throws Exception {
        ActivityMain a = launch();
        drawerRow(a, 1);
        tap(coverage(a).getView(), "Mapa pokrytí");
        // tapMap touches 10 px above the café's point, on the body of the marker that stands
        // there.
        tapMap(a, CAFE);
        View detail = screen(a, "FragmentDetailWifi");
        tap(detail, "Odebírat nabídky");
        a.onBackPressed();
        settle();
        tapMap(a, CAFE);
        // the detail (29) opened again knows the subscription (44)
        assertEquals(1, a.getSupportFragmentManager().findFragmentByTag("FragmentDetailWifi").getArguments().getInt("subscribed"));
        detail = screen(a, "FragmentDetailWifi");
        Screens.shot(a, "place_detail");
        tap(detail, "Zobrazit na mapě");
        // The map action starts a geo URI with the café's coordinates as both the centre and the
        // query.
        assertEquals("geo:50.0795,14.4138?q=50.0795,14.4138", shadowOf(a).getNextStartedActivity().getDataString());
        ListView offers = detail.findViewById(R.id.list_place_offer);
        assertEquals("Coffee for 1 CZK", ((ResponseOffer) offers.getItemAtPosition(2)).getName());
        row(offers, 2);
        assertNotNull(screen(a, "FragmentOfferDetail"));
        // the detail's view made anew over the offers it has keeps one header
        Fragment place = a.getSupportFragmentManager().findFragmentByTag("FragmentDetailWifi");
        // Detaching and attaching the fragment builds its view again from the offers it already
        // has.
        a.getSupportFragmentManager().beginTransaction().detach(place).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(place).commitNow();
        offers = place.getView().findViewById(R.id.list_place_offer);
        // A second header row would shift every offer down by one, so "Coffee for 1 CZK" would no
        // longer be at position 2.
        assertEquals("Coffee for 1 CZK", ((ResponseOffer) offers.getItemAtPosition(2)).getName());
    }

    /**
     * Adds a place from the device's Wi-Fi, first with a phone number the form rejects, then with
     * a valid one.
     */
    @Test
    public void drawerRowAddHotspotSendsThePlaceWhichTheListShowsAfterASync() throws Exception {
        // The live static list of the server, so its size shows whether anything was sent.
        List<JsonObject> places = server("places");
        int before = places.size();
        // far from the start data's places, which other tests list first
        device("Cafe-Guest", new LatLng(49.1951, 16.6068));
        ActivityMain a = launch();
        drawerRow(a, 5);
        View add = screen(a, "FragmentAddWifi_");
        // The form is prefilled with the SSID the device is connected to.
        assertEquals("Cafe-Guest", ((EditText) add.findViewById(R.id.wifi_ssid_text)).getText().toString());
        ((EditText) add.findViewById(R.id.editTextPlaceName)).setText("Cukrarna U Mostu");
        ((EditText) add.findViewById(R.id.wifi_passwd_text)).setText("sladkosti1");
        // a mistake the form checks: a number too short to be one is not sent
        EditText phone = add.findViewById(R.id.editPhoneNumber);
        phone.setText("12");
        tap(add, "Přidat místo");
        // The form puts the validation text on the phone field, and the server's list keeps its
        // size.
        assertEquals(a.getString(R.string.validation_phone_text), phone.getError().toString());
        assertEquals(before, places.size());

        phone.setText("777 123 456");
        Screens.shot(a, "add_place");
        tap(add, "Přidat místo");
        // A valid number sends the place: a success toast appears and the form is gone.
        assertEquals(a.getString(R.string.SUCCESS_AP_ADDED), ShadowToast.getTextOfLatestToast());
        assertNull(screen(a, "FragmentAddWifi_"));
        drawerRow(a, 1);
        ListView list = placesList(a);
        Screens.shot(a, "add_place_listed");
        ResponseWifiPoint added = (ResponseWifiPoint) list.getItemAtPosition(0);
        assertEquals("Cukrarna U Mostu", added.getName());
        // The new place is listed first, at distance 0 from the device.
        assertEquals(0, added.getDistance());
    }
}
