package cz.obmerio.miia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cz.obmerio.miia.network.TaskManager;
import cz.obmerio.miia.objects.response.ResponseAuth;
import stubserver.MiiaServer;

/**
 * Adding a new offer: a user signed in as the app stores it after login, the app started
 * from the launcher, and taps on the screen on top.
 */
@RunWith(MiiaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AddOfferBase.Media.class)
public abstract class AddOfferBase {

    /** A phone's MediaStore reads the picture behind the Uri; Robolectric's gives a blank one. */
    @Implements(MediaStore.Images.Media.class)
    public static class Media {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            try (InputStream in = cr.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    ActivityMain a;

    @Before
    public void startServer() {
        MiiaServer.start();
        TaskManager.getInstance(RuntimeEnvironment.getApplication(), null, null).tasks.clear();
    }

    /** Phone login through the app's tasks 12, 14 (a new phone) and 10; returns the answer to 10. */
    static ResponseAuth login(String number) {
        return AppTasks.logIn("+420", number, "cs");
    }

    /** Logs number in and keeps what the app keeps after a login: the auth answer and the account. */
    static void signIn(String number) {
        AppTasks.signIn("+420", number, "cs");
    }

    /** The app started from the launcher (its permissions granted): home, with the drawer built from the stored rights. */
    ActivityMain launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        a = Robolectric.buildActivity(ActivityMain.class, launcher).setup().visible().get();
        Screens.settle();
        return a;
    }

    void drawerRow(int row) {
        ListView rows = a.mNavigationDrawerFragment.mDrawerListView;
        shadowOf(rows).performItemClick(row);
        Screens.settle();
    }

    String topName() {
        FragmentManager fm = a.getSupportFragmentManager();
        return fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
    }

    /** A view of the screen on top (screens below keep views with the same ids). */
    <T extends View> T view(int id) {
        return a.getSupportFragmentManager().findFragmentByTag(topName()).getView().findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        Screens.settle();
    }

    void rowClick(int list, int row) {
        shadowOf((ListView) view(list)).performItemClick(row);
        Screens.settle();
    }

    void back() {
        a.onBackPressed();
        Screens.settle();
    }

    /** The intent the app started last for a result (camera, gallery, crop). */
    Intent started() {
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** The answer of the app that request went to. */
    void reply(Intent request, int resultCode, Intent data) {
        shadowOf(a).receiveResult(request, resultCode, data);
        Screens.settle();
    }

    /** A made-up photo, saved in MediaStore at uri as a camera or the gallery holds it. */
    static void photo(Uri uri, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(40, 120, 200));
        Paint p = new Paint();
        p.setColor(Color.YELLOW);
        c.drawCircle(w / 2f, h / 2f, w / 4f, p);
        p.setColor(Color.RED);
        c.drawRect(0, 0, w / 3f, h / 6f, p);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
    }

    /** The crop screen the app asked for; crop (after a turn) or cancel, and hand its result back. */
    CropActivity_ crop(boolean cut, boolean turn, String shot) throws Exception {
        Intent request = started();
        CropActivity_ crop = Robolectric.buildActivity(CropActivity_.class, request).setup().visible().get();
        if (turn)
            crop.findViewById(R.id.rotate_button).performClick();
        Screens.settle();
        if (shot != null)
            Screens.shot(crop, shot);
        crop.findViewById(cut ? R.id.crop_button : R.id.button_storno).performClick();
        for (long end = System.currentTimeMillis() + 10000; !crop.isFinishing() && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        reply(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return crop;
    }
}
