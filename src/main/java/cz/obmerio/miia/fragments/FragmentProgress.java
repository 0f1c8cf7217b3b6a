/*
 * Drives the screen shown while a network profile is installed and the device joins that network.
 * afterViews saves the action bar and wifi state, then gets a profile in one of three ways: an
 * android profile fetched by id, a profile built offline from the stored wifi point, or the
 * network profile the activity already holds or fetches. A profile from the first two paths that
 * is built here, or one the activity already holds, goes to receiveNetworkProfile. That method
 * installs it off the UI thread, logs the outcome, and then either waits for the connection or
 * shows the error through onTaskError. changeText and onTaskError run on the UI thread and do
 * nothing once the views are gone.
 */
package cz.obmerio.miia.fragments;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.obmerio.miia.ActivityMain;
import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsNetworkErrors;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.network.TaskGetNetworkProfile;
import cz.obmerio.miia.network.util.ReflectionHelper;
import cz.obmerio.miia.network.wifi.WaitForConnection;
import cz.obmerio.miia.objects.request.RequestGetAndroidProfile;
import cz.obmerio.miia.objects.request.RequestInstallProfileLog;
import cz.obmerio.miia.objects.response.Profile;
import cz.obmerio.miia.objects.response.Response;
import cz.obmerio.miia.objects.response.ResponseGetNetworkProfile;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Handles and shows progress, when the application is trying to connect to user AP.
 */
@EFragment(R.layout.fragment_progress)
public class FragmentProgress extends FragmentAbstract {

    @ViewById
    protected TextView progressText;

    @ViewById
    protected ProgressBar progress;

    @ViewById
    protected Button buttonBack;

    /**
     * Whether the action bar was showing when the screen opened; getStateActionBar exposes it so
     * the caller can restore it on leaving.
     */
    private boolean stateActionBar = true;
    private boolean openMyMiia = false;
    /**
     * Set only by setAndroidProfileId, which must be called before the views are ready for
     * afterViews to take the android profile path.
     */
    private boolean isAndroidProfile = false;
    private String androidProfileId;


    String logMessage;

    public void setAndroidProfileId(String androidProfileId) {
        isAndroidProfile = true;
        this.androidProfileId = androidProfileId;
    }

    @AfterViews
    protected void afterViews() {
        // Read before the hide call below; otherwise the saved state would always be false.
        stateActionBar = activity.getSupportActionBar().isShowing();
        // Snapshot of the wifi state, handed later to WaitForConnection.
        wasOnWifi = ActivityMain.wifiConnected;
        activity.getSupportActionBar().hide();
        buttonBack.setVisibility(View.GONE);
        if (isAndroidProfile) {
            if(activity.isConnected()) {
                getAndroidProfile();
            }else{
                // offline: build the profile from the locally stored wifi point
                ResponseWifiPoint wifiPoint = DatabaseConnector.getInstance(getContext()).getWifiPoint(androidProfileId);
                // When no stored point matches the id, nothing is installed and the progress stays
                // on screen.
                if (wifiPoint != null) {
                    ResponseGetNetworkProfile profile = new ResponseGetNetworkProfile();
                    Profile data = new Profile();
                    // A point flagged as MIIA uses the fixed SSID with the device's profile login
                    // and password, but only when a device is known; without one, the point's own
                    // SSID and password are used.
                    if (wifiPoint.getIs_miia() != 0 && activity.getDevice() != null) {
                        data.setSsid("MIIA");
                        data.setUser(activity.getDevice().getProfile_login());
                        data.setPassword(activity.getDevice().getProfile_password());
                        data.setEncoding(3);
                        data.setPriority(1);
                    } else {
                        data.setSsid(wifiPoint.getSsid());
                        data.setPassword(wifiPoint.getPassword());
                        data.setEncoding(3);
                        data.setPriority(1);
                    }
                    profile.setData(data);
                    receiveNetworkProfile(profile);
                }
            }
        } else {
            // Reuses a profile the activity already holds instead of asking the server again.
            if (activity.responseGetNetworkProfile == null) {
                getNetworkProfile();
            } else {
                receiveNetworkProfile(activity.responseGetNetworkProfile);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().hide();
    }

    @Click
    protected void buttonBack(){
        activity.openMyMiia();
    }

    @UiThread
    public void changeText(int text) {
        // onDestroyView clears the view fields, so a late call after the view is gone is ignored.
        if (progressText == null) return;
        progressText.setText(activity.getResources().getString(text));
    }

    @UiThread
    public void changeText(String text){
        if (progressText == null) return;
        progressText.setText(text);
    }

    /**
     * Runs off the UI thread. A negative result counts as failure. Every attempt is logged, with
     * "0" as the id when no android profile id was set.
     */
    @Background
    public void receiveNetworkProfile(ResponseGetNetworkProfile response) {
        changeText(R.string.install_profile);
        int res = activity.profileManager.tryAddingProfile(response.getData(), this);
        // For example, with no android profile id and a result of -1, the entry carries "0" and
        // the message mapped from -1; any result of zero or more is logged as "OK".
        activity.getRequestInstallProfileLogs().add(new RequestInstallProfileLog(response.getData().toString(), androidProfileId == null ? "0" : androidProfileId, res < 0 ? getErrorMessageForCode(res) : "OK"));
        // A negative result shows the error; otherwise WaitForConnection.run is called directly,
        // so it executes on this background thread.
        if(res < 0) onTaskError(res, null);
        else new WaitForConnection(activity, activity.profileManager, wasOnWifi).run();
    }

    @Background
    public void getNetworkProfile(){
        taskManager.startTask(COM_GET_NETWORK_PROFILE, new TaskGetNetworkProfile(taskManager, activity.getApplicationContext()));
    }

    @Background
    public void getAndroidProfile() {
        taskManager.getAndroidProfile(new RequestGetAndroidProfile(androidProfileId));
    }

    /**
     * Assigned in afterViews from ActivityMain.wifiConnected before any profile is received.
     */
    private boolean wasOnWifi = false;

    @Override
    public void onPause() {
        super.onPause();
    }

    @UiThread
    public void onTaskError(int response, Response responseObj) {
        // As in changeText, the view may be gone when this arrives.
        if (progressText == null) return;
        progress.setVisibility(View.GONE);
        buttonBack.setVisibility(View.VISIBLE);
        // With no response object, or one without an error string, the message comes from the
        // numeric code; otherwise the server's error text is shown as is.
        if(responseObj == null){
            progressText.setText(getErrorMessageForCode(response));
            return;
        }
        if(responseObj != null && responseObj.getError() == null){
            progressText.setText(getErrorMessageForCode(response));
            return;
        }
        progressText.setText(responseObj.getError());
    }


    public boolean getStateActionBar(){
        return stateActionBar;
    }

    private String getErrorMessageForCode(int code) {
        // Wifi being off overrides every code, so any failure while wifi is disabled reads as the
        // wifi-off message.
        WifiManager manager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if(!manager.isWifiEnabled()){
            return getActivity().getResources().getString(R.string.wifi_off_error);
        }

        // error constant name is mapped to a string resource of the same name
        String fieldName = ReflectionHelper.getFieldNameByValue(code, ConstantsNetworkErrors.class);
        // For example, a code whose constant in ConstantsNetworkErrors is named X resolves to the
        // string resource R.string.X.
        int id = ReflectionHelper.getResId(fieldName, R.string.class);
        String message;
        try {
            message = getActivity().getResources().getString(id);
        } catch (Exception e) {
            message = getResources().getString(R.string.ERROR_SERVER_NOT_RESPONDING);
        }
        return message;
    }

}
