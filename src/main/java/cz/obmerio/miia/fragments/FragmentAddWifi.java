/*
 * Form for submitting a Wi-Fi access point, with a place name, phone, e-mail, SSID, password and
 * owner flag, built on the map and location handling of FragmentLocationAware. afterViews
 * pre-fills fields from the activity and picks a start position: the last known location, or a
 * fixed coordinate when the GPS provider is off. Either position goes through locationChanged
 * before the map is shown. tryAddingPlace checks field errors and connectivity, builds a
 * RequestAddWifiAp through prepareRequest and hands it to the TaskManager. It shows a progress
 * dialog only when addWifi accepts the request.
 */
package cz.obmerio.miia.fragments;

import android.app.Activity;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsNetworkErrors;
import cz.obmerio.miia.objects.request.RequestAddWifiAp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * The annotated fields are bound and afterViews is called only in the generated FragmentAddWifi_
 * subclass, so the screen has to be created as that subclass.
 */
@EFragment
public class FragmentAddWifi extends FragmentLocationAware {

    @ViewById(R.id.editTextPlaceName)
    protected EditText editTextPlaceName;
    @ViewById(R.id.switch_owner)
    protected ToggleButton aSwitchApOwner;
    @ViewById(R.id.button_add_place)
    protected Button buttonAddPlace;
    @ViewById(R.id.editPhoneNumber)
    protected EditText editTextPhonePrimary;
    /**
     * Despite the view id editNumber, this field is pre-filled with the account name and sent as
     * the request's e-mail.
     */
    @ViewById(R.id.editNumber)
    protected EditText editTextEmail;
    @ViewById(R.id.wifi_passwd_text)
    protected EditText editPassword;
    @ViewById(R.id.wifi_ssid_text)
    protected EditText editSsid;
    @ViewById(R.id.imageView_temp_marker)
    protected ImageView imageViewTempMarker;
    /**
     * textAno and textNe are shown one at a time to mirror the owner toggle, as onCheckedSwitchAp
     * switches them.
     */
    @ViewById(R.id.textAno)
    protected TextView textAno;
    @ViewById(R.id.textNe)
    protected TextView textNe;
    @ViewById(R.id.layout_top_back)
    protected View layout_top_back;
    @SystemService
    protected LocationManager locationManager;

    /**
     * Keeps the inflated root so tryAddingPlace can take its window token to hide the keyboard.
     */
    protected View view;

    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().hide();
        // This refill runs on every resume, so a non-null number from the activity replaces
        // whatever the user typed in the field.
        String phoneNumber = activity.getPhoneNumber();
        if (phoneNumber != null)
            editTextPhonePrimary.setText(phoneNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_wifi, container, false);
        return view;
    }

    @AfterViews
    protected void afterViews() {

        // SetUp Back Button
        layout_top_back.setOnClickListener(this);
        // Hide map
        viewMap.setVisibility(View.INVISIBLE);
        // Owner switch starts unchecked
        textNe.setVisibility(View.VISIBLE);
        // These visibilities match the toggle's unchecked state; onCheckedSwitchAp only runs once
        // the toggle changes.
        textAno.setVisibility(View.INVISIBLE);

        // Prefill editPhoneNumber
        String phoneNumber = activity.getPhoneNumber();
        if (phoneNumber != null)
            editTextPhonePrimary.setText(phoneNumber);

        // Pre-fill SSID
        String ssid = activity.getSSID().replaceAll("[\"]", "");
        // All double quotes have already been stripped, so a quoted value such as "Home" becomes
        // Home. A name equal to miia in any letter case is not pre-filled.
        if (ssid != null && !ssid.equalsIgnoreCase("miia"))
            editSsid.setText(ssid);
        // Pre-fill e-mail
        String email = activity.getAccountName();
        if (email != null) {
            // An empty account name leaves the e-mail field as it is.
            if (email.length() > 0) {
                editTextEmail.setText(email);
            }
        }

        // initialize map
        if (latitude_longitude != null) {
            // If the inherited latitude_longitude is already set, the map is shown before the
            // location lookup below.
            showMapWithAnimation();
        }

        // ask GPS cache
        Location lastKnown = getLastKnown();
        // A cached fix is used first. Without one and with GPS off, fixed fallback coordinates are
        // used. Without one and with GPS on, nothing happens here and the map keeps its current
        // visibility.
        if (lastKnown != null) {
            locationChanged(lastKnown);
            showMapWithAnimation();
        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // last known is null for sure|| GPS is disabled
            latitude_longitude = new LatLng(50.0755, 14.4378);
            // A hand-built Location lets the fallback take the same locationChanged path as a real
            // fix; the provider string is only a label.
            Location location = new Location("Prague");
            location.setLatitude(latitude_longitude.latitude);
            location.setLongitude(latitude_longitude.longitude);
            locationChanged(location);
            showMapWithAnimation();
        }
    }


    @Click(R.id.button_add_place)
    protected void onClickPlaceAdd() {
        tryAddingPlace();
    }

    @CheckedChange({R.id.switch_owner})
    protected void onCheckedSwitchAp(boolean checked) {
        if (checked) {
            textNe.setVisibility(View.INVISIBLE);
            textAno.setVisibility(View.VISIBLE);
        } else {
            textNe.setVisibility(View.VISIBLE);
            textAno.setVisibility(View.INVISIBLE);
        }
    }

    public void tryAddingPlace() {

        // A field with an error set blocks submission silently, with no message to the user.
        if (editTextPhonePrimary.getError() != null)
            return;
        if (editTextEmail.getError() != null)
            return;
        if (editTextPlaceName.getError() != null)
            return;

        // The map's visibility picks the coordinates: when it is visible the stored
        // latitude_longitude is sent, otherwise 0.0, 0.0 is sent.
        if (viewMap.getVisibility() == View.VISIBLE) {
            if (activity.isConnected()) {
                RequestAddWifiAp request = prepareRequest(latitude_longitude.latitude, latitude_longitude.longitude);
                // The two doubles are added before the empty string is appended, so 50.0755 and
                // 14.4378 are logged as 64.5133.
                Log.i("ADD WIFI", latitude_longitude.latitude + latitude_longitude.longitude + "");
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // If addWifi returns false, no dialog is shown and the form stays as it is.
                if (taskManager.addWifi(request)) {
                    activity.showProgressDialog(true, activity.getResources().getString(R.string.label_sending));
                }
            } else {
                activity.showErrorDialog(ConstantsNetworkErrors.ERROR_NO_CONNECTION, null);
            }
        }
        // Mapa je neviditelna - znaci, že jsme na místě
        else {
            if (activity.isConnected()) {
                Log.i("ADD WIFI", "0.0 + 0.0");
                RequestAddWifiAp request = prepareRequest(0.0, 0.0);
                if (taskManager.addWifi(request)) {
                    activity.showProgressDialog(true, activity.getResources().getString(R.string.label_sending));
                }
                // After sending with 0.0, 0.0, a cached fix is passed to locationChanged, which
                // also hides the placeholder marker.
                Location lastKnown = getLastKnown();
                if (lastKnown != null) {
                    locationChanged(lastKnown);
                }
            } else {
                activity.showErrorDialog(ConstantsNetworkErrors.ERROR_NO_CONNECTION, null);
            }
        }
    }

    private RequestAddWifiAp prepareRequest(double latitude, double longitude) {
        RequestAddWifiAp request = new RequestAddWifiAp();
        request.setEmail(editTextEmail.getText().toString());
        request.setName(editTextPlaceName.getText().toString());
        request.setPhone(editTextPhonePrimary.getText().toString());
        request.setAp_owner(aSwitchApOwner.isChecked());
        request.setSsid(editSsid.getText().toString());
        request.setPassword(editPassword.getText().toString());
        request.setGps_lat(latitude);
        request.setGps_lon(longitude);
        return request;
    }

    @Override
    public void locationChanged(Location location) {
        super.locationChanged(location);
        // Once any location arrives, the temporary marker image is hidden, and nothing here shows
        // it again.
        imageViewTempMarker.setVisibility(View.GONE);
    }

    @Override
    protected void setUpMap(Location lastKnown) {
        super.setUpMap(lastKnown);
        // The marker is placed at latitude_longitude rather than at the passed location, so that
        // field must hold the position before setUpMap runs.
        addMarkersToMap(lastKnown);
    }

    private Marker addMarkersToMap(Location location) {
        return mMap.addMarker(new MarkerOptions()
                .position(latitude_longitude)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.miia_map_marker)));
    }

    @Override
    protected int getVerticalScroll() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        // A quarter of the display height, for example 1920 px gives 480.
        return (height / 2) / 2;
    }
}
