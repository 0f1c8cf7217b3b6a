package cz.obmerio.miia;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.MiiaServer;

/**
 * The app's start under Robolectric, its host here (README: the start command). It starts the
 * server replacement unless it runs, launches ActivityMain from the manifest's launcher intent,
 * lets the main looper run until the requests are answered and draws the screen into
 * target/start.png. The normal test run leaves it out (its name is no test's).
 */
@RunWith(MiiaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        MiiaServer.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, launcher).setup().visible().get();
        Screens.settle();
        System.out.println("screen: " + Screens.shot(activity, "start").getAbsolutePath());
    }
}
