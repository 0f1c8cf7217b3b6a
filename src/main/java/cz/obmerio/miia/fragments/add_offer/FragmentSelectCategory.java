/*
 * Lets the user tick one or more categories and, when the back layout is tapped, sends the joined
 * names and the list to FragmentEnterOffer3. Items arrive through setCategoryItems_temp and are
 * appended to categoryItems, which the adapter displays. Each tap toggles one item, and leaving is
 * refused with a toast while nothing is ticked.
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
import android.widget.Toast;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.fragments.adapters.AdapterSelectCategory;
import cz.obmerio.miia.fragments.adapters.CategoryItem;

import java.util.ArrayList;

public class FragmentSelectCategory extends FragmentAbstract implements AdapterView.OnItemClickListener {


    View view;
    ListView listView;
    LinearLayout back;
    FragmentEnterOffer3 enterOffer;

    public ArrayList<CategoryItem> getCategoryItems_temp() {
        return categoryItems_temp;
    }

    /**
     * Appends to categoryItems rather than replacing it, so a second call lists every category
     * twice.
     */
    public void setCategoryItems_temp(ArrayList<CategoryItem> categoryItems_temp) {
        this.categoryItems_temp = categoryItems_temp;
        loadDataCategory();
    }

    ArrayList<CategoryItem> categoryItems_temp = new ArrayList<>();

    public ArrayList<CategoryItem> categoryItems = new ArrayList<CategoryItem>();

    public boolean isFirst_open() {
        return first_open;
    }

    public void setFirst_open(boolean first_open) {
        this.first_open = first_open;
    }

    boolean first_open;

    /**
     * Setting checked and name to their own values changes nothing, so the loop only appends the
     * same objects. Ticks made here are therefore visible to whoever supplied the list.
     */
    public void loadDataCategory(){
        for ( int i = 0; i < categoryItems_temp.size(); i++){
            CategoryItem category = categoryItems_temp.get(i);
            category.setChecked(categoryItems_temp.get(i).isChecked());
            category.setName(category.getName());
            categoryItems.add(category);
        }

    }

    AdapterSelectCategory adapterSelectCategory;

    public void setEnterOffer(FragmentEnterOffer3 enterOffer) {
        this.enterOffer = enterOffer;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onCreateView gives it the data and binds it.
        adapterSelectCategory= new AdapterSelectCategory(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().hide();
    }


    public View onCreateView(LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_select_category, container, false);
        setupUI(view);
        listView = (ListView) view.findViewById(R.id.list_category);
        Log.i(TAG, "Kategorie velikost " + categoryItems.size());
        adapterSelectCategory.setData(categoryItems);

        listView.setAdapter(adapterSelectCategory);
        listView.setOnItemClickListener(this);

        back = (LinearLayout) view.findViewById(R.id.layout_back_enter);
        back.setOnClickListener(this);


        return view;
    }

    /**
     * Joins the ticked names with ", " and removes the trailing separator, so ticking A and B
     * sends "A, B". With nothing ticked it shows a toast and returns 0. Unlike the workshop
     * picker, there is no all-items label here.
     */
    public int backPressed(){
        String names = "";
        for ( CategoryItem item : categoryItems ){
            if ( item.isChecked())
                names += item.getName() + ", ";
        }

        if ( names.equals("") ){
            Toast toast = Toast.makeText(activity, getResources().getString(R.string.select_at_least_one_category_label), Toast.LENGTH_LONG);
            toast.show();
            return 0;
        }
        else
            names = names.substring(0,names.length()-2);
        enterOffer.setTextCategory(names, categoryItems);
        return 1;

    }

    public void onClick(View view) {
        super.onClick(view);
        // The screen closes only when backPressed returns 1, so a toast with nothing ticked keeps
        // the user here.
        if ( view == back ){
            if ( backPressed() == 0)
                return;
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Toggles the tapped item in place. Set stores the same object back, and setData refreshes
        // the checkboxes.
        CategoryItem data = categoryItems.get(i);
        Log.i(TAG, "CLICK seznam");
        if ( data != null ) {
            if ( data.isChecked())
                data.setChecked(false);
            else
                data.setChecked(true);
            categoryItems.set(i, data);
            adapterSelectCategory.setData(categoryItems);
        }
    }
}
