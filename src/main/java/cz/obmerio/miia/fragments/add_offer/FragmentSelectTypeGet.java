/*
 * Lets the user choose which of three delivery ways (push, seznam, vyzadat) an offer uses, by
 * tapping rows that flip their checkboxes. On back, backPressed joins the labels of the checked
 * ways into one text and passes it with the flag array to FragmentEnterOffer3, or stays on the
 * screen with a message when none is checked. types_checked sets the checkboxes when the view is
 * created, so choices from an earlier visit come back. setEnterOffer has to be called before back
 * is tapped.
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

public class FragmentSelectTypeGet extends FragmentAbstract {
    LinearLayout back;
    RelativeLayout rec_push, rec_seznam, rec_vyzadani;
    public CheckBox check_push, check_seznam, check_vyzadat;
    public TextView textPush, textSeznam, textVyzadat;
    FragmentEnterOffer3 enterOffer;
    /**
     * Flags with push at index 0, seznam at 1 and vyzadat at 2, all checked by default. The setter
     * stores the given array itself, and backPressed writes into it, so the caller's array is
     * changed.
     */
    boolean[] types_checked = {true,true,true};

    public boolean[] getTypes_checked() {
        return types_checked;
    }

    public void setTypes_checked(boolean[] types_checked) {
        this.types_checked = types_checked;
    }

    public FragmentSelectTypeGet() {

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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_type_get_offer, container, false);

        setupUI(view);

        back = (LinearLayout) view.findViewById(R.id.layout_back_enter);
        back.setOnClickListener(this);

        rec_push = (RelativeLayout) view.findViewById(R.id.rec_push);
        rec_push.setOnClickListener(this);

        rec_seznam = (RelativeLayout) view.findViewById(R.id.rec_seznam);
        rec_seznam.setOnClickListener(this);

        rec_vyzadani = (RelativeLayout) view.findViewById(R.id.rec_vyzadat);
        rec_vyzadani.setOnClickListener(this);

        textPush = (TextView) view.findViewById(R.id.texPush);
        textSeznam = (TextView) view.findViewById(R.id.texSeznam);
        textVyzadat = (TextView) view.findViewById(R.id.texVyzadat);

        check_push = (CheckBox) view.findViewById(R.id.checkBoxPush);
        check_seznam = (CheckBox) view.findViewById(R.id.checkBoxSeznam);
        check_vyzadat = (CheckBox) view.findViewById(R.id.checkBoxVyzadat);

        check_push.setChecked(types_checked[0]);
        check_seznam.setChecked(types_checked[1]);
        check_vyzadat.setChecked(types_checked[2]);
        return view;
    }

    public int backPressed()
    {
        String ways = "";
        // The flags are copied before the empty check, so a rejected attempt still updates
        // types_checked.
        types_checked[0] = check_push.isChecked();
        types_checked[1] = check_seznam.isChecked();
        types_checked[2] = check_vyzadat.isChecked();

        // Labels are taken from the on-screen text views, so the joined text matches what the user
        // sees, in the order push, seznam, vyzadat.
        if (check_push.isChecked()) {
            ways += textPush.getText().toString() + ", ";
        }
        if (check_seznam.isChecked()) {
            ways += textSeznam.getText().toString() + ", ";
        }
        if (check_vyzadat.isChecked()) {
            ways += textVyzadat.getText().toString() + ", ";
        }

        // Every checked way adds text ending in ", ", so an empty string means nothing is checked.
        if(ways.equals(""))
        {
            Toast.makeText(activity, getResources().getString(R.string.select_at_least_one_way_delivery_label), Toast.LENGTH_LONG).show();
            return 0;
        }

        // Removes the trailing ", ", e.g. "A, B, " becomes "A, B".
        ways = ways.substring(0, ways.length() - 2);

        enterOffer.setTextGetOffer(ways , types_checked);

        return 1;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The fragment is popped only when backPressed returns 1; on 0 the message has been shown
        // and the screen stays open.
        if (view == back) {
            if(backPressed() == 0)
            {
                return;
            }

            activity.getSupportFragmentManager().popBackStack();
        }

        // Tapping a row flips its checkbox; the flag array changes only in backPressed.
        if (rec_push == view) {
            if (check_push.isChecked()) {
                check_push.setChecked(false);
            } else {
                check_push.setChecked(true);
            }
        }
        if (rec_seznam == view) {
            if (check_seznam.isChecked()) {
                check_seznam.setChecked(false);
            } else {
                check_seznam.setChecked(true);
            }
        }
        if (rec_vyzadani == view) {
            if (check_vyzadat.isChecked()) {
                check_vyzadat.setChecked(false);
            } else {
                check_vyzadat.setChecked(true);
            }
        }

    }
}
