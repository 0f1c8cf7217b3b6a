/*
 * Lets the user pick an age range with two number pickers and hands it back to the
 * FragmentEnterOffer set through setEnterOffer. setYear seeds age_from and age_to before the view
 * is built, and onCreateView loads them into the pickers. The change listeners copy each new
 * picker value back into those fields. backpressed checks the range, reports it to the offer
 * screen and pops this fragment off the back stack.
 */
package cz.obmerio.miia.fragments.add_offer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;

public class FragmentSelectYear extends FragmentAbstract {

    LinearLayout back;

    TextView textod, textdo;
    public NumberPicker pickerod, pickerdo;

    FragmentEnterOffer enterOffer;

    public void setEnterOffer(FragmentEnterOffer enterOffer) {
        this.enterOffer = enterOffer;
    }

    /**
     * Defaults used when setYear is not called before onCreateView; they become the pickers'
     * starting values.
     */
    public int age_from = 18, age_to = 110;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    public void setYear(int from, int to) {
        age_from = from;
        age_to = to;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the action bar while this screen shows; the row at layout_back_enter is the way
        // back.
        activity.getSupportActionBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_select_year, container, false);

        setupUI(view);

        textdo = (TextView) view.findViewById(R.id.textViewDO);
        textod = (TextView) view.findViewById(R.id.textViewOD);

        pickerdo = (NumberPicker) view.findViewById(R.id.numberPickerDO);

        pickerdo.setMinValue(12);
        pickerdo.setMaxValue(110);

        pickerdo.setValue(age_to);

        pickerod = (NumberPicker) view.findViewById(R.id.numberPickerOD);

        pickerod.setMinValue(12);
        pickerod.setMaxValue(110);
        pickerod.setValue(age_from);

        pickerdo.setOnValueChangedListener(
                (picker, oldVal, newVal) -> {

                    textdo.setText(String.valueOf(newVal));
                    // Keeps age_to in step with the picker, so backpressed checks the value the
                    // user sees.
                    age_to = newVal;
                }

        );

        pickerod.setOnValueChangedListener(

                (picker, oldVal, newVal) -> {
                    textod.setText(String.valueOf(newVal));
                    age_from = newVal;
                }

        );

        back = (LinearLayout) view.findViewById(R.id.layout_back_enter);
        back.setOnClickListener(this);



        return view;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == back) {
            backpressed();
        }

    }

    public int backpressed() {
        // Rejects a reversed range, e.g. from 30 to 25, with a toast and returns 0 without
        // popping, so the user stays on this screen; an equal pair such as 40 to 40 passes.
        if (age_from > age_to){
            Toast.makeText(activity, getResources().getString(R.string.age_validation_message),
                    Toast.LENGTH_LONG).show();
            return 0;
        }
        // The label text comes from the pickers' values and the numeric bounds from the fields;
        // the listeners keep the two in step, and 1 is returned once the fragment is popped.
        enterOffer.setTextVek(getResources().getString(R.string.age_range_label,
                String.valueOf(pickerod.getValue()), String.valueOf(pickerdo.getValue())), age_from, age_to);


        activity.getSupportFragmentManager().popBackStack();
        return 1;
    }
}
