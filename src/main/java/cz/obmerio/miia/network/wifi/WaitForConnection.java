/*
 * Runs on a background thread: marks the activity as waiting, sleeps seven seconds, then polls
 * activityMain.connectionFinish() up to six times a second apart, returning as soon as it reports
 * true. If polling runs out, it logs the failure. When the device had been on Wi-Fi it shows the
 * reconnect text in the progress fragment and asks the profile manager to reconnect; otherwise it
 * opens the main screen and checks the tariff.
 */
package cz.obmerio.miia.network.wifi;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import cz.obmerio.miia.ActivityMain;
import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentProgress;
import cz.obmerio.miia.fragments.FragmentProgress_;

public class WaitForConnection extends Thread {

    private ProfileManager profileManager;
    private ActivityMain activityMain;
    private boolean wasOnWifi;

    public WaitForConnection(ActivityMain activityMain, ProfileManager profileManager, boolean wasOnWifi) {

        super();
        this.activityMain = activityMain;
        this.profileManager = profileManager;
        this.wasOnWifi = wasOnWifi;
    }

    public void run(){
        activityMain.waitingToConnect = true;
        try {
            Thread.sleep(7000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Crashlytics.log(Log.ERROR, "Connection", "Vlákno selhalo");
        }

        // Worst case is about 13 seconds in all; an interrupt is only logged and polling goes on.
        for (int attempt = 0; attempt < 6; attempt++){
            if (activityMain.connectionFinish()) return;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Crashlytics.log(Log.ERROR, "Connection", "Vlákno selhalo");
            }

        }
        Crashlytics.log(Log.INFO, "Connection", "Připojení selhalo");
        if (wasOnWifi) {
            FragmentProgress fragment = (FragmentProgress) activityMain.getSupportFragmentManager().findFragmentByTag(FragmentProgress_.class.getSimpleName());
            if (fragment != null) fragment.changeText(R.string.reconnect_text);
            profileManager.backConnectToWifi();
        }else{
            // These two calls are posted to the UI thread rather than run on this one.
            activityMain.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activityMain.openMyMiia();
                    activityMain.checkTariff();
                }
            });
        }
    }
}
