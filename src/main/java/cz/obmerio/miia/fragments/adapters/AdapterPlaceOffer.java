/*
 * Feeds a ListView for one place: row 0 is a detail header built from the constructor arguments,
 * row 1 is a fixed label row, and each later row is an offer handed to loadData. The header and
 * the label are marker ResponseOffer objects that getView tells apart by their ids "NAB" and
 * "TEMP". Building the header stores its buttons, subscription image and root view in fields.
 * onClick compares clicked views against those fields by reference, and updateSub repaints through
 * them, so both act on the most recently built header. setUpOfferLayout is static and fills one
 * offer row, running a level animation on its image until Glide finishes loading.
 */
package cz.obmerio.miia.fragments.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import cz.obmerio.miia.ActivityMain;
import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentDetailWifi;
import cz.obmerio.miia.objects.response.ResponseOffer;

import java.util.ArrayList;
import java.util.List;

public class AdapterPlaceOffer extends BaseAdapter implements View.OnClickListener {

    /**
     * Starts empty, so getCount returns 0 until loadData runs; after a non-null page it is the
     * caller's list object itself, markers included.
     */
    List<ResponseOffer> offers = new ArrayList<ResponseOffer>();

    private Context context;

    private LayoutInflater layoutInflater;
    /**
     * Assigned only while the header row is built; onClick matches clicks against them by
     * reference, so connect and vyzadatSlevu stay null, or keep an older button, whenever their
     * conditions fail.
     */
    Button connect, vyzadatSlevu, showOnMap;
    String id, name, address, des;
    double lat, lon;
    ActivityMain activity;
    RelativeLayout subscribed;
    View placeView;
    ImageView img_sub;
    /**
     * Subscription flag: 1 shows subscribed_yes and any other value shows subscribed_no; updateSub
     * flips it.
     */
    int sub;
    Drawable subscribed_yes, subscribed_no;

    FragmentDetailWifi detailWifi;
    /**
     * placeHeader carries the place's own data and offersLabel carries only an id; getView chooses
     * each row's layout from those ids.
     */
    private ResponseOffer placeHeader = new ResponseOffer();
    private ResponseOffer offersLabel = new ResponseOffer();

    public AdapterPlaceOffer(ActivityMain activity, FragmentDetailWifi detailWifi, Context context, String id, String name, String address, String des, double lat, double lon,
                             int sub) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.id = id;
        this.name = name;
        this.address = address;
        this.des = des;
        this.lat = lat;
        this.lon = lon;
        this.activity = activity;
        this.sub = sub;
        placeHeader.setName(name);
        placeHeader.setType(address);
        placeHeader.setDesc(des);
        placeHeader.setLat(lat);
        placeHeader.setLon(lon);
        // getView renders any entry with this id as the place detail header rather than as an
        // offer.
        placeHeader.setId("NAB");

        offersLabel.setId("TEMP");
        this.detailWifi = detailWifi;
    }


    /**
     * A null page keeps the current list. Both markers are inserted into the given list itself, so
     * its offers start at index 2; a list that holds them already keeps them once.
     */
    public void loadData(List<ResponseOffer> offersPage) {

        if (offersPage != null)
            offers = offersPage;

        if (!offers.contains(placeHeader)) {
            offers.add(0, placeHeader);
            offers.add(1, offersLabel);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing, although getView reads offers
        // directly.
        if (position < offers.size()) {
            return offers.get(position);
        } else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Read on every header bind, so the subscribe control and the discount button follow
        // connectivity at that moment.
        boolean isConnected = activity.isConnected();
        ResponseOffer offer = offers.get(position);
        // Every entry needs a non-null id, since equals is called on it.
        if (offer.getId().equals("NAB")) {
            // A fresh layout is inflated and convertView is never reused; buttons are added to
            // layout_detail below, so a recycled header would pile up duplicates.
            convertView = layoutInflater.inflate(R.layout.layout_detail_place, parent, false);
            LinearLayout layout_detail = (LinearLayout) convertView.findViewById(R.id.linear_detail);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels, so the 16 is not scaled by screen density.
            params.setMargins(16, 16, 16, 16);
            // Kept in fields so updateSub can swap the image later without going back to
            // resources.
            subscribed_yes = activity.getResources().getDrawable(R.drawable.but_sub_yes);
            subscribed_no = activity.getResources().getDrawable(R.drawable.but_sub_no);
            subscribed = (RelativeLayout) convertView.findViewById(R.id.relSubscribed);
            subscribed.setOnClickListener(this);

            if (!isConnected)
                subscribed.setVisibility(View.GONE);
            img_sub = (ImageView) convertView.findViewById(R.id.imageSubscriped);
            if (sub == 1)
                img_sub.setBackgroundDrawable(subscribed_yes);
            else
                img_sub.setBackgroundDrawable(subscribed_no);

            // All four checks must pass; a null SSID from the activity hides the connect button as
            // well.
            if (detailWifi != null
                    && detailWifi.getIs_miia() == 0
                    && detailWifi.getCan_connect() == 1
                    && activity.getSSID() != null
                    && !activity.getSSID().equals(detailWifi.getSsid())) {
                connect = new Button(context);
                connect.setOnClickListener(this);
                connect.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_button));
                connect.setTextColor(context.getResources().getColor(R.color.black_text));
                connect.setText(context.getResources().getString(R.string.but_connect));
                layout_detail.addView(connect, params);
            }

            if (isConnected) {
                vyzadatSlevu = new Button(context);
                vyzadatSlevu.setOnClickListener(this);
                vyzadatSlevu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_button));
                vyzadatSlevu.setTextColor(context.getResources().getColor(R.color.black_text));
                vyzadatSlevu.setText(context.getResources().getString(R.string.but_discount));
                layout_detail.addView(vyzadatSlevu, params);
            }

            showOnMap = new Button(context);
            showOnMap.setOnClickListener(this);
            showOnMap.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_button));
            showOnMap.setTextColor(context.getResources().getColor(R.color.black_text));
            showOnMap.setText(context.getResources().getString(R.string.but_showOnMap));
            layout_detail.addView(showOnMap, params);

            TextView text_name = (TextView) convertView.findViewById(R.id.textDetailName);
            TextView text_adres = (TextView) convertView.findViewById(R.id.textDetailAdres);
            TextView text_des = (TextView) convertView.findViewById(R.id.textDetailText);
            // matches("") is true only for the empty string, so a null or empty value leaves the
            // text the layout already holds.
            if (name != null && !name.matches("")) {
                text_name.setText(name);
            }
            if (address != null && !address.matches("")) {
                text_adres.setText(address);
            }
            if (des != null && !des.matches("")) {
                // The pattern matches a literal backslash followed by n, optionally preceded by a
                // literal backslash and r, not real line breaks; the typed characters a, \, n, b
                // become a, line separator, b.
                text_des.setText(des.replaceAll("(\\\\r)?\\\\n",
                        System.getProperty("line.separator")));
            }


            // Kept so updateSub can invalidate the header after changing its image.
            placeView = convertView;

        } else if (offer.getId().equals("TEMP")) {
            convertView = layoutInflater.inflate(R.layout.layout_offer_this_place, parent, false);

        } else {
            convertView = layoutInflater.inflate(R.layout.layout_offer_place, parent, false);
            setUpOfferLayout((RelativeLayout) convertView.findViewById(R.id.layout_offer), offer, context);
        }

        return convertView;
    }

    /**
     * Depends only on its arguments, so it fills any layout that has these child ids; the date
     * views are always hidden here.
     */
    public static void setUpOfferLayout(final RelativeLayout layout_offer, ResponseOffer data, Context context) {

        //*Frame
        TextView textViewFrame = (TextView) layout_offer.findViewById(R.id.textViewFrame);
        //*Date
        TextView textViewDate = (TextView) layout_offer.findViewById(R.id.textViewDate);
        //*Big image
        ImageView bigImage = (ImageView) layout_offer.findViewById(R.id.imageViewBigImage);

        //*Layout date
        layout_offer.findViewById(R.id.layout_date_lines).setVisibility(View.GONE);
        // A null frame text simply empties the view, and the check below then makes it INVISIBLE,
        // which keeps its space, unlike GONE.
        textViewFrame.setText(data.getFrameText());
        //*Text title
        TextView bigText = (TextView) layout_offer.findViewById(R.id.textViewBig);

        if (data.getName() != null)
            bigText.setText(Html.fromHtml(data.getName()));

        if (data.getFrameText() != null && data.getFrameText().length() != 0) {
            textViewFrame.setVisibility(View.VISIBLE);
        } else {
            textViewFrame.setVisibility(View.INVISIBLE);
        }

        textViewDate.setVisibility(View.GONE);

        // Steps the ImageView's image level from 0 to 10000 every 3 seconds without end; both
        // listener callbacks cancel it, so it stops on success and on failure alike.
        ObjectAnimator anim = ObjectAnimator.ofInt(bigImage, "ImageLevel", 0, 10000);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setDuration(3000);
        anim.start();

        Glide.with(context).load(data.getImageURL()).
                placeholder(R.drawable.loading_spinner).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                anim.cancel();
                // Returning false lets Glide go on and update the target itself, with the error
                // handling or the cross-fade.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                anim.cancel();
                return false;
            }
        }).crossFade().into(bigImage);
    }

    /**
     * Needs a header built first, since img_sub and placeView are null until getView has rendered
     * row 0.
     */
    public void updateSub(int pos) {
        // 1 becomes 0 and any other value becomes 1, so a sub of 5 turns into 1.
        if (sub == 1)
            sub = 0;
        else
            sub = 1;
        if (sub == 1)
            img_sub.setBackgroundDrawable(subscribed_yes);
        else
            img_sub.setBackgroundDrawable(subscribed_no);
        placeView.invalidate();

    }

    /**
     * Each field is tested on its own against the clicked view, by reference, using the views from
     * the last header build.
     */
    @Override
    public void onClick(View v) {

        if (v == connect) {
            detailWifi.startTaskProfile();
        }
        if (v == vyzadatSlevu)
            detailWifi.startAddDiscount();
        if (v == showOnMap) {
            // The coordinates serve both as the center and as the query, so lat 50.5 and lon 14.25
            // give "geo:50.5,14.25?q=50.5,14.25" through double's string form.
            activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
                    .parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon)));
        }
        if (v == subscribed) {
            // Only requests the change from the task manager; the icon changes when updateSub is
            // called, not here.
            activity.taskManager.getPlaceSubscription(id);
        }
    }
}
