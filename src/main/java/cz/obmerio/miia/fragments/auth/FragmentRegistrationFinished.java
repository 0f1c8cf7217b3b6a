/*
 * Final registration screen. After its views are bound, it requests a profile: an Android profile
 * by androidProfileId or the network profile, chosen by isAndroidProfile. The activate button
 * marks the activity as logged in and starts profile installation. Both requests go through the
 * shared task manager, and the subclass runs them off the UI thread.
 */
package cz.obmerio.miia.fragments.auth;

import android.widget.Button;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.network.TaskGetNetworkProfile;
import cz.obmerio.miia.objects.request.RequestGetAndroidProfile;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_registration_finished)
public class FragmentRegistrationFinished extends FragmentAbstract {

    @ViewById(R.id.buttonActivateWifi)
    protected Button but_aktiv;
    private boolean isAndroidProfile = false;
    private String androidProfileId;

    @AfterViews
    protected void afterViews(){
        activity.getSupportActionBar().hide();
        if(isAndroidProfile) {
            getAndroidProfile();
        } else {
            getNetworkProfile();
        }

    }

    @Click(R.id.buttonActivateWifi)
    protected void onClickButActive(){
        activity.loggedIn = true;
        activity.progressInstallProfile();
    }

    @Background
    public void getNetworkProfile(){
        TaskGetNetworkProfile taskGetNetworkProfile =
                new TaskGetNetworkProfile(taskManager,activity.getApplicationContext());

        // The task is registered under COM_GET_NETWORK_PROFILE and gets the application context
        // rather than the activity.
        taskManager.startTask(COM_GET_NETWORK_PROFILE, taskGetNetworkProfile);
    }

    @Background
    public void getAndroidProfile(){
        RequestGetAndroidProfile request = new RequestGetAndroidProfile(androidProfileId);
        taskManager.getAndroidProfile(request);
    }
}
