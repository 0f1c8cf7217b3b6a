/*
 * Drives the add-offer flow through AddOfferBase: a stored login for a fixed number, a launcher
 * start and drawer row 4. The test then taps on whichever screen is on top of the back stack, and
 * feeds camera, gallery and crop results back by hand. The first test fills in every step and
 * submits, then logs in a second random phone and pages through the offers feed until the new
 * offer's name appears. The second test walks through cancelled pictures and refused values,
 * checking toasts, field errors and which screen stays on top. The third checks that a number
 * without credit is sent to a mail chooser instead.
 */
package cz.obmerio.miia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Random;

import cz.obmerio.miia.fragments.auth.AuthPreferences;
import cz.obmerio.miia.network.TaskOffersCollection;
import cz.obmerio.miia.objects.request.RequestOffersCollection;
import cz.obmerio.miia.objects.response.ResponseOffer;
import cz.obmerio.miia.objects.response.ResponseOffersCollection;

public class AddOfferTest extends AddOfferBase {

    @Test
    public void partnerAddsAnOfferWithACameraPhotoAndATargetedUserGetsIt() throws Exception {
        // nextInt(80) gives 0 to 79, so the discount runs from 10 to 89 and the name is unlikely
        // to match an offer left by an earlier run.
        String name = "Pizza -" + (10 + new Random().nextInt(80)) + " %";
        signIn("777000111");
        launch();
        assertEquals(a.getString(R.string.label_add_new_offer), a.mNavigationDrawerFragment.mDrawerListView.getAdapter().getItem(4));
        drawerRow(4);
        assertEquals("FragmentPhotoNewOffer_", topName());
        // Leaving the photo screen keeps an unfinished draft, so opening it again asks the
        // question checked below.
        back();
        drawerRow(4);
        AlertDialog draft = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.unfinished_offer_question), shadowOf(draft).getMessage());
        draft.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();

        click(R.id.imageFotoBut);
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The JPEG is registered at the camera's EXTRA_OUTPUT uri, which is where the app reads
        // it; the reply carries no data because the output uri already holds the picture.
        photo(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 900, 1200);
        reply(camera, Activity.RESULT_OK, null);
        // Crops after one turn and saves the crop screen as offer-crop.
        crop(true, true, "offer-crop");
        Screens.shot(a, "offer-photo");
        click(R.id.selectPhoto);

        this.<EditText>view(R.id.editTextOfferName).setText(name);
        this.<EditText>view(R.id.editMiiaLabel).setText("PIZZA");
        click(R.id.textEditOfferDescription);
        this.<EditText>view(R.id.editTextFragment).setText("Any pizza for 70 % of the price.");
        back();
        click(R.id.selectTypePeople);
        click(R.id.relativeAllVisit);
        click(R.id.layout_back_enter);
        click(R.id.selectClient);
        click(R.id.relativeYES);
        back();
        click(R.id.layoutSelectSex);
        click(R.id.radioWomen);
        click(R.id.layout_back_enter);
        click(R.id.layoutSelectYear);
        // type() enters each bound through the picker's own EditText, so 20 and 40 go in without
        // scrolling.
        type(R.id.numberPickerOD, 20);
        type(R.id.numberPickerDO, 40);
        back();
        assertEquals(a.getString(R.string.age_range_label, "20", "40"), this.<TextView>view(R.id.textVek).getText().toString());
        Screens.shot(a, "offer-form");
        click(R.id.butNahled);
        Screens.shot(a, "offer-preview");
        back();
        click(R.id.butEnterOffer);

        click(R.id.relativeTime);
        click(R.id.relative_Sund);
        click(R.id.toTimeod);
        this.<TimePicker>view(R.id.timePickerFrom).setHour(0);
        click(R.id.dateTo);
        Calendar day = Calendar.getInstance();
        // A day one week ahead, capped at the month's last day; on the 28th of a 30-day month, 28
        // + 7 = 35 becomes 30. This keeps the day inside the month on show, the only one tapDay
        // reaches.
        tapDay(view(R.id.datePickerto), Math.min(day.get(Calendar.DAY_OF_MONTH) + 7, day.getActualMaximum(Calendar.DAY_OF_MONTH)));
        Screens.shot(a, "offer-time");
        click(R.id.layout_back_enter);
        click(R.id.selectKategory);
        rowClick(R.id.list_category, 0);
        rowClick(R.id.list_category, 2);
        back();
        click(R.id.selectTypeGet);
        click(R.id.rec_vyzadat);
        back();
        click(R.id.selectUpresnitDorucovani);
        click(R.id.relativeOdber);
        click(R.id.layout_back_enter);
        click(R.id.selectProvoznyDorucovat);
        rowClick(R.id.list_apps, 1);
        back();
        click(R.id.selectDorucovatPritomen);
        click(R.id.layout_back_enter);
        click(R.id.selectAlespon);
        rowClick(R.id.list_category, 2);
        back();
        click(R.id.selectZaPosledni);
        rowClick(R.id.list_category, 4);
        back();
        this.<EditText>view(R.id.editURL).setText("http://pizza.example/menu");
        this.<EditText>view(R.id.editCNTSend).setText("5");
        Screens.shot(a, "offer-delivery");
        click(R.id.butEnterOffer);

        // Back-stack names are compared as stored, with or without the trailing underscore.
        assertEquals("FragmentFinishEnterOffer", topName());
        // From index 11 on, the string holds the time, which is 00:00 because the start hour was
        // set to 0 above.
        assertEquals("00:00", a.getRequestAddOffer().getDate_from().substring(11));
        // The weekday list left after the tap on relative_Sund.
        assertEquals("[1, 2, 3, 4, 5, 6]", a.getRequestAddOffer().getDays_in_week().toString());
        Screens.shot(a, "offer-finish");
        click(R.id.checkAgree);
        click(R.id.butEnterOffer);
        assertEquals(a.getString(R.string.offer_add_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("FragmentMyMiia_", topName());
        // A successful submit clears the draft request held by the activity.
        assertNull(a.getRequestAddOffer());
        Screens.shot(a, "offer-saved");

        // Logs in a new phone starting with 6 (6 followed by eight digits from 10000000 to
        // 99999999) without storing it; its token is used only for the feed.
        String token = login("6" + (10000000 + new Random().nextInt(89999999))).getToken();
        ResponseOffer added = null;
        // Pages start at 1; the assertion below fails the test when the feed runs out of pages
        // before the offer is found, so the loop cannot run forever.
        for (int page = 1; added == null; page++) {
            TaskOffersCollection feed = new TaskOffersCollection(null, RuntimeEnvironment.getApplication(), new RequestOffersCollection(page));
            feed.setToken(token);
            ResponseOffersCollection got = (ResponseOffersCollection) AppTasks.run(feed);
            for (ResponseOffer o : got.getOffers())
                if (o.getName().equals(name))
                    added = o;
            assertTrue(added != null || got.getStatus().isNext_page());
        }
        assertEquals("Any pizza for 70 % of the price.", added.getDesc());
        // The source photo was 900 by 1200; these are the sizes the feed reports after the turn
        // and the crop.
        assertEquals(1200, added.getImgWidth());
        assertEquals(824, added.getImgHeight());
    }

    @Test
    public void cancelledPhotosAndWrongChoicesKeepTheScreenAndTheLogin() throws Exception {
        signIn("777000111");
        launch();
        drawerRow(4);
        click(R.id.imageFotoBut);
        // A cancelled camera result starts no crop, which the next assertion confirms.
        reply(started(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        click(R.id.imageViewSmall);
        Intent gallery = started();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // This uri is filled by photo(), and the base class's MediaStore shadow decodes it when
        // the app asks for the bitmap.
        Uri picked = Uri.parse("content://media/external/images/media/77");
        photo(picked, 1000, 1000);
        reply(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        crop(false, false, null);
        // A cancelled crop leaves the confirm button hidden.
        assertEquals(View.GONE, view(R.id.selectPhoto).getVisibility());
        click(R.id.imageViewSmall);
        reply(started(), Activity.RESULT_OK, new Intent().setData(picked));
        crop(true, false, null);
        click(R.id.selectPhoto);
        this.<EditText>view(R.id.editTextOfferName).setText("Book sale");

        click(R.id.selectTypePeople);
        click(R.id.relativeOnlyMeClient);
        back();
        // The refused choice keeps FragmentTypeOffer on top and leaves the stored login in place.
        assertEquals(a.getString(R.string.only_one_choice_message), ShadowToast.getTextOfLatestToast());
        assertEquals("FragmentTypeOffer", topName());
        assertNotNull(new AuthPreferences(a).getAuthRes());
        click(R.id.relativePeopleAround);
        back();
        click(R.id.layoutSelectYear);
        // A lower bound of 50 above an upper bound of 30 makes back show the age toast, and the
        // screen stays until the upper bound is raised to 60.
        type(R.id.numberPickerOD, 50);
        type(R.id.numberPickerDO, 30);
        back();
        assertEquals(a.getString(R.string.age_validation_message), ShadowToast.getTextOfLatestToast());
        type(R.id.numberPickerDO, 60);
        back();
        assertEquals("FragmentEnterOffer", topName());
        assertEquals(a.getString(R.string.age_range_label, "50", "60"), this.<TextView>view(R.id.textVek).getText().toString());

        click(R.id.butEnterOffer);
        // No category has been chosen yet, so this tap gets the category toast.
        click(R.id.butEnterOffer);
        assertEquals(a.getString(R.string.select_at_least_one_category_label), ShadowToast.getTextOfLatestToast());
        // On one day the start may not come after the end (18:00).
        click(R.id.relativeTime);
        click(R.id.toTimeod);
        this.<TimePicker>view(R.id.timePickerFrom).setHour(19);
        click(R.id.layout_back_enter);
        // The time screen stays open, so the same picker can be set to hour 9.
        assertEquals(a.getString(R.string.date_validation_message), ShadowToast.getTextOfLatestToast());
        assertEquals("FragmentSelectTime", topName());
        this.<TimePicker>view(R.id.timePickerFrom).setHour(9);
        click(R.id.layout_back_enter);
        click(R.id.selectKategory);
        rowClick(R.id.list_category, 1);
        back();
        // a postcode with its space (cut to five characters) and numbers too long for the fields
        EditText psc = view(R.id.textOfferPSC), range = view(R.id.textOfferDoVzdalenosti), count = view(R.id.editCNTSend);
        psc.setText("110 00");
        range.setText("50000000000");
        count.setText("10000000000");
        // The errors are already set right after setText, before any submit, so each field checks
        // its value as the text changes.
        assertEquals(a.getString(R.string.ERROR_PSC_OFFER), psc.getError().toString());
        assertEquals(a.getString(R.string.ERROR_LONG), range.getError().toString());
        assertEquals(a.getString(R.string.ERROR_CNT_GET), count.getError().toString());
        this.<EditText>view(R.id.textOfferPSC).setText("11000");
        this.<EditText>view(R.id.textOfferDoVzdalenosti).setText("500");
        click(R.id.butEnterOffer);
        // A range of 500 is still refused: the toast shows and FragmentEnterOffer3 stays on top,
        // while 5 is accepted below.
        assertEquals(a.getString(R.string.fill_correct_values_label), ShadowToast.getTextOfLatestToast());
        assertEquals("FragmentEnterOffer3", topName());
        this.<EditText>view(R.id.textOfferDoVzdalenosti).setText("5");
        click(R.id.butEnterOffer);
        assertEquals("FragmentFinishEnterOffer", topName());
        // The postcode typed without its space reaches the request as the number 11000.
        assertEquals(11000, a.getRequestAddOffer().getZip_code());
        // With relativePeopleAround chosen earlier, the request holds "any".
        assertEquals("any", a.getRequestAddOffer().getOffer_show());
    }

    @Test
    public void partnerWithoutCreditIsOfferedAnEmailToSales() {
        signIn("777000333");
        launch();
        drawerRow(4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.no_credit_message), shadowOf(dialog).getMessage());
        // The negative button starts a chooser; the mail intent inside it is read from
        // EXTRA_INTENT.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.settle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The photo screen is never added for this number.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("FragmentPhotoNewOffer_"));
    }

    /** Taps the middle of a number picker, types the value and confirms it on the keyboard. */
    void type(int picker, int value) {
        // The first EditText found in the picker's tree, searched depth first, receives the value;
        // IME_ACTION_DONE makes the picker take it.
        view(picker).performClick();
        EditText field = find(view(picker), EditText.class);
        field.setText(String.valueOf(value));
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screens.settle();
    }

    /** Taps a day of the month on show in a calendar, as TalkBack does. */
    void tapDay(View calendar, int dayOfMonth) {
        // Only the SimpleMonthView whose left edge equals its parent's scroll offset is on show.
        // The day number is passed to it as the virtual view id of the accessibility click.
        for (View month : all(calendar))
            if (month.getClass().getSimpleName().equals("SimpleMonthView") && month.getLeft() == ((View) month.getParent()).getScrollX())
                month.getAccessibilityNodeProvider().performAction(dayOfMonth, AccessibilityNodeInfo.ACTION_CLICK, null);
        Screens.settle();
    }

    /**
     * Returns the first match in depth-first order, the root included, or null when nothing
     * matches.
     */
    static <T> T find(View root, Class<T> type) {
        for (View v : all(root))
            if (type.isInstance(v))
                return type.cast(v);
        return null;
    }

    /**
     * Lists the root before its children, depth first, and includes views that are not visible.
     */
    static java.util.List<View> all(View v) {
        java.util.List<View> l = new java.util.ArrayList<>();
        l.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                l.addAll(all(((ViewGroup) v).getChildAt(i)));
        return l;
    }
}
