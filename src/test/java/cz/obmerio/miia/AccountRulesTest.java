/*
 * Tests for the provider prompt and the settings pages, built on the helpers in AccountTestBase.
 * Each test signs in a fresh phone number through the app's tasks and launches the app from the
 * launcher, online or offline. It then taps views, finding each screen by its fragment tag and
 * letting the looper settle after every tap. The first test checks the wrong-code error dialog and
 * then the skip dialog. The second checks that, offline, the FAQ page opened from settings shows
 * its progress and not its list.
 */
package cz.obmerio.miia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;

import cz.obmerio.miia.fragments.FragmentProviderCode_;
import cz.obmerio.miia.fragments.settings.FragmentFaq_;
import cz.obmerio.miia.fragments.settings.FragmentSettings_;

/** The rules and error paths under the provider prompt and the settings pages. */
@RunWith(MiiaTestRunner.class)
public class AccountRulesTest extends AccountTestBase {

    @Test
    public void aWrongCodeOnTheTariffPromptGetsTheServersErrorAndASkipClosesThePrompt() throws Exception {
        signIn();
        launch(true);
        ((EditText) in(FragmentProviderCode_.class).findViewById(R.id.editTextPromo)).setText("WRONG1");
        tap(FragmentProviderCode_.class, R.id.butSendPromo);
        Dialog error = dialog("provider_prompt_wrong_code");
        assertTrue(shows(error.getWindow().getDecorView(), "Unknown promo code"));
        assertNotNull("the prompt stays for another try", in(FragmentProviderCode_.class));

        // dialog() takes the latest dialog, so this one is closed first; the next lookup then
        // finds the skip message instead.
        error.dismiss();
        tap(FragmentProviderCode_.class, R.id.skip);
        assertTrue(shows(dialog("provider_prompt_skip_message").getWindow().getDecorView(), "You can enter it later"));
        assertNull(in(FragmentProviderCode_.class));
    }

    @Test
    public void aSettingsPageOpenedOfflineWithNothingStoredKeepsItsProgress() throws Exception {
        signIn();
        launch(false);
        // The prompt shows even offline; without it, in() would return null and this tap would
        // throw a NullPointerException.
        tap(FragmentProviderCode_.class, R.id.skip);
        drawerRow(3);
        android.widget.ListView list = in(FragmentSettings_.class).findViewById(R.id.list);
        // The first settings row opens the FAQ page, which is looked up below by its tag.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Screens.settle();
        shot("settings_offline_empty");
        View faq = in(FragmentFaq_.class);
        // With no network and nothing stored, the page stays on its spinner and never shows the
        // list.
        assertEquals(View.VISIBLE, faq.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, faq.findViewById(R.id.listView).getVisibility());
    }
}
