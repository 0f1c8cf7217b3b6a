package cz.obmerio.miia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cz.obmerio.miia.account.AccountHelper;
import cz.obmerio.miia.fragments.auth.AuthPreferences;
import cz.obmerio.miia.network.InterfaceNetwork;
import cz.obmerio.miia.network.TaskAuth;
import cz.obmerio.miia.network.TaskConfirmVerifyMobile;
import cz.obmerio.miia.network.TaskNet;
import cz.obmerio.miia.network.TaskTariffInput;
import cz.obmerio.miia.network.TaskVerifyMobile;
import cz.obmerio.miia.objects.request.RequestAuth;
import cz.obmerio.miia.objects.request.RequestEnterTariffInput;
import cz.obmerio.miia.objects.request.RequestVerifyMobile;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseAuth;
import stubserver.MiiaServer;

/** Test helper: runs the app's own tasks against the server replacement, and signs a user in by phone with them. */
final class AppTasks {

    /** Runs one of the app's tasks and returns what it hands its listener (error 0 expected, within ten seconds). */
    static Object run(TaskNet task) {
        Object[] got = new Object[2];
        ReflectionHelpers.setField(task, "interfaceNetwork", (InterfaceNetwork) (type, o, error) -> {
            got[0] = o;
            got[1] = error;
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (long end = System.currentTimeMillis() + 10000; got[1] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals("task failed: " + got[1], 0, got[1]);
        return got[0];
    }

    /**
     * Signing in by phone as the app does it (commands 12, 14, 10): the number verified, the SMS code
     * confirmed when the server sent one (a new phone), and the login with that code; returns the login's answer.
     */
    static ResponseAuth logIn(String prefix, String number, String language) {
        Context ctx = RuntimeEnvironment.getApplication();
        Response verify = (Response) run(new TaskVerifyMobile(null, ctx, new RequestVerifyMobile(prefix, number)));
        if (!verify.isCanContinue())
            run(new TaskConfirmVerifyMobile(null, ctx));
        return (ResponseAuth) run(new TaskAuth(null, 10, ctx,
                new RequestAuth(prefix, number, language, String.valueOf(MiiaServer.smsCode("420" + number)))));
    }

    /** Keeps what the app keeps after a login: the login's answer, its token and the account. */
    static void keep(String number, ResponseAuth auth) {
        Context ctx = RuntimeEnvironment.getApplication();
        AuthPreferences prefs = new AuthPreferences(ctx);
        prefs.setAuthRes(auth);
        prefs.setToken(auth.getToken());
        new AccountHelper(ctx).addAccount(number, auth.getToken());
    }

    /** A user signed in by phone, as the app stores one after the login; returns the login's answer. */
    static ResponseAuth signIn(String prefix, String number, String language) {
        ResponseAuth auth = logIn(prefix, number, language);
        keep(number, auth);
        return auth;
    }

    /** The provider prompt (command 48), which a resume shows, skipped once (49) by the user with this token. */
    static void skipProviderPrompt(String token) {
        RequestEnterTariffInput skip = new RequestEnterTariffInput();
        skip.setSkipped(true);
        TaskNet tariff = new TaskTariffInput(null, RuntimeEnvironment.getApplication(), skip);
        tariff.setToken(token);
        run(tariff);
    }
}
