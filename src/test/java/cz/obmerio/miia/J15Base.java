package cz.obmerio.miia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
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
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import cz.obmerio.miia.account.AccountHelper;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.fragments.auth.AuthPreferences;
import cz.obmerio.miia.network.InterfaceNetwork;
import cz.obmerio.miia.network.TaskAuth;
import cz.obmerio.miia.network.TaskConfirmVerifyMobile;
import cz.obmerio.miia.network.TaskManager;
import cz.obmerio.miia.network.TaskNet;
import cz.obmerio.miia.network.TaskVerifyMobile;
import cz.obmerio.miia.objects.request.RequestAuth;
import cz.obmerio.miia.objects.request.RequestVerifyMobile;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseAuth;
import stubserver.MiiaServer;

/** Issue 15's tests: a user signed in through the app's own tasks, the app started from the launcher. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class J15Base {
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

    /** What the app stores after a login (J2): a fresh phone verified, its code and the login sent by the app's tasks. */
    protected ResponseAuth signIn() {
        Context ctx = RuntimeEnvironment.getApplication();
        String number = "777" + (100000 + phones++ % 900000);
        Response verify = (Response) run(l -> new TaskVerifyMobile(l, ctx, new RequestVerifyMobile("+420", number)));
        run(l -> new TaskConfirmVerifyMobile(l, ctx));
        ResponseAuth auth = (ResponseAuth) run(l -> new TaskAuth(l, 10, ctx,
                new RequestAuth("+420", number, Locale.getDefault().getLanguage(), String.valueOf(MiiaServer.smsCode("420" + number)))));
        AuthPreferences prefs = new AuthPreferences(ctx);
        prefs.setAuthRes(auth);
        prefs.setToken(auth.getToken());
        new AccountHelper(ctx).addAccount(number, auth.getToken());
        return auth;
    }

    /** Runs one of the app's tasks and returns what it hands to its listener. */
    protected static Object run(Function<InterfaceNetwork, TaskNet> task) {
        AtomicReference<Object[]> out = new AtomicReference<>();
        task.apply((t, o, e) -> out.set(new Object[]{o, e})).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (int i = 0; i < 200 && out.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        return out.get()[0];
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
