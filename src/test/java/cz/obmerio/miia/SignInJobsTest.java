/*
 * Drives ActivityMain from the launcher intent through phone sign-in, e-mail login and
 * registration, the promo and profile-data screens, the stored session and log out. Each test runs
 * against MiiaServer, which is started fresh before the test. Screens are found by fragment tag,
 * and every click is followed by Screens.settle, so the next check sees the outcome of the server
 * call. The result is checked through the app's account in AccountManager, the stored auth
 * response, dialogs, toasts and the drawer lock mode. The last test binds the account
 * authenticator service directly and asks it for a token.
 */
package cz.obmerio.miia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cz.obmerio.miia.account.AccountAuthenticatorService;
import cz.obmerio.miia.constants.ConstantsApplication;
import cz.obmerio.miia.fragments.auth.AuthPreferences;
import cz.obmerio.miia.network.TaskManager;
import stubserver.MiiaServer;

/** Phone sign-in, the screens after the first login, the stored session, log out, e-mail login and registration. */
@RunWith(MiiaTestRunner.class)
public class SignInJobsTest {
    /**
     * These are the fragment manager tags that f and v look up. A screen counts as shown when a
     * fragment with its tag exists.
     */
    static final String TUTORIAL = "FragmentTutorialWrapper", REG_TUTORIAL = "AdapterTutRegistration",
            PHONE = "FragmentVerification_", CODE = "FragmentVerificationCode_", PROMO = "FragmentPromoCode_",
            INFO = "FragmentAditionalInfo_", FINISHED = "FragmentRegistrationFinished_", HOME = "FragmentMyMiia_",
            LOGIN = "FragmentLogin_", REGISTER = "FragmentRegister_";
    /**
     * start() replaces both fields, so after a destroy and a new start they point to the new
     * activity.
     */
    ActivityController<ActivityMain> controller;
    ActivityMain a;

    @Before
    public void setUp() {
        MiiaServer.start();
        // Empties the tasks list of the TaskManager that getInstance returns, before any activity
        // is created.
        TaskManager.getInstance(null, null, null).tasks.clear();
    }

    /**
     * The launcher intent from the package manager starts the app as a tap on its icon would.
     * setup() runs the lifecycle up to resume and visible() attaches the window.
     */
    void start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(ActivityMain.class, launcher).setup().visible();
        a = controller.get();
        Screens.settle();
    }

    /**
     * Returns null when no fragment has the tag, which is what the assertNull checks rely on.
     */
    Fragment f(String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    <T extends View> T v(String tag, int id) {
        // The cast to T is unchecked, so callers choose the view type. If the fragment is missing,
        // this throws instead of returning null.
        return f(tag).getView().findViewById(id);
    }

    /**
     * Sets the text directly, with no key events, so input filters and watchers see the whole
     * string at once.
     */
    void type(String tag, int id, String text) {
        ((TextView) v(tag, id)).setText(text);
    }

    /**
     * Settling after the click lets any request started by the click finish, and its reply reach
     * the screen, before the caller checks anything.
     */
    void click(String tag, int id) {
        v(tag, id).performClick();
        Screens.settle();
    }

    /** From the launcher through the tutorial's three pages to the phone screen. */
    void phoneScreen() {
        // Page index 2 is the third and last tutorial page, the one with the continue button.
        start();
        ((ViewPager) v(TUTORIAL, R.id.pager)).setCurrentItem(2);
        Screens.settle();
        click(TUTORIAL, R.id.butPokracovat);
    }

    void sendNumber(String number) {
        type(PHONE, R.id.editNumber, number);
        click(PHONE, R.id.butFirstCheck);
    }

    /**
     * String.valueOf lets a test pass the server's numeric code or a malformed string such as
     * "12a".
     */
    void enterCode(Object code) {
        type(CODE, R.id.verificationCode, String.valueOf(code));
        click(CODE, R.id.butNextSecond);
    }

    String account() {
        // Only the first account of the app's type is read; null means nobody is signed in.
        Account[] all = AccountManager.get(a).getAccountsByType(a.getString(R.string.package_name));
        return all.length == 0 ? null : all[0].name;
    }

    String dialog() {
        // Reads the message of the most recent dialog, and throws if no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    int drawerLock() {
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.START);
    }

    @Test
    public void newUserSignsInByPhoneThenVoucherProfileDataFinishedAndHome() {
        phoneScreen();
        // The server keys the user by the default prefix plus the digits without spaces, so "731
        // 010 101" becomes "420731010101", while the account name keeps only "731010101".
        sendNumber("731 010 101");
        enterCode(MiiaServer.smsCode("420731010101"));
        assertEquals("731010101", account());
        assertNotNull(new AuthPreferences(a).getAuthRes());
        assertEquals(View.VISIBLE, v(PROMO, R.id.skipBtn).getVisibility());
        click(PROMO, R.id.skipBtn);
        assertEquals(View.VISIBLE, v(INFO, R.id.editTextPSC).getVisibility());
        type(INFO, R.id.editTextEmail, "jana@example.com");
        type(INFO, R.id.editTextPSC, "11000");
        type(INFO, R.id.editTextYear, "1990");
        click(INFO, R.id.button_female);
        click(INFO, R.id.butNext);
        // The profile must reach the server as this exact JSON, with fields in this order and sex
        // as "female".
        assertEquals("{\"email\":\"jana@example.com\",\"zip_code\":\"11000\",\"birth_date\":\"1990\",\"sex\":\"female\"}",
                MiiaServer.profileData("420731010101"));
        click(FINISHED, R.id.buttonActivateWifi);
        click("FragmentProgress_", R.id.buttonBack);
        assertNotNull(f(HOME));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock());

        // Home is the bottom screen that adding a hotspot (or an offer) returns to.
        ListView rows = a.mNavigationDrawerFragment.mDrawerListView;
        // Drawer row 5 opens the add-hotspot screen that the next lines fill in.
        rows.performItemClick(null, 5, 0);
        Screens.settle();
        type("FragmentAddWifi_", R.id.editTextPlaceName, "Cukrarna Na Rohu");
        type("FragmentAddWifi_", R.id.wifi_ssid_text, "Cukrarna");
        type("FragmentAddWifi_", R.id.editPhoneNumber, "777 123 456");
        PlacesTestBase.tap(f("FragmentAddWifi_").getView(), "Přidat místo");
        assertEquals(a.getString(R.string.SUCCESS_AP_ADDED), ShadowToast.getTextOfLatestToast());
        // After adding, the back stack holds a single entry, and it is named after Home.
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(HOME, a.getSupportFragmentManager().getBackStackEntryAt(0).getName());
    }

    @Test
    public void returningUserGoesHomeASecondStartStaysThereAndLogoutShowsThePhoneScreen() {
        phoneScreen();
        sendNumber("777000222");
        // This number goes straight to Home after sendNumber with no code step, and skips the
        // promo and profile screens.
        assertNotNull(f(HOME));
        assertNull(f(PROMO));
        assertNull(f(INFO));
        // The activity is destroyed, so the second start can rely only on the stored session.
        controller.pause().stop().destroy();
        start();
        assertNull(f(TUTORIAL));
        assertNotNull(f(HOME));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock());
        ListView rows = a.mNavigationDrawerFragment.mDrawerListView;
        // The last drawer row logs out: the account and auth response are gone, the phone screen
        // is back and the drawer is locked closed.
        rows.performItemClick(null, rows.getCount() - 1, 0);
        Screens.settle();
        assertNull(account());
        assertNull(new AuthPreferences(a).getAuthRes());
        assertNotNull(f(PHONE));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock());
    }

    @Test
    public void emailLoginGoesThroughTheRegistrationTutorialToThePhoneCheck() {
        phoneScreen();
        click(PHONE, R.id.textLoginEmail);
        click(LOGIN, R.id.butZapHeslo);
        // The lost-password button starts an activity whose data string is the COM_LOST_PASSWORD
        // resource.
        assertEquals(a.getString(R.string.COM_LOST_PASSWORD), shadowOf(a).getNextStartedActivity().getDataString());
        type(LOGIN, R.id.editTextEmail, "partner@example.com");
        type(LOGIN, R.id.editTextPassword, "wrong12");
        click(LOGIN, R.id.butLog);
        assertEquals("Wrong e-mail or password", dialog());
        type(LOGIN, R.id.editTextPassword, "partner1");
        click(LOGIN, R.id.butLog);
        ViewPager pages = v(REG_TUTORIAL, R.id.pager);
        // The registration tutorial has two pages, so index 1 is its last page, the one with the
        // create button.
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        Screens.settle();
        click(REG_TUTORIAL, R.id.butCreateMIIA);
        // No code is entered after this number, yet the account exists right away.
        sendNumber("777 000 111");
        assertEquals("777000111", account());
    }

    @Test
    public void emailRegistrationGoesOnToCheckTheTypedNumber() {
        phoneScreen();
        // The number is typed before leaving for registration, and the code at 396 is the one the
        // server sent for that number.
        type(PHONE, R.id.editNumber, "731 010 202");
        click(PHONE, R.id.textRegister);
        type(REGISTER, R.id.editTextEmail, "partner@example.com");
        type(REGISTER, R.id.editTextPassword, "heslo123");
        click(REGISTER, R.id.buttonRegister);
        // The server refuses an e-mail that is already registered, and its message is shown in a
        // dialog.
        assertEquals("This e-mail is registered", dialog());
        type(REGISTER, R.id.editTextEmail, "petr.novak@example.com");
        click(REGISTER, R.id.buttonRegister);
        enterCode(MiiaServer.smsCode("420731010202"));
        assertEquals("731010202", account());
        assertNotNull(f(PROMO));
    }

    @Test
    public void mistypedNumberOrCodeGetsTheAppsMessageAndAWrongCodeMayBeTypedAgain() {
        phoneScreen();
        // A letter in the number is caught by the app's own validation toast.
        sendNumber("731 01x");
        assertEquals(a.getString(R.string.validation_phone_text), ShadowToast.getTextOfLatestToast());
        sendNumber("731010303");
        // A code with a letter gets the app's own error, not the server's.
        enterCode("12a");
        assertEquals(a.getString(R.string.ERROR_CHECK_CODE), dialog());
        int code = MiiaServer.smsCode("420731010303");
        // A wrong code is built from the right one: 1234 becomes 1235, and 9999 becomes 1000
        // rather than 10000, so it keeps four digits.
        enterCode(code == 9999 ? 1000 : code + 1);
        assertEquals("Wrong or unconfirmed code", dialog());
        assertNull(account());
        // The same code screen accepts another try after a refused code.
        enterCode(code);
        assertEquals("731010303", account());
    }

    @Test
    public void aNumberOrCodeSentWhileTheServerIsOutOfReachSaysSo() {
        phoneScreen();
        MiiaServer.stop();
        try {
            sendNumber("731010505");
            assertEquals(a.getString(R.string.ERROR_NO_CONNECTION), dialog());
            MiiaServer.start();
            sendNumber("731010505");
            MiiaServer.stop();
            // Clearing the last dialog makes the check at 429 read the dialog from the failed
            // code, not the one left from the failed number.
            ShadowDialog.reset();
            enterCode(1234);
            assertEquals(a.getString(R.string.ERROR_NO_CONNECTION), dialog());
            // A failed code send leaves the user on the code screen.
            assertNotNull(f(CODE));
        } finally {
            // The server is started again even if an assertion fails, so later tests find it
            // running.
            MiiaServer.start();
        }
    }

    @Test
    public void profileDataAsksThePostcodeOfCzechNumbersOnlyAndChecksTheBirthYear() {
        phoneScreen();
        ((Spinner) v(PHONE, R.id.editPred)).setSelection(1);
        sendNumber("905 010 404");
        enterCode(MiiaServer.smsCode("421905010404"));
        click(PROMO, R.id.skipBtn);
        // The postcode field is hidden for the non-Czech prefix.
        assertEquals(View.INVISIBLE, v(INFO, R.id.editTextPSC).getVisibility());
        type(INFO, R.id.editTextEmail, "jan@example.sk");
        type(INFO, R.id.editTextYear, "2024");
        // A birth year of 2024 is refused, and no profile reaches the server until the year is
        // changed to 1980.
        click(INFO, R.id.butNext);
        assertNull(MiiaServer.profileData("421905010404"));
        type(INFO, R.id.editTextYear, "1980");
        click(INFO, R.id.butNext);
        assertNotNull(MiiaServer.profileData("421905010404"));
        assertNotNull(f(FINISHED));

        // Back there opens the phone screen; left there, the app shows it again at the next start.
        a.onBackPressed();
        // Advancing the looper clock by one second runs posts that are delayed, which settle does
        // not do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(f(PHONE));
        controller.pause().stop().destroy();
        start();
        ((Spinner) v(PHONE, R.id.editPred)).setSelection(1);
        sendNumber("905 010 404");
        // After the restart, sending the number alone signs the user in again and leads to Home.
        assertNotNull(new AuthPreferences(a).getAuthRes());
        assertNotNull(f(HOME));
    }

    @Test
    public void aTokenAskedForAnAccountWithoutOneIsAnsweredAtOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Adding an account explicitly needs this permission in the test environment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        Account saved = new Account("777000444", app.getString(R.string.package_name));
        AccountManager.get(app).addAccountExplicitly(saved, "777000444", null);
        // Binding with the authenticator action returns the service's IAccountAuthenticator
        // binder, which is called without going through AccountManager.
        IBinder authenticator = Robolectric.setupService(AccountAuthenticatorService.class)
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT));
        // The caller is told there is no token (an error) rather than left waiting.
        int[] error = {0};
        // Both onResult and onError store the code, so the assertion holds whichever path the
        // service takes.
        IAccountAuthenticator.Stub.asInterface(authenticator).getAuthToken(new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle result) { error[0] = result.getInt(AccountManager.KEY_ERROR_CODE); }
            public void onRequestContinued() {}
            public void onError(int code, String message) { error[0] = code; }
        }, saved, ConstantsApplication.ACCOUNT_TYPE, new Bundle());
        assertEquals(AccountManager.ERROR_CODE_BAD_AUTHENTICATION, error[0]);
    }
}
