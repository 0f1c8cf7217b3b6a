/*
 * Shows a read-only preview of an offer. onCreateView inflates the offer detail layout, fills the
 * offer block through AdapterMyMiia, sets the description and subscription icon, and appends one
 * row per wifi point to linearWifi. The offer, image and wifi list arrive through setters and must
 * be set before the view is created, because onCreateView reads them directly. Tapping a wifi row
 * asks taskManager for that place's detail, while the other registered views go to the inherited
 * onClick.
 */
package cz.obmerio.miia.fragments.add_offer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.fragments.adapters.AdapterMyMiia;
import cz.obmerio.miia.objects.response.ResponseOffer;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

import java.util.ArrayList;

public class FragmentPreviewOffer extends FragmentAbstract {

    View view;
    LinearLayout linearWifi;
    RelativeLayout offerLayout;
    LayoutInflater inflater;
    Context context;
    ViewGroup container;
    String shareLink = "";
    String linkURL = "";


    public boolean from_DB = true;
    ImageView img_sub;
    RelativeLayout subscribed, textURL;
    Drawable subscribed_yes;
    Drawable subscribed_no;
    ImageView imgEmail;

    public Uri getImage() {
        return image;
    }

    public void setImage(Uri image) {
        this.image = image;
    }

    /**
     * Passed to the preview rendering in updateOffer. It stays null until setImage is called, so
     * it must be set before onCreateView to appear in the first render.
     */
    Uri image = null;

    /**
     * Copy of the offer's subscribed flag, taken in onCreateView. It follows the same rule as the
     * icon there: 1 means subscribed.
     */
    public int sub;

    public String id;

    public ArrayList<ResponseWifiPoint> getWifi_points() {
        return wifi_points;
    }

    public void setWifi_points(ArrayList<ResponseWifiPoint> wifi_points) {
        this.wifi_points = wifi_points;
    }

    /**
     * The rows are built only by loadWifiPoints, so replacing this list through setWifi_points
     * after the view exists does not redraw anything.
     */
    ArrayList<ResponseWifiPoint> wifi_points = new ArrayList<ResponseWifiPoint>();


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getViewWifi uses this context to decode the row icons, so it must be set before any row
        // is built.
        context = activity.getApplicationContext();
    }


    ResponseOffer responseOffer;

    public void setResponseOffer(ResponseOffer responseOffer) {
        this.responseOffer = responseOffer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so the bar is hidden again when the user returns
        // from a screen that showed it.
        activity.getSupportActionBar().hide();
    }

    public void loadData(){

        activity.getSupportActionBar().hide();

    }

    /**
     * Re-renders the offer block in preview mode, which also receives the picked image.
     * onCreateView calls this after the plain setUpOfferLayout, so the preview rendering is
     * applied last.
     */
    public void updateOffer(ResponseOffer response){
        AdapterMyMiia.setUpOfferLayoutPreview(offerLayout, response, activity, image);
    }


    /**
     * The inflater and container are kept because getViewWifi inflates every wifi row with them
     * after this method has started.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        view = inflater.inflate(R.layout.fragment_offer_detail, container, false);
        setupUI(view);

        linearWifi = (LinearLayout) view.findViewById(R.id.linearWifi);
        offerLayout = (RelativeLayout) view.findViewById(R.id.layout_offer);
        AdapterMyMiia.setUpOfferLayout(offerLayout, responseOffer, activity);

        TextView description = (TextView) view.findViewById(R.id.textView_description);
        view.findViewById(R.id.layout_top_back).setOnClickListener(this);

        // responseOffer must have been set through setResponseOffer, otherwise this dereference
        // throws NullPointerException.
        description.setText(responseOffer.getDesc());

        subscribed_yes = getResources().getDrawable(R.drawable.but_sub_yes);
        subscribed_no = getResources().getDrawable(R.drawable.but_sub_no);


        textURL = (RelativeLayout) view.findViewById(R.id.textViewLinkURL);
        subscribed = (RelativeLayout) view.findViewById(R.id.relSubscribed);
        img_sub = (ImageView) view.findViewById(R.id.imageSubscriped);
        // Only the value 1 shows the "yes" drawable; 0 or any other value shows "no".
        if ( responseOffer.getSubscribed() == 1 ){
            img_sub.setBackgroundDrawable(subscribed_yes);
        }
        else
            img_sub.setBackgroundDrawable(subscribed_no);
        sub = responseOffer.getSubscribed();
        imgEmail = (ImageView) view.findViewById(R.id.imgEmailPoint);
        // The email icon and the link row are shown and clickable only for a non-null, non-empty
        // value. Otherwise they are GONE, so they take no space.
        if ( shareLink != null && !shareLink.equals("")){
            imgEmail.setVisibility(View.VISIBLE);
            imgEmail.setOnClickListener(this);
        }
        else
            imgEmail.setVisibility(View.GONE);
        if ( linkURL != null && !linkURL.equals("")){
            textURL.setVisibility(View.VISIBLE);
            textURL.setOnClickListener(this);
        }
        else
            textURL.setVisibility(View.GONE);

        // The wifi rows are added first, then the offer block is re-rendered in preview mode with
        // the image.
        loadWifiPoints(wifi_points);
        updateOffer(responseOffer);

        return view;
    }

    /**
     * Inflates one wifi row. A row whose id is "DUMMY" shows only the layout_next block; any other
     * row shows the icon, name, address and distance. Both branches set every visibility
     * explicitly, so the row does not depend on defaults in the layout.
     */
    public View getViewWifi(ResponseWifiPoint wifiPoint){
        View viewHolder = inflater.inflate(R.layout.item_wifi_place, container, false);
        // The detail request is sent only while the activity reports a connection. The progress
        // dialog is opened first, so it is already visible when the request starts.
        viewHolder.setOnClickListener((view)->{
            Log.e(TAG,wifiPoint.getId());
            if ( activity.isConnected() ) {
                activity.showProgressDialog(true, activity.getResources().getString(R.string.progress_detail));
                taskManager.getDetailPlace(wifiPoint.getId());
            }
        });

        ImageView imageWifi = (ImageView) viewHolder.findViewById(R.id.imageMiiaPlace);
        TextView name = (TextView) viewHolder.findViewById(R.id.textListName);
        TextView address = (TextView) viewHolder.findViewById(R.id.textListAddress);
        TextView distance = (TextView) viewHolder.findViewById(R.id.textListDistance);
        View layout_next = viewHolder.findViewById(R.id.layout_next);

        if ( wifiPoint.getId().equals("DUMMY")){
            layout_next.setVisibility(View.VISIBLE);
            imageWifi.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
            address.setVisibility(View.GONE);
            distance.setVisibility(View.GONE);
        }
        else {
            layout_next.setVisibility(View.GONE);
            imageWifi.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            address.setVisibility(View.VISIBLE);
            distance.setVisibility(View.VISIBLE);
            // An is_miia value of 1 picks the miia icon; any other value picks the standard icon.
            if (wifiPoint.getIs_miia() == 1)
                imageWifi.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.points_is_miia));
            else
                imageWifi.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.points_standart));
            name.setText(wifiPoint.getName());
            address.setText(wifiPoint.getAddress());
            // The distance is shown as its raw number text, with no unit or formatting added here.
            distance.setText(String.valueOf(wifiPoint.getDistance()));
        }

        return viewHolder;
    }

    /**
     * Appends the rows without removing existing ones, so a second call shows every point twice.
     * An empty list adds nothing.
     */
    public void loadWifiPoints(ArrayList<ResponseWifiPoint> response){
        for ( ResponseWifiPoint wifi : response ){
            linearWifi.addView(getViewWifi(wifi));
        }
        linearWifi.invalidate();
    }

    public void onClick(View view) {
        super.onClick(view);
    }
}
