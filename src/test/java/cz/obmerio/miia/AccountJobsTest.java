/*
 * Each test drives the real activity with inherited helpers (signIn, launch, tap, drawerRow, in,
 * shows, shot, dialog) and calls Screens.settle after each action that posts UI work, before
 * asserting. The activity controller and the stub server's static configuration carry state
 * between steps; the update test edits that configuration in place and restores it in a finally
 * block.
 */
package cz.obmerio.miia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import cz.obmerio.miia.fragments.FragmentMyAccount_;
import cz.obmerio.miia.fragments.FragmentProviderCode_;
import cz.obmerio.miia.fragments.auth.FragmentPromoCode_;
import cz.obmerio.miia.fragments.settings.FragmentContactSupport_;
import cz.obmerio.miia.fragments.settings.FragmentEula_;
import cz.obmerio.miia.fragments.settings.FragmentFaq_;
import cz.obmerio.miia.fragments.settings.FragmentGuide_;
import cz.obmerio.miia.fragments.settings.FragmentSettings_;
import cz.obmerio.miia.objects.request.RequestAuth;
import stubserver.MiiaServer;

/** My account, the tariff and update checks on resume, and settings as a user runs them: from the launcher, against the server replacement. */
@RunWith(MiiaTestRunner.class)
public class AccountJobsTest extends AccountTestBase {

    @Test
    public void myAccountShowsTheAccountAndTariffsAndActivateLeadsToTheVoucherScreen() throws Exception {
        // getPassed gives the RequestAuth that sign-in sent, so its number is what My account
        // should show as the name.
        String number = ((RequestAuth) signIn().getPassed()).getNumber();
        launch(true);
        // Signed in, the tariff check opens the provider prompt first; skipping it reaches the
        // drawer.
        tap(FragmentProviderCode_.class, R.id.skip);
        drawerRow(2);
        shot("my_account");
        View account = in(FragmentMyAccount_.class);
        assertEquals(number, ((TextView) account.findViewById(R.id.accountName)).getText().toString());
        ListView tariffs = account.findViewById(R.id.tariffList);
        assertEquals(2, tariffs.getChildCount());
        assertTrue(shows(tariffs.getChildAt(0), "Basic"));
        // The active Basic row hides its activate button; only the second row offers one.
        assertFalse(tariffs.getChildAt(0).findViewById(R.id.activateBtn).isShown());

        tap(FragmentMyAccount_.class, R.id.but_Promo);
        assertNotNull(in(FragmentPromoCode_.class));
        activity.onBackPressed();
        Screens.settle();
        assertNull(in(FragmentPromoCode_.class));

        tariffs.getChildAt(1).findViewById(R.id.activateBtn).performClick();
        Screens.settle();
        shot("my_account_voucher");
        EditText code = in(FragmentPromoCode_.class).findViewById(R.id.editTextPromo);
        code.requestFocus();
        InputConnection keyboard = code.onCreateInputConnection(new EditorInfo());
        // Keys go in one by one through the input connection, and the field spaces the code, so
        // "MIIA01" reads back as "MIIA0 1".
        for (char key : "MIIA01".toCharArray()) keyboard.commitText(String.valueOf(key), 1);
        assertEquals("MIIA0 1", code.getText().toString());
        tap(FragmentPromoCode_.class, R.id.butSendPromo);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Promo kód byl přijat."));

        // Destroying and relaunching makes My account load its tariffs again, now with Premium
        // active for 30 days.
        controller.pause().stop().destroy();
        launch(true);
        drawerRow(2);
        shot("my_account_premium");
        View premium = ((ListView) in(FragmentMyAccount_.class).findViewById(R.id.tariffList)).getChildAt(1);
        assertTrue(shows(premium, "Premium"));
        // LocalDate prints as yyyy-MM-dd, the form the row is expected to show.
        assertTrue(shows(premium, LocalDate.now().plusDays(30).toString()));
    }

    @Test
    public void tariffCheckOnResumeAsksForTheProviderAndShowsTheServersMessage() throws Exception {
        // No skip here, so the prompt stays open for this test.
        signIn();
        launch(true);
        shot("provider_prompt");
        View prompt = in(FragmentProviderCode_.class);
        assertTrue(shows(prompt, "Your mobile provider"));
        ((EditText) prompt.findViewById(R.id.editTextProvider)).setText("MobilNet");
        tap(FragmentProviderCode_.class, R.id.butSendPromo);
        android.support.v7.app.AlertDialog message = (android.support.v7.app.AlertDialog) dialog("provider_prompt_message");
        assertTrue(shows(message.getWindow().getDecorView(), "We have saved your provider."));
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        shot("provider_prompt_done");
        assertNull("the prompt closes", in(FragmentProviderCode_.class));
        assertTrue(activity.getSupportActionBar().isShowing());

        // Pause and resume run the tariff check again; with the provider saved, the server no
        // longer asks.
        controller.pause().resume();
        Screens.settle();
        assertNull("the server no longer asks", in(FragmentProviderCode_.class));
    }

    @Test
    public void updateCheckOnResumeOffersTheStoreWhenTheServerHasANewerVersion() throws Exception {
        launch(true);
        // The version comparison must treat 1.0 and 1.0.0 as equal.
        assertFalse("the app's 1.0 is the server's 1.0.0", updateShown());
        JsonObject latest = serverConfig().getAsJsonObject("latest_version");
        latest.addProperty("android", "1.1");
        try {
            controller.pause().resume();
            Screens.settle();
        } finally {
            // The configuration is static, so it is restored even if resume throws; otherwise
            // later tests would see version 1.1.
            latest.addProperty("android", "1.0.0");
        }
        AlertDialog update = (AlertDialog) dialog("update_dialog");
        assertTrue(updateShown());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Other activities may have been started before the store, so the loop skips them until an
        // ACTION_VIEW intent.
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction()))
            store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=cz.obmerio.miia", store.getDataString());
    }

    @Test
    public void settingsPagesShowTheServersContentAndWhatWasStoredOffline() throws Exception {
        signIn();
        launch(true);
        tap(FragmentProviderCode_.class, R.id.skip);
        drawerRow(3);
        // pages and texts are parallel: index i is settings row i and the text its page must show.
        Class<?>[] pages = {FragmentFaq_.class, FragmentGuide_.class, FragmentContactSupport_.class, FragmentEula_.class};
        String[] texts = {"How do I connect?", "Getting started", "support@example.com", "Terms of use"};
        for (int i = 0; i < 4; i++) {
            openSettingsRow(i);
            shot("settings_" + i);
            assertTrue(texts[i], shows(in(pages[i]), texts[i]));
            tap(pages[i], R.id.layout_top_back);
            assertNull("the back bar closes the page", in(pages[i]));
        }
        shot("settings_back");

        // Clearing the active network alone does not update the activity; the broadcast makes it
        // recheck connectivity.
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settle();
        assertFalse(activity.isConnected());
        openSettingsRow(0);
        shot("settings_offline");
        // Offline, the FAQ shows an entry read from storage rather than from the server.
        assertTrue(shows(in(FragmentFaq_.class), "Is it free?"));
    }

    boolean updateShown() {
        // Dialogs shown earlier stay in the shadow's list, so only one still showing with the
        // update text counts.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && shows(d.getWindow().getDecorView(), activity.getString(R.string.dialog_update_body))) return true;
        return false;
    }

    void openSettingsRow(int row) {
        ListView list = in(FragmentSettings_.class).findViewById(R.id.list);
        // The row index serves as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        Screens.settle();
    }

    static JsonObject serverConfig() throws ReflectiveOperationException {
        java.lang.reflect.Field cfg = MiiaServer.class.getDeclaredField("cfg");
        cfg.setAccessible(true);
        // cfg is static, hence get(null); the live object is returned, so changes to it alter what
        // the server replies.
        return (JsonObject) cfg.get(null);
    }
}
