/*
 * Base fragment that gets a location, shows a Google map centred on it, and downloads and clusters
 * nearby Wi-Fi points. onCreate requests location updates. When locationChanged is given a fix, it
 * fades the map in on the first fix, asks for the map asynchronously, starts a download if
 * isMapaPoints is set and nothing has been downloaded yet, and then stops updates.
 * onMapReadyParent stores the map and builds the cluster manager, renderer and click handling.
 * addItems turns wifipoints into markers and cluster items on the main thread. determineDownload
 * decides on a background thread whether a new position needs a fresh download.
 */
package cz.obmerio.miia.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;

import cz.obmerio.miia.R;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.fragments.map_coverage.Clustering.MyItem;
import cz.obmerio.miia.fragments.map_coverage.Clustering.OwnIconRendered;
import cz.obmerio.miia.objects.request.RequestGetWifiMap;
import cz.obmerio.miia.objects.response.ResponseDetail;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class FragmentLocationAware extends FragmentAbstract implements LocationListener{

    /**
     * Last fix passed to locationChanged. It stays null until the first fix, and locationChanged
     * uses that null to know when to fade the map in.
     */
    public LatLng latitude_longitude = null;
    protected LocationManager locationManager;
    /**
     * Centre of the latest download made through determineDownload. The first call to that method
     * sets it from latitude_longitude.
     */
    private LatLng lastDownloadCentre = null;
    /**
     * When true, setUpMap scrolls the camera vertically by getVerticalScroll() after centring it.
     */
    protected boolean withCallback = true;
    /**
     * Holds only the first fix, and myLocChanged keeps later fixes from replacing it.
     */
    public LatLng my_latlon = null;
    protected GoogleMap mMap;
    protected ArrayList<ResponseWifiPoint> wifipoints = new ArrayList<>();
    /**
     * Markers keyed by point id, so a point that comes back reuses its marker instead of getting a
     * second one.
     */
    protected SparseArray<Marker> wifimarkers = new SparseArray<>();
    protected ClusterManager<MyItem> mClusterManager = null;
    /**
     * Centres of every download started by determineDownload, used to skip areas that are already
     * covered.
     */
    private ArrayList<LatLng> downloadedPos = new ArrayList<>();
    protected boolean isMapaPoints = false;
    /**
     * Set by downloadPoints, and together with isMapaPoints it limits locationChanged to a single
     * download.
     */
    protected boolean wasDownload = false;
    private boolean myLocChanged = false;
    /**
     * Distance in km, used both as the request radius and as the threshold for a new download.
     */
    private int see_distance = 5;
    private boolean looping = false;
    protected static final long ANIMATION_OFFSET = 1000;
    protected static final long ANIMATION_DURATION = 1000;
    /**
     * Passed to newLatLngZoom as zoom level 16.
     */
    protected static final long CAMERA_DISTANCE = 16;
    protected BitmapDescriptor markerIcon;
    private OwnIconRendered rendered;
    @ViewById(R.id.map)
    protected View viewMap;

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before afterInject, which needs the manager to request updates.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        afterInject();
    }

    protected void afterInject(){
        if (locationManager != null) {
            try {
                // Each provider reports at intervals of at least 1 ms and after at least 10 m of
                // movement. If location permission is missing, the SecurityException is caught and
                // the fragment starts without any updates.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1L, 10f, this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1L, 10f, this);
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1L, 10f, this);
            }
            catch (SecurityException e){

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
            }
            catch (SecurityException e){

            }
        }
    }

    protected void stopGPS(){
        if(locationManager != null){
            try {
                locationManager.removeUpdates(this);
            }
            catch (SecurityException e){

            }
        }
    }

    /**
     * Tries the last known fix from network, then GPS, then passive. Returns null when none of
     * them has a fix, when there is no manager, or when permission is missing.
     */
    protected Location getLastKnown(){
        if (locationManager != null) {
            try {
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    return location;
                } else {
                    Location location2 = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location2 != null)
                        return location2;
                    return locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }
            }
            catch (SecurityException e){
                return null;
            }
        }
        else {
            return null;
        }
    }

    protected void locationChanged(final Location location){
        if(latitude_longitude == null){
            // Runs before latitude_longitude is overwritten below, because that check is the only
            // sign that this is the first fix.
            showMapWithAnimation();
        }
        latitude_longitude = new LatLng(location.getLatitude(),location.getLongitude());


        if(!myLocChanged) {
            my_latlon = latitude_longitude;
            myLocChanged = true;
        }

        setUpMapIfNeeded(location);

        if(!wasDownload && isMapaPoints) {
            downloadPoints(latitude_longitude);
        }
        // A single handled fix is enough, so updates are removed right after the map and download
        // have been started.
        stopGPS();
    }


    @Background
    protected void downloadPoints(LatLng latLng){
        // A null latLng skips the request but still sets wasDownload. Going offline also skips it.
        if(latLng != null) {
            activity.setMyLat(latLng.latitude);
            activity.setMyLon(latLng.longitude);
            if (activity.isConnected()) {
                // Asks for points within see_distance km of latLng. For example, with 5 km the
                // request covers a 5 km radius around the fix.
                RequestGetWifiMap request = new RequestGetWifiMap(latLng.latitude, latLng.longitude, see_distance);
                taskManager.getWifiMap(request);
            }
        }
        // Set even when no request was sent, so locationChanged does not try again.
        wasDownload = true;
    }

    protected void showMapWithAnimation(){
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;

        // The fade lasts 1000 ms and starts after a 1000 ms delay. The view becomes VISIBLE
        // immediately so that the animation has something to draw.
        fadeIn.setDuration(ANIMATION_DURATION);
        fadeIn.setStartOffset(ANIMATION_OFFSET);
        viewMap.startAnimation(fadeIn);
        viewMap.setVisibility(View.VISIBLE);
    }

    protected void setUpMapIfNeeded(final Location loc) {
        if (mMap == null) {
            SupportMapFragment smf = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

            if(smf == null) {
                FragmentManager fragmentManager = getChildFragmentManager();
                smf = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
                // When the child manager has no map fragment, a new one replaces the contents of
                // R.id.map. commit() is asynchronous, and getMapAsync below is called on this new
                // instance.
                if (smf == null) {
                    smf = SupportMapFragment.newInstance();
                    fragmentManager.beginTransaction().replace(R.id.map, smf).commit();
                }
            }

            smf.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(final GoogleMap googleMap) {
                    // The map is set up once, whichever of the two requests answers first.
                    if (mMap == null) onMapReadyParent(googleMap,loc);

                }
            });

            // Repeats the map request from the main looper's queue. Either callback can set up the
            // map, and the mMap null check keeps only the first.
            final SupportMapFragment finalSmf = smf;
            Handler mainHandler = new Handler(activity.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finalSmf.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(final GoogleMap googleMap) {
                            if (mMap == null) onMapReadyParent(googleMap,loc);
                        }
                    });
                }
            });
        }
    }


    /**
     * Subclasses override this to offset the camera in pixels. The base value 0 means no offset.
     */
    protected int getVerticalScroll(){
        return 0;
    }

    protected void setUpMap(final Location location){
        if(mMap == null){
            return;
        }
        // Runs inside onMapReadyParent after zoom controls were switched off there, so they end up
        // enabled.
        mMap.getUiSettings().setZoomControlsEnabled(true);
        if(viewMap == null){
            return;
        }

        if(viewMap.getViewTreeObserver().isAlive()) {
            // Camera moves are deferred until the map view's next global layout. The listener
            // removes itself first, so the moves happen only once.
            viewMap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // API levels below 16 have only removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT < 16)  {
                        viewMap.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }  else  {
                        viewMap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // Centres on the location passed to setUpMap, not on latitude_longitude.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), CAMERA_DISTANCE));
                    if (withCallback) {
                        mMap.moveCamera(CameraUpdateFactory.scrollBy(0, getVerticalScroll()));
                    }

                }
            });
        }

    }

    /**
     * Runs on the main thread, where the map's calls must run. Markers are keyed by point id, and
     * wifipoints is emptied once all items are added. Errors are printed, not rethrown.
     */
    @UiThread
    protected void addItems() {
        try {
            for (int i = 0; i < wifipoints.size(); i++) {
                ResponseWifiPoint point = wifipoints.get(i);
                Marker marker = wifimarkers.get(Integer.valueOf(point.getId()));
                if (marker == null) {
                    LatLng latLng = new LatLng(point.getLat(), point.getLon());
                    MarkerOptions options = new MarkerOptions().position(latLng).icon(markerIcon);
                    marker = mMap.addMarker(options);
                    wifimarkers.put(Integer.valueOf(point.getId()), marker);
                }
                // A cluster item is added for every point, even when its marker was reused. The
                // item uses the marker's position, and is_miia == 1 becomes its flag.
                mClusterManager.addItem(new MyItem(marker.getPosition(), Integer.valueOf(point.getId()), point.getIs_miia() == 1));
            }
            wifipoints.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @UiThread
    protected void cluster() {
        if(mClusterManager != null) {
            // Does nothing until onMapReadyParent has created the manager.
            mClusterManager.cluster();
        }
    }

    /**
     * Haversine distance in km using an Earth radius of 6371 km. For example, two points 1° of
     * latitude apart on the same meridian give 6371 × π/180 ≈ 111.2 km. The formatted km and meter
     * values only go to the Crashlytics log, and the return value is Radius * c.
     */
    public double CalculationByDistance(LatLng StartP, LatLng EndP) {
        int Radius=6371;//radius of earth in Km
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2-lat1);
        double dLon = Math.toRadians(lon2-lon1);
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLon/2) * Math.sin(dLon/2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;
        double km = valueResult/1;
        DecimalFormat newFormat = new DecimalFormat("####");
        int kmInDec =  Integer.valueOf(newFormat.format(km));
        double meter = valueResult%1000;
        int meterInDec= Integer.valueOf(newFormat.format(meter));
        Crashlytics.log(Log.INFO, "Radius Value", "" + valueResult + "   KM  " + kmInDec
                + " Meter   " + meterInDec);

        return Radius * c;
    }

    public void onMapReadyParent(final  GoogleMap googleMap,final Location location){
        // Stored even if it is null, and then nothing else is set up.
        mMap = googleMap;

        if(mMap != null) {
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            setUpMap(location);
            // Initialize the manager with the context and the map.
            mClusterManager = new ClusterManager<MyItem>(activity.getApplicationContext(), mMap);

            // Point the map's listeners at the listeners implemented by the cluster
            // manager.


            mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

            rendered = new OwnIconRendered(activity.getApplicationContext(), mMap, mClusterManager);
            mClusterManager.setRenderer(rendered);
            // Groups items that lie close to each other on screen, with no precomputed hierarchy.
            mClusterManager.setAlgorithm(new NonHierarchicalDistanceBasedAlgorithm<MyItem>());
            // Marker clicks go to the cluster manager, which passes item clicks on to
            // showClickInfo.
            mMap.setOnMarkerClickListener(mClusterManager);
            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
                @Override
                public boolean onClusterItemClick(MyItem item) {
                    return showClickInfo(item);
                }
            });
        }
    }

    public boolean showClickInfo(MyItem item){
        DatabaseConnector db_connector = DatabaseConnector.getInstance(getContext());
        // Looks up the point in the local database by the clicked item's id as a string. When the
        // point is not found, nothing opens.
        ResponseWifiPoint point = db_connector.getWifiPoint(String.valueOf(item.getId()));
        // Online the server's detail (COM_GET_DETAIL_POINT) opens it, which carries the user's subscription.
        if(point != null && activity.isConnected()){
            taskManager.getDetailPlace(point.getId());
        } else if(point != null){
            // Offline path: a ResponseDetail is built from the stored point, field by field, and
            // shown directly.
            ResponseDetail response = new ResponseDetail();
            response.setId(point.getId());
            response.setIs_miia(point.getIs_miia());
            response.setAddress(point.getAddress());
            response.setCan_connect(point.getCanConnect());
            response.setDesc(point.getDesc());
            response.setLat(point.getLat());
            response.setLon(point.getLon());
            response.setName(point.getName());
            response.setSsid(point.getSsid());
            (FragmentLocationAware.this.activity).showDetailWifi(response);
        }
        // Returns false on every path.
        return false;
    }

    /**
     * The first call uses the first fix as the reference point. A download happens only when
     * latLng is at least see_distance km from the last download centre and no earlier centre is
     * within see_distance. For example, with 5 km, a spot 6 km from the last centre but 4 km from
     * an earlier one downloads nothing. Calls from the background threads run one at a time, so
     * the list and looping are never changed while another call reads them.
     */
    @Background
    protected synchronized void determineDownload(final LatLng latLng){
        if(lastDownloadCentre == null) {
            // If latitude_longitude is still null here, lastDownloadCentre stays null and the next
            // line receives a null start point.
            lastDownloadCentre = latitude_longitude;
        }
        double dist = CalculationByDistance(lastDownloadCentre ,latLng);
        // A distance below see_distance from the last centre ends the method without doing
        // anything. For example, with 5 km, moving 3 km downloads nothing.
        if(dist >= see_distance && !looping){
            boolean downloadNew = true;
            looping = true;
            try {
                for (LatLng pos : downloadedPos) {
                    dist = CalculationByDistance(pos, latLng);
                    if (dist <= see_distance ) {
                        downloadNew = false;
                        break;
                    }
                }
                looping = false;
                if (downloadNew ) {
                    // Clears the activity's downloadList flag before the new download starts.
                    activity.downloadList = false;
                    lastDownloadCentre = latLng;
                    // downloadPoints is handed to its own background task, so this method records
                    // the centre without waiting for the request to finish.
                    downloadPoints(latLng);
                    downloadedPos.add(latLng);
                }
            }
            catch (ConcurrentModificationException e){
                Crashlytics.logException(e);
            }
        }
    }

}
