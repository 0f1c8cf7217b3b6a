/*
 * Shows three radio buttons for the target sex and pre-checks the one whose resource string equals
 * the label passed to setEnterOffer. On back, it sends the checked button's text to
 * FragmentEnterOffer.setSex and closes the screen.
 */
package cz.obmerio.miia.fragments.add_offer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;

public class FragmentSelectSex extends FragmentAbstract {


    String sexLabel;
    LinearLayout back;
    FragmentEnterOffer enterOffer;
    public RadioButton men, women, menAndWomen;

    /**
     * Must be called before onCreateView, because the label is dereferenced there; a null label
     * throws NullPointerException.
     */
    public void setEnterOffer(FragmentEnterOffer enterOffer, String sex) {
        this.enterOffer = enterOffer;
        sexLabel = sex;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().hide();
    }


    public View onCreateView(LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_sex, container, false);
        setupUI(view);

        back = (LinearLayout) view.findViewById(R.id.layout_back_enter);
        back.setOnClickListener(this);

        menAndWomen = (RadioButton) view.findViewById(R.id.radioMenWomen);
        men = (RadioButton) view.findViewById(R.id.radioMen);
        women = (RadioButton) view.findViewById(R.id.radioWomen);
        // The label is matched against the same string resources as the button texts. If it
        // matches none of them, no button starts checked.
        if ( sexLabel.equals(getResources().getString(R.string.select_sex_men_women)))
            menAndWomen.setChecked(true);
        if ( sexLabel.equals(getResources().getString(R.string.select_sex_men)))
            men.setChecked(true);
        if ( sexLabel.equals(getResources().getString(R.string.select_sex_women)))
            women.setChecked(true);


        return view;
    }

    public void onClick(View view) {
        super.onClick(view);
        if ( view == back ){
            // Starts empty, so if no button is checked setSex receives an empty string. The checks
            // run in order, so a later checked button overrides an earlier one.
            String label = "";
            if ( menAndWomen.isChecked() )
                label = menAndWomen.getText().toString();
            if ( men.isChecked() )
                label = men.getText().toString();
            if ( women.isChecked() )
                label = women.getText().toString();

            enterOffer.setSex(label);
            activity.getSupportFragmentManager().popBackStack();
        }
    }
}
