/*
 * When onCreate runs, the offer is read from the database while from_DB is true. It also starts
 * the offers-collection task and registers this fragment for location updates from three
 * providers. onCreateView fills the offer layout and the subscription icon, hides the share icon
 * and link row when they are empty, and puts a spinner where the wifi list goes. It then feeds the
 * last known location into onLocationChanged. The first fix calls doWifiListRequest, which asks
 * taskManager for points near that fix for this offer's id. loadWifiPoints later replaces the
 * spinner with one row per point. A click on the subscription row only asks taskManager. The local
 * flip of sub, the database write and the icon change happen in updateOfferSubscription.
 */
package cz.obmerio.miia.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import cz.obmerio.miia.R;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.fragments.adapters.AdapterMyMiia;
import cz.obmerio.miia.network.TaskOffersCollection;
import cz.obmerio.miia.objects.request.RequestGetWifiCollection;
import cz.obmerio.miia.objects.request.RequestOffersCollection;
import cz.obmerio.miia.objects.response.ResponseOffer;
import cz.obmerio.miia.objects.response.ResponseWifiPointOnline;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows one offer with its subscribe, share and link actions. It also lists nearby wifi points,
 * requested from the first location fix, and from it again for a view made again.
 */
public class FragmentOfferDetail extends FragmentAbstract implements LocationListener {

    DatabaseConnector db;

    /**
     * Must be non-null before onCreateView, which dereferences it. While from_DB is true, onCreate
     * overwrites any value passed to setResponseOffer.
     */
    ResponseOffer responseOffer;

    RelativeLayout offerLayout, textURL;
    Context context;

    RelativeLayout subscribed;

    View view;
    /**
     * Read from the arguments under the class's simple name. doWifiListRequest parses it with
     * Integer.parseInt, so a non-numeric id throws NumberFormatException there.
     */
    public String id;
    /**
     * Null until the first fix. doWifiListRequest reads it instead of its own arguments when it
     * saves the location.
     */
    LatLng latLng = null;
    LinearLayout linearWifi;

    /**
     * Kept from onCreateView so that getViewWifi can inflate rows when points arrive later.
     */
    ViewGroup container;

    LayoutInflater inflater;

    LocationManager locationManager;

    ImageView imgEmail, img_sub;

    String shareLink = "";
    String linkURL = "";

    Drawable subscribed_yes, subscribed_no;

    /**
     * To show an offer given through setResponseOffer, set this to false before onCreate runs.
     */
    public boolean from_DB = true;

    //location var
    boolean hasFix = false;

    public void setResponseOffer(ResponseOffer responseOffer) {
        this.responseOffer = responseOffer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = DatabaseConnector.getInstance(activity);

        Bundle b = getArguments();


        // getArguments() must return a bundle, otherwise this line throws.
        id = b.getString(FragmentOfferDetail.class.getSimpleName());
        shareLink = b.getString("ShareLink");
        linkURL = b.getString("LinkURL");

        if (from_DB) {
            responseOffer = db.getOffer(id);
        }

        //startning task to get actual status of this offer
        // Started after the offer is read from the database: saving page 1 drops a stored offer
        // that is on no page.
        taskManager.startTask(COM_OFFERS_COLLECTION, new TaskOffersCollection(taskManager, activity, new RequestOffersCollection(1)));
        context = activity.getApplicationContext();

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Zero time and zero distance let any update from any of the three providers through, and
        // onLocationChanged uses only the first. If location permission is missing, the
        // SecurityException is swallowed and getLastKnown also returns null, so the wifi list
        // keeps its spinner.
        try {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0, 0, this);
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 0, 0, this);
            locationManager.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER, 0, 0, this);
        } catch (SecurityException se) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        (activity).getSupportActionBar().hide();

    }

    @Override
    public void onDestroy() {
        // Updates still asked for, when no fix came while the screen was open, end with it.
        stopGPS();
        super.onDestroy();
    }

    public void loadData() {
        activity.getSupportActionBar().hide();
    }

    public void updateOffer(ResponseOffer offer) {
        AdapterMyMiia.setUpOfferLayout(offerLayout, offer, activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        this.container = container;
        this.inflater = inflater;

        view = inflater.inflate(R.layout.fragment_offer_detail, container, false);

        offerLayout = (RelativeLayout) view.findViewById(R.id.layout_offer);


        // Throws if responseOffer is still null at this point.
        AdapterMyMiia.setUpOfferLayout(offerLayout, responseOffer, activity);

        TextView description = (TextView) view.findViewById(R.id.textView_description);

        (view.findViewById(R.id.imageView_back)).setOnClickListener(this);

        description.setText(responseOffer.getDesc());

        subscribed_yes = getResources().getDrawable(R.drawable.but_sub_yes);
        subscribed_no = getResources().getDrawable(R.drawable.but_sub_no);

        textURL = (RelativeLayout) view.findViewById(R.id.textViewLinkURL);

        subscribed = (RelativeLayout) view.findViewById(R.id.relSubscribed);
        subscribed.setOnClickListener(this);

        linearWifi = (LinearLayout) view.findViewById(R.id.linearWifi);

        img_sub = (ImageView) view.findViewById(R.id.imageSubscriped);
        // Only a value of 1 counts as subscribed. Any other value shows the not-subscribed icon.
        if (responseOffer.getSubscribed() == 1) {
            img_sub.setBackgroundDrawable(subscribed_yes);
        } else {
            img_sub.setBackgroundDrawable(subscribed_no);
        }

        // sub starts from the offer's value, so updateOfferSubscription flips the state that is
        // shown on screen.
        sub = responseOffer.getSubscribed();


        imgEmail = (ImageView) view.findViewById(R.id.imgEmailPoint);
        // A null or empty share link hides the icon and leaves it without a click listener. The
        // link row below works the same way.
        if (shareLink == null || shareLink.equals("")) {
            imgEmail.setVisibility(View.GONE);
        } else {
            imgEmail.setVisibility(View.VISIBLE);
            imgEmail.setOnClickListener(this);
        }
        if (linkURL == null || linkURL.equals("")) {
            textURL.setVisibility(View.GONE);
        } else {
            textURL.setVisibility(View.VISIBLE);
            textURL.setOnClickListener(this);
        }

        (activity).getSupportActionBar().hide();


        // Stays in place as a loading indicator until loadWifiPoints clears linearWifi.
        View vw = inflater.inflate(R.layout.spinning_wifi_list, container, false);
        linearWifi.addView(vw);

        // A view made again after the first fix asks for the list again from that fix.
        if (hasFix) doWifiListRequest(latLng.latitude, latLng.longitude);
        // Once hasFix is set, this call does nothing. On the first view, a cached location can
        // produce the fix here without waiting for an update.
        onLocationChanged(getLastKnown());

        return view;
    }

    /**
     * Tries network, then GPS, then passive, and returns the first non-null location. It returns
     * null when no manager is available or permission is denied.
     */
    protected Location getLastKnown() {
        Location location = null;

        if (locationManager != null) {
            try {
                if ((location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER)) != null) {
                    return location;
                } else if ((location = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER)) != null) {
                    return location;
                } else {
                    return locationManager
                            .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }
            } catch (SecurityException se) {
                return null;
            }
        }

        return location;
    }

    public View getViewWifi(final ResponseWifiPointOnline wifiPoint) {

        View vw = inflater.inflate(R.layout.item_wifi_place, container, false);
        // Offline taps do nothing. Online taps show a progress dialog and ask taskManager for the
        // place detail by id.
        vw.setOnClickListener(v -> {
            Log.e(TAG, wifiPoint.getId());

            if (activity.isConnected()) {
                activity.showProgressDialog(true, activity.getResources().getString(R.string.progress_detail));
                taskManager.getDetailPlace(wifiPoint.getId());
            }
        });

        ImageView imageMiiaPlace = (ImageView) vw.findViewById(R.id.imageMiiaPlace);
        TextView textListName = (TextView) vw.findViewById(R.id.textListName);
        TextView textListAddress = (TextView) vw.findViewById(R.id.textListAddress);
        TextView textListDistance = (TextView) vw.findViewById(R.id.textListDistance);
        View layoutNext = vw.findViewById(R.id.layout_next);

        // A point whose id is "DUMMY" shows only layout_next and hides the icon, name, address and
        // distance. Every other point shows the reverse. getId() must be non-null, or this
        // comparison throws.
        if (wifiPoint.getId().equals("DUMMY")) {
            layoutNext.setVisibility(View.VISIBLE);
            imageMiiaPlace.setVisibility(View.GONE);
            textListName.setVisibility(View.GONE);
            textListAddress.setVisibility(View.GONE);
            textListDistance.setVisibility(View.GONE);
        } else {
            layoutNext.setVisibility(View.GONE);
            imageMiiaPlace.setVisibility(View.VISIBLE);
            textListName.setVisibility(View.VISIBLE);
            textListAddress.setVisibility(View.VISIBLE);
            textListDistance.setVisibility(View.VISIBLE);

            // An is_miia value of 1 uses the Miia icon, and any other value uses the standard one.
            if (wifiPoint.getIs_miia() == 1) {
                imageMiiaPlace.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.points_is_miia));
            } else {
                imageMiiaPlace.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.points_standart));
            }
            textListName.setText(wifiPoint.getName());
            textListAddress.setText(wifiPoint.getAddress());
            // The raw number is shown with String.valueOf, with no unit and no rounding.
            textListDistance.setText(String.valueOf(wifiPoint.getDistance()));
        }

        return vw;
    }

    public int sub;

    /**
     * sub is flipped, then the offer, the database and the icon take the flipped value. For
     * example, sub 0 on entry sets sub to 1, saves 1 and shows the subscribed icon.
     */
    public void updateOfferSubscription() {

        // Any value other than 1, including 0, becomes 1.
        if (sub == 1) {
            sub = 0;
        } else {
            sub = 1;
        }

        //updating data ont the offer
        responseOffer.setSubscribed(sub);

        //saving subscription do DB
        db.saveSubscription(responseOffer);

        if (sub == 1) {
            img_sub.setBackgroundDrawable(subscribed_yes);
        } else {
            img_sub.setBackgroundDrawable(subscribed_no);
        }

        view.invalidate();


    }

    /**
     * Runs after the first fix and again in onDestroy, so it usually runs twice. Both kinds of
     * exception are caught and ignored or printed.
     */
    public void stopGPS() {

        try {if (locationManager != null) {
            try {
                locationManager.removeUpdates(FragmentOfferDetail.this);
            } catch (SecurityException se) {

            }
        }
    } catch (IllegalArgumentException e) {
        e.printStackTrace();
    }

    }

    /**
     * removeAllViews drops the spinner and any earlier rows. An empty list leaves the section
     * blank.
     */
    public void loadWifiPoints(ArrayList<ResponseWifiPointOnline> wifiPoints) {
        linearWifi.removeAllViews();
        //one view per wifi point
        for (ResponseWifiPointOnline myMiiaPoint : wifiPoints) {
            linearWifi.addView(getViewWifi(myMiiaPoint));
        }
        linearWifi.invalidate();
    }

    @Override
    public void onLocationChanged(Location location) {

        // hasFix makes only the first non-null fix count; updates are removed right after. It is set
        // even when doWifiListRequest sends nothing because the device is offline.
        if (!hasFix && location != null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // latLng must be assigned before this call, because doWifiListRequest reads the field.
            // stopGPS then ends further updates.
            doWifiListRequest(latLng.latitude, latLng.longitude);
            stopGPS();
            hasFix = true;
        }
    }

    public void doWifiListRequest(double lat, double lon) {
        // Asks for page 1 of points around lat/lon, filtered by this offer's numeric id.
        RequestGetWifiCollection getWifiCollection = new RequestGetWifiCollection(1, lat, lon);
        getWifiCollection.setOffer_id(Integer.parseInt(id));

        // When there is no activity or the device is offline, nothing is saved and nothing is
        // requested.
        if (activity != null && activity.isConnected()) {
            //saving last loc to app properties

            activity.setMyLon(latLng.longitude);
            activity.setMyLat(latLng.latitude);
            //and finally calling api for wifi points
            taskManager.getWifiPointsCollection(getWifiCollection);
        }


    }


    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onClick(View v) {
        // Other clicks, including imageView_back, match none of the branches below, so only super
        // handles them.
        super.onClick(v);
        if (v == imgEmail) {


            // The link is built from the offer id, a hyphen, the public id, then "&l=" and the
            // device language code.
            String offerLink = "www.app.example/offer/" + responseOffer.getId() + "-" + activity.getPublic_id() + "&l=" + Locale.getDefault().getLanguage();

            Log.i(TAG, offerLink);

            String emailText = "<!DOCTYPE html><html><body><p>Nabídka " + responseOffer.getName() +
                    " nabídky mě zaujala, tak se o ní chci podělit <a href=\"" + offerLink + "\">zde</a><p>" +
                    "Tato nabídka je určena exkluzivně uživatelům aplikace <a href='http://app.example'> Miia</a></p></body></html>";

            // Shares plain text that contains the link, along with a subject, through a chooser.
            // The HTML string built above is not attached.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Nabídka " + responseOffer.getName() +
                    " nabídky mě zaujala, tak se o ní chci podělit zde: \r\n" + offerLink
                    + "\r\n \r\n Tato nabídka je určena exkluzivně uživatelům aplikace Miia.");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Doporučení nabídky MIIA");
            emailIntent.setType("text/html");
            // send the Intent
            startActivity(Intent.createChooser(emailIntent, "Nabídka " + responseOffer.getName() +
                    "  mě zaujala, tak se o ní chci podělit zde. "));
        } else if (v == textURL) {
            // Any failure to open the URL, such as no app able to handle it, is logged and
            // otherwise ignored.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(this.linkURL));
                activity.startActivity(i);
            } catch (Exception e) {
                Log.e(TAG, "Cant show web uri: " + this.linkURL);
            }
        } else if (v == subscribed) {
            // Only sends the request here. The flip and the icon change are done in
            // updateOfferSubscription.
            taskManager.getOfferSubscription(responseOffer.getId());
        }
    }
}
