/*
 * Edits the offer held in the activity's add-offer request. onCreateView fills the form from that
 * request, text watchers push name and description back on every edit, and the public set methods
 * are called back by the activity's selection dialogs to update both labels and request.
 * loadDataCategory and loadDataAppOffers collect the lists that the continue button passes to the
 * next step. Fields such as checked, types_check, year_from and year_to mirror the dialog choices,
 * and setRequestAddOffer copies them all into the request before preview or continuing.
 */
package cz.obmerio.miia.fragments.add_offer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.fragments.adapters.CategoryItem;
import cz.obmerio.miia.gui.customization.edittext.EditTextOfferName;
import cz.obmerio.miia.objects.request.RequestAddOffer;
import cz.obmerio.miia.objects.response.ResponseAppOffer;
import cz.obmerio.miia.objects.response.ResponseAppOfferCollection;
import cz.obmerio.miia.objects.response.ResponseCategories;
import cz.obmerio.miia.objects.response.ResponseCategory;
import cz.obmerio.miia.objects.response.ResponseOffer;

import java.util.ArrayList;

public class FragmentEnterOffer extends FragmentAbstract
{
    Button butEnterOffer;
    ImageView imageView;
    private ImageView imageCheckPeople;
    EditText textDesc;
    EditTextOfferName editTextOfferName;
    Button nahled;
    LinearLayout selectPeople, selectMiiaLabel, selectSex, selectYear, selectClient;
    EditText miia_label;

    TextView texSex, texVek, textLimit;
    TextView textType;

    /**
     * Read from the request in onCreate; while it is null the image view is left untouched.
     */
    Uri image = null;

    //types_check [true, false, false] - OsJe z predplatnych zakaznikovy
    //types_check [false, true, false] - Osoby Co Chodi
    //types_check [false, false, true] - hocikdo v okoli

    boolean[]types_check = {true, false, false};
    /**
     * Defaults used when the request holds no valid range; in that case setRequestAddOffer writes
     * 18 and 110 into the request.
     */
    int year_from = 18, year_to = 110;
    boolean checked;
    /**
     * Stays true until loadDataAppOffers sees at least one app offer. While true, the clients-only
     * limit is forced off and a stored "my_ap" audience falls back to subscribers, but only if the
     * data arrived before onCreateView.
     */
    boolean disableLimit = true;

    /**
     * Both lists hold the same offers: the first keeps the received objects, the second
     * independent copies with id, name and check, so the next step can track two separate checked
     * states.
     */
    ArrayList<ResponseAppOffer> appOffers_provozny = new ArrayList<>();
    ArrayList<ResponseAppOffer> appOffers_klient = new ArrayList<>();
    ArrayList<CategoryItem> categoryItems = new ArrayList<>();

    /**
     * Appends one unchecked item per category; nothing is cleared first, so a second call adds the
     * categories again.
     */
    public void loadDataCategory(ResponseCategories data)
    {
        for(int i=0;i<data.getCategories().size();i++)
        {
            ResponseCategory category = data.getCategories().get(i);

            CategoryItem item = new CategoryItem();
            item.setChecked(false);
            item.setId(category.getId());
            item.setName(category.getName());

            categoryItems.add(item);
        }
    }

    public void loadDataAppOffers(ResponseAppOfferCollection appOffer)
    {
        // Reset first so an empty collection leaves the limit disabled; any single offer enables
        // it.
        disableLimit = true;
        for(int i=0;i<appOffer.getAppOffers().size();i++)
        {
            disableLimit = false;
            ResponseAppOffer app = appOffer.getAppOffers().get(i);
            ResponseAppOffer appOffer_klient = new ResponseAppOffer();

            appOffer_klient.setCheck(true);
            appOffer_klient.setId(app.getId());
            appOffer_klient.setName(app.getName());

            // The received object itself is marked checked, so the caller's collection sees this
            // change.
            app.setCheck(true);
            appOffers_provozny.add(app);
            appOffers_klient.add(appOffer_klient);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Read before the view is built, so onCreateView already knows whether there is a picture
        // to show.
        image = activity.getRequestAddOffer().getImageBitmap();
        setHasOptionsMenu(true);

        activity.category_for_offer = true;

        taskManager.getCategories();
    }

    @Override public void onResume()
    {
        super.onResume();
        activity.getSupportActionBar().hide();
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view;
        // A positive frame_text selects the layout with the label field; with the other layout
        // miia_label stays null, and setRequestAddOffer then sends an empty frame text.
        if(activity.frame_text > 0)
            view = inflater.inflate(R.layout.fragment_enter_offer_new, container, false);
        else
            view = inflater.inflate(R.layout.fragment_enter_offer_new_without_miia_label, container, false);

        setupUI(view);

        imageView = (ImageView) view.findViewById(R.id.enterOfferImg);
        if(image != null)
        {
            // Clearing first drops any picture shown before. Glide skips both memory and disk
            // caches, so the image is read fresh from the Uri.
            imageView.setImageURI(null);
            Glide.with(this).load(image).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }

        butEnterOffer = (Button) view.findViewById(R.id.butEnterOffer); butEnterOffer.setOnClickListener(this);

        editTextOfferName = (EditTextOfferName) view.findViewById(R.id.editTextOfferName);
        String name = activity.getRequestAddOffer().getName();
        if(name != null)
            editTextOfferName.setText(name);

        textDesc = (EditText) view.findViewById(R.id.textEditOfferDescription);
        String desc = activity.getRequestAddOffer().getDesc();
        if(desc != null)
            textDesc.setText(desc);

        // Writing on every edit keeps the request current even if the user leaves without pressing
        // a button.
        textDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                activity.getRequestAddOffer().setDesc(text);
            }
        });

        textDesc.setOnClickListener((view1) -> {
            activity.showEditText(textDesc, getResources().getString(R.string.edit_description_label), getResources().getString(R.string.description_offer_label), getResources().getString(R.string.description_offer_description));
        });

        editTextOfferName.addTextChangedListener(new TextWatcher()
        {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable editable)
            {
                String name = editable.toString();
                activity.getRequestAddOffer().setName(name);
            }
        });

        selectPeople = (LinearLayout) view.findViewById(R.id.selectTypePeople); selectPeople.setOnClickListener(this);
        selectClient = (LinearLayout) view.findViewById(R.id.selectClient); selectClient.setOnClickListener(this);

        if(activity.frame_text > 0)
        {
            miia_label = (EditText) view.findViewById(R.id.editMiiaLabel);
            selectMiiaLabel = (LinearLayout) view.findViewById(R.id.selectLabel);
            selectMiiaLabel.setOnClickListener(this);
        }

        selectSex = (LinearLayout) view.findViewById(R.id.layoutSelectSex); selectSex.setOnClickListener(this);
        selectYear = (LinearLayout) view.findViewById(R.id.layoutSelectYear); selectYear.setOnClickListener(this);


        textLimit = (TextView) view.findViewById(R.id.textTypePeople);

        // Example: clients_only of 1 with no app offers loaded gives false, so the label keeps its
        // layout default.
        checked = activity.getRequestAddOffer().getClients_only() == 1 && !disableLimit;
        if(checked)
            textLimit.setText(getResources().getString(R.string.label_yes));

        textType = (TextView) view.findViewById(R.id.textViewSelectPeolpe);
        String showType = activity.getRequestAddOffer().getOffer_show();
        if(showType != null)
        {
            // All three flags are cleared so the known values set exactly one. An unknown string
            // leaves all false, and setType then leaves offer_show unchanged.
            types_check[0] = types_check[1] = types_check[2] = false;
            switch (showType)
            {
                case "subscribers":
                    types_check[0] = true;
                    textType.setText(getResources().getString(R.string.only_my_subscribers_label));
                    break;
                case "my_ap":
                    if(!disableLimit)
                    {
                        textType.setText(getResources().getString(R.string.all_of_them_whos_come_label));
                        types_check[1] = true;
                    }
                    else
                    {
                        types_check[0] = true;
                        textType.setText(getResources().getString(R.string.only_my_subscribers_label));
                    }
                    break;
                case "any":
                    textType.setText(getResources().getString(R.string.people_in_surroundings_label));
                    types_check[2] = true;
                    break;
            }
        }

        texSex = (TextView) view.findViewById(R.id.textViewSex);
        String sex = activity.getRequestAddOffer().getSex();
        if(sex != null)
        {
            switch (sex)
            {
                case "all":
                    texSex.setText(getResources().getString(R.string.select_sex_men_women));
                    break;
                case "f":
                    texSex.setText(getResources().getString(R.string.select_sex_women));
                    break;
                case "m":
                    texSex.setText(getResources().getString(R.string.select_sex_men));
                    break;
            }
        }

        texVek = (TextView) view.findViewById(R.id.textVek);
        int from = activity.getRequestAddOffer().getAge_from(), to = activity.getRequestAddOffer().getAge_to();

        // Example: a stored range of 0 to 0 fails the check, so the form keeps 18 to 110; a range
        // of 20 to 30 is shown and copied into year_from and year_to.
        if(from >0 && from <= to)
            setTextVek(getResources().getString(R.string.age_range_label, from, to), from, to);

        imageCheckPeople = (ImageView) view.findViewById(R.id.check_people);

        nahled = (Button) view.findViewById(R.id.butNahled);
        nahled.setOnClickListener(this);

        return view;
    }

    public void setTextVek(String text, int from, int to)
    {
        setTextVek(text, from, to, true);
    }

    /**
     * With setText false only the request is updated; setRequestAddOffer uses this to push the
     * current fields without touching the labels.
     */
    private void setTextVek(String text, int from, int to, boolean setText)
    {
        if(setText)
        {
            texVek.setText(text);
            year_from = from;
            year_to = to;
        }

        activity.getRequestAddOffer().setAge_from(from);
        activity.getRequestAddOffer().setAge_to(to);
    }

    public void setType(String text, boolean[] types)
    {
        setType(text, types, true);
    }

    /**
     * Stores the caller's array itself, not a copy. The first true flag wins, in the order
     * subscribers, my_ap, any.
     */
    private void setType(String text, boolean[] types, boolean setText)
    {
        if(setText)
        {
            textType.setText(text);
            types_check = types;
        }

        if(types[0])
            activity.getRequestAddOffer().setOffer_show("subscribers");
        else if(types[1])
            activity.getRequestAddOffer().setOffer_show("my_ap");
        else if(types[2])
            activity.getRequestAddOffer().setOffer_show("any");
    }

    public void setLimit(String text, boolean checked)
    {
        setLimit(text, checked, true);
    }

    private void setLimit(String text, boolean checked, boolean setText)
    {
        if(setText)
        {
            textLimit.setText(text);
            this.checked = checked;
        }

        // The request stores the flag as 1 or 0.
        activity.getRequestAddOffer().setClients_only(checked ? 1 : 0);

    }

    public void setSex(String text)
    {
        setSex(text, true);
    }

    /**
     * Maps the shown label back to a code by comparing it with the localized strings. Any other
     * text, such as a layout default, leaves the request's sex unchanged.
     */
    private void setSex(String text, boolean setText)
    {
        if(text.equals(getResources().getString(R.string.select_sex_men_women)))
            activity.getRequestAddOffer().setSex("all");
        else if(text.equals(getResources().getString(R.string.select_sex_men)))
            activity.getRequestAddOffer().setSex("m");
        else if(text.equals(getResources().getString(R.string.select_sex_women)))
            activity.getRequestAddOffer().setSex("f");

        if(setText)
            texSex.setText(text);
    }

    @Override public void onClick(View view)
    {
        super.onClick(view);

        // Each selector opens an activity dialog seeded with the current choice; the dialog
        // reports back through the matching public set method.
        if(view == selectClient)
            activity.showLimitClient(this, checked, disableLimit);
        if(view == selectPeople)
            activity.showTypeSelect(this, types_check, disableLimit);
        if(view == selectSex)
            activity.showSexSelect(this, texSex.getText().toString());
        if(view == selectYear)
            activity.showSelectYear(this, year_from, year_to);

        if(view == nahled)
        {
            // Syncs the request first so the preview shows the current name, description and frame
            // text.
            setRequestAddOffer();

            ResponseOffer offer = new ResponseOffer();
            RequestAddOffer requestAddOffer = activity.getRequestAddOffer();

            offer.setName(requestAddOffer.getName());
            offer.setDesc(requestAddOffer.getDesc());
            offer.setFrameText(requestAddOffer.getFrameText());

            activity.showPreviewOffer(offer, image, null);
        }

        if(view == butEnterOffer)
        {
            // Continuing is allowed only while the name field reports no error.
            if(editTextOfferName.getError() == null)
            {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard through whichever field is focusable, trying the name field
                // first.
                if (editTextOfferName.isFocusable())
                    imm.hideSoftInputFromWindow(editTextOfferName.getWindowToken(), 0);
                else if (textDesc.isFocusable())
                    imm.hideSoftInputFromWindow(textDesc.getWindowToken(), 0);

                setRequestAddOffer();
                activity.showEnterOffer3(appOffers_provozny, appOffers_klient, categoryItems);

            }
            else
                Toast.makeText(activity, getResources().getString(R.string.fill_all_information_label), Toast.LENGTH_LONG).show();

            return;
        }
    }

    public void setRequestAddOffer()
    {
        String name = editTextOfferName.getText().toString();
        // An empty description is replaced by the localized placeholder; matches("") is true only
        // for the empty string.
        String desc =  textDesc.getText().toString().matches("") ? getResources().getString(R.string.without_description_label) : textDesc.getText().toString();

        activity.getRequestAddOffer().setName(name);
        activity.getRequestAddOffer().setDesc(desc);

        if(miia_label != null)
            activity.getRequestAddOffer().setFrameText(miia_label.getText().toString());
        else
            activity.getRequestAddOffer().setFrameText("");

        // Passing null texts works here because setText false skips the label updates.
        setLimit(null, checked, false);
        setType(null, types_check, false);
        setSex(texSex.getText().toString(), false);
        setTextVek(null, year_from, year_to, false);
    }
}
