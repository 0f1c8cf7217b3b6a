/*
 * List page of the coverage screen: it shows the stored wifi points sorted by distance from the
 * device, followed by a load-more row. update reads the points from DatabaseConnector in an
 * AsyncTask, computes each point's haversine distance, sorts in ascending order and hands the list
 * to AdapterWifiList, showing a progress dialog in the meantime. Tapping the last row advances
 * current_page and, when online, requests more places; tapping any other row opens its detail,
 * from the server when online or built from the stored record when offline. update runs on resume,
 * on swipe refresh and from updateOnEmptyList.
 */
package cz.obmerio.miia.fragments.map_coverage;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import cz.obmerio.miia.R;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.fragments.FragmentWithListView;
import cz.obmerio.miia.fragments.adapters.AdapterWifiList;
import cz.obmerio.miia.objects.response.ResponseDetail;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentMapPointsList extends FragmentWithListView implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	DatabaseConnector db;
	/**
	 * Page counter that starts at 1 and grows only when the database reports that the next page
	 * can be downloaded.
	 */
	public int current_page = 1;
	SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public void onResume() {
		super.onResume();
		// Shows the stored places, also offline, where no sync result (COM_PLACES_AUTO) refreshes the
		// list.
		update();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new AdapterWifiList(activity);
		db = DatabaseConnector.getInstance(activity);
        setHasOptionsMenu(true);

        // Asks the activity to load offline data as soon as the fragment is created.
        activity.loadOfflineData();
	}

	public void loadData() {
		((AdapterWifiList) adapter).loadData(current_page);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View inflatedView = inflater.inflate(R.layout.fragment_wifi_places, container, false);


		swipeRefreshLayout = (SwipeRefreshLayout) inflatedView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);

		listView = (ListView) swipeRefreshLayout.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// While the adapter is empty, the inProgress view is shown in place of the list.
		listView.setEmptyView(swipeRefreshLayout.findViewById(R.id.inProgress));

		return inflatedView;

	}

	public void update() {
		if (adapter != null && activity != null) {
			AsyncTask<String, Void, ArrayList<ResponseWifiPoint>> task = new AsyncTask<String, Void, ArrayList<ResponseWifiPoint>>() {
				@Override
				protected void onPreExecute() {
					if (activity != null)
						activity.showProgressDialog(true, getResources().getString(R.string.label_progress_downloading), true);
				}

				@Override
				protected ArrayList<ResponseWifiPoint> doInBackground(String... params) {
					// Runs on the AsyncTask worker thread, so the database read, distance
					// computation and sorting stay off the UI thread.
					ArrayList<ResponseWifiPoint> points = db.getWifiPointsCollection();
					// An empty store resets placesAutoTime to "false" and asks the activity to
					// reload offline data; this pass then shows only the load-more row.
					if (points != null && points.size() == 0) {
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("placesAutoTime", "false");
						editor.commit();
						activity.loadOfflineData();
					}
					for (ResponseWifiPoint point : points) {
						// Without an activity the stored distances are kept, and the sort uses
						// those values.
						if (activity != null) {
							double distance = distance(activity.getMyLat(), activity.getMyLon(), point.getLat(), point.getLon());
							point.setDistance((int) distance);
						}
					}
					// Sorts in ascending order by distance in whole metres; points at equal
					// distances keep their order because Collections.sort is stable.
					Collections.sort(points, new Comparator<ResponseWifiPoint>() {
						@Override
						public int compare(ResponseWifiPoint point1, ResponseWifiPoint point2) {
							Integer p1 = new Integer(point1.getDistance());
							Integer p2 = new Integer(point2.getDistance());
							return p1.compareTo(p2);
						}
					});
					// The last row is the "load more" row, drawn by the adapter for the id DUMMY.
					ResponseWifiPoint more = new ResponseWifiPoint();
					more.setId("DUMMY");
					// Appended after sorting so that it always stays last, which onItemClick
					// relies on.
					points.add(more);
					return points;
				}

				@Override
				protected void onPostExecute(ArrayList<ResponseWifiPoint> points) {
					((AdapterWifiList) adapter).loadDataFromList(points);
					if (activity != null)
						activity.showProgressDialog(false, null);
				}
			};
			task.execute();

		}
	}

	public void updateOnEmptyList() {
		if (adapter != null) {
			update();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ResponseWifiPoint point = (ResponseWifiPoint) adapterView.getItemAtPosition(position);
		if (point != null) {
			Log.e(TAG, point.getId());
			// The last row is the load-more entry that update appends.
			if (position == adapter.getCount() - 1) {
				// The counter moves only when the database says another page exists; otherwise the
				// tap just reloads the list.
				if (db.placePageIsNextDownloadable(current_page)) {
					current_page += 1;
					if (activity.isConnected()) {
						// Anchored at the device's position; without a fix that is the same Prague
						// fallback point used by the map.
						LatLng myPosition = new LatLng(activity.getMyLat(), activity.getMyLon());
						Location loc = new Location("");
						loc.setLatitude(myPosition.latitude);
						loc.setLongitude(myPosition.longitude);
						// Requests more places around the device position from the server; the
						// adapter is told the new page whether or not this request is sent.
						taskManager.getPlacesAuto("false", loc);
					}
					((AdapterWifiList) adapter).setCurrent_page(current_page);
				}
				// Reloads from the database, whether or not a new page was requested.
				update();
			} else {
				// The tapped point is looked up again in the database by id; if there is no stored
				// record, nothing opens.
				ResponseWifiPoint storedPoint = db.getWifiPoint(point.getId());
				// Online the server's detail (COM_GET_DETAIL_POINT) opens it, which carries the user's
				// subscription.
				if (storedPoint != null && activity.isConnected()) {
					taskManager.getDetailPlace(storedPoint.getId());
				} else if (storedPoint != null) {
					// Offline, a ResponseDetail is filled from the stored point's fields and shown
					// directly.
					ResponseDetail detail = new ResponseDetail();
					detail.setId(storedPoint.getId());
					detail.setIs_miia(storedPoint.getIs_miia());
					detail.setAddress(storedPoint.getAddress());
					detail.setCan_connect(storedPoint.getCanConnect());
					detail.setDesc(storedPoint.getDesc());
					detail.setLat(storedPoint.getLat());
					detail.setLon(storedPoint.getLon());
					detail.setName(storedPoint.getName());
					detail.setSsid(storedPoint.getSsid());
					activity.showDetailWifi(detail);
				}


			}
		}
	}

	@Override
	public void onRefresh() {
		update();
		// The swipe spinner is cleared right away, while update shows its own progress dialog as
		// it runs.
		swipeRefreshLayout.setRefreshing(false);
	}

	// Haversine distance in metres
	private int distance(double lat1, double lon1, double lat2, double lon2) {
		// Earth radius in metres; for example, two points one degree of latitude apart on the same
		// meridian give c equal to π/180, so the distance is about 6371000 × 0.01745 ≈ 111195 m.
		Double earthRadius = 6371000d;
		Double dLat = Math.toRadians(lat2 - lat1);
		Double dLng = Math.toRadians(lon2 - lon1);
		Double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
				Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
						Math.sin(dLng / 2) * Math.sin(dLng / 2);
		Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		Double dist = earthRadius * c;

		// The result is truncated toward zero to whole metres.
		return ((int) ((Math.sqrt(Math.pow(dist, 2) + Math.pow((0 - 0), 2)))));
	}
}
