/*
 * Lets the user choose Yes or No for limiting an offer's clients, shown as two mutually exclusive
 * checkboxes inside clickable rows. The caller sets limited, disable and enterOffer before the
 * view is created. onCreateView uses limited for the starting selection and disable to grey out
 * and lock the Yes choice. On back, the current choice is passed to enterOffer.setLimit as a label
 * and a boolean, and then the fragment is popped.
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

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;

public class FragmentLimitClient extends FragmentAbstract
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public boolean isLimited()
    {
        return limited;
    }

    public void setLimited(boolean limited)
    {
        this.limited = limited;
    }

    /**
     * Read only in onCreateView for the starting selection. The user's later choice lives in the
     * checkboxes, not in this field.
     */
    public boolean limited;

    public void setEnterOffer(FragmentEnterOffer enterOffer)
    {
        this.enterOffer = enterOffer;
    }

    FragmentEnterOffer enterOffer;

    private boolean disable;

    /**
     * Must be set before onCreateView. When true, the Yes row ignores clicks and No is forced on.
     */
    public void disableLimit(boolean disable)
    {
        this.disable = disable;
    }


    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_limited_client, container, false);
        setupUI(view);

        yes = view.findViewById(R.id.relativeYES);
        yes.setOnClickListener(this);

        no = view.findViewById(R.id.relativeNO);
        no.setOnClickListener(this);
        back = view.findViewById(R.id.layout_back_enter);
        back.setOnClickListener(this);

        check_yes = view.findViewById(R.id.checkBoxYES);
        check_no = view.findViewById(R.id.checkBoxNO);

        // When limited is false, the No box is selected; when it is true, the Yes box is
        // selected.
        if(!limited)
        {
            check_no.setChecked(true);
        }
        else
        {
            check_yes.setChecked(true);
        }

        // Takes precedence over the limited-based selection above: even with limited true, No ends
        // up checked.
        if(disable) {
            TextView hintYes = view.findViewById(R.id.hint_yes);

            TextView textYes = view.findViewById(R.id.text_yes);
            textYes.setTextColor(activity.getResources().getColor(R.color.darker_grey));

            CharSequence hint = hintYes.getText();
            hint = hint + "\n";
            hint = hint + getResources().getString(R.string.disabled_item_text);
            hintYes.setText(hint);

            check_yes.setEnabled(false);
            check_no.setChecked(true);
            check_yes.setChecked(false);
        }

        return view;
    }

    public CheckBox check_yes;
    CheckBox check_no;

    RelativeLayout yes;
    RelativeLayout no;
    LinearLayout back;


    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if(v == back)
        {
            // When enterOffer was never set, the choice is dropped and the fragment is only
            // popped.
            if(enterOffer != null)
            {
                if(check_yes.isChecked())
                {
                    enterOffer.setLimit(getResources().getString(R.string.label_yes), true);
                }
                else
                {
                    enterOffer.setLimit(getResources().getString(R.string.label_no), false);
                }
            }

            activity.getSupportFragmentManager().popBackStack();
        }

        // These are separate if statements rather than else-if, but a clicked view can match at
        // most one of back, yes and no.
        if(v == yes)
        {
            if (!disable)
            {
                check_no.setChecked(false);
                check_yes.setChecked(true);
            }
        }
        if(v == no)
        {
            // No stays selectable even when Yes is disabled, so the two boxes never end up both
            // checked.
            check_yes.setChecked(false);
            check_no.setChecked(true);
        }
    }
}
