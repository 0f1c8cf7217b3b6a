/*
 * Lists CategoryItem entries as rows of a name and a checkbox taken from isChecked, in the same
 * item layout the app picker uses. setData swaps in the caller's list and refreshes. getView
 * reuses convertView and rebinds both views each time, so the checkbox reflects only the model.
 */
package cz.obmerio.miia.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cz.obmerio.miia.R;

import java.util.ArrayList;

public class AdapterSelectCategory extends BaseAdapter {


    private LayoutInflater mInflater;
    private ArrayList<CategoryItem> mDataSet = new ArrayList<CategoryItem>();

    public AdapterSelectCategory(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Kept by reference; a null list makes getCount and getView throw.
     */
    public void setData(ArrayList<CategoryItem> categories) {
        mDataSet = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = mInflater.inflate(R.layout.item_select_ap, parent, false);
            // Tagged only on first inflation, so on a recycled view the tag can hold a different
            // position.
            v.setTag(position);
        }
        TextView txtAP = (TextView) v.findViewById(R.id.textAP);
        txtAP.setText(mDataSet.get(position).getName());
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
        checkBox.setChecked(mDataSet.get(position).isChecked());
        return v;
    }

}
