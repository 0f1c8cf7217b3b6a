/*
 * Shows one place: onCreate copies the place fields from the fragment arguments, builds the
 * offer-list adapter and scales the two marker icons to 80×80 px. onCreateView binds the list to
 * that adapter, requests the place's offers through taskManager.getOfferPlace and asks the parent
 * to set up the map. The offers come back through loadData. setUpMap always centres on the place's
 * own coordinates and draws a single marker whose icon is chosen by is_miia. The same is_miia flag
 * decides whether startAddDiscount records a visit or asks for a special offer.
 */
package cz.obmerio.miia.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.adapters.AdapterPlaceOffer;
import cz.obmerio.miia.objects.request.RequestGetWifiCollection;
import cz.obmerio.miia.objects.request.RequestOffersCollection;
import cz.obmerio.miia.objects.request.RequestPlaceOffer;
import cz.obmerio.miia.objects.response.ResponseOffer;

import java.util.List;

public class FragmentDetailWifi extends FragmentLocationAware implements AdapterView.OnItemClickListener
{

    /**
     * Bundle.getString returns null for a missing key, so after onCreate these can be null despite
     * the empty defaults; name is checked for null before it is shown.
     */
    String id = "", name = "", address = "", des = "";
    double lat, lon;
    TextView textTop;
    ListView listView;
    AdapterPlaceOffer adapter;
    ImageView imageViewTempMarker;
    Bitmap points_miia, points_standart;

    View layout_top_back;

    Location placeLocation;

    /**
     * is_miia picks the marker icon and the branch taken in startAddDiscount; can_connect is only
     * exposed through its getter.
     */
    int is_miia,can_connect;
    String ssid;
    int sub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        name = b.getString("name");
        address = b.getString("address");
        des = b.getString("des");
        id = b.getString("id");
        lat = b.getDouble("lat");
        lon = b.getDouble("lon");

        // The place's position as a Location, passed to setUpMapIfNeeded and used by setUpMap so
        // the map centres on the place.
        placeLocation = new Location("");
        placeLocation.setLatitude(lat);
        placeLocation.setLongitude(lon);

        is_miia=b.getInt("is_miia");
        can_connect=b.getInt("can_connect");
        ssid=b.getString("ssid");

        sub=b.getInt("subscribed");

        Log.i(TAG, "DETAIL "+sub);
        // The adapter gets all the place fields and sub up front; the offers themselves are added
        // later through loadData.
        adapter = new AdapterPlaceOffer(activity,this,activity.getApplicationContext(), id, name, address, des, lat, lon,sub);

        // Both icons are decoded and scaled once here, so addMarkersToMap can reuse them each time
        // the map is set up.
        points_standart= BitmapFactory.decodeResource(activity.getResources(), R.drawable.points_standart);
        points_standart=getResizedBitmap(points_standart,80,80);
        points_miia=BitmapFactory.decodeResource(activity.getResources(), R.drawable.points_is_miia);
        points_miia=getResizedBitmap(points_miia,80,80);


    }

    /**
     * Pushes the current sub value to the adapter; before onCreate has built the adapter it does
     * nothing.
     */
    public void updateSub() {
        if(adapter!=null)
            adapter.updateSub(sub);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_detail_wifi, container, false);
        setupUI(v);

        viewMap = v.findViewById(R.id.map);
        viewMap.setVisibility(View.INVISIBLE);

        layout_top_back = v.findViewById(R.id.imageView_back);
        layout_top_back.setOnClickListener(this);

        textTop = (TextView) v.findViewById(R.id.textViewBarLabel);
        imageViewTempMarker = (ImageView) v.findViewById(R.id.imageView_temp_marker);


        // matches("") is true only for the empty string, so the bar label is set only for a
        // non-null, non-empty name.
        if((name != null && !name.matches("")))
        {
            textTop.setText(name);
        }

        listView = (ListView) v.findViewById(R.id.list_place_offer);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The list is first loaded with null, before the offers request below has answered.
        loadData(null);

        RequestOffersCollection collection = new RequestOffersCollection(1);
        collection.setType("place");
        // id must be a decimal integer string, or Integer.valueOf throws NumberFormatException.
        collection.setPlace_id(Integer.valueOf(id));
        taskManager.getOfferPlace(collection);
        super.setUpMapIfNeeded(placeLocation);

        return v;
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.imageView_back)
        {

            // The action bar stays hidden if a FragmentOfferDetail is registered under its simple
            // class name, and is shown otherwise; the click then goes on to super.onClick.
            FragmentOfferDetail f = (FragmentOfferDetail) activity.getSupportFragmentManager().findFragmentByTag( FragmentOfferDetail.class.getSimpleName() );
            if( f != null )
            {
                RequestGetWifiCollection request = new RequestGetWifiCollection(1,activity.getMyLat(),activity.getMyLon());
                request.setOffer_id(Integer.parseInt(f.id));

                activity.getSupportActionBar().hide();
            }
            else
            {
                activity.getSupportActionBar().show();
            }

        }

        super.onClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden on each resume; onMapReadyParent and locationChanged hide it again when they run.
        activity.getSupportActionBar().hide();
    }

    @Override
    public void onMapReadyParent(GoogleMap map, Location location) {
        super.onMapReadyParent(map, location);
        // Calls the parent's locationChanged directly, because the override below only hides the
        // action bar.
        super.locationChanged(location);

        activity.getSupportActionBar().hide();
        // The placeholder marker image is removed once the real map is ready.
        imageViewTempMarker.setVisibility(View.GONE);
    }

    @Override
    public void locationChanged(Location location) {
        // Location updates do not move this map; they only keep the action bar hidden, and they
        // are ignored when there is no activity or action bar.
        if(activity != null)
            if(activity.getSupportActionBar() != null)
                activity.getSupportActionBar().hide();
    }

    /**
     * Adds one marker at the place: is_miia == 1 uses the miia icon, and any other value uses the
     * standard one.
     */
    private Marker addMarkersToMap()
    {
        if(is_miia==1) {
            return mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon))
                    .icon(BitmapDescriptorFactory.fromBitmap(points_miia)));
        }
        else {
            return mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon))
                    .icon(BitmapDescriptorFactory.fromBitmap(points_standart)));
        }
    }

    @Override
    protected void setUpMap(Location location) {
        // the map is always centred on the place, not on the given location
        super.setUpMap(placeLocation);
        // If the parent could not create mMap, no marker is added.
        if (mMap == null) {
            return;
        }
        addMarkersToMap();

    }

    @Override
    protected int getVerticalScroll() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Returns a quarter of the screen height in pixels, using integer division: a 1920 px tall
        // display gives 960 and then 480.
        int height = size.y/2;
        return height/2;
    }

    /**
     * is_miia 0 sends a visit for this place with its ssid and then opens error fragment 1;
     * is_miia 1 requests the place's special offer; any other value does nothing.
     */
    public void startAddDiscount(){
        if(is_miia==0) {
            RequestPlaceOffer request = new RequestPlaceOffer(this.ssid);
            taskManager.sendVisitPlace(request,Integer.valueOf(id));

            activity.startErrorFragment(1);
        }
        else if(is_miia==1){
            RequestOffersCollection request = new RequestOffersCollection();
            request.setPlace_id(Integer.valueOf(id));
            request.setType("specialOffer");
            taskManager.getSpecialOffer(request);

        }
    }

    public void startTaskProfile(){
        activity.progressInstallProfile(id);
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio is not kept: a 160×120 bitmap gets
     * factors 0.5 and about 0.667 and comes out 80×80. Passing false turns off filtering while
     * scaling.
     */
    private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
    }

    public void loadData(List<ResponseOffer> arrayList)
    {
        // Passes the offers list straight to the adapter; onCreateView calls this with null first.
        adapter.loadData(arrayList);
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getCan_connect() {
        return can_connect;
    }

    public int getIs_miia() {
        return is_miia;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // Row 1 never opens a detail, and only rows whose type is "offer" do; their id is parsed
        // as an integer for getOfferDetail.
        ResponseOffer offer = (ResponseOffer) adapterView.getItemAtPosition(position);
        if(offer != null)
        {
            if(position != 1){
                if(offer.getType().equals("offer"))
                {
                    taskManager.getOfferDetail(Integer.valueOf(offer.getId()));
                }
            }
        }
    }
}
