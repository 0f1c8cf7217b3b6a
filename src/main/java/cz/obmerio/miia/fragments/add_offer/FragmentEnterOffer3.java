/*
 * Shows and edits the third step of entering an offer, keeping the activity's shared
 * RequestAddOffer in step with its controls. onCreateView reads every stored field from that
 * request, fills the summary texts, sets the fragment's selection state and writes normalised
 * lists back. It then shows rows depending on offer_show and clients_only. The selection dialogs
 * opened from onClick take the current state, and the set* methods copy a chosen value into both
 * the label and the request. On submit, setRequestAddOffer rewrites the whole request from the
 * fragment state before the request of type "prepare" is sent, and setResponseAddOffer passes the
 * answer on with the chosen wifi points.
 */
package cz.obmerio.miia.fragments.add_offer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.fragments.adapters.CategoryItem;
import cz.obmerio.miia.gui.customization.edittext.EditCntGet;
import cz.obmerio.miia.gui.customization.edittext.EditTextLong;
import cz.obmerio.miia.gui.customization.edittext.EditTextPSCOffer;
import cz.obmerio.miia.objects.request.RequestAddOffer;
import cz.obmerio.miia.objects.response.ResponseAddOffer;
import cz.obmerio.miia.objects.response.ResponseAppOffer;
import cz.obmerio.miia.objects.response.ResponseOffer;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * All selection state lives in fields of this fragment and is mirrored into
 * activity.getRequestAddOffer(), so a value reaches the request either right away through a set*
 * method or text watcher, or at submit time through setRequestAddOffer.
 */
public class FragmentEnterOffer3 extends FragmentAbstract {
    /**
     * Summary labels of the rows; each is filled from the request in onCreateView and replaced by
     * the matching set* method after a dialog choice.
     */
    TextView textGetOffer, textDate, textTime, textCategory, textDay, textUpresnit, textProvozny, textKdyNastivil,
        textPritomen, textNastivil, textCntNastivil;
    /**
     * Clickable rows; onClick tells them apart by reference identity, and relative_psc is looked
     * up but gets no click listener.
     */
    RelativeLayout relative_upresnit_doruc, relative_nastivil, relative_cnt_nastivil,
            relative_provozny, relative_pritomen, relative_kdy_nastivil,
            relative_category, relative_type_get, relative_time, relative_psc, relative_vzdalenost;
    Button next, nahled;
    EditTextPSCOffer textPSC;
    EditTextLong textVzdalenost;
    LinearLayout back, linearLayoutObec, linearLayoutAnoOmezit;
    View view;
    EditText url;
    ImageView imageView;
    EditCntGet cntGet;
    View view_upresnit_doruc_line, view_provozny_line, view_group_obec_line,
                view_ano_omezit_group_line, view_pritomen_line, view_nastivil_line;

    /**
     * Hours run from 00 to 23, so an offer from midnight starts on its own day. Only minutes are
     * kept, so leftover seconds in cal never reach the request.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Shared by setTextTime, setTextDate and setRequestAddOffer to turn the separate date and time
     * fields into df strings; onCreateView uses its own local Calendar instead.
     */
    Calendar cal = GregorianCalendar.getInstance();
    /**
     * Months are zero-based as in Calendar.MONTH, so the date label adds 1 when it shows them.
     */
    int day_from, month_from, year_from, day_to, month_to, year_to;
    /**
     * Start values of 9:00 and 19:00; onCreateView always overwrites them, either from the stored
     * dates or with 9:00 and 18:00 when none are stored.
     */
    int hour_from = 9, min_from = 0, hour_to = 19, min_to = 0;
    /**
     * Index 0 is delivery_notification, 1 is delivery_miia and 2 is delivery_on_request; each true
     * value becomes 1 in the request.
     */
    boolean[] types_checked = new boolean[]{true, true, true};
    /**
     * Index i stands for day number i+1 in days_in_week, and index 0 is labelled with the short
     * Monday string; all seven are set until a stored list or the dialog narrows them.
     */
    boolean[] checked_days = new boolean[]{true, true, true, true, true, true, true};
    /**
     * Index 0 maps to "all", 1 to "subscribers" and 2 to "no_subscribers"; when several are true,
     * the lowest true index wins.
     */
    boolean[] specifiy_checked = new boolean[]{true, false, false};
    ArrayList<CategoryItem> categoryItems = new ArrayList<>();
    /**
     * first_open_provozny and first_open_klient turn true once a list has come back from its
     * dialog, and they are passed to showSelectApp on the next open.
     */
    boolean first_open = false, first_open_provozny = false, first_open_klient = false;
    ArrayList<ResponseAppOffer> appOffers_provozny = new ArrayList<>();
    ArrayList<ResponseAppOffer> appOffers_klient = new ArrayList<>();
    /**
     * Rebuilt from the checked entries of appOffers_provozny on both submit and preview, and
     * handed to startFinishEnterOffer and showPreviewOffer.
     */
    ArrayList<ResponseWifiPoint> wifiPoints = new ArrayList<>();
    /**
     * Read once in onCreate, so a later change to the request's image is not shown until the
     * fragment is created again.
     */
    Uri image;
    /**
     * Visit duration in minutes; it stays 10 unless the request holds a positive value or
     * setTextPritomen sets a new one.
     */
    int klient_pritomen = 10;
    /**
     * index_alespon maps 0..8 to 1,2,3,4,5,10,20,50,100 visits and index_za_posledni maps 0..7 to
     * 1,3,7,14,30,90,180,365 days, in the switches below.
     */
    int index_alespon = 0, index_za_posledni = 0;


    /**
     * These lists must be set before onCreateView reads them to build the summaries; the reference
     * is kept, so the setCheck calls made here also change the caller's items.
     */
    public void setCategoryItems(ArrayList<CategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
    }
    public void setAppOffers_provozny(ArrayList<ResponseAppOffer> appOffers_provozny) {
        this.appOffers_provozny = appOffers_provozny;
    }
    public void setAppOffers_klient(ArrayList<ResponseAppOffer> appOffers_klient) {
        this.appOffers_klient = appOffers_klient;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        image = activity.getRequestAddOffer().getImageBitmap();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the action bar is hidden again whenever the fragment comes back
        // to the front.
        activity.getSupportActionBar().hide();
    }
    /**
     * Closes the progress dialog that the submit branch of onClick opened, then moves to the
     * finish step with the wifi points built at submit time and the given response.
     */
    public void setResponseAddOffer(ResponseAddOffer offer){
        activity.showProgressDialog(false, null);
        activity.startFinishEnterOffer(this.wifiPoints, offer);
    }

    /**
     * Steps run in a fixed order: views are looked up, each stored request field is turned into
     * fragment state and label text, some request lists are rewritten in normalised form, and the
     * visibility rules run last because they need every row looked up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_enter_offer_3, container, false);
        // Setup UI to react to touch event
        setupUI(view);
        // fill elements in fragment
        imageView = (ImageView) view.findViewById(R.id.enterOfferImg);
        back = (LinearLayout) view.findViewById(R.id.layout_back_enter);
        back.setOnClickListener(this);
        if (image != null) {
            // Clears the previous image first; Glide then loads the URI with both memory and disk
            // cache skipped, so the current file is always read again.
            imageView.setImageURI(null);
            Glide.with(this).load(image).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }
        relative_time = (RelativeLayout) view.findViewById(R.id.relativeTime);
        relative_time.setOnClickListener(this);
        relative_category = (RelativeLayout) view.findViewById(R.id.selectKategory);
        relative_category.setOnClickListener(this);
        relative_type_get = (RelativeLayout) view.findViewById(R.id.selectTypeGet);
        relative_type_get.setOnClickListener(this);
        relative_upresnit_doruc = (RelativeLayout) view.findViewById(R.id.selectUpresnitDorucovani);
        relative_upresnit_doruc.setOnClickListener(this);
        relative_provozny = (RelativeLayout) view.findViewById(R.id.selectProvoznyDorucovat);
        relative_provozny.setOnClickListener(this);
        relative_pritomen = (RelativeLayout) view.findViewById(R.id.selectDorucovatPritomen);
        relative_pritomen.setOnClickListener(this);
        relative_nastivil = (RelativeLayout) view.findViewById(R.id.selectDorucovatNavstivil);
        relative_nastivil.setOnClickListener(this);
        relative_cnt_nastivil = (RelativeLayout) view.findViewById(R.id.selectAlespon);
        relative_cnt_nastivil.setOnClickListener(this);
        relative_kdy_nastivil = (RelativeLayout) view.findViewById(R.id.selectZaPosledni);
        relative_kdy_nastivil.setOnClickListener(this);
        relative_psc = (RelativeLayout) view.findViewById(R.id.selectPSC);
        relative_vzdalenost = (RelativeLayout) view.findViewById(R.id.selectDoVzdalenosti);
        relative_vzdalenost.setOnClickListener(this);
        textDate = (TextView) view.findViewById(R.id.textOfferDate);
        textTime = (TextView) view.findViewById(R.id.textOfferTime);
        textDay = (TextView) view.findViewById(R.id.textOfferDay);

        //set DAY
        ArrayList<Integer> storedDays = activity.getRequestAddOffer().getDays_in_week();
        String week = "";
        // When no days are stored, checked_days keeps its values (all seven true on first
        // creation) and textDay keeps its layout text.
        if (storedDays != null && storedDays.size()!=0) { // POKUD SE NIČÍM NENALNILMO DNY VOLEB VŠECHNY

            // Sets each flag from the stored day numbers. For example, stored [1,3] checks indices
            // 0 and 2, and the label becomes the short Monday and Wednesday strings joined by ",
            // ".
            for(int i = 0; i< checked_days.length; i++){
                if(storedDays.contains(i+1)){
                    checked_days[i] = true;
                }
                else{
                    checked_days[i] = false;
                }
            }

            if (checked_days[0]) {
                week += getResources().getString(R.string.short_monday) + ", ";
            }
            if (checked_days[1]) {
                week += getResources().getString(R.string.short_tuesday) + ", ";
            }
            if (checked_days[2]) {
                week += getResources().getString(R.string.short_wednesday) + ", ";
            }
            if (checked_days[3]) {
                week += getResources().getString(R.string.short_thursday) + ", ";
            }
            if (checked_days[4]) {
                week += getResources().getString(R.string.short_friday) + ", ";
            }
            if (checked_days[5]) {
                week += getResources().getString(R.string.short_saturday) + ", ";
            }
            if (checked_days[6]) {
                week += getResources().getString(R.string.short_sunday) + ", ";
            }
            // Cuts the trailing ", " (two characters) left by the last appended day.
            if (week.length() > 0) {
                week = week.substring(0, week.length() - 2);
            }
            textDay.setText(week);
        }
        // Writes storedDays back unchanged, even when it is null or empty.
        activity.getRequestAddOffer().setDays_in_week(storedDays);
        //set KATEGORIE
        textCategory = (TextView) view.findViewById(R.id.textOfferCategories);

        ArrayList<Integer> storedCategories = activity.getRequestAddOffer().getCategories();
        // Item ids must parse as integers, or parseInt throws. When nothing is stored or no items
        // are known, the request gets a new empty list and the label is cleared, while the items
        // keep their checked flags.
        if(storedCategories!=null && categoryItems.size()!=0 && storedCategories.size()!=0){

            String myCategories = "";

            for(CategoryItem item: categoryItems){
                if(storedCategories.contains(Integer.parseInt(item.getId()))){
                    myCategories+= item.getName()+ ", ";
                    item.setChecked(true);
                }
                else{
                    item.setChecked(false);
                }
            }
            if(myCategories.length() !=0){
                myCategories = myCategories.substring(0,myCategories.length()-2);
            }
            textCategory.setText(myCategories);
        }
        else{
            activity.getRequestAddOffer().setCategories(new ArrayList<Integer>());
            textCategory.setText("");
        }



        //set TYP ZÍSKÁNÍ NABÍDEK
        textGetOffer = (TextView) view.findViewById(R.id.texTypeGetOffer);
        String ways = "";

        //zkontroluj jestli je zaškrnutý
        types_checked[0] = activity.getRequestAddOffer().getDelivery_notification() == 1;
        if(types_checked[0]){
            ways += getResources().getString(R.string.push_delivery_way_label)+", ";
        }
        types_checked[1] = activity.getRequestAddOffer().getDelivery_miia() == 1;
        if(types_checked[1])
            ways += getResources().getString(R.string.list_of_ads_label)+", ";
        types_checked[2] = activity.getRequestAddOffer().getDelivery_on_request() == 1;
        if(types_checked[2])
            ways += getResources().getString(R.string.on_request_label)+", ";



        if(ways.length()>0){
            ways = ways.substring(0,ways.length()-2);
            textGetOffer.setText(ways);
        }
        else{ // NIC NENI ZASKRTNUTO, takže zaškrtni všechny
            types_checked[0] = true;
            types_checked[1] = true;
            types_checked[2] = true;
        }

        //set UPRESNENI URCENI
        String offer_for = activity.getRequestAddOffer().getOffer_for();
        textUpresnit = (TextView) view.findViewById(R.id.texUpresneniDorucovani);

        // An unknown or null value leaves specifiy_checked as it was (index 0 on first creation)
        // and leaves the label untouched.
        if(offer_for!= null) {
            switch (offer_for) {
                case "all":
                    specifiy_checked[0] = true;
                    specifiy_checked[2] = specifiy_checked[1] = false;
                    textUpresnit.setText(getResources().getString(R.string.choice_all_delivery_text)); // NASTAVENÍ HODNOTY TEXTU 

                    break;
                case "subscribers":
                    specifiy_checked[1] = true;
                    specifiy_checked[2] = specifiy_checked[0] = false;
                    textUpresnit.setText(getResources().getString(R.string.choice_subscribes_delivery_text));  // NASTAVENÍ HODNOTY TEXTU 
                    break;
                case "no_subscribers":
                    specifiy_checked[2] = true;
                    specifiy_checked[1] = specifiy_checked[0] = false;
                    textUpresnit.setText(getResources().getString(R.string.choice_without_subscribers_delivery_text));  // NASTAVENÍ HODNOTY TEXTU 
                    break;
            }
        }

        //set APS KAM MA DORUCOVAT
        textProvozny = (TextView) view.findViewById(R.id.texProvoznyDorucovani);
        // Only ids present in appOffers_provozny survive. For example, stored [4,9] with entries
        // of ids 4 and 7 checks 4, unchecks 7 and writes [4] back. When either list is empty,
        // every entry's id is written, but the entries' check flags are left as they were.
        ArrayList<Integer> array_provozny = activity.getRequestAddOffer().getAps();

        if(array_provozny.size() != 0 && appOffers_provozny.size() != 0) {
            String names = "";
            ArrayList<Integer> apss = new ArrayList<>();
            for (ResponseAppOffer aps : appOffers_provozny) {
                if (array_provozny.contains(aps.getId())) {
                    names += aps.getName() + ", ";
                    aps.setCheck(true);
                    apss.add(aps.getId());
                }
                else{
                    aps.setCheck(false);
                }
            }
            if (names.length() > 0)
                names = names.substring(0, names.length() - 2);
            textProvozny.setText(names);
            activity.getRequestAddOffer().setAps(apss);
        }
        else{  // NIC NENI ZASKRTNUTÉ VŠECHNY APS
            String names = "";
            ArrayList<Integer> apss = new ArrayList<>();
            for (ResponseAppOffer aps: appOffers_provozny){
                names+= aps.getName()+", ";
                apss.add(aps.getId());
            }
            if(names.length() > 0)
                names = names.substring(0, names.length()-2);
            textProvozny.setText(names);
            activity.getRequestAddOffer().setAps(apss);

        }
        //SET aps_visit_duration
        int stored = activity.getRequestAddOffer().getAps_visit_duration();
        textPritomen = (TextView) view.findViewById(R.id.texDorucovatPritomen);

        // Zero or a negative value keeps klient_pritomen at 10 and keeps the layout text.
        if(stored > 0){
            textPritomen.setText(stored + " " + getResources().getString(R.string.minutes));
            klient_pritomen = stored;
        }


        //SET APS Z KTERÝCH MA NAVŠTÍVIT KLIENT
        textNastivil = (TextView) view.findViewById(R.id.texDorucovatNavstivil);
        ArrayList<Integer> apss_visted = activity.getRequestAddOffer().getAps_visited();


        // Same rule as for aps: stored ids become check flags and are reduced to known entries,
        // and an empty list on either side selects every entry's id without changing the flags.
        if(apss_visted.size() != 0 && this.appOffers_klient.size() != 0) {
            String names = "";
            ArrayList<Integer> apss = new ArrayList<>();
            for (ResponseAppOffer aps : this.appOffers_klient) {

                if (apss_visted.contains(aps.getId())) {
                    names += aps.getName() + ", ";
                    aps.setCheck(true);
                    apss.add(aps.getId());
                }
                else{
                    aps.setCheck(false);
                }
            }
            if (names.length() > 0)
                names = names.substring(0, names.length() - 2);
            textNastivil.setText(names);
            activity.getRequestAddOffer().setAps_visited(apss);
        }
        else{  // NIC NENI ZASKRTNUTÉ VŠECHNY APS
            String names = "";
            ArrayList<Integer> apss = new ArrayList<>();
            for (ResponseAppOffer aps: this.appOffers_klient){
                names+= aps.getName()+", ";
                apss.add(aps.getId());
            }
            if(names.length() > 0)
                names = names.substring(0, names.length()-2);
            textNastivil.setText(names);
            activity.getRequestAddOffer().setAps_visited(apss);
        }


        // SET aps_visit_multiple
        textCntNastivil = (TextView) view.findViewById(R.id.textOfferAlespon);
        stored = activity.getRequestAddOffer().getAps_visit_multiple();

        // Values outside the switch keep the previous index, which is 0 on first creation. For
        // example, a stored 7 leaves index 0, and setTextCntNastivil then writes 1 back into the
        // request.
        if (stored > 0){
            switch (stored) {
                case 1: index_alespon = 0; break;
                case 2: index_alespon = 1; break;
                case 3: index_alespon = 2; break;
                case 4: index_alespon = 3; break;
                case 5: index_alespon = 4; break;
                case 10: index_alespon = 5; break;
                case 20: index_alespon = 6; break;
                case 50: index_alespon = 7; break;
                case 100: index_alespon = 8; break;
            }
            // Also writes the mapped count back into the request, not only the label.
            setTextCntNastivil(index_alespon);
        }

        //ASPO_VISIT_IN_DAYS
        textKdyNastivil = (TextView)  view.findViewById(R.id.textOfferZaPosledni);
        stored = activity.getRequestAddOffer().getAps_visit_in_days();

        // The array is indexed directly by index_za_posledni, so visit_array needs at least eight
        // entries. A stored value outside the switch, such as 60, shows the entry at the previous
        // index and leaves the request unchanged.
        if (stored > 0){
            String[] array = getResources().getStringArray(R.array.visit_array);
            switch (stored) {
                case 1: index_za_posledni = 0; break;
                case 3: index_za_posledni = 1; break;
                case 7:  index_za_posledni = 2; break;
                case 14: index_za_posledni = 3; break;
                case 30:  index_za_posledni = 4; break;
                case 90: index_za_posledni = 5; break;
                case 180:  index_za_posledni = 6; break;
                case 365:  index_za_posledni = 7; break;
            }
            textKdyNastivil.setText(array[index_za_posledni]);
        }


        //PC TEXTVIEW
        textPSC = (EditTextPSCOffer) view.findViewById(R.id.textOfferPSC);
        // The watcher is added before the stored value is restored, so setText below fires it and
        // writes the same number back. Empty or non-numeric text stores 0.
        textPSC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                try {
                    activity.getRequestAddOffer().setZip_code(Integer.valueOf(text));
                }catch (NumberFormatException e){
                    activity.getRequestAddOffer().setZip_code(0);
                }
            }
        });

        stored = activity.getRequestAddOffer().getZip_code();
        // A zip code of 0 or less leaves the field empty.
        if(stored > 0){
            textPSC.setText(""+stored);
        }

        //DO VZDALENOSTI
        textVzdalenost = (EditTextLong) view.findViewById(R.id.textOfferDoVzdalenosti);

        stored = activity.getRequestAddOffer().getAps_range();
        if(stored >0){
            textVzdalenost.setText(""+stored);
        }

        // The watcher is added after the stored range is restored, so restoring does not write to
        // the request. Text that does not parse stores 0.
        textVzdalenost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                try {
                    activity.getRequestAddOffer().setAps_range(Integer.valueOf(text));
                } catch (NumberFormatException e) {
                    activity.getRequestAddOffer().setAps_range(0);
                }
            }
        });

        //URL POLE
        String storedLink = activity.getRequestAddOffer().getLinkURL();
        url = (EditText) view.findViewById(R.id.editURL);

        // The watcher is added before setText, so restoring the stored link writes it back
        // unchanged. A null link leaves the field empty and the request null until the user types.
        url.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                activity.getRequestAddOffer().setLinkURL(text);
            }
        });
        if(storedLink!=null)
             url.setText(storedLink);

        //CNT nabídek
        stored = activity.getRequestAddOffer().getOffers_count();
        cntGet = (EditCntGet) view.findViewById(R.id.editCNTSend);

        // Invalid or empty text stores 0 here, while setRequestAddOffer stores 1000 for the same
        // text at submit time.
        cntGet.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                try {
                    activity.getRequestAddOffer().setOffers_count(Integer.valueOf(text));
                }catch (NumberFormatException e){
                    activity.getRequestAddOffer().setOffers_count(0);
                }
            }
        });
        if(stored > 0)
            cntGet.setText(""+stored);
        //set Buttons for next and PSC
        nahled = (Button) view.findViewById(R.id.butNahled);
        nahled.setOnClickListener(this);
        next = (Button) view.findViewById(R.id.butEnterOffer);
        next.setOnClickListener(this);

        ////CELK VYPLNENI
        Calendar cal = GregorianCalendar.getInstance();
        String temp = activity.getRequestAddOffer().getDate_from();
        if(temp!=null){ // POKUD VÍME POČÁTEK DNE NEBO KONEC
            try {
                cal.setTime(df.parse(temp));
            } catch (ParseException e) {
            }
        }
        else{
            cal.set(Calendar.HOUR_OF_DAY, 9);
            cal.set(Calendar.MINUTE, 0);
        }
        day_from = cal.get(Calendar.DAY_OF_MONTH);
        month_from = cal.get(Calendar.MONTH);
        year_from = cal.get(Calendar.YEAR);
        hour_from = cal.get(Calendar.HOUR_OF_DAY);
        min_from = cal.get(Calendar.MINUTE);
        //POKUD NEJSOU LEHKO DOHLEDATELNE HODNOTY KONCE DNE
        temp = activity.getRequestAddOffer().getDate_to();
        if(temp!=null){ // POKUD VÍME POČÁTEK DNE NEBO KONEC
            try {
                cal.setTime(df.parse(temp));
            } catch (ParseException e) {
            }
        }
        else{
            cal.set(Calendar.HOUR_OF_DAY, 18);
            cal.set(Calendar.MINUTE, 0);
        }
        day_to =  cal.get(Calendar.DAY_OF_MONTH);
        month_to = cal.get(Calendar.MONTH);
        year_to = cal.get(Calendar.YEAR);
        hour_to = cal.get(Calendar.HOUR_OF_DAY);
        min_to =cal.get(Calendar.MINUTE);

        //setup textView
        setTextDate(day_from, month_from, year_from, day_to, month_to, year_to);
        // Hours are not padded and minutes are padded to two digits. For example, 9,0,18,0 gives
        // "9:00 - 18:00".
        temp = String.format("%d:%02d - %d:%02d", hour_from, min_from, hour_to, min_to);
        setTextTime(temp, hour_from, min_from, hour_to, min_to);

        //CELK PROSLE VIDITELNOST
        linearLayoutObec = (LinearLayout) view.findViewById(R.id.obec_group);
        linearLayoutAnoOmezit = (LinearLayout) view.findViewById(R.id.ano_omezit_group);

        // offer_show must not be null, because toLowerCase is called on it directly.
        String offer_show = activity.getRequestAddOffer().getOffer_show().toLowerCase();

        view_upresnit_doruc_line = view.findViewById(R.id.selectUpresnitDorucovaniView);
        view_provozny_line = view.findViewById(R.id.selectProvoznyDorucovatView);
        view_group_obec_line = view.findViewById(R.id.selectDoVzdalenostiView);
        view_ano_omezit_group_line = view.findViewById(R.id.ano_omezit_group_view);
        view_pritomen_line = view.findViewById(R.id.selectDorucovatPritomenView);
        view_nastivil_line = view.findViewById(R.id.selectDorucovatNavstivilView);

        // Rows are only ever made visible here; any other state comes from the layout. "any" shows
        // the distance group and "my_ap" shows the aps and visit-duration rows, while other values
        // add neither.
        if(offer_show.equals("any")){

            // je vidět jen upřesnění doručování a omezení
            relative_upresnit_doruc.setVisibility(View.VISIBLE);
            view_upresnit_doruc_line.setVisibility(View.VISIBLE);
            linearLayoutObec.setVisibility(View.VISIBLE);
            view_group_obec_line.setVisibility(View.VISIBLE);


        }        if(offer_show.equals("my_ap")){
            // je vidět jen upřesnění doručování a určité APS
            relative_upresnit_doruc.setVisibility(View.VISIBLE);
            view_upresnit_doruc_line.setVisibility(View.VISIBLE);
            relative_provozny.setVisibility(View.VISIBLE);
            view_provozny_line.setVisibility(View.VISIBLE);
            relative_pritomen.setVisibility(View.VISIBLE);
            view_pritomen_line.setVisibility(View.VISIBLE);

        }
        // Checked apart from offer_show, so the visited-aps row and its limit group can appear
        // alongside either group above.
        if(activity.getRequestAddOffer().getClients_only() == 1){
            //viditelně APS ze kterých návštíví a omezení
            relative_nastivil.setVisibility(View.VISIBLE);
            view_nastivil_line.setVisibility(View.VISIBLE);
            linearLayoutAnoOmezit.setVisibility(View.VISIBLE);
            view_ano_omezit_group_line.setVisibility(View.VISIBLE);
        }

        return  view;
    }

    /**
     * Stores the index and both shows and stores the matching count. For example, index 5 gives 10
     * visits, and any index outside 1..8, including 0, gives 1.
     */
    public void setTextCntNastivil(int index){
        this.index_alespon = index;
        int value = 1;
        switch (index){
            case 1: value = 2; break;
            case 2: value = 3; break;
            case 3: value = 4; break;
            case 4: value = 5; break;
            case 5: value = 10; break;
            case 6: value = 20; break;
            case 7: value = 50; break;
            case 8: value = 100; break;
            default: value = 1;
        }
        textCntNastivil.setText(getResources().getString(R.string.count_visits_args_label, String.valueOf(value)));
        activity.getRequestAddOffer().setAps_visit_multiple(value);
    }

    /**
     * The label comes from the caller, and only the index decides the stored day count. For
     * example, index 3 stores 14, and an index outside 0..7 stores 1.
     */
    public void setTextKdyNastivil(String label, int index){
        this.textKdyNastivil.setText(label);
        this.index_za_posledni = index;

        int value = 1;

        switch (index){
            case 0:  value =  1; break;
            case 1:  value =  3; break;
            case 2:  value =  7; break;
            case 3:  value =  14; break;
            case 4:  value =  30; break;
            case 5:  value =  90; break;
            case 6:  value =  180; break;
            case 7:  value =  365; break;
        }
        activity.getRequestAddOffer().setAps_visit_in_days(value);

    }

    /**
     * Keeps the shown text and the minutes separate; only value_real reaches the request.
     */
    public void setTextPritomen(String value, int value_real){
        this.textPritomen.setText(value);
        klient_pritomen = value_real;
        activity.getRequestAddOffer().setAps_visit_duration(klient_pritomen);
    }

    /**
     * Adopts the dialog's list as the new source of truth, so aps in the request becomes exactly
     * the ids whose entries are checked.
     */
    public void setTextProvozny(String names, ArrayList<ResponseAppOffer> apss) {
        textProvozny.setText(names);
        this.appOffers_provozny = apss;
        ArrayList<Integer> values = new ArrayList<>();
        for (ResponseAppOffer aps : apss) {
            if (aps.isCheck()) {
                values.add((aps.getId()));
            }
        }

        activity.getRequestAddOffer().setAps(values);
        first_open_provozny = true;
    }

    /**
     * Same as setTextProvozny, but for aps_visited and first_open_klient.
     */
    public void setTextNastivil(String names, ArrayList<ResponseAppOffer> apss) {
        textNastivil.setText(names);
        this.appOffers_klient = apss;
        ArrayList<Integer> values = new ArrayList<>();
        for (ResponseAppOffer aps : apss) {
            if (aps.isCheck()) {
                values.add((aps.getId()));
            }
        }

        activity.getRequestAddOffer().setAps_visited(values);
        first_open_klient = true;
    }

    /**
     * Keeps the caller's array, not a copy. When no index is true, offer_for becomes an empty
     * string.
     */
    public void setTextUpresnit(String label, boolean[] checked){
        textUpresnit.setText(label);
        specifiy_checked = checked;
        String value = "";

        if (specifiy_checked[0]) {
            value = "all";
        } else if (specifiy_checked[1]) {
            value = "subscribers";
        } else if (specifiy_checked[2]) {
            value = "no_subscribers";
        }
        activity.getRequestAddOffer().setOffer_for(value);
    }

    /**
     * Every checked item id must parse as an integer; the request list follows the items' check
     * flags in list order.
     */
    public void setTextCategory(String value, ArrayList<CategoryItem> items ){
        this.textCategory.setText(value);
        this.categoryItems = items;
        ArrayList<Integer> values = new ArrayList<>();
        for(CategoryItem item: items){
            if(item.isChecked()){
                values.add(Integer.parseInt(item.getId()));
            }
        }
        activity.getRequestAddOffer().setCategories(values);
        first_open = true;
    }

    /**
     * Turns flags into day numbers. For example, flags true,false,true and the rest false give
     * [1,3].
     */
    public void setTextDay(String label, boolean[] checked){
        ArrayList<Integer> values = new ArrayList<>();

        for(int i = 0; i< checked.length; i++){
            if(checked[i]){
                values.add(i+1);
            }
        }
        activity.getRequestAddOffer().setDays_in_week(values);

        this.checked_days = checked;
        this.textDay.setText(label);

    }

    /**
     * Each flag is written as 1 or 0, so the request always holds an explicit value for all three
     * delivery ways.
     */
    public void setTextGetOffer(String value, boolean[] checked_booleans){
        textGetOffer.setText(value);
        types_checked = checked_booleans;

        if(types_checked[0])
            activity.getRequestAddOffer().setDelivery_notification(1);
        else
            activity.getRequestAddOffer().setDelivery_notification(0);

        if(types_checked[1])
            activity.getRequestAddOffer().setDelivery_miia(1);
        else
            activity.getRequestAddOffer().setDelivery_miia(0);

        if(types_checked[2])
            activity.getRequestAddOffer().setDelivery_on_request(1);
        else
            activity.getRequestAddOffer().setDelivery_on_request(0);
    }

    /**
     * Combines the new time with the date fields already stored, so the date must be set before
     * this runs, as onCreateView does.
     */
    public void setTextTime(String value, int hour_from, int min_from, int hour_to, int min_to){
        this.hour_from = hour_from;
        this.min_from = min_from;
        this.hour_to = hour_to;
        this.min_to = min_to;

        cal.set(year_from, month_from, day_from, hour_from, min_from);
        activity.getRequestAddOffer().setDate_from(df.format(cal.getTime()));
        cal.set(year_to, month_to, day_to, hour_to, min_to);
        activity.getRequestAddOffer().setDate_to(df.format(cal.getTime()));

        textTime.setText(value);

    }

    /**
     * Uses the hour and minute fields as they are at this moment, so a date change keeps the
     * chosen times.
     */
    public void setTextDate(int day_from, int month_from, int year_from, int day_to, int month_to, int year_to){

        this.day_from = day_from;
        this.month_from = month_from;
        this.year_from = year_from;

        this.day_to = day_to;
        this.month_to = month_to;
        this.year_to = year_to;

        //NASTAV V REQUESTU ADDOFFER PRO NĚJAKÝ ZPŮSOB IDEALNE U VOLBY
        cal.set(year_from, month_from, day_from, hour_from, min_from);
        activity.getRequestAddOffer().setDate_from(df.format(cal.getTime()));
        cal.set(year_to, month_to, day_to, hour_to, min_to);
        activity.getRequestAddOffer().setDate_to(df.format(cal.getTime()));

        // Shows day.month.year with the zero-based month plus one, so month_from 0 appears as 1.
        textDate.setText(day_from+"."+(month_from+1)+"."+year_from+" - "+day_to+"."+(month_to+1)+"."+year_to);
    }


    /**
     * The branches are separate ifs compared by reference, and the next branch hangs off the
     * relative_vzdalenost check by else, so it is only reached for views other than that row. Each
     * dialog gets this fragment and the current selection state.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == relative_time) { //DATUM A ČAS
            activity.showTimeSelect(this, year_from, month_from, day_from, year_to, month_to, day_to, hour_from, min_from, hour_to, min_to, checked_days);

        }if (v == relative_category) { // VÝBER KATEGORIÍ, PÁROVANÝCH
            activity.showCategory(this, categoryItems, true);

        }if (v == relative_type_get) { // VÝBĚR ZPŮSOBŮ ZÍSKÁNÍ OFFERU

            activity.showGetTypeSelect(this,  types_checked);

        }if (v == relative_upresnit_doruc) {  //UPŘESNIT KOMU, MŮŽEŠ VYBRAT KOMU JE URČENO DORUČOVÁNÍ 0 = ALL, 1 = PODEPSANÍ, 2 = NEPODEPSANÍ
            activity.showSpecifyGet(this, specifiy_checked); // OK nastavit nastavení z hodnoty z minulého

        }  if (v ==  relative_provozny){ // Výběr APS, kam bude doručováno
            // The second argument picks the list: 0 for the aps list and 1 for the visited-aps
            // list.
            activity.showSelectApp(this, 0, appOffers_provozny, first_open_provozny);

        }  if (v ==  relative_pritomen){
            activity.showSelectTimeVisit(this, klient_pritomen);

        }  if (v ==  relative_nastivil){
            activity.showSelectApp(this, 1, appOffers_klient, first_open_klient);

        }  if (v ==  relative_cnt_nastivil){
            activity.showSelectCntVisit(this, index_alespon);
        }  if (v ==  relative_kdy_nastivil){
            activity.showSelectWhereVisit(this, index_za_posledni);
        }  if (v ==  relative_vzdalenost){
            Log.i(TAG, "Nastavení vzdálenosti" );

        } else if (v == next) {  //ODESLÁNÍ NA SERVER

            // Counts checked categories from categoryItems to decide below whether submitting may
            // go on.
            ArrayList<Integer> cats = new ArrayList<>();
            for(CategoryItem item:categoryItems){
                if(item.isChecked()){
                    cats.add(Integer.parseInt(item.getId()));
                }
            }
            //zjisteni jestli jsou zatrhle aps a ulozeni
            wifiPoints.clear();
            // Each checked aps entry becomes a wifi point with an empty address, distance 0 and
            // both is_miia and subscribed set to 1.
            for (ResponseAppOffer res: appOffers_provozny){
                if(res.isCheck()){
                    ResponseWifiPoint item = new ResponseWifiPoint();
                    item.setName(res.getName());
                    item.setId(String.valueOf(res.getId()));
                    item.setAddress("");
                    item.setDistance(0);
                    item.setIs_miia(1);
                    item.setSubscribed(1);
                    wifiPoints.add(item);
                }
            }
            // sK LNUTÍ KLÁVESNICE
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // isFocusable reports whether a view can take focus at all, so the first field in this
            // order that is focusable supplies the window token.
            if(textPSC.isFocusable()){
                imm.hideSoftInputFromWindow(textPSC.getWindowToken(), 0);
            }
            else if(textVzdalenost.isFocusable()){
                imm.hideSoftInputFromWindow(textVzdalenost.getWindowToken(), 0);
            }
            else if(url.isFocusable()){
                imm.hideSoftInputFromWindow(url.getWindowToken(), 0);
            }
            else if(cntGet.isFocusable()){
                imm.hideSoftInputFromWindow(cntGet.getWindowToken(), 0);
            }

            // Submission is blocked until at least one category is checked and neither numeric
            // field shows an error while shown (their error is set from creation on). The category
            // check reads categoryItems, not the request.
            if(cats.size() ==0){ // control input values
                Toast.makeText(activity, getResources().getString(R.string.select_at_least_one_category_label), Toast.LENGTH_LONG).show();
            } else if (linearLayoutObec.getVisibility() == View.VISIBLE && (textPSC.getError() != null || textVzdalenost.getError() != null)) {
                Toast.makeText(activity, getResources().getString(R.string.fill_correct_values_label), Toast.LENGTH_LONG).show();
            }else {

                // The request is fully rewritten from fragment state first, then the progress
                // dialog opens and type "prepare" is set before the request is handed to
                // taskManager.
                setRequestAddOffer();
                activity.showProgressDialog(true, getResources().getString(R.string.progress_detail));
                activity.getRequestAddOffer().setType("prepare");

                activity.taskManager.getAddOffer(activity.getRequestAddOffer());
            }
        }if (v == back) { // Goto back
            // Pops this step off the back stack without writing anything further to the request.
            activity.getSupportFragmentManager().popBackStack();

        }if(v == nahled){ // Zobrazi se náhled
            // The preview skips the submit checks and uses only name, desc and frameText from the
            // request, plus the image and the same wifi point list built as on submit.
            wifiPoints.clear();
            for (ResponseAppOffer res: appOffers_provozny){
                if(res.isCheck()){
                    ResponseWifiPoint item = new ResponseWifiPoint();
                    item.setName(res.getName());
                    item.setId(String.valueOf(res.getId()));
                    item.setAddress("");
                    item.setDistance(0);
                    item.setIs_miia(1);
                    item.setSubscribed(1);
                    wifiPoints.add(item);
                }
            }
            ResponseOffer offer = new ResponseOffer();
            RequestAddOffer requestAddOffer = activity.getRequestAddOffer();
            offer.setName(requestAddOffer.getName());
            offer.setDesc(requestAddOffer.getDesc());
            offer.setFrameText(requestAddOffer.getFrameText());

            activity.showPreviewOffer(offer, image, wifiPoints);

        }
    }

    /**
     * Writes every field back from fragment state, so values changed only through dialogs or
     * watchers end up consistent with the controls. Empty or invalid numeric text gives 1000
     * offers, zip code 0 and range 0.
     */
    public void setRequestAddOffer(){

        //DATUM A ČAS
        cal.set(year_from, month_from, day_from, hour_from, min_from);
        activity.getRequestAddOffer().setDate_from(df.format(cal.getTime()));
        cal.set(year_to, month_to, day_to, hour_to, min_to);
        activity.getRequestAddOffer().setDate_to(df.format(cal.getTime()));

        ArrayList<Integer> values = new ArrayList<>();

        // Same mapping as setTextDay: flag index i is stored as day i+1.
        for(int i = 0; i< checked_days.length; i++){
            if(checked_days[i]){
                values.add(i+1);
            }
        }
        activity.getRequestAddOffer().setDays_in_week(values);

        //POČET ZOBRAZENÍ OFFERŮ
        try{
            activity.getRequestAddOffer().setOffers_count(Integer.valueOf(this.cntGet.getText().toString()));
        }catch (NumberFormatException ex){
            activity.getRequestAddOffer().setOffers_count(1000);
        }


        //JAK BUDE OFFER ZÍSKÁN
        if (types_checked[0])
            activity.getRequestAddOffer().setDelivery_notification(1);
        else
            activity.getRequestAddOffer().setDelivery_notification(0);

        if (types_checked[1])
            activity.getRequestAddOffer().setDelivery_miia(1);
        else
            activity.getRequestAddOffer().setDelivery_miia(0);

        if (types_checked[2])
            activity.getRequestAddOffer().setDelivery_on_request(1);
        else
            activity.getRequestAddOffer().setDelivery_on_request(0);

        activity.getRequestAddOffer().setLinkURL(this.url.getText().toString());

        //KATEGORIE, kategorie, změni kategorii kterou odatavá
        ArrayList<Integer> cats = new ArrayList<>();
        for(CategoryItem item:categoryItems){
            if(item.isChecked()){
                cats.add(Integer.parseInt(item.getId()));
            }
        }
        activity.getRequestAddOffer().setCategories(cats);

        //SPECIfIKACE URCENI DORUCENI
        // je jasné, který je přednastaven z minulého návratu
        String value = "";
        // The first true flag wins; with none true, offer_for is stored as an empty string.
        if (specifiy_checked[0]) {
            value = "all";
        } else if (specifiy_checked[1]) {
            value = "subscribers";
        } else if (specifiy_checked[2]) {
            value = "no_subscribers";
        }
        activity.getRequestAddOffer().setOffer_for(value);

        //DORUCOVANÍ APS PROVOZNY && jejich délka návštěvy KOLIK MINUT
        ArrayList<Integer> apss = new ArrayList<>();
        // Rebuilt from the check flags, so the list the dialog returned, or the one given at
        // setup, decides which aps are sent.
        for (ResponseAppOffer aps : appOffers_provozny) {
            if (aps.isCheck()) {
                apss.add((aps.getId()));
            }
        }
        activity.getRequestAddOffer().setAps(apss);
        activity.getRequestAddOffer().setAps_visit_duration(klient_pritomen);
        //APS ZE KTERYCH JE NAŠTIVEN
        apss = new ArrayList<>();
        for (ResponseAppOffer aps : this.appOffers_klient) {
            if (aps.isCheck()) {
                apss.add((aps.getId()));
            }
        }
        activity.getRequestAddOffer().setAps_visited(apss);
        //KOLIKKRAT NÁvŠTIVIL

        int value_int = 1;
        // Repeats the setTextCntNastivil mapping. For example, index 6 stores 20 visits, and an
        // unknown index stores 1.
        switch (index_alespon){
            case 0: value_int = 1; break;
            case 1: value_int = 2; break;
            case 2: value_int = 3; break;
            case 3: value_int = 4; break;
            case 4: value_int = 5; break;
            case 5: value_int = 10; break;
            case 6: value_int = 20; break;
            case 7: value_int = 50; break;
            case 8: value_int = 100; break;
            default: value_int = 1;
        }
        activity.getRequestAddOffer().setAps_visit_multiple(value_int);
        //ASPO_VISIT_IN_DAYS
        value_int = 1;
        // Repeats the setTextKdyNastivil mapping. For example, index 5 stores 90 days, and an
        // unknown index stores 1.
        switch (index_za_posledni){
            case 0:  value_int =  1; break;
            case 1:  value_int =  3; break;
            case 2:  value_int =  7; break;
            case 3:  value_int =  14; break;
            case 4:  value_int =  30; break;
            case 5:  value_int =  90; break;
            case 6:  value_int =  180; break;
            case 7:  value_int =  365; break;
        }
        activity.getRequestAddOffer().setAps_visit_in_days(value_int);

        //PSC
        try{
            // Reads the field text again instead of trusting the watcher, with the same fallback
            // of 0.
            activity.getRequestAddOffer().setZip_code(Integer.valueOf(this.textPSC.getText().toString()));
        }catch (NumberFormatException e){
            activity.getRequestAddOffer().setZip_code(0);
        }
        //Do vzdáleností
        try{
            activity.getRequestAddOffer().setAps_range(Integer.valueOf(this.textVzdalenost.getText().toString()));
        }catch (NumberFormatException e){
            activity.getRequestAddOffer().setAps_range(0);
        }

    }
}
