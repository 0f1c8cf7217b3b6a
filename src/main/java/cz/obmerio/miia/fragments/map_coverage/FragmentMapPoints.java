/*
 * Map page of the coverage screen: it shows a marker for the user's position and clusters the
 * stored wifi points that fall inside the visible map area. onCreate prepares the point icon and
 * seeds the position from the last known location. afterViews falls back to fixed Prague
 * coordinates when neither GPS nor network location is enabled. Whenever the camera stops moving,
 * addWifiPoints reloads the stored points on a background thread, keeps those inside the visible
 * bounds as cluster items and re-clusters. Location updates arrive through onLocationChanged and
 * are passed to the inherited locationChanged.
 */
package cz.obmerio.miia.fragments.map_coverage;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import cz.obmerio.miia.R;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.fragments.FragmentLocationAware;
import cz.obmerio.miia.fragments.map_coverage.Clustering.MyItem;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_map_coverage)
public class FragmentMapPoints extends FragmentLocationAware implements LocationListener {


	@ViewById(R.id.bLocateMe)
	protected Button butShowMyLocation;

	/**
	 * True when either the GPS or the network provider is enabled; set in afterViews.
	 */
	boolean GPSenable = false;
	/**
	 * Created on the first setUpMap that has a map; after that it is only moved.
	 */
	private Marker marker_my_position;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		withCallback = false;
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.nothing);
		// Scaled to 50 by 50 pixels before it becomes the marker icon.
		bitmap = getResizedBitmap(bitmap, 50, 50);
		// An exception here is ignored, and markerIcon keeps its previous value.
		try {
			markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
		} catch (Exception e) {
		}
		isMapaPoints = true;
		// Seeds latitude_longitude so that afterViews can show the map right away.
		loadLast();
	}

	private void loadLast() {
		// With no last known fix nothing changes; onResume calls this again to pick up a newer
		// fix.
		Location loc = getLastKnown();
		if (loc != null) {
			latitude_longitude = new LatLng(loc.getLatitude(), loc.getLongitude());
			locationChanged(loc);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		loadLast();
	}

	@AfterViews
	protected void afterViews() {
		// The map starts hidden.
		viewMap.setVisibility(View.INVISIBLE);
		GPSenable = (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
				locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

		if (latitude_longitude != null) {
			showMapWithAnimation();
		}

		// Without any location provider, fall back to Prague
		if (!GPSenable) {
			latitude_longitude = new LatLng(50.0755, 14.4378);
			Location location = new Location("Prague");
			location.setLatitude(latitude_longitude.latitude);
			location.setLongitude(latitude_longitude.longitude);
			// The fallback is passed to locationChanged in the same way as a real fix.
			locationChanged(location);
			showMapWithAnimation();
		}
	}

	@Override
	protected void setUpMap(Location place) {
		super.setUpMap(place);
		// mMap is null until the map is ready, so the marker is added only after that.
		if (mMap != null) {
			addMyLocationMarker();
		}

	}

	@Override
	public void onMapReadyParent(GoogleMap map, Location place) {
		super.onMapReadyParent(map, place);

		if (mMap != null) {
			// Each time the camera settles, the items are rebuilt for the new visible region, so
			// panning or zooming reloads the points.
			mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

				@Override
				public void onCameraIdle() {
					LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
					addWifiPoints(bounds);
				}
			});
		}

	}

	@Background
	public void addWifiPoints(LatLngBounds bounds) {
		if (mClusterManager != null) {
			mClusterManager.getAlgorithm().clearItems();
		}

		DatabaseConnector db = DatabaseConnector.getInstance(getContext());
		ArrayList<ResponseWifiPoint> points = db.getWifiPointsCollection();
		if (points != null && points.size() == 0) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("placesAutoTime", "false");
			// commit writes synchronously; that is done here off the UI thread.
			editor.commit();
			activity.loadOfflineData();
		}


		for (ResponseWifiPoint point : points) {
			LatLng pointLL = new LatLng(point.getLat(), point.getLon());

			if (bounds.contains(pointLL) && mClusterManager != null) {
				// Point ids are parsed to integers, so a non-numeric id throws
				// NumberFormatException; getIs_miia() equal to 1 gives the item's boolean flag.
				mClusterManager.addItem(new MyItem(pointLL, Integer.valueOf(point.getId()), (point.getIs_miia() == 1)));
			}

		}
		Crashlytics.log(Log.INFO, TAG, "Clusters count: " + mClusterManager.getAlgorithm().getItems().size());
		cluster();
	}

	@UiThread
	protected void addMarker(ResponseWifiPoint point, MarkerOptions options) {
		if (mMap != null) {
			// Markers are kept in wifimarkers under the integer point id; nothing is added while
			// mMap is null.
			wifimarkers.put(Integer.valueOf(point.getId()), mMap.addMarker(options));
		}
	}


	private void addMyLocationMarker() {
		if (marker_my_position == null) {
			MarkerOptions markeroptions = new MarkerOptions();
			markeroptions.position(latitude_longitude);
			markeroptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_my_icon_loc));
			marker_my_position = mMap.addMarker(markeroptions);
		} else {
			marker_my_position.setPosition(latitude_longitude);
		}

	}

	/**
	 * Scales bm to newWidth by newHeight with separate x and y factors, so the aspect ratio is not
	 * kept; for example, a 100 by 200 bitmap gets factors 0.5 and 0.25 and comes out 50 by 50.
	 */
	private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// false turns off bilinear filtering for the scale.
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}


	@Click(R.id.bLocateMe)
	protected void onClickMyLocation() {
		if (mMap != null) {
			// Without a known own position the camera goes to the same Prague point used in
			// afterViews, which is then also stored as my_latlon.
			if (my_latlon != null) {
				mMap.animateCamera(CameraUpdateFactory.newLatLng(my_latlon));
			} else {
				my_latlon = new LatLng(50.0755, 14.4378);
				mMap.animateCamera(CameraUpdateFactory.newLatLng(my_latlon));
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		locationChanged(location);
	}


}
