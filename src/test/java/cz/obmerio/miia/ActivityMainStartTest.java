/*
 * Starts ActivityMain from the manifest's launcher intent, without starting the server replacement
 * or signing anyone in. It checks that the first screen is the tutorial, found under its class's
 * simple name as the fragment tag. The tutorial pager must have three pages, and the start drawer
 * must be locked closed.
 */
package cz.obmerio.miia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cz.obmerio.miia.fragments.tutorial.FragmentTutorialWrapper;

@RunWith(MiiaTestRunner.class)
public class ActivityMainStartTest {

    @Test
    public void firstStartFromTheLauncherShowsTheTutorialWithTheDrawerLocked() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs the activity through create, start and resume; visible() is left out
        // because only state is checked and nothing is drawn.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, launcher).setup().get();

        FragmentTutorialWrapper tutorial = (FragmentTutorialWrapper) activity.getSupportFragmentManager()
                .findFragmentByTag(FragmentTutorialWrapper.class.getSimpleName());
        assertNotNull(tutorial);
        assertEquals(3, tutorial.getView().<android.support.v4.view.ViewPager>findViewById(R.id.pager)
                .getAdapter().getCount());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // While locked closed, the drawer cannot be swiped open over the tutorial.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
    }
}
