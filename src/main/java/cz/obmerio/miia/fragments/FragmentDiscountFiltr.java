/*
 * Lets the user pick offer categories and a distance, then applies them as a filter. Category
 * buttons are built in rows of three, one per entry of categories and in the same order. Each
 * button's chosen state is held only as which of two Drawable objects is its background.
 * filter_scope and filter_distance start from the activity's values. filtered() rebuilds the scope
 * from the chosen buttons, writes scope and distance back to the activity, sends a filtered
 * request for page 1 and pops this screen off the back stack.
 */
package cz.obmerio.miia.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cz.obmerio.miia.R;
import cz.obmerio.miia.gui.customization.MSeekBar;
import cz.obmerio.miia.objects.request.RequestOffersCollection;
import cz.obmerio.miia.objects.response.ResponseCategory;

import java.util.ArrayList;

public class FragmentDiscountFiltr extends FragmentAbstract {

    View view;
    /**
     * Has to be filled before onCreateView, since the buttons are built from it there.
     */
    ArrayList<ResponseCategory> categories = new ArrayList<>();

    LinearLayout layoutButs;
    /**
     * Compared by reference in onClick and filtered(): a button counts as chosen only when its
     * background is this exact object.
     */
    Drawable but_selected ;
    Drawable not_but_selected ;
    LinearLayout clicklinear;
    MSeekBar mSeekBar;
    /**
     * buttons.get(i) belongs to categories.get(i); filtered() relies on this to map chosen buttons
     * to category ids.
     */
    ArrayList<Button> buttons = new ArrayList<>();
    ArrayList<Integer> filter_scope = new ArrayList<>();
    /**
     * Zero means no distance is set, and the seek bar then keeps its layout value.
     */
    long filter_distance = 0;
    public int current_page=1;
    Menu menu;

    RelativeLayout relativeLayout;

    public ArrayList<ResponseCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<ResponseCategory> categories) {
        this.categories = categories;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // filter_scope now refers to the activity's own list, so changes made here, such as the
        // clearing in filtered(), also change the activity's list.
        filter_scope=activity.filter_scope;
        filter_distance=activity.filter_distance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_discount_offer, container, false);
        setupUI(view);

        but_selected=getResources().getDrawable(R.drawable.button_discount_notselected);
        not_but_selected=getResources().getDrawable(R.drawable.button_discount_select);

        clicklinear=(LinearLayout) view.findViewById(R.id.disc_click);
        clicklinear.setOnClickListener(this);

        relativeLayout=(RelativeLayout) view.findViewById(R.id.layout_discount_filtr);
        // Clicks here reach only super.onClick, since this class's onClick reacts only to the
        // buttons and clicklinear.
        relativeLayout.setOnClickListener(this);

        layoutButs=(LinearLayout) view.findViewById(R.id.layout_buttons);
        // The buttons must exist before onResume, because redrawButtons walks this list.
        addButtons();

        mSeekBar=(MSeekBar) view.findViewById(R.id.seekBarMy);

        if(filter_distance!=0)
            mSeekBar.setValues(21000,1000,(int)filter_distance);





        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared and rebuilt from menu_filter, and kept so that filtered() can switch
        // item 0 to the filter-on icon.
        menu.clear();
        this.menu=menu;
        inflater.inflate(R.menu.menu_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On this screen the filter item applies the filter instead of opening it.
        if(item.getItemId() == R.id.action_filter)
        {
            filtered();

        }
        return super.onOptionsItemSelected(item);
    }

    public void filtered(){
        if(menu!=null){

            menu.getItem(0).setIcon(activity.getResources().getDrawable(R.drawable.ic_action_overflow_filter));
        }

        // A new filter always starts from page 1.
        RequestOffersCollection request = new RequestOffersCollection(1);
        // The list is emptied in place rather than replaced, so the activity's list, which is the
        // same object, is emptied too.
        while(filter_scope.size()>0){
            filter_scope.remove(0);
        }

        // selected buttons become the filter scope (the ids of their categories)
        for(int i=0;i<buttons.size();i++){
            // Reference comparison with but_selected; index i must match the category list.
            if(buttons.get(i).getBackground()==but_selected){

                filter_scope.add(Integer.valueOf(categories.get(i).getId()));
            }
        }

        request.setFilter_scope(filter_scope);
        request.setFilter_distance(mSeekBar.getValue());
        request.setCurrentLat(activity.getMyLat());
        request.setCurrentLon(activity.getMyLon());

        activity.filter_scope=filter_scope;
        // The distance is read back from the request, so the activity gets the value just taken
        // from the seek bar.
        activity.filter_distance=request.getFilter_distance();
        activity.newfilter=true;


        activity.showProgressDialog(true, getResources().getString(R.string.progress_filtered));
        taskManager.getFilteredOffers(request);

        // Returns to the previous screen right after the request is sent, without waiting for its
        // answer.
        activity.getSupportFragmentManager().popBackStack();

        // The toolbar gets back the discount title and its normal background, undoing the orange
        // set in onResume.
        activity.toolbar.setTitle(getResources().getString(R.string.label_discount));
        activity.toolbar.setSubtitle("");
        activity.toolbar.setBackgroundDrawable(activity.toolbarback);
    }

    public void addButtons(){
        // Index of the last button in the current row, so a new row starts after buttons 2, 5, 8
        // and so on. With 7 categories the rows hold 0–2, 3–5 and 6; with exactly 3, an empty row
        // follows the full one.
        int next_line=2;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Define margins for the layout parameters
        params.setMargins(5, 5, 5, 5);
        LinearLayout linearLayout=new LinearLayout(activity.getApplicationContext());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The first row is added before the loop, so an empty category list still leaves one empty
        // row.
        layoutButs.addView(linearLayout, params);


        for(int i=0;i<categories.size();i++){

            ResponseCategory cat=categories.get(i);
            boolean selected=false;
            // A category starts out chosen when its id is already in filter_scope, so reopening
            // the screen shows the active filter.
            for(Integer categoryId:filter_scope){
                if(Integer.valueOf(cat.getId()).equals(categoryId)){
                    selected=true;
                    break;
                }
            }


            Button button=new Button(activity.getApplicationContext());
            button.setOnClickListener(this);
            // Unchosen buttons use not_but_selected with orange text and chosen ones use
            // but_selected with white text; onClick switches between these same pairs.
            if(!selected){
                button.setBackgroundDrawable(not_but_selected);
                button.setTextColor(getResources().getColor(R.color.orange));
            }
            else {
                button.setBackgroundDrawable(but_selected);
                button.setTextColor(getResources().getColor(R.color.white));
            }
            button.setText(cat.getName());
            button.setPadding(30,0,30,0);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(10, 0, 5, 0);


            linearLayout.addView(button,params2);
            // Buttons are added in category order, which keeps the index match that filtered()
            // uses.
            buttons.add(button);
            // three buttons per row
            if(i==next_line){
                linearLayout=new LinearLayout(activity.getApplicationContext());
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                layoutButs.addView(linearLayout, params);
                next_line+=3;
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG,"ON RESUME FILTERU");
        activity.toolbar.setTitle(getResources().getString(R.string.label_discount));
        activity.toolbar.setSubtitle("");
        activity.toolbar.setBackgroundColor(getResources().getColor(R.color.orange));

        redrawButtons();
    }

    private void  redrawButtons(){
        // Clicking each button twice toggles it to the other state and back, so the selection is
        // unchanged while its text colour and padding are set again.
        for(Button b : buttons) {
            b.performClick();
            b.performClick();
            Log.d(TAG,"RESUME");
            b.refreshDrawableState();
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click, before the button toggle and the apply check.
        super.onClick(v);


        for(Button b : buttons) {
            if (v == b) {
                // A chosen button becomes unchosen and the other way round. Setting a background
                // can replace a view's padding with the drawable's, so the padding is set again
                // after each change.
                if(v.getBackground()==but_selected){

                    v.setBackgroundDrawable(not_but_selected);
                    b.setTextColor(getResources().getColor(R.color.orange));
                    b.setPadding(30,0,30,0);
                    this.view.invalidate();
                }
                else {
                    v.setBackgroundDrawable(but_selected);
                    b.setTextColor(getResources().getColor(R.color.white));
                    b.setPadding(30,0,30,0);
                    this.view.invalidate();
                }
            }

        }
            // Tapping clicklinear applies the filter, the same as the menu item.
            if(v==clicklinear){


                filtered();
            }

    }
}
