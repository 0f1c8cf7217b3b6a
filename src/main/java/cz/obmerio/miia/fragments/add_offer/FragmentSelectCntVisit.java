/*
 * Offers a single choice of a visit count from the fixed options 1, 2, 3, 4, 5, 10, 20, 50 and
 * 100, and reports the chosen position to FragmentEnterOffer3 on back. loadData builds the options
 * in onCreate and pre-checks the one at index_select. Taps keep exactly one item checked.
 * backPressed always returns 1, so tapping back always closes the screen.
 */
package cz.obmerio.miia.fragments.add_offer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.fragments.adapters.AdapterSelectCategory;
import cz.obmerio.miia.fragments.adapters.CategoryItem;

import java.util.ArrayList;

public class FragmentSelectCntVisit extends FragmentAbstract implements AdapterView.OnItemClickListener {


    View view;
    ListView listView;
    LinearLayout back;
    FragmentEnterOffer3 enterOffer;

    public int getIndex_select() {
        return index_select;
    }

    public void setIndex_select(int index_select) {
        this.index_select = index_select;
    }

    /**
     * A position in the options list, not the count itself: 0 means "1" and 5 means "10". It must
     * be between 0 and 8 and set before onCreate, because loadData reads it there. Any other value
     * makes get throw IndexOutOfBoundsException.
     */
    int index_select = 0;

    ArrayList<CategoryItem> categoryItems = new ArrayList<>();

    /**
     * Appends the nine options and checks one of them. It needs adapterSelectCategory to exist
     * already, so onCreate creates the adapter first.
     */
    public void loadData(){
        categoryItems.add(createData("1", false));
        categoryItems.add(createData("2", false));
        categoryItems.add(createData("3", false));
        categoryItems.add(createData("4", false));
        categoryItems.add(createData("5", false));
        categoryItems.add(createData("10", false));
        categoryItems.add(createData("20", false));
        categoryItems.add(createData("50", false));
        categoryItems.add(createData("100", false));
        categoryItems.get(index_select).setChecked(true);
        adapterSelectCategory.setData(categoryItems);
    }

    public CategoryItem createData(String name, boolean check){
        CategoryItem categoryItem = new CategoryItem();
        categoryItem.setChecked(check);
        categoryItem.setName(name);
        return categoryItem;
    }

    AdapterSelectCategory adapterSelectCategory;

    public void setEnterOffer(FragmentEnterOffer3 enterOffer) {
        this.enterOffer = enterOffer;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapterSelectCategory= new AdapterSelectCategory(activity);
        loadData();
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().hide();
    }


    public View onCreateView(LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cnt_visit, container, false);
        setupUI(view);
        listView = (ListView) view.findViewById(R.id.list_category);

        listView.setAdapter(adapterSelectCategory);
        listView.setOnItemClickListener(this);

        back = (LinearLayout) view.findViewById(R.id.layout_back_enter);
        back.setOnClickListener(this);


        return view;
    }

    /**
     * Scans for the checked item, and the last checked index found wins. Since taps keep exactly
     * one item checked, this is the user's choice; choosing "50", for example, passes 7.
     */
    public int backPressed(){
        for ( int i = 0; i < categoryItems.size(); i++){
            if ( categoryItems.get(i).isChecked())
                index_select = i;
        }

        enterOffer.setTextCntNastivil(index_select);
        return 1;

    }

    public void onClick(View view) {
        super.onClick(view);
        if ( view == back ){
            if ( backPressed() == 0)
                return;
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping the item that is already checked changes nothing, so the choice can never be
        // cleared to zero checked items.
        CategoryItem data = categoryItems.get(i);
        Log.i(TAG, "CLICK seznam");
        if ( data != null ) {
            // single choice: only the clicked item stays checked
            if ( !data.isChecked()) {
                for ( CategoryItem categoryItem : categoryItems ){
                    if ( categoryItem == data)
                        categoryItem.setChecked(true);
                    else
                        categoryItem.setChecked(false);
                }
            }
            // Set stores the same object back, and setData redraws the checks.
            categoryItems.set(i, data);

            adapterSelectCategory.setData(categoryItems);
        }
    }
}
