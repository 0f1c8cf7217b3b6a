/*
 * Shows the labels_settings string array as settings rows, each with its label and an
 * always-visible image. The array is read once in the constructor, so the row count is fixed. Each
 * row view is tagged with its label string, which gives handlers the text without needing the
 * position.
 */
package cz.obmerio.miia.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.obmerio.miia.R;

public class AdapterSettings extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private String[] items;

    public AdapterSettings(Context context) {
        items = context.getResources().getStringArray(R.array.labels_settings);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields an empty string rather than throwing.
        if (items != null && items.length > position)
            return items[position];
        else
            return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.item_settings, parent, false);

        TextView label = (TextView) convertView.findViewById(R.id.textViewLabel);
        ImageView btn = (ImageView) convertView.findViewById(R.id.imageButton);

        label.setText(items[position]);
        // Set on every bind because convertView may be a recycled row.
        btn.setVisibility(View.VISIBLE);

        convertView.setTag(items[position]);

        return convertView;
    }

}
