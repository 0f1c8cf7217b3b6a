package cz.obmerio.miia.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.obmerio.miia.R;

import java.util.ArrayList;

/**
 * Třída adapteru ktery slouží k naplnění levého Menu (draweru), který obsahuje
 * různé texty pro navigaci a další možnosti jako přidání nového inzerátu, instalace profilu
 */
public class AdapterDrawer extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<String> mDataSet;
    private String divider = "";
    private int selected_index = 0;
    // kontext pro přístup k prostředkům
    private Context mContext;
    // položky, které budou zobrazeny šedou barvou
    private String[] items_grey_color = null;

    /**
     * The grey labels are read from resources once; rows are later matched against them by their
     * displayed text.
     */
    public AdapterDrawer(Context context,ArrayList<String> data){
        this.mInflater = LayoutInflater.from(context);
        this.mDataSet = data;
        this.mContext = context;
        divider = mContext.getResources().getString(R.string.label_divider);
        // kontrola pro následná změna barvy textu u jednotlivých položek
        items_grey_color = new String[] {mContext.getResources().getString(R.string.label_add_new_offer),
                mContext.getResources().getString(R.string.label_install_profile),
                mContext.getResources().getString(R.string.label_logout)};
    }

    /**
     * Metoda pro změnu dat adapteru
     */
    public void setData(ArrayList<String> new_dataset) {
        mDataSet = new_dataset;
        notifyDataSetChanged();
    }

    /**
     * Metoda pro změnu označené položky
     */
    public void setSelectedIndex(int index) {
        // Index 0 is selected until this is called; every row is rebound so the old selection
        // loses its icon.
        selected_index = index;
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
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_drawer, parent, false);
            // The tag is set only when a row is inflated, so a recycled view keeps the position of
            // its first use.
            convertView.setTag(position);
        }

        TextView textView = (TextView)convertView.findViewById(R.id.textView_label);
        // pokud obsahuje položka ze seznamu daný kód, je pouze divider místo textu
        if (mDataSet.get(position).equals(divider)){
            textView.setText("");
            // čára přes celou šířku a výška 10
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 10));
        }
        else {
            textView.setText(mDataSet.get(position));
            // A row recycled from a divider gets its own height back.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }

        ImageView imageView = (ImageView)convertView.findViewById(R.id.imageView);
        // pokud je položka vybrána, zobrazí se ikona
        if (position == selected_index) {
            imageView.setVisibility(View.VISIBLE);
            textView.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else {
            imageView.setVisibility(View.INVISIBLE);
            // A colour is set on every branch because recycled views would otherwise keep the
            // previous row's colour.
            boolean defaultColor = true;
            // pokud je položka na seznamu mezi šedými položkami,
            // jiná barva textu
            for (int i = 0; i < items_grey_color.length; i++) {
                if (textView.getText().equals(items_grey_color[i])) {
                    defaultColor = false;
                    textView.setTextColor(mContext.getResources().getColor(R.color.darker_grey));
                    break;
                }
            }
            if (defaultColor)
                textView.setTextColor(mContext.getResources().getColor(android.R.color.white));
        }

        return convertView;
    }
}
