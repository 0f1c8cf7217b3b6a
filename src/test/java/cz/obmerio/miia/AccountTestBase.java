package cz.obmerio.miia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Locale;

import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.network.TaskManager;
import cz.obmerio.miia.objects.response.ResponseAuth;
import stubserver.MiiaServer;

/** My account, the checks on resume and settings: a user signed in through the app's tasks, the app started from the launcher. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AccountTestBase {
    static int phones = (int) (System.currentTimeMillis() % 100000);
    protected ActivityController<ActivityMain> controller;
    protected ActivityMain activity;

    @Before
    public void resetStatics() throws Exception {
        MiiaServer.start();
        TaskManager.getInstance(null, null, null).tasks.clear();
        Field db = DatabaseConnector.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
    }

    /** What the app stores after signing in by phone: a fresh number verified, its code and the login sent by the app's tasks. */
    protected ResponseAuth signIn() {
        return AppTasks.signIn("+420", "777" + (100000 + phones++ % 900000), Locale.getDefault().getLanguage());
    }

    /** Starts the app from the launcher, as a user does, on a Wi-Fi network or offline. */
    protected ActivityMain launch(boolean online) {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(!online ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        controller = Robolectric.buildActivity(ActivityMain.class, launcher).setup().visible();
        activity = controller.get();
        Screens.settle();
        return activity;
    }

    /** The view of the screen (fragment) added under its class's simple name, or null. */
    protected View in(Class<?> screen) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(screen.getSimpleName());
        return f == null ? null : f.getView();
    }

    /** Taps a view of a screen. */
    protected void tap(Class<?> screen, int id) {
        in(screen).findViewById(id).performClick();
        Screens.settle();
    }

    /** Taps a drawer row. */
    protected void drawerRow(int position) {
        ListView list = activity.mNavigationDrawerFragment.mDrawerListView;
        list.performItemClick(list.getChildAt(position), position, position);
        Screens.settle();
    }

    protected void shot(String name) throws Exception {
        Screens.shot(activity, name);
    }

    /** The dialog on top, drawn into target/NAME.png. */
    protected static Dialog dialog(String name) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return d;
    }

    /** True if a shown view holds this text. */
    protected static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
