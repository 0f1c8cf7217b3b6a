/*
 * Lets the user pick a date range, a daily time window and the weekdays for an offer, and hands
 * them to a FragmentEnterOffer3 when the back row is tapped. The date and time picker listeners
 * call setDateFrom, setDateTo, setTimeToOd and setTimeToDo, which store the numbers and also keep
 * display strings, so a view created again shows the last values. onClick opens and closes the
 * hidden picker panels, loading each picker from the stored numbers, and flips the weekday
 * checkboxes. backPressed refuses to leave when the start is after the end, and, once
 * setEnterOffer has supplied a target, also when no weekday is checked.
 */
package cz.obmerio.miia.fragments.add_offer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;

import java.util.GregorianCalendar;

public class FragmentSelectTime extends FragmentAbstract {


    LinearLayout back;
    TextView dateTo , dateFrom ;
    DatePicker datePickerFrom ,datePickerTo;
    TimePicker timePickerFrom,timePickerTo;
    RelativeLayout friday, saturday, sunday,wendesday, thursday, monday, tuesday, from, to, rec_to_do,rec_to_od;
    TextView textTood , textTodo;
    /**
     * year/month/day hold the start date with a zero-based month, and t_hour/t_min hold the start
     * time as 24-hour values; the _to fields on the next line hold the end in the same form.
     */
    public int year_from,month_from,day_from , f_hour_from, f_min_from,t_hour_from , t_min_from ;
    public int year_to,month_to,day_to, f_hour_to, f_min_to,t_hour_to , t_min_to ;
    /**
     * Display strings in the form the setters build ("3.1.2020", "9:05"); each stays null until
     * its setter runs.
     */
    public String date_from , date_to , time_from , time_to;
    /**
     * One flag per weekday, with Monday at index 0 and Sunday at 6, all checked by default. The
     * setter stores the given array itself, and backPressed writes the checkbox states into it, so
     * the caller's array is changed in place.
     */
    public boolean[] checked_days = {true,true,true,true,true,true,true};
    CheckBox check_monday, check_tuesday, check_wendesday, check_thursday, check_friday, check_saturday, check_sunday;

    public boolean[] getChecked_days() {
        return checked_days;
    }

    public void setChecked_days(boolean[] checked_days) {
        this.checked_days = checked_days;
    }

    /**
     * Receives the result. While it is null, backPressed only checks the date order and lets the
     * screen close without writing anything back.
     */
    FragmentEnterOffer3 enterOffer;

    public FragmentSelectTime() {

    }

    LinearLayout set_date_from,set_date_to,set_time_from,set_time_to;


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
        final View view = inflater.inflate(R.layout.fragment_select_time, container, false);
        setupUI(view);
        back= (LinearLayout) view.findViewById(R.id.layout_back_enter);
        back.setOnClickListener(this);

        from = (RelativeLayout) view.findViewById(R.id.dateFrom);
        from.setOnClickListener(this);

        datePickerFrom = (DatePicker) view.findViewById(R.id.datePickerFrom);
        // The calendar view reports (year, month, day) with a zero-based month, and the setters
        // take the same values in the order (day, month, year).
        datePickerFrom.getCalendarView().setOnDateChangeListener((view1, year, month, dayOfMonth) -> setDateFrom(dayOfMonth, month , year));
        datePickerTo= (DatePicker) view.findViewById(R.id.datePickerto);
        datePickerTo.getCalendarView().setOnDateChangeListener((view1, year, month, dayOfMonth) -> setDateTo(dayOfMonth, month , year));

        timePickerFrom =(TimePicker) view.findViewById(R.id.timePickerFrom);
        // The 24-hour view makes the listener report hours 0 to 23, which are stored unchanged in
        // t_hour_from.
        timePickerFrom.setIs24HourView(true);
        timePickerFrom.setOnTimeChangedListener((timePicker, hour, minute) -> setTimeToOd(hour, minute));

        timePickerTo =(TimePicker) view.findViewById(R.id.timePickerTo);
        timePickerTo.setIs24HourView(true);
        timePickerTo.setOnTimeChangedListener((timePicker, hour, minute) -> setTimeToDo(hour, minute));

        set_date_from = (LinearLayout) view.findViewById(R.id.linear_date_picker_from);
        // All four picker panels start hidden, and tapping their rows in onClick toggles them.
        set_date_from.setVisibility(View.GONE);
        set_date_to = (LinearLayout) view.findViewById(R.id.linear_date_picker_to);
        set_date_to.setVisibility(View.GONE);
        set_time_from = (LinearLayout) view.findViewById(R.id.linear_time_picker_from);
        set_time_from.setVisibility(View.GONE);
        set_time_to = (LinearLayout) view.findViewById(R.id.linear_time_picker_to);
        set_time_to.setVisibility(View.GONE);

        to= (RelativeLayout) view.findViewById(R.id.dateTo);
        to.setOnClickListener(this);
        rec_to_od= (RelativeLayout) view.findViewById(R.id.toTimeod);
        rec_to_od.setOnClickListener(this);
        rec_to_do= (RelativeLayout) view.findViewById(R.id.toTimedo);
        rec_to_do.setOnClickListener(this);


        monday = (RelativeLayout) view.findViewById(R.id.relative_monday);
        monday.setOnClickListener(this);
        tuesday = (RelativeLayout) view.findViewById(R.id.relative_tuesday);
        tuesday.setOnClickListener(this);
        wendesday = (RelativeLayout) view.findViewById(R.id.relative_Wend);
        wendesday.setOnClickListener(this);
        thursday = (RelativeLayout) view.findViewById(R.id.relative_Thurs);
        thursday.setOnClickListener(this);
        friday = (RelativeLayout) view.findViewById(R.id.relative_Fri);
        friday.setOnClickListener(this);
        saturday = (RelativeLayout) view.findViewById(R.id.relative_Satur);
        saturday.setOnClickListener(this);
        sunday = (RelativeLayout) view.findViewById(R.id.relative_Sund);
        sunday.setOnClickListener(this);

        dateFrom = (TextView) view.findViewById(R.id.textDateFrom);
        dateTo = (TextView) view.findViewById(R.id.textDateTo);

        textTood = (TextView)view.findViewById(R.id.texttoTimeod);
        textTodo = (TextView)view.findViewById(R.id.texttoTimedo);

        check_monday = (CheckBox) view.findViewById(R.id.checkBoxMonday);
        check_tuesday = (CheckBox) view.findViewById(R.id.checkBoxTuesday);
        check_wendesday = (CheckBox) view.findViewById(R.id.checkBoxwend);
        check_thursday = (CheckBox) view.findViewById(R.id.checkBoxThur);
        check_friday = (CheckBox) view.findViewById(R.id.checkBoxFri);
        check_saturday = (CheckBox) view.findViewById(R.id.checkBoxSatur);
        check_sunday = (CheckBox) view.findViewById(R.id.checkBoxSund);

        // Restores the weekday checkboxes from checked_days, index 0 being Monday, so choices kept
        // from an earlier visit come back.
        check_monday.setChecked(checked_days[0]);
        check_tuesday.setChecked(checked_days[1]);
        check_wendesday.setChecked(checked_days[2]);
        check_thursday.setChecked(checked_days[3]);
        check_friday.setChecked(checked_days[4]);
        check_saturday.setChecked(checked_days[5]);
        check_sunday.setChecked(checked_days[6]);

        // The setters keep these strings, so a view created again shows the values last set.
        dateFrom.setText(date_from);
        dateTo.setText(date_to);
        textTood.setText(time_from);
        textTodo.setText(time_to);

        return view;
    }

    /**
     * Stores the start time and shows it as H:MM, e.g. (9, 5) gives "9:05". The text is also kept
     * in time_from, which onCreateView shows.
     */
    public void setTimeToOd( int hour, int minut) {
        t_hour_from = hour;
        t_min_from = minut;
        // The view field is null until onCreateView runs, so the owner can call this setter before
        // the screen is shown; the value is then kept only in the fields and the string.
        if (textTood != null) {
            textTood.setText(String.format("%d:%02d", hour, minut));
        }
        time_from = String.format("%d:%02d", hour, minut);
    }
    /**
     * End-time counterpart of setTimeToOd, writing t_hour_to, t_min_to and time_to, for example
     * (17, 30) gives "17:30".
     */
    public void setTimeToDo( int hour, int minut) {
        t_hour_to = hour;
        t_min_to = minut;
        if (textTodo != null)
        {
            textTodo.setText(String.format("%d:%02d", hour, minut));
        }
        time_to = String.format("%d:%02d", hour, minut);
    }

    /**
     * mont is zero-based as in Calendar, and only the display adds one, e.g. (3, 0, y) gives
     * "3.1.y". The text is also kept in date_from, which onCreateView shows.
     */
    public void setDateFrom(int day, int mont, int year) {
        day_from = day;
        month_from = mont;
        year_from = year;

        if (dateFrom != null) {
            dateFrom.setText(day + "." + (mont + 1) + "." + year);
        }
        date_from = day + "." + (mont + 1)  + "." + year;
    }

    /**
     * End-date counterpart of setDateFrom, with the same zero-based month, e.g. (31, 11, 2020)
     * gives "31.12.2020".
     */
    public void setDateTo(int day, int mont, int year) {
        day_to = day;
        month_to = mont;
        year_to = year;
        if (dateTo != null)
        {
            dateTo.setText(day + "." + (mont + 1) + "." + year);
        }
        date_to = day + "." + (mont + 1) + "." + year;
    }
    /**
     * Returns 0 after showing a message, which keeps the screen open, and 1 when leaving is
     * allowed. Both calendars are built from the stored dates and times with zero-based months,
     * matching GregorianCalendar.
     */
    public int backPressed()
    {
        GregorianCalendar gcalendarfrom = new GregorianCalendar(year_from,month_from,day_from,t_hour_from,t_min_from);
        GregorianCalendar gcalendarto = new GregorianCalendar(year_to,month_to,day_to,t_hour_to,t_min_to);

        // compareTo is above zero only when the start is strictly later than the end, so a start
        // equal to the end passes. For example, 5.3. at 10:00 to 5.3. at 9:00 is rejected.
        if(gcalendarfrom.compareTo(gcalendarto)> 0)
        {
            Toast.makeText(activity, getResources().getString(R.string.date_validation_message),Toast.LENGTH_LONG).show();
            return 0;
        }
        if (enterOffer != null) {

            enterOffer.setTextDate(day_from, month_from, year_from , day_to ,month_to, year_to);
            // The time label is read from the two text views, giving e.g. "9:05 - 17:30", while
            // the numeric times are passed alongside it.
            enterOffer.setTextTime(textTood.getText().toString() + " - " + textTodo.getText().toString() ,t_hour_from,t_min_from,t_hour_to,t_min_to );
            String day_week = "";

            // The flags are copied before the empty check, so a rejected attempt still updates
            // checked_days.
            checked_days[0] = check_monday.isChecked();
            checked_days[1] = check_tuesday.isChecked();
            checked_days[2] = check_wendesday.isChecked();
            checked_days[3] = check_thursday.isChecked();
            checked_days[4] = check_friday.isChecked();
            checked_days[5] = check_saturday.isChecked();
            checked_days[6] = check_sunday.isChecked();

            // Each checked day appends its short name plus ", ", in order from Monday to Sunday.
            if (check_monday.isChecked()) {
                day_week += getResources().getString(R.string.short_monday)  + ", ";
            }
            if (check_tuesday.isChecked()) {
                day_week += getResources().getString(R.string.short_tuesday)  + ", ";
            }
            if (check_wendesday.isChecked()) {
                day_week += getResources().getString(R.string.short_wednesday) + ", ";
            }
            if (check_thursday.isChecked()  ) {
                day_week += getResources().getString(R.string.short_thursday)   + ", ";
            }
            if (check_friday.isChecked()  ) {
                day_week += getResources().getString(R.string.short_friday)  + ", ";
            }
            if (check_saturday.isChecked()) {
                day_week += getResources().getString(R.string.short_saturday)  + ", ";
            }
            if (check_sunday.isChecked()) {
                day_week +=getResources().getString(R.string.short_sunday)  + ", ";
            }


            // Any checked day leaves at least one non-blank name, so blank text means no day is
            // checked.
            if(day_week.trim().length()==0)
            {
                Toast.makeText(activity, getResources().getString(R.string.choose_at_least_one_day_in_week),Toast.LENGTH_LONG).show();
                return 0;
            }
            // Drops the trailing ", ", e.g. "Mon, Wed, " becomes "Mon, Wed".
            day_week = day_week.substring(0,day_week.length() - 2);
            enterOffer.setTextDay(day_week , checked_days);

        }
        return 1;
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The back row pops the fragment only when backPressed returns 1; on 0 the message has
        // been shown and the screen stays open.
        if (view == back) {
            if(backPressed() == 0)
                return;
            activity.getSupportFragmentManager().popBackStack();
        }

        // Tapping the start-date row toggles its panel, and opening it moves the picker to the
        // stored start date.
        if (view == from) {
            if(set_date_from.getVisibility() == View.GONE) {
                set_date_from.setVisibility(View.VISIBLE);
                datePickerFrom.updateDate(year_from, month_from, day_from);
            }else
            {
                set_date_from.setVisibility(View.GONE);
            }
        }
        if (view == to) {
            if(set_date_to.getVisibility() == View.GONE) {
                set_date_to.setVisibility(View.VISIBLE);
                datePickerTo.updateDate(year_to, month_to, day_to);
            }else
            {
                set_date_to.setVisibility(View.GONE);
            }
        }

        // The start-time row toggles its panel in the same way, loading the picker with the stored
        // start time.
        if (view == rec_to_od) {
            if(set_time_from.getVisibility() == View.GONE) {
                set_time_from.setVisibility(View.VISIBLE);
                // setCurrentHour calls the listener with the picker's own minute, so keep ours.
                int minute = t_min_from;
                timePickerFrom.setCurrentHour(t_hour_from);
                timePickerFrom.setCurrentMinute(minute);
            }else
            {
                set_time_from.setVisibility(View.GONE);
            }
        }
        if (view == rec_to_do) {
            if(set_time_to.getVisibility() == View.GONE) {
                set_time_to.setVisibility(View.VISIBLE);
                // setCurrentHour calls the listener with the picker's own minute, so keep ours.
                int minute = t_min_to;
                timePickerTo.setCurrentHour(t_hour_to);
                timePickerTo.setCurrentMinute(minute);
            }else
            {
                set_time_to.setVisibility(View.GONE);
            }
        }

        // Tapping a weekday row flips its checkbox; the array is only updated later, in
        // backPressed.
        if (view == monday) {
            setCheckBox(check_monday);
        }
        if (view == tuesday) {
            setCheckBox(check_tuesday);
        }
        if (view == wendesday) {
            setCheckBox(check_wendesday);
        }
        if (view == thursday) {
            setCheckBox(check_thursday);
        }
        if (view == friday) {
            setCheckBox(check_friday);
        }
        if (view == saturday) {
            setCheckBox(check_saturday);
        }
        if (view == sunday) {
            setCheckBox(check_sunday);
        }


    }

    /**
     * Flips the checkbox state.
     */
    public void setCheckBox(CheckBox checkbox) {
        if (checkbox.isChecked()) {
            checkbox.setChecked(false);
        } else {
            checkbox.setChecked(true);
        }
    }
}
