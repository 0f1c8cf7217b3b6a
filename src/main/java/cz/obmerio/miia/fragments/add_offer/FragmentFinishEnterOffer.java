/*
 * Shows the final summary of a new offer before it is sent. onCreate takes the shared request and
 * image from the activity, and onCreateView binds the views and fills them through setData from
 * the ResponseAddOffer passed in earlier by setResponseOffer. setResponseOffer has to be called
 * before the view is created, because setData reads the offer's delivery fields directly. The send
 * button stays disabled until the agreement box is ticked. A click on it then either sends the
 * request as type "save" or opens the no-credit dialog, depending on credit_correct.
 */
package cz.obmerio.miia.fragments.add_offer;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.objects.request.RequestAddOffer;
import cz.obmerio.miia.objects.response.ResponseAddOffer;
import cz.obmerio.miia.objects.response.ResponseOffer;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

import java.util.ArrayList;

public class FragmentFinishEnterOffer extends FragmentAbstract
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        image = activity.getRequestAddOffer().getImageBitmap();
        // Holds the same object the activity returns, so changes made here, such as setType in
        // onClick, also change the activity's request.
        requestAddOffer = activity.getRequestAddOffer();
        setHasOptionsMenu(true);

        // This is only the starting value of the flag: any non-negative credit counts as enough.
        // setData replaces it by comparing the credit with the offer's delivery price.
        if(activity.currentCredit.getCredit() >= 0)
        {
            credit_correct = true;
        }
        else
        {
            credit_correct = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_finish_enter_offer, container, false);
        setupUI(view);

        imageView = view.findViewById(R.id.enterOfferImg);
        back = view.findViewById(R.id.layout_back_enter);
        back.setOnClickListener(this);

        if(image != null){
            // The old drawable is cleared first. With memory and disk caching both off, Glide
            // reads the picture from the URI each time the view is built.
            imageView.setImageURI(null);
            Glide.with(this)
                    .load(image)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }

        finish = view.findViewById(R.id.butEnterOffer);
        finish.setOnClickListener(this);
        // Starts disabled and is enabled only while checkAgree is ticked, which onClick keeps in
        // step with the box.
        finish.setEnabled(false);

        nahled = view.findViewById(R.id.butNahled);
        nahled.setOnClickListener(this);

        textTime = view.findViewById(R.id.textTime);
        textKanal = view.findViewById(R.id.textKanal);
        textCntGet = view.findViewById(R.id.textCntGet);
        textPocetDorucenych = view.findViewById(R.id.textPocetDorucenych);
        textPrumerne = view.findViewById(R.id.textPrumerne);
        textDenne = view.findViewById(R.id.textDenne);
        textPriceOffer = view.findViewById(R.id.textPriceOffer);
        textCreditCorrect = view.findViewById(R.id.textCreditCorrect);

        checkAgree = view.findViewById(R.id.checkAgree);
        checkAgree.setChecked(false);
        checkAgree.setOnClickListener(this);

        // responseAddOffer must already be set through setResponseOffer. setData calls its getters
        // with no null check, so a null offer throws a NullPointerException here.
        setData(responseAddOffer);

        return view;
    }

    public void setResponseOffer(ResponseAddOffer offer)
    {
        this.responseAddOffer = offer;
    }

    ImageView imageView;

    TextView textTime;
    TextView textKanal;
    TextView textCntGet;
    TextView textPocetDorucenych;
    TextView textPrumerne;
    TextView textDenne;
    TextView textPriceOffer;
    TextView textCreditCorrect;

    Button finish;
    Button nahled;
    LinearLayout back;
    CheckBox checkAgree;

    View view;

    ResponseAddOffer responseAddOffer;

    Uri image;

    /**
     * Starts as an empty list, so the preview receives an empty list if setWifiPoints is never
     * called.
     */
    ArrayList<ResponseWifiPoint> wifiPoints = new ArrayList<>();

    public void setWifiPoints(ArrayList<ResponseWifiPoint> wifiPoints)
    {
        this.wifiPoints = wifiPoints;
    }

    RequestAddOffer requestAddOffer;

    /**
     * Read by onClick on the send button to choose between sending the request and showing the
     * no-credit dialog.
     */
    boolean credit_correct = false;

    public void setData(ResponseAddOffer offer)
    {
        // Each date value is expected to hold a date and a time separated by a space. Index 0 is
        // used for the date here, and index 1 for the time further down. A value with no space
        // makes the index 1 lookups throw ArrayIndexOutOfBoundsException.
        String date_from = activity.getRequestAddOffer().getDate_from().split(" ")[0];
        String date_to = activity.getRequestAddOffer().getDate_to().split(" ")[0];

        String days = "";
        // Joins the day names with ", " and skips the separator after the last one. For example,
        // days [1, 3, 5] give three names with two commas between them, followed by the trailing
        // space. An empty list leaves only the single space.
        for(int x = 0; x < activity.getRequestAddOffer().getDays_in_week().size(); x++)
        {
            days += getDayFromInt(activity.getRequestAddOffer().getDays_in_week().get(x));

            if(activity.getRequestAddOffer().getDays_in_week().size() - 1 != x)
            {
                days += ", ";
            }
        }
        days += " ";

        String time_from = activity.getRequestAddOffer().getDate_from().split(" ")[1];
        String time_to = activity.getRequestAddOffer().getDate_to().split(" ")[1];

        String text = getResources().getString(R.string.delivery_datetime_description, date_from,date_to,days,time_from,time_to);
        textTime.setText(text);

        // Starts with a line break so the channel list begins on its own line. Each channel whose
        // flag equals 1 adds its label and another line break. With no channel enabled, the text
        // gets only the one line break.
        String channels = System.getProperty("line.separator");

        if(activity.getRequestAddOffer().getDelivery_notification() == 1)
        {
            channels += getResources().getString(R.string.push_delivery_way_label) + System.getProperty("line.separator");
        }
        if(activity.getRequestAddOffer().getDelivery_miia() == 1)
        {
            channels += getResources().getString(R.string.list_of_ads_label) + System.getProperty("line.separator");
        }
        if(activity.getRequestAddOffer().getDelivery_on_request() == 1)
        {
            channels += getResources().getString(R.string.on_request_label) + System.getProperty("line.separator");
        }
        textKanal.setText(getResources().getString(R.string.ways_of_delivery_text,channels));
        textCntGet.setText(offer.getDelivery_text());
        textPocetDorucenych.setText(getResources().getString(R.string.replace_count_delivery_label, offer.getDelivery_count()));
        textPrumerne.setText(getResources().getString(R.string.replace_how_many_users_label, offer.getDelivery_users()));
        textDenne.setText(getResources().getString(R.string.daily_replace_text, offer.getDelivery_users_daily()));
        textPriceOffer.setText(getResources().getString(R.string.cost_offer_description_label, offer.getDelivery_price()));

        // Credit exactly equal to the delivery price counts as enough and sets credit_correct to
        // true.
        if(activity.currentCredit.getCredit() < offer.getDelivery_price())
        {
            textCreditCorrect.setVisibility(View.GONE);
            finish.setText(getResources().getString(R.string.launch_offer_label));
            credit_correct = false;
        }
        else
        {
            textCreditCorrect.setVisibility(View.GONE);
            finish.setText(getResources().getString(R.string.launch_offer_label));
            credit_correct = true;
        }

        view.invalidate();
    }

    // GET DAY FROM INT
    public String getDayFromInt(int i)
    {
        // Maps 1 to Monday through 7 to Sunday using string resources. Any other value returns an
        // empty string, which then adds nothing but its separator to the joined day list.
        String res = "";
        switch (i)
        {
            case 1:
                res = getResources().getString(R.string.monday);
                break;
            case 2:
                res = getResources().getString(R.string.tuesday);
                break;
            case 3:
                res = getResources().getString(R.string.wednesday);
                break;
            case 4:
                res = getResources().getString(R.string.thursday);
                break;
            case 5:
                res = getResources().getString(R.string.friday);
                break;
            case 6:
                res = getResources().getString(R.string.saturday);
                break;
            case 7:
                res = getResources().getString(R.string.sunday);
                break;
        }

        return res;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if(v == back)
        {
            activity.getSupportFragmentManager().popBackStack();
        }
        else if(v == finish)
        {
            if(credit_correct)
            {
                // Switches the shared request from the "prepare" type, set when the offer flow
                // starts, to "save" before handing it to the task manager. The progress dialog is
                // shown before the call.
                requestAddOffer.setType("save");
                activity.showProgressDialog(true, getResources().getString(R.string.sending_offer_label), true);
                activity.taskManager.getAddOffer(requestAddOffer);
            }
            else
            {
                activity.noCreditDialog();
            }
        }
        else if(v == nahled)
        {
            ResponseOffer offer = new ResponseOffer();
            // The local variable hides the field. It reads the activity's current request again,
            // and only name, description and frame text are copied into the preview offer.
            RequestAddOffer requestAddOffer = activity.getRequestAddOffer();
            offer.setName(requestAddOffer.getName());
            offer.setDesc(requestAddOffer.getDesc());
            offer.setFrameText(requestAddOffer.getFrameText());

            activity.showPreviewOffer(offer,image,wifiPoints);
        }
        else if(v == checkAgree)
        {
            if(checkAgree.isChecked())
            {
                finish.setEnabled(true);
            }
            else
            {
                finish.setEnabled(false);
            }

        }
    }
}
