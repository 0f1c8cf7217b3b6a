/*
 * Lets the user tick one or more workshops from a list and reports the choice to
 * FragmentEnterOffer3 when the back layout is tapped. The list arrives through setAppOffers_temp,
 * which appends its items to appOffers. Tapping an item toggles it, and two buttons untick or tick
 * every item after a yes/no dialog. The how field decides whether the result goes to
 * setTextProvozny or setTextNastivil. Leaving is refused while nothing is ticked.
 */
package cz.obmerio.miia.fragments.add_offer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.fragments.adapters.AdapterSelectApp;
import cz.obmerio.miia.objects.response.ResponseAppOffer;

import java.util.ArrayList;

public class FragmentSelectApp extends FragmentAbstract implements AdapterView.OnItemClickListener {


    View view;
    ListView listView;
    LinearLayout back;
    Button zrusit, vybrat;
    /**
     * Must be set through setEnterOffer before backPressed runs, because backPressed calls it
     * without a null check.
     */
    FragmentEnterOffer3 enterOffer;

    public int getHow() {
        return how;
    }

    public void setHow(int how) {
        this.how = how;
    }

    // pruchozny == 0, nastivil == 1
    int how = 0;

    public ArrayList<ResponseAppOffer> getAppOffers_temp() {
        return appOffers_temp;
    }

    /**
     * Appends the new items to appOffers instead of replacing them, so calling this twice lists
     * every item twice.
     */
    public void setAppOffers_temp(ArrayList<ResponseAppOffer> appOffers_temp) {
        this.appOffers_temp = appOffers_temp;
        loadDataAppOffers();
    }

    ArrayList<ResponseAppOffer> appOffers_temp = new ArrayList<>();

    /**
     * Holds the same item objects as appOffers_temp, not copies. Ticking an item here therefore
     * also changes the flag seen by whoever supplied the list.
     */
    ArrayList<ResponseAppOffer> appOffers = new ArrayList<ResponseAppOffer>();

    public boolean isFirst_open() {
        return first_open;
    }

    public void setFirst_open(boolean first_open) {
        this.first_open = first_open;
    }

    boolean first_open;

    /**
     * Setting each item's check flag to its own value leaves it unchanged, so in effect the loop
     * appends every item in order and keeps its current tick.
     */
    public void loadDataAppOffers(){
        for ( int i = 0; i < appOffers_temp.size(); i++){
            ResponseAppOffer responseAppOffer = appOffers_temp.get(i);
            responseAppOffer.setCheck(appOffers_temp.get(i).isCheck());
            appOffers.add(responseAppOffer);
        }

    }

    AdapterSelectApp adapterSelectAP;

    public void setEnterOffer(FragmentEnterOffer3 enterOffer) {
        this.enterOffer = enterOffer;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here so that it exists before onCreateView binds it to the list.
        adapterSelectAP= new AdapterSelectApp(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().hide();
    }


    public View onCreateView(LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_select_ap, container, false);
        setupUI(view);
        listView = (ListView) view.findViewById(R.id.list_apps);
        adapterSelectAP.setData(appOffers);

        listView.setAdapter(adapterSelectAP);
        listView.setOnItemClickListener(this);

        back = (LinearLayout) view.findViewById(R.id.layout_back_enter);
        back.setOnClickListener(this);
        zrusit = (Button) view.findViewById(R.id.butZrusitVyber);
        zrusit.setOnClickListener(this);
        vybrat = (Button) view.findViewById(R.id.butVyberVse);
        vybrat.setOnClickListener(this);

        return view;
    }

    /**
     * Returns 0 and shows a toast when nothing is ticked; otherwise it passes the label and the
     * full list to enterOffer and returns 1. Names are joined with ", " and the last two
     * characters are removed. For example, ticking A and C gives "A, C, " and then "A, C".
     */
    public int backPressed(){
        String names = "";
        int count = 0;
        for ( ResponseAppOffer responseAppOffer : appOffers ){
            if ( responseAppOffer.isCheck()) {
                names += responseAppOffer.getName() + ", ";
                count++;
            }
        }

        if ( names.equals("") ){
            Toast toast = Toast.makeText(activity, getResources().getString(R.string.select_at_least_one_category_label), Toast.LENGTH_LONG);
            toast.show();
            return 0;
        }
        else
            names = names.substring(0,names.length()-2);
        // In both branches, when every item is ticked the joined names are replaced by a single
        // all-items label. For example, 3 of 3 ticked gives that label, while 2 of 3 keeps "A, C".
        if ( how == 0 ) {
            // pruchozny
            if ( count == appOffers.size())
                names = getResources().getString(R.string.all_workshops_default_text) ;
            enterOffer.setTextProvozny(names, appOffers);
        }
        else{
            // nastivil
            if ( count == appOffers.size()){
                names = getResources().getString(R.string.any_workshop_label) ;
            }
            enterOffer.setTextNastivil(names, appOffers);
        }

        return 1;
    }

    /**
     * The views are compared by identity with the saved fields in separate if statements. Only
     * back leaves the screen, and only when backPressed returns 1.
     */
    public void onClick(View view) {
        super.onClick(view);
        if ( view == back ){
            if ( backPressed() == 0)
                return;
            activity.getSupportFragmentManager().popBackStack();
        }
        if ( view == zrusit ){
            // dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getResources().getString(R.string.deselect_all_workshops_question));
            builder.setCancelable(true);

            // Yes unticks every item and hands the list to the adapter again so the checkboxes
            // redraw. No or cancelling the dialog leaves every flag as it was.
            builder.setPositiveButton(getResources().getString(R.string.label_yes),
                    (dialog, id) -> {
                        dialog.cancel();
                        for ( ResponseAppOffer responseAppOffer : appOffers ){
                            responseAppOffer.setCheck(false);
                        }
                        adapterSelectAP.setData(appOffers);
                    });

            builder.setNegativeButton(getResources().getString(R.string.label_no),
                    (dialog, id) -> dialog.cancel());

            AlertDialog alert = builder.create();
            alert.show();
        }
        if ( view == vybrat ){
            //dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getResources().getString(R.string.select_all_workshops_question));
            builder.setCancelable(true);

            // Same flow as the untick dialog above, but Yes ticks every item.
            builder.setPositiveButton(getResources().getString(R.string.label_yes),
                    (dialog, id) -> {
                        dialog.cancel();
                        for ( ResponseAppOffer responseAppOffer : appOffers ){
                            responseAppOffer.setCheck(true);
                        }
                        adapterSelectAP.setData(appOffers);
                    });

            builder.setNegativeButton(getResources().getString(R.string.label_no),
                    (dialog, id) -> dialog.cancel());

            AlertDialog alert = builder.create();
            alert.show();

        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes appOffers directly, which matches the adapter because onCreateView
        // gave the adapter this list. The item is toggled in place, set stores the same object
        // back, and setData refreshes the view.
        ResponseAppOffer data = appOffers.get(i);
        if ( data != null ) {
            if ( data.isCheck())
                data.setCheck(false);
            else
                data.setCheck(true);
            appOffers.set(i, data);
            adapterSelectAP.setData(appOffers);
        }
    }
}
