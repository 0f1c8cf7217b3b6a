/*
 * Lists ResponseAppOffer items as rows of a name and a checkbox taken from each item's isCheck.
 * setData swaps in the caller's list and refreshes. getView reuses convertView and rebinds both
 * views every time, so each checkbox shows only the model's state.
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
import cz.obmerio.miia.objects.response.ResponseAppOffer;

import java.util.ArrayList;

public class AdapterSelectApp extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ResponseAppOffer> mDataSet = new ArrayList<ResponseAppOffer>();

    public AdapterSelectApp(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, so later edits to it appear after a refresh; passing null
     * makes getCount throw.
     */
    public void setData(ArrayList<ResponseAppOffer> selectApps) {
        mDataSet = selectApps;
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
            // The tag keeps the position the view was first inflated for and is not updated when
            // the view is reused.
            v.setTag(position);
        }
        TextView txtAP = (TextView) v.findViewById(R.id.textAP);
        txtAP.setText(mDataSet.get(position).getName());
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
        checkBox.setChecked(mDataSet.get(position).isCheck());
        return v;
    }


}
