/*
 * Lets the user choose how long the client is present, in five-minute steps from 5 to 60, and
 * sends the choice to FragmentEnterOffer3 when the back row is tapped. klient_pritomen holds
 * minutes and has to be set before the view is created so that the picker starts at it;
 * setEnterOffer has to be called before back is tapped.
 */
package cz.obmerio.miia.fragments.add_offer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;

public class FragmentSelectTimeVisit extends FragmentAbstract {
    LinearLayout back;
    NumberPicker picker;
    int klient_pritomen;
    FragmentEnterOffer3 enterOffer;

    public int getKlient_pritomen() {
        return klient_pritomen;
    }

    public void setKlient_pritomen(int klient_pritomen) {
        this.klient_pritomen = klient_pritomen;
    }

    public FragmentSelectTimeVisit() {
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
        final View view = inflater.inflate(R.layout.fragment_time_visit, container, false);

        setupUI(view);
        picker = (NumberPicker) view.findViewById(R.id.numberPickerTime);
        picker.setMaxValue(12);
        picker.setMinValue(1);
        // The picker counts steps, so minutes are divided by five, e.g. 30 gives step 6; a value
        // that is not a multiple of five is cut down, so 32 also gives 6.
        picker.setValue(klient_pritomen / 5 );
        // picker steps are shown in minutes, five per step
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.valueOf(i * 5);
            }
        });

        back= (LinearLayout) view.findViewById(R.id.layout_back_enter);
        back.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == back) {
            // The label and the stored value both turn the step back into minutes, e.g. step 6
            // gives 30 followed by the minutes string, and 30.
            String label = String.valueOf(picker.getValue() * 5) + " " + getResources().getString(R.string.minutes);
            enterOffer.setTextPritomen(label,picker.getValue() * 5 );
            activity.getSupportFragmentManager().popBackStack();
        }
    }

}
