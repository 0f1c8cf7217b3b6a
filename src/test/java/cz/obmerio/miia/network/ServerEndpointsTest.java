/*
 * Checks the app's network tasks against the stub MiiaServer and, in one test, against a local
 * HttpServer that gives canned replies. Every call goes through run(). It sets the token, starts
 * the task on AsyncTask's thread pool and pumps the main looper until the InterfaceNetwork lambda
 * stores the result object and error code. These are stored in done under the task's communication
 * type. Most tests first sign a fresh number in to get a token, then assert on the parsed response
 * objects and on what DatabaseConnector stored. setUp resets the database singleton so each test's
 * application gets its own.
 */
package cz.obmerio.miia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import cz.obmerio.miia.MiiaTestRunner;
import cz.obmerio.miia.account.AccountHelper;
import cz.obmerio.miia.ActivityMain;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.objects.request.*;
import cz.obmerio.miia.objects.response.*;
import stubserver.MiiaServer;

/**
 * Each endpoint group of the server replacement, driven through the app's own task classes as
 * TaskManager runs them (token set, executed on the thread pool, result to the listener).
 */
@RunWith(MiiaTestRunner.class)
public class ServerEndpointsTest {
    /**
     * Shared source of fresh phone numbers, so each sign-in gets an account the stub server has
     * not seen.
     */
    private static final Random RND = new Random();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Keyed by communication type, so only one task per type can be awaited at a time; run removes
     * the old entry before starting.
     */
    private final Map<Integer, Object[]> done = new HashMap<>();
    /**
     * The listener given to every task stores the result object and the error code, which run and
     * the TaskManager test read back.
     */
    private final InterfaceNetwork net = (type, o, err) -> done.put(type, new Object[]{o, err});

    @Before
    public void setUp() throws Exception {
        MiiaServer.start();
        // The database singleton would keep the previous test's application.
        java.lang.reflect.Field f = DatabaseConnector.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the task with the token as TaskManager does, waits for its result and checks the error. */
    @SuppressWarnings("unchecked")
    private <T> T run(TaskNet task, String token, int error) throws InterruptedException {
        int type = task.communication;
        // Removes the result of an earlier task of the same type, so the wait below cannot end on
        // a stale entry.
        done.remove(type);
        task.setToken(token);
        // The thread pool runs the background part while this thread idles the main looper, where
        // the listener is called.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Waits at most 10 seconds, idling the main looper every 20 ms so the result can be
        // delivered.
        for (long end = System.currentTimeMillis() + 10000; !done.containsKey(type) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Object[] r = done.get(type);
        assertNotNull("no result of " + type, r);
        // The int error is boxed and compared with equals, so the listener must have passed an
        // Integer of that value; 0 is success here.
        assertEquals("error of " + type, error, r[1]);
        // Unchecked cast to the caller's expected type; a wrong type only fails where the caller
        // assigns it.
        return (T) r[0];
    }

    private static String freshNumber() {
        // Same form as the Wi-Fi tests: 7 plus eight digits from 10000000 to 99999998.
        return "7" + (10000000 + RND.nextInt(89999999));
    }

    /** 12 then, unless the phone may go on at once, 14; then 10 with the code that 12 issued. */
    private ResponseAuth signIn(String number) throws InterruptedException {
        // Verification makes the stub server issue a code, which smsCode reads back two lines
        // below.
        ResponseAuth v = run(new TaskVerifyMobile(net, ctx, new RequestVerifyMobile("420", number)), null, 0);
        // Confirmation is skipped when the server lets the phone go on at once, as for a number
        // verified before.
        if (!v.isCanContinue()) run(new TaskConfirmVerifyMobile(net, ctx), null, 0);
        // The code is looked up in the stub server under the full number, country code first.
        ResponseAuth a = run(new TaskAuth(net, 10, ctx, new RequestAuth("420", number, "cs", String.valueOf(MiiaServer.smsCode("420" + number)))), null, 0);
        assertNotNull(a.getToken());
        return a;
    }

    private String token() throws InterruptedException {
        return signIn(freshNumber()).getToken();
    }

    @Test
    public void signInWithTheCodeTheServerIssuedAndAWrongCodeIsRefused() throws Exception {
        String number = freshNumber();
        ResponseAuth v = run(new TaskVerifyMobile(net, ctx, new RequestVerifyMobile("420", number)), null, 0);
        int code = MiiaServer.smsCode("420" + number);
        // The issued code is a four-digit number.
        assertTrue(code >= 1000 && code <= 9999);
        assertFalse(v.isCanContinue());
        // Confirmation delivers no response object.
        assertNull(run(new TaskConfirmVerifyMobile(net, ctx), null, 0));
        // The wrong code is the next value, with 9999 wrapping to 1000, so it stays four digits
        // and always differs from the real one.
        String wrong = String.valueOf(code == 9999 ? 1000 : code + 1);
        // A refused login still delivers a ResponseAuth carrying an error, under code -1004.
        ResponseAuth refused = run(new TaskAuth(net, 10, ctx, new RequestAuth("420", number, "cs", wrong)), null, -1004);
        assertNotNull(refused.getError());
        ResponseAuth a = run(new TaskAuth(net, 10, ctx, new RequestAuth("420", number, "cs", String.valueOf(code))), null, 0);
        assertNotNull(a.getToken());
        // getPassed returns the request that was sent, so the test can check which number went
        // out.
        assertEquals(number, ((RequestAuth) a.getPassed()).getNumber());
        assertNotNull(a.getAuthRights());
        assertNotNull(a.getPublicId());
        assertTrue(a.isVoucherScreen());
        assertTrue(a.isMarketingScreen());
        // A phone verified before may log in with the new code at once.
        assertTrue(this.<ResponseAuth>run(new TaskVerifyMobile(net, ctx, new RequestVerifyMobile("420", number)), null, 0)
                .isCanContinue());
    }

    @Test
    public void updateCheckOffersAnUpdateToAnOlderVersionOnly() throws Exception {
        // With the app's own version no update is offered; lowering versionName to 0.9 in the
        // package-manager shadow makes the same check offer one.
        assertFalse(this.<ResponseCheck>run(new TaskCheck(net, 11, ctx), null, 0).isUpdate());
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "0.9";
        assertTrue(this.<ResponseCheck>run(new TaskCheck(net, 11, ctx), null, 0).isUpdate());
    }

    @Test
    public void offersArePagedWithTheirStatusAndASubscriptionStays() throws Exception {
        String t = token();
        // Page 1 of a 7-offer list holds 5 offers and reports a next page; page 2 has none after
        // it.
        ResponseOffersCollection p1 = run(new TaskOffersCollection(net, ctx, new RequestOffersCollection(1)), t, 0);
        assertEquals(7, p1.getStatus().getCount());
        assertEquals(1, p1.getStatus().getCurrent_page());
        assertTrue(p1.getStatus().isNext_page());
        assertEquals(5, p1.getOffers().size());
        assertEquals("miia_info", p1.getOffers().get(0).getType());
        // The task also writes the offers to the database, where offer 2 is read back by id.
        assertEquals("Coffee for 1 CZK", DatabaseConnector.getInstance(ctx).getOffer("2").getName());
        ResponseOffersCollection p2 = run(new TaskOffersCollection(net, ctx, new RequestOffersCollection(2)), t, 0);
        assertFalse(p2.getStatus().isNext_page());
        assertEquals("7", p2.getOffers().get(1).getId());

        // The int argument, 43 here, is the communication type under which run waits for the
        // result.
        ResponseOfferSubscribed s = run(new TaskOfferSubscribed(net, 43, ctx, "2", "changeSubscription"), t, 0);
        assertEquals("subscribed", s.getStatus());
        // The detail fetched after subscribing reports subscribed as 1.
        ResponseOfferDetail d = run(new TaskOfferDetail(net, ctx, 2), t, 0);
        assertEquals("2", d.getId());
        assertEquals(1, d.getSubscribed());
        assertNotNull(d.getShareLink());
        assertNotNull(d.getLinkURL());
        assertEquals(320, d.getImgWidth());
    }

    @Test
    public void placesSyncSinceADateAndTheirDetailOffersAndSubscription() throws Exception {
        String t = token();
        // The activity is built but not taken through its lifecycle; after the sync its device
        // carries a profile login.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).get();
        // Only places changed after the given date come back: 4, 5 and 6 but not 3, and 6 comes
        // with a deleted value.
        ResponsePlacesAutoCollection sync = run(new TaskPlaceAuto(net, ctx, "2024-07-01", activity, null), t, 0);
        List<String> ids = new ArrayList<>();
        for (ResponsePlacesAuto p : sync.getPlaces()) ids.add(p.getId());
        assertTrue(ids.containsAll(Arrays.asList("4", "5", "6")));
        assertFalse(ids.contains("3"));
        assertEquals(ids.size(), sync.getStatus().getCount());
        assertNotNull(sync.getPlaces().get(ids.indexOf("6")).getDeleted());
        assertNotNull(activity.getDevice().getProfile_login());
        // Place 4 is written to the database as a Wi-Fi point.
        assertEquals("Fitness Vinohrady", DatabaseConnector.getInstance(ctx).getWifiPoint("4").getName());

        ResponsePlaceSubscribed s = run(new TaskPlaceSubscribed(net, 44, ctx, "3", "changeSubscription"), t, 0);
        assertEquals("subscribed", s.getStatus());
        ResponseDetail d = run(new TaskPlaceDetail(net, 29, ctx, "3"), t, 0);
        assertEquals("Knihovna Centrum", d.getName());
        assertEquals("Knihovna-Free", d.getSsid());
        // The latitude is compared with a tolerance of 1e-6.
        assertEquals(50.0868, d.getLat(), 1e-6);
        assertEquals(1, d.getCan_connect());
        assertEquals(1, d.getSubscribed());

        // Offers of place 1 are asked for through the offers request with type place; two come
        // back, ids 2 and 7 in that order.
        RequestOffersCollection req = new RequestOffersCollection(1);
        req.setType("place");
        req.setPlace_id(1);
        ResponseOffersCollection offers = run(new TaskPlaceOffer(net, 30, ctx, req), t, 0);
        assertEquals(2, offers.getStatus().getCount());
        assertEquals("2", offers.getOffers().get(0).getId());
        assertEquals("7", offers.getOffers().get(1).getId());
    }

    @Test
    public void placesOfAnOfferByDistanceAndTheMapAround() throws Exception {
        String t = token();
        // Places with offer 7 around the given position: two points, the second with a distance
        // over 500 and no next page.
        RequestGetWifiCollection req = new RequestGetWifiCollection(1, 50.0875, 14.4213);
        req.setOffer_id(7);
        ResponseGetWifiMapCollection list = run(new TaskWifiMapCollection(net, 28, ctx, req), t, 0);
        assertEquals(2, list.getPoints().size());
        assertEquals("2", list.getPoints().get(0).getId());
        assertEquals("Cafe Na Nabrezi", list.getPoints().get(1).getName());
        assertTrue(list.getPoints().get(1).getDistance() > 500);
        assertFalse(list.getStatus().isNext_page());

        // The map around the same point holds places 1 to 5 but not 6.
        ResponseGetWifiMapWrapper map = run(new TaskGetWifiMap(net, ctx, new RequestGetWifiMap(50.0875, 14.4213, 5)), t, 0);
        List<String> ids = new ArrayList<>();
        for (ResponseGetWifiMap p : map.getArray()) ids.add(p.getId());
        assertTrue(ids.containsAll(Arrays.asList("1", "2", "3", "4", "5")));
        assertFalse(ids.contains("6"));
    }

    @Test
    public void anAddedHotspotIsTheOwnersAndAVisitIsRecorded() throws Exception {
        String t = token();
        RequestAddWifiAp ap = new RequestAddWifiAp();
        // The token is put in the name, so this hotspot can be told apart from ones added by other
        // tests.
        ap.setName("Test hotspot " + t);
        ap.setSsid("test");
        ap.setAp_owner(true);
        ap.setGps_lat(50.1);
        ap.setGps_lon(14.4);
        // Success comes as code 200 in the response; the owner's app-offer list then starts with
        // the new hotspot.
        assertEquals(200, this.<Response>run(new TaskAddWifiAp(net, ctx, ap), t, 0).getCode());
        ResponseAppOfferCollection mine = run(new TaskAppOffer(net, 45, ctx), t, 0);
        assertEquals("Test hotspot " + t, mine.getAppOffers().get(0).getName());
        // A hotspot with no name is refused.
        run(new TaskAddWifiAp(net, ctx, new RequestAddWifiAp()), t, -1003);

        // TaskVisitReq sends no body (its RequestPlaceOffer is never written); the place is in the URL.
        ResponsePlaceOffer visit = run(new TaskVisitReq(net, 40, ctx, new RequestPlaceOffer("miia"), 1), t, 0);
        // The stub answers the visit with status ok.
        assertEquals("ok", visit.getStatus());
    }

    @Test
    public void aValidPromoCodeActivatesItsTariffAndAnInvalidOneIsRefused() throws Exception {
        String t = token();
        // An unknown code is delivered with -1010 and the server's message in getError.
        Response bad = run(new TaskEnterPromoCode(net, ctx, new RequestPromoCode("NOPE01")), t, -1010);
        assertEquals("Unknown promo code", bad.getError());
        Response ok = run(new TaskEnterPromoCode(net, ctx, new RequestPromoCode("MIIA01")), t, 0);
        assertTrue(ok.isCanContinue());
        ResponseTariffs tariffs = run(new TaskGetTariff(net, 47, ctx), t, 0);
        // Index 1 is the Premium tariff. After MIIA01 it is active, has no active button, and has
        // a ten-character end value; the first tariff is not active.
        ResponseTariff premium = tariffs.getTariffs().get(1);
        assertEquals("Premium", premium.getTitle());
        assertEquals("99 CZK / month", premium.getPrice());
        assertTrue(premium.isActive());
        assertFalse(premium.isActiveButton());
        assertEquals(10, premium.getActiveTo().length());
        assertFalse(tariffs.getTariffs().get(0).isActive());
    }

    @Test
    public void tariffInputIsAskedForOnceAndACodeInItAddsCredit() throws Exception {
        String t = token();
        // The first check asks for the provider screen, with a code input and skipping allowed.
        CheckTariffResponse check = run(new TaskCheckTariff(net, ctx), t, 0);
        assertTrue(check.isShow());
        assertEquals("Your mobile provider", check.getScreenTitle());
        assertTrue(check.isShowCodeInput());
        assertTrue(check.isCanSkip());

        RequestEnterTariffInput in = new RequestEnterTariffInput();
        in.setPromoCode("WRONG1");
        // A wrong code gets -1010, with its message in getMessage rather than getError.
        ResponseEnterTariffInput bad = run(new TaskTariffInput(net, ctx, in), t, -1010);
        assertEquals("Unknown promo code", bad.getMessage());
        in.setPromoCode("PARTNER2024");
        in.setTarifText("MobilNet");
        // A valid code sent with a provider text succeeds. It adds 500 credit, and the check
        // afterwards no longer asks.
        ResponseEnterTariffInput ok = run(new TaskTariffInput(net, ctx, in), t, 0);
        assertEquals("Thank you", ok.getMessageTitle());
        assertEquals(500, this.<ResponseCurrentCredit>run(new TaskCurrentCredit(net, 46, ctx), t, 0).getCredit());
        assertFalse(this.<CheckTariffResponse>run(new TaskCheckTariff(net, ctx), t, 0).isShow());
    }

    @Test
    public void networkAndPlaceProfilesAndTheirLogs() throws Exception {
        String t = token();
        // The app's own profile has encoding 5 and a password of at least 8 characters, the length
        // ProfileManager requires for a WPA password in the Wi-Fi tests.
        Profile own = this.<ResponseGetNetworkProfile>run(new TaskGetNetworkProfile(net, ctx), t, 0).getData();
        assertEquals("miia", own.getSsid());
        assertTrue(own.getPassword().length() >= 8);
        assertEquals(5, own.getEncoding());
        // The profile of place 3 is the one the offline Wi-Fi test builds from the stored place.
        Profile place = this.<ResponseGetNetworkProfile>run(new TaskGetAndroidProfile(net, 37, ctx, new RequestGetAndroidProfile("3")), t, 0)
                .getData();
        assertEquals("Knihovna-Free", place.getSsid());
        assertEquals("ctenari2024", place.getPassword());
        assertEquals(4, place.getEncoding());

        // A log entry takes the profile's string, a status and a result text; the log task
        // delivers no response object.
        List<RequestInstallProfileLog> logs = Arrays.asList(new RequestInstallProfileLog(own.toString(), "1", "OK"));
        assertNull(run(new TaskInstallProfileLog(net, ctx, logs), t, 0));
        assertEquals(200, this.<Response>run(new TaskPushToken(net, 38, ctx, new RequestPushToken("push-1")), t, 0).getCode());
        // A token the server does not know gets 400, which sends the app to the login.
        assertEquals(400, this.<Response>run(new TaskPushToken(net, 38, ctx, new RequestPushToken("push-1")), "stale", 400).getCode());
    }

    @Test
    public void htmlPagesAreFetchedAndStoredByContentType() throws Exception {
        String t = token();
        String[] types = {"faq", "guide", "contacts", "eula"};
        for (int i = 0; i < 4; i++) {
            // Communication types 23 to 26 go with faq, guide, contacts and eula in that order.
            // Each list is stored under its content type, so the stored count matches the fetched
            // one.
            ResponseGetHTMLContentWrapper w = run(new TaskGetHTMLContent(net, ctx, new RequestGetHTMLContent(types[i]), 23 + i), t, 0);
            assertEquals(types[i], w.getArray().get(0).getContentType());
            assertEquals(w.getArray().size(), DatabaseConnector.getInstance(ctx).getHTMLContents(types[i]).size());
        }
        assertEquals("How do I connect?", DatabaseConnector.getInstance(ctx).getHTMLContents("faq").get(0).getTitle());
        assertEquals("Support", DatabaseConnector.getInstance(ctx).getHTMLContents("contacts").get(0).getTitle());
    }

    @Test
    public void additionalInfoEndsTheMarketingScreen() throws Exception {
        String number = freshNumber();
        // The first sign-in of a new number asks for the marketing screen.
        ResponseAuth first = signIn(number);
        assertTrue(first.isMarketingScreen());
        RequestAdditional info = new RequestAdditional("a@example.com", "11000", "1990", "female");
        // The additional-info task delivers the string status_code instead of a response object.
        assertEquals("status_code", run(new TaskAditional(net, 33, ctx, info), first.getToken(), 0));
        // Signing the same number in again no longer asks for the marketing screen.
        assertFalse(signIn(number).isMarketingScreen());
    }

    @Test
    public void withNoAccountAnOfferDetailIsSentAndATypeNotSentIsNotKeptRunning() throws Exception {
        TaskManager tm = TaskManager.getInstance(ctx, net, null);
        tm.tasks.clear();
        // An AccountHelper with no signed-in account, so TaskManager has no token to send.
        tm.setAccountHelper(new AccountHelper(ctx));
        // the tariff check needs the account's token: it is not sent, and the next one is not refused
        assertTrue(tm.checkTariff());
        assertTrue(tm.checkTariff());
        // Type 48 does not stay in the running set after a check that was not sent.
        assertFalse(tm.tasks.contains(48));
        // the offer detail is sent without a token, and the server asks for a login
        done.remove(19);
        // getOfferDetail returns at once; its result under type 19 is waited for the same way run
        // waits.
        tm.getOfferDetail(2);
        for (long end = System.currentTimeMillis() + 10000; !done.containsKey(19) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no result of 19", done.get(19));
        // The stub server answers the request without a token with 400.
        assertEquals(400, done.get(19)[1]);
        // Type 19 leaves the running set once its result is in.
        assertFalse(tm.tasks.contains(19));
        // The helper is cleared on the shared TaskManager so later tests do not inherit it.
        tm.setAccountHelper(null);
    }

    @Test
    public void repliesThatCannotBeReadAreReportedAsErrors() throws Exception {
        // replies the server replacement never gives, from a server of one canned reply at a time
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // The handler reads the status and body fields on each request, so at() can change the
        // reply between tasks.
        s.createContext("/", x -> {
            // The request body is read in full before the reply is sent.
            x.getRequestBody().readAllBytes();
            if (status == 0) {
                x.close(); // the connection closed with no answer
                return;
            }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // An empty body is sent with length -1, which HttpExchange takes as no response body;
            // otherwise the exact byte count is given.
            x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        // at() points each task's urlString at this server.
        url = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        try {
            // A JSON array where an object is expected gives -1002 and no object, with status 200
            // or 400.
            assertNull(at(200, "[]", new TaskPlaceDetail(net, 29, ctx, "3"), -1002));
            assertNull(at(400, "[]", new TaskPlaceDetail(net, 29, ctx, "3"), -1002));
            assertNull(at(200, "[]", new TaskOfferDetail(net, ctx, 2), -1002));
            assertNull(at(200, "[]", new TaskPlaceSubscribed(net, 44, ctx, "3", "changeSubscription"), -1002));
            assertNull(at(200, "[]", new TaskOfferSubscribed(net, 43, ctx, "2", "changeSubscription"), -1002));
            // An empty object for categories or tariffs also gives -1002.
            assertNull(at(200, "{}", new TaskCategories(net, 32, ctx), -1002));
            assertNull(at(200, "{}", new TaskGetTariff(net, 47, ctx), -1002));
            // An object with only a code, where special offers expect a list, gives -1002.
            assertNull(at(200, "{\"code\":200}", new TaskSpecialOffers(net, 34, ctx, new RequestOffersCollection(1)), -1002));
            // an offer page that is a JSON object is the server's message
            Response busy = at(200, "{\"code\":503,\"error\":\"Try again later\"}",
                    new TaskOffersCollection(net, ctx, new RequestOffersCollection(1)), 400);
            // A JSON object for an offers page is read as the server's message, reported with 400
            // and its error text.
            assertEquals("Try again later", busy.getError());
            // An empty body gives -1002 with status 400 for verification, and -1003 with status
            // 500 for place detail.
            assertNull(at(400, "", new TaskVerifyMobile(net, ctx, new RequestVerifyMobile("420", freshNumber())), -1002));
            assertNull(at(500, "", new TaskPlaceDetail(net, 29, ctx, "3"), -1003));
            // A connection closed with no answer gives -1002.
            assertNull(at(0, null, new TaskWifiMapCollection(net, 28, ctx, new RequestGetWifiCollection(1, 50.0875, 14.4213)), -1002));
        } finally {
            // Stopped with no delay in finally, so a failed assert does not leave the server bound
            // to its port.
            s.stop(0);
        }
    }

    /**
     * Reply for the canned server; status 0 makes it close the connection without answering.
     */
    private int status;
    private String body, url;

    /** Runs the task against the canned server, which answers with this status and body (status 0: no answer). */
    private <T> T at(int status, String body, TaskNet task, int error) throws InterruptedException {
        this.status = status;
        this.body = body;
        // urlString is replaced after the task was built, so its request goes to the canned
        // server.
        task.urlString = url;
        return run(task, null, error);
    }
}
