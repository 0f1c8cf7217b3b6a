/*
 * Shows three checkable rows, an "all" row and two others, whose state is kept in a three-entry
 * boolean array and reported to a FragmentEnterOffer3 when the user leaves. The array seeds the
 * checkboxes in onCreateView, and each row click either makes its own box the only checked one or
 * clears it. backPressed copies the boxes back into the array, joins the labels of the checked
 * rows and calls setTextUpresnit before onClick pops the fragment.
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

public class FragmentSpecifyGet extends FragmentAbstract {

    LinearLayout back;

    RelativeLayout rec_all, rec_odber, rec_bez_odber;

    TextView text_all, text_odber, text_bez_odber;

    CheckBox check_all, check_odber, check_bez_odber;

    FragmentEnterOffer3 enterOffer;

    /**
     * Index 0 mirrors check_all, 1 check_odber and 2 check_bez_odber; all three start true even
     * though row clicks never leave more than one box checked.
     */
    boolean[] select = {true, true, true};

    /**
     * Returns the same array this fragment writes in backPressed, so a caller holding it sees
     * later changes.
     */
    public boolean[] getSpecifiy_checked() {
        return select;
    }

    public void setSpecifiy_checked(boolean[] select) {
        this.select = select;
    }

    public void setEnterOffer(FragmentEnterOffer3 enterOffer) {
        this.enterOffer = enterOffer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }


    @Override
    public void onResume() {
        super.onResume();

        activity.getSupportActionBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_specify_get, container, false);

        setupUI(view);

        back = (LinearLayout) view.findViewById(R.id.layout_back_enter);
        back.setOnClickListener(this);

        rec_all =(RelativeLayout) view.findViewById(R.id.relativeAll);
        rec_all.setOnClickListener(this);
        rec_odber =(RelativeLayout) view.findViewById(R.id.relativeOdber);
        rec_odber.setOnClickListener(this);
        rec_bez_odber =(RelativeLayout) view.findViewById(R.id.relativeBezOdber);
        rec_bez_odber.setOnClickListener(this);

        text_all =(TextView) view.findViewById(R.id.textAll);
        text_odber =(TextView) view.findViewById(R.id.textOdber);
        text_bez_odber =(TextView) view.findViewById(R.id.textBezOdber);

        check_all =(CheckBox) view.findViewById(R.id.checkBoxAll);
        check_odber =(CheckBox) view.findViewById(R.id.checkBoxOdber);
        check_bez_odber =(CheckBox) view.findViewById(R.id.checkBoxBezOdber);


        check_all.setChecked(select[0]);
        check_odber.setChecked(select[1]);
        check_bez_odber.setChecked(select[2]);

        return view;
    }

    public int backPressed(){

        String ret = "";
        // The array is updated before the empty check, so it holds the unchecked state even when
        // the exit is refused.
        select[0] = check_all.isChecked();
        select[1] = check_odber.isChecked();
        select[2] = check_bez_odber.isChecked();

        // Each checked label gets a trailing ", " and the last one is cut by the substring below;
        // with the two lower rows checked, "A, B, " becomes "A, B".
        if (check_all.isChecked())
            ret = text_all.getText().toString() + ", ";

        if (check_odber.isChecked())
            ret = ret + text_odber.getText().toString() + ", ";

        if (check_bez_odber.isChecked())
            ret = ret + text_bez_odber.getText().toString() + ", ";

        // No box checked: toast, return 0, and onClick then stays on this screen instead of
        // popping.
        if (ret.equals("")){
            Toast.makeText(activity, getResources().getString(R.string.no_selection_message),
                    Toast.LENGTH_LONG).show();

            return 0;
        }
        ret = ret.substring(0, ret.length() -2);
        enterOffer.setTextUpresnit(ret , select);

        return 1;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == back){
            if(backPressed() == 0){
                return;
            }

            activity.getSupportFragmentManager().popBackStack();

        }
        if (v == rec_all){

            // Clicking a checked row unchecks it, possibly leaving none; clicking an unchecked row
            // checks it and clears the other two, so the rows act as a single choice. The two
            // handlers below follow the same rule.
            if (check_all.isChecked())
                check_all.setChecked(false);
            else {
                check_all.setChecked(true);
                check_odber.setChecked(false);
                check_bez_odber.setChecked(false);
            }


        }

        if (v == rec_odber){

            if (check_odber.isChecked())
                check_odber.setChecked(false);
            else {
                check_odber.setChecked(true);
                check_all.setChecked(false);
                check_bez_odber.setChecked(false);
            }


        }
        if (v == rec_bez_odber){

            if (check_bez_odber.isChecked())
                check_bez_odber.setChecked(false);
            else {
                check_bez_odber.setChecked(true);
                check_all.setChecked(false);
                check_odber.setChecked(false);
            }


        }
    }
}
