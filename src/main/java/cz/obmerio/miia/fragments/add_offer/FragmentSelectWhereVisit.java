/*
 * Shows a single-choice list of visit options from R.array.visit_array through
 * AdapterSelectCategory, and on back reports the chosen name and its index to FragmentEnterOffer3.
 * The list is built in onCreate with index_select marked, so setIndex_select has to be called
 * before the fragment is created, and setEnterOffer before back is tapped. onItemClick moves the
 * single check mark, and backPressed reads it back out of categoryItems.
 */
package cz.obmerio.miia.fragments.add_offer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.fragments.adapters.AdapterSelectCategory;
import cz.obmerio.miia.fragments.adapters.CategoryItem;

import java.util.ArrayList;

public class FragmentSelectWhereVisit extends FragmentAbstract implements  android.widget.AdapterView.OnItemClickListener {
    ListView listView;
    LinearLayout back;
    int index_select;
    public int getIndex_select() {
        return index_select;
    }

    public void setIndex_select(int index_select) {
        this.index_select = index_select;
    }

    View view;
    ArrayList<CategoryItem> categoryItems = new ArrayList<>();
    AdapterSelectCategory adapterSelectCategory;

    /**
     * index_select must be a valid position in the string array, otherwise categoryItems.get
     * throws IndexOutOfBoundsException.
     */
    public void loadData() {
        for (String s : getResources().getStringArray(R.array.visit_array)) {
            categoryItems.add(createData(s, false));
        }
        categoryItems.get(index_select).setChecked(true);
        adapterSelectCategory.setData(categoryItems);
    }

    public CategoryItem createData(String name, boolean check) {
        CategoryItem item = new CategoryItem();
        item.setChecked(check);
        item.setName(name);
        return item;
    }

    FragmentEnterOffer3 enterOffer;

    public void setEnterOffer(FragmentEnterOffer3 enterOffer) {
        this.enterOffer = enterOffer;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created before loadData because loadData hands the finished list to it.
        adapterSelectCategory = new AdapterSelectCategory(activity);

        loadData();
        setHasOptionsMenu(true);

    }

    @Override
    public void onResume() {
        super.onResume();

        activity.getSupportActionBar().hide();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_where_visit, container, false);

        setupUI(view);

        listView = (ListView) view.findViewById(R.id.list_category);
        listView.setAdapter(adapterSelectCategory);
        listView.setOnItemClickListener(this);

        back= (LinearLayout) view.findViewById(R.id.layout_back_enter);
        back.setOnClickListener(this);

        return view;
    }

    public int backPressed()
    {
        String category = "";

        // Joins the names of all checked items and keeps the index of the last one; since
        // onItemClick leaves one item checked, this is normally a single name and its position.
        for (int i = 0; i < categoryItems.size(); i++) {
            CategoryItem item = categoryItems.get(i);
            if (item.isChecked()) {
                category += item.getName();
                index_select = i;
            }
        }
        enterOffer.setTextKdyNastivil(category, index_select);

        // Always returns 1, so the back row always closes this screen.
        return 1;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == back) {

            if(backPressed() == 0)
                return;

            activity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CategoryItem item = categoryItems.get(position);
        Log.i(TAG,"CLICK seznam");
        if (item != null) {
            // Tapping the already checked item changes nothing; tapping another one checks it and
            // clears every other item.
            if (!item.isChecked()) {

                for (CategoryItem categoryItem : categoryItems) {
                    if (categoryItem == item) {
                        categoryItem.setChecked(true);
                    } else {
                        categoryItem.setChecked(false);
                    }
                }
            }
            categoryItems.set(position, item);
            // The list is passed to the adapter again so the rows show the new check marks.
            adapterSelectCategory.setData(categoryItems);
        }
    }
}
