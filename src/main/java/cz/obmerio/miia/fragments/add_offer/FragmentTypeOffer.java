/*
 * Offers three offer types as checkable rows and returns the chosen one to the FragmentEnterOffer
 * given through setEnterOffer. The types_check array and the disable flag must be set before
 * onCreateView, which copies the array into the checkboxes and, while disable is true, greys out
 * and unchecks the middle option. Row clicks toggle a single choice. The back row checks that
 * something is ticked, stores the boxes into types_check, calls setType and pops the fragment.
 */
package cz.obmerio.miia.fragments.add_offer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;

public class FragmentTypeOffer extends FragmentAbstract {

    LinearLayout back;

    RelativeLayout onlyMeClient, allVisit, around;

    FragmentEnterOffer enterOffer;

    public CheckBox check_onlyMe,check_allVisit, check_around;

    public TextView text_onlyMeClient, text_allVisit, text_around;

    /**
     * Hands out the live array that the back handler overwrites, not a copy.
     */
    public boolean[] getTypes_check() {
        return types_check;
    }

    public void setTypes_check(boolean[] types_check) {
        this.types_check = types_check;
    }

    /**
     * Index 0 is check_onlyMe, 1 check_allVisit, 2 check_around; the default picks the first.
     */
    boolean[] types_check = {true, false, false};

    public void setEnterOffer(FragmentEnterOffer enterOffer) {
        this.enterOffer = enterOffer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    /**
     * True by default, so the middle option is locked unless setDisable(false) runs before the
     * view is created.
     */
    boolean disable = true;

    public void setDisable(boolean disable){
        this.disable = disable;
    }


    @Override
    public void onResume() {
        super.onResume();

        activity.getSupportActionBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_type_offer, container, false);

        setupUI(view);

        onlyMeClient = (RelativeLayout) view.findViewById(R.id.relativeOnlyMeClient);
        onlyMeClient.setOnClickListener(this);
        text_onlyMeClient = (TextView) view.findViewById(R.id.textOnlyMeClient);
        check_onlyMe = (CheckBox) view.findViewById(R.id.checkBoxOnlyMeClient);

        allVisit = (RelativeLayout) view.findViewById(R.id.relativeAllVisit);
        allVisit.setOnClickListener(this);
        text_allVisit = (TextView) view.findViewById(R.id.textAllVisit);
        check_allVisit = (CheckBox) view.findViewById(R.id.checkBoxAllVisit);

        around = (RelativeLayout) view.findViewById(R.id.relativePeopleAround);
        around.setOnClickListener(this);
        text_around = (TextView) view.findViewById(R.id.textPeopleAround);
        check_around = (CheckBox) view.findViewById(R.id.checkBoxPeopleAround);



        back = (LinearLayout) view.findViewById(R.id.layout_back_enter);
        back.setOnClickListener(this);

        check_onlyMe.setChecked(types_check[0]);
        check_allVisit.setChecked(types_check[1]);
        check_around.setChecked(types_check[2]);

        // Runs after the flags are applied, so a stored true at index 1 is shown unchecked;
        // types_check keeps that true until the back handler rewrites it.
        if(disable){
            TextView text = (TextView) view.findViewById(R.id.textallVisitHint);
            // Appends the disabled note under the middle row's hint on a new line.
            text.setText(text.getText() + "\n" + getResources().getString(R.string.disabled_item_text));
            check_allVisit.setEnabled(false);
            check_allVisit.setChecked(false);

            text_allVisit.setTextColor(activity.getResources().getColor(R.color.darker_grey));
        }

        return view;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == back){
            // Leaving needs at least one box checked; otherwise a toast shows and the fragment
            // stays.
            if (!check_around.isChecked() && !check_allVisit.isChecked() && !check_onlyMe.isChecked()){
                Toast.makeText(activity, getResources().getString(R.string.only_one_choice_message),
                        Toast.LENGTH_LONG).show();
                return;
            }
            String ret = "";

            types_check[0] = check_onlyMe.isChecked();
            types_check[1] = check_allVisit.isChecked();
            types_check[2] = check_around.isChecked();

            // Labels are appended in row order with no separator and the result trimmed; when only
            // check_around is on, the text is just text_around's label.
            if (check_onlyMe.isChecked())
                ret = ret + text_onlyMeClient.getText().toString();

            if (check_allVisit.isChecked())
                ret = ret+ text_allVisit.getText().toString();

            if (check_around.isChecked())
                ret = ret + text_around.getText().toString();

            enterOffer.setType(ret.trim(), types_check);


            activity.getSupportFragmentManager().popBackStack();
        }

        if (v == onlyMeClient){

            // A checked row is cleared; an unchecked one is checked and the other two cleared, the
            // same rule the other rows use.
            if (check_onlyMe.isChecked()) {
                check_onlyMe.setChecked(false);
            }
            else {
                check_onlyMe.setChecked(true);
                check_allVisit.setChecked(false);
                check_around.setChecked(false);
            }
        }

        // The middle row ignores clicks while disable is true, and its checkbox is disabled too,
        // so it can't be picked.
        if (v == allVisit && ! disable){
            if (check_allVisit.isChecked()) {
                check_allVisit.setChecked(false);
            }
            else {
                check_allVisit.setChecked(true);
                check_onlyMe.setChecked(false);
                check_around.setChecked(false);
            }
        }

        if (v == around){
            if (check_around.isChecked()) {
                check_around.setChecked(false);
            }
            else {
                check_around.setChecked(true);

                check_onlyMe.setChecked(false);
                check_allVisit.setChecked(false);
            }
        }
    }
}
