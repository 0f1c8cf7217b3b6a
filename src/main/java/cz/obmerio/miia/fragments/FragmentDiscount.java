/*
 * Shows a paged list of offers with pull-to-refresh and a filter entry in the options menu.
 * onCreate asks three location providers for updates, starts the offers task for the current page
 * when online, and loads what the adapter holds for that page, taking its return value as is_next.
 * The first location fix is written to the activity and stops all updates. Tapping the last row
 * moves to the next page, through the offers task when unfiltered or through a filtered request
 * otherwise. onRefresh goes back to page 1 and clears the filter state.
 */
package cz.obmerio.miia.fragments;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsMiiaConnection;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.fragments.adapters.AdapterMyMiia;
import cz.obmerio.miia.network.TaskOffersCollection;
import cz.obmerio.miia.objects.request.RequestOffersCollection;
import cz.obmerio.miia.objects.response.ResponseCategory;
import cz.obmerio.miia.objects.response.ResponseOffer;

import java.util.ArrayList;
import java.util.List;

public class FragmentDiscount extends FragmentWithListView implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        ConstantsMiiaConnection, LocationListener
{

    SwipeRefreshLayout swipeRefreshLayout;
    Button but_vyzadat;

    private DatabaseConnector db;
    /**
     * Pages are 1-based. The page number goes up when the last row is tapped while is_next
     * holds, and back to 1 on a refresh.
     */
    public int current_page=1;
    /**
     * True when a page after current_page can be asked for. It is set from the adapter's loadData
     * result or through setIs_next, and it is checked before paging in onItemClick.
     */
    public boolean is_next=false;

    /**
     * The category list handed to the filter screen through openDiscountFiltr.
     */
    ArrayList<ResponseCategory> categories = new ArrayList<>();

    LocationManager locationManager;
    /**
     * Set by the first stored location fix; later fixes are ignored.
     */
    boolean hasFix=false;

    /**
     * Kept so that onRefresh can reset the filter icon once the menu has been built.
     */
    Menu menu;


    /**
     * True while the list shows filtered results. It chooses the paging path and the filter icon,
     * and onRefresh sets it back to false.
     */
    public boolean filtered=false;

    public ArrayList<ResponseCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<ResponseCategory> categories) {
        this.categories = categories;
    }

    public boolean is_next() {
        return is_next;
    }

    /**
     * Keeps the adapter's next field equal to is_next; the adapter must already have been created
     * in onCreate.
     */
    public void setIs_next(boolean is_next) {

        this.is_next = is_next;
        ((AdapterMyMiia) adapter).next=is_next;

    }


    @Override
    public void onResume() {
        super.onResume();

        // Title, subtitle and background are set on every resume because the toolbar is shared;
        // the filter screen switches the background to orange in its own onResume.
        activity.toolbar.setTitle(getResources().getString(R.string.label_discount));
        activity.toolbar.setSubtitle("");
        activity.toolbar.setBackgroundDrawable(activity.toolbarback);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new AdapterMyMiia(activity);
        db = DatabaseConnector.getInstance(activity);

        locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        try
        {
            // GPS, network and passive updates are requested with zero time and distance limits,
            // so any provider can give the first fix. Without location permission the
            // SecurityException is swallowed and no fix arrives.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, this);
        }
        catch (SecurityException ex)
        {

        }



        if(activity.isConnected())
        {
            // Runs under task key COM_OFFERS_COLLECTION. onRefresh removes that key before starting it again.
            taskManager.startTask(COM_OFFERS_COLLECTION, new TaskOffersCollection(taskManager, activity, new RequestOffersCollection(current_page)));
        }

        // The adapter loads its data for current_page, and its return value becomes is_next.
        is_next=((AdapterMyMiia) adapter).loadData(current_page);
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);

    } // ENDOF onCreate

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The layout's request button and top back bar are hidden, which leaves only the
        // refreshable list.
        View v = inflater.inflate(R.layout.fragment_my_miia, container, false);
        setupUI(v);

        but_vyzadat = (Button) v.findViewById(R.id.butVyzadatSlevu);
        but_vyzadat.setOnClickListener(this) ;
        but_vyzadat.setVisibility(View.GONE);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        listView = (ListView) swipeRefreshLayout.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.layout_top_back);
        ll.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clearing first drops items added by other screens, so only menu_filter's items remain.
        // Item 0 is taken as the filter item, and its icon shows whether a filter is on.
        menu.clear();
        inflater.inflate(R.menu.menu_filter, menu);

        this.menu=menu;
        if(filtered){
            menu.getItem(0).setIcon(activity.getResources().getDrawable(R.drawable.ic_action_overflow_filter));
        }
        else{
            menu.getItem(0).setIcon(activity.getResources().getDrawable(R.drawable.ic_action_overflow));
        }
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.action_filter)
        {
            // Opens the filter screen with the loaded categories and the current page; the filter
            // is applied on that screen.
            activity.openDiscountFiltr(categories,current_page);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the adapter's ask_next flag, which onItemClick sets when it asks for a filtered next
     * page.
     */
    public void setNewFiltered(){
        ((AdapterMyMiia) adapter).ask_next=false;

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
    {
        // A null item at the tapped position does nothing.
        ResponseOffer offer = (ResponseOffer) adapterView.getItemAtPosition(position);
        if(offer != null)
        {
            Log.e(TAG,offer.getId());
            // the last row loads the next page
            if(position==adapter.getCount()-1){
                // The unfiltered path restarts task COM_OFFERS_COLLECTION for the new page. The filtered path sends
                // filteredRequest, which carries the activity's filter and coordinates.
                if(is_next){
                    // The page is raised before the request is built, so from page 1 the request
                    // asks for page 2.
                    current_page++;
                    RequestOffersCollection filteredRequest = new RequestOffersCollection(current_page);
                    filteredRequest.setFilter_scope(activity.filter_scope);
                    filteredRequest.setFilter_distance(activity.filter_distance);
                    filteredRequest.setCurrentLat(activity.getMyLat());
                    filteredRequest.setCurrentLon(activity.getMyLon());

                    if(!filtered){


                        if (activity.isConnected()) {
                            taskManager.startTask(COM_OFFERS_COLLECTION, new TaskOffersCollection(taskManager, activity, new RequestOffersCollection(current_page)));
                            // the new page shows when it arrives, as after a refresh
                            activity.taskNewOffer = true;
                        }
                        ((AdapterMyMiia) adapter).setCurrentPage(current_page);
                    }
                    else{
                        taskManager.getFilteredOffers(filteredRequest);
                        ((AdapterMyMiia) adapter).ask_next=true;
                    }
                }
                // For unfiltered results the adapter reloads from current_page even when is_next
                // was false, and the refresh spinner is stopped.
                if(!filtered)
                    update();
            }
            else {

                // For any other row, "offer" opens its detail by numeric id, and "miia_info" opens
                // its link in a viewer when the link is not blank and the device is online. Any
                // other type is ignored.
                if (offer.getType().equals("offer")) {
                    taskManager.getOfferDetail(Integer.valueOf(offer.getId()));
                } else if (offer.getType().equals("miia_info")) {

                    String link = offer.getLinkURL();
                    if (link != null && link.trim().length() > 0) {
                        if (activity.isConnected()) {
                            Intent viewIntent = new Intent("android.intent.action.VIEW",
                                    Uri.parse(link));
                            activity.startActivity(viewIntent);
                        }
                    }

                }
            }
        }
    }



    /**
     * Reloads the adapter for current_page and always stops the refresh spinner, so it needs the
     * view built in onCreateView.
     */
    public void update()
    {
        if(adapter != null)
        {
           ((AdapterMyMiia) adapter).loadData(current_page);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Replaces the adapter contents with list, passing true to loadDataFromArray, and then stops
     * the spinner.
     */
    public void update(List<ResponseOffer> list){
        if(adapter != null)
        {
            ((AdapterMyMiia) adapter).loadDataFromArray(list, true);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh()
    {
        if (activity.isConnected())
        {
            // Boxing selects remove(Object), so the entry equal to COM_OFFERS_COLLECTION is removed. With a list, a
            // plain int would remove by index instead.
            taskManager.tasks.remove(Integer.valueOf(COM_OFFERS_COLLECTION));
            // The page is reset before the task starts, so the adapter and the request both use
            // page 1.
            current_page = 1;
            ((AdapterMyMiia) adapter).setCurrentPage(current_page);
            RequestOffersCollection request = new RequestOffersCollection(1);
            taskManager.startTask(COM_OFFERS_COLLECTION, new TaskOffersCollection(taskManager, activity, request));
            activity.taskNewOffer = true;
            // The filter icon and filtered go back to the unfiltered state, because the new
            // request carries no filter.
            if(menu!=null)
                menu.getItem(0).setIcon(activity.getResources().getDrawable(R.drawable.ic_action_overflow));
            filtered=false;
            // The spinner stays on until update stops it.
            swipeRefreshLayout.setRefreshing(true);
        }
        else
        {
            // When offline, nothing is requested and the spinner stops at once.
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        if(!hasFix){
            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
            if(latlng != null) {
                // With no activity the fix is dropped, and hasFix stays false, so updates keep
                // arriving.
                if(activity!=null){
                    activity.setMyLat(latlng.latitude);
                    activity.setMyLon(latlng.longitude);
                    // After the first stored fix, updates are stopped and hasFix blocks any later
                    // callback.
                    stopGPS();
                    hasFix=true;
                }
            }
        }
    }

    /**
     * The remaining LocationListener callbacks are left empty.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void stopGPS(){
        try
        {
            if (locationManager != null)
            {
                try{
                    locationManager.removeUpdates(this);
                    locationManager = null;
                }
                catch (SecurityException ex){
                }

            }
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }
}
