/*
 * Shows tariffs in a list, with each row inflated anew from one of two layouts. Active tariffs get
 * a normal row with an optional "valid to" line. Inactive ones get a grey row that may show an
 * activate button, which opens the promo code screen in the activity's container.
 */
package cz.obmerio.miia.fragments.adapters;

import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.obmerio.miia.ActivityMain;
import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.auth.FragmentPromoCode_;
import cz.obmerio.miia.objects.response.ResponseTariff;

import java.util.ArrayList;

public class AdapterTariff extends ArrayAdapter<ResponseTariff> {
    private ActivityMain context;


    public AdapterTariff(ActivityMain context, ArrayList<ResponseTariff> users) {
        super(context, android.R.layout.simple_list_item_1, users);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();

        ResponseTariff rt = getItem(position);
        if (rt.isActive()) {
            // Inflated with a null parent, so the item layout's root layout parameters are
            // ignored.
            convertView = inflater.inflate(R.layout.my_account_item, null);
            // getActiveTo must be non-null; an empty string leaves the validTo view as the layout
            // defines it.
            if(rt.getActiveTo().length() > 0){
                TextView info = (TextView) convertView.findViewById(R.id.validTo);
                info.setVisibility(View.VISIBLE);
                // The validTo string is a format pattern that takes the end date as its single
                // argument.
                info.setText(String.format(context.getResources().getString(R.string.validTo), rt.getActiveTo()));
            }
        } else {
            convertView = inflater.inflate(R.layout.my_account_item_grey, null);
            if (rt.isActiveButton()) {
                convertView.findViewById(R.id.activateBtn).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.activateBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the action bar, then adds the promo code fragment over the
                        // container and pushes it on the back stack under its class name, so Back
                        // pops it off again.
                        context.getSupportActionBar().hide();
                        FragmentPromoCode_ fragmentPromoCode = new FragmentPromoCode_();

                        context.getSupportFragmentManager().beginTransaction().
                                add(R.id.container, fragmentPromoCode, FragmentPromoCode_.class.getSimpleName()).
                                addToBackStack(FragmentPromoCode_.class.getSimpleName()).setTransition(
                                FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                    }
                });
            }
        }

        // Both row layouts must define these three ids, because they are looked up after either
        // branch.
        TextView name = (TextView) convertView.findViewById(R.id.textView_label_big);
        TextView price = (TextView) convertView.findViewById(R.id.textView_label_price);
        TextView info = (TextView) convertView.findViewById(R.id.textView_info);

        name.setText(rt.getTitle());
        price.setText(rt.getPrice());
        info.setText(rt.getText());

        return convertView;
    }
}
