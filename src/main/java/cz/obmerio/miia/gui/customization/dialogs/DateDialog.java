package cz.obmerio.miia.gui.customization.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.add_offer.FragmentSelectTime;

/**
 * Dialog for picking one date. OK hands it to FragmentSelectTime as either the start or the end
 * date, depending on dateFrom.
 */
public class DateDialog extends Dialog implements android.view.View.OnClickListener {

    Button yes, no;
    DatePicker datePicker;
    FragmentSelectTime selectTime;

    boolean dateFrom;
    /**
     * The date fields are read only in onCreate. The time fields are only stored by setTime.
     */
    int day, month, year, hour_from, min_from, hour_to, min_to;

    /**
     * zjisti pomoci daneho boolean, zda se jedna o datum do nebo od
     */
    public boolean isDateFrom() {
        return dateFrom;
    }


    public void setTime(int hourFrom, int minFrom, int hourTo, int minTo) {
        this.hour_from = hourFrom;
        this.min_from = minFrom;
        this.hour_to = hourTo;
        this.min_to = minTo;
    }


    /**
     * nastavi pomoci daneho boolean, zda se jedna o datum do nebo od
     */
    public void setDateFrom(boolean df) {
        this.dateFrom = df;
    }

    /**
     * konstruktor DateDialogu
     * predava se v nem i jaky datum
     */
    public DateDialog(Context context, FragmentSelectTime selectTime, boolean dateFrom) {
        super(context);
        this.selectTime = selectTime;
        this.dateFrom = dateFrom;
    }

    /**
     * nastavi datum, ktery se po zacatku ukaze v datepickeru
     */
    public void setDate(int day, int month, int year) {
        // Must be called before the dialog is first shown, because onCreate reads these fields
        // once. month is zero-based (January = 0), as DatePicker.updateDate expects.
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * metoda vykresluje layout dialogu
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_time_view);
        yes = (Button) findViewById(R.id.dialogButtonOK);
        no = (Button) findViewById(R.id.dialogButtonNO);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        // If setDate was never called, all three fields are 0 when they reach the picker.
        datePicker.updateDate(year, month, day);
    }

    /**
     * posluchac ktery zjistuje na co se uzivatel dotknul v dialogu
     * kdyz se dotkne yes ,predaji se tri parametry do FragmentSelectTime podle toho, zda se jedna o datum do nebo od
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialogButtonOK:
                if (dateFrom == true) {
                    // getMonth is zero-based and is passed on unchanged, so the receiver gets
                    // January as 0.
                    selectTime.setDateFrom(datePicker.getDayOfMonth(), datePicker.getMonth(), datePicker.getYear());
                } else {
                    selectTime.setDateTo(datePicker.getDayOfMonth(), datePicker.getMonth(), datePicker.getYear());
                }
                dismiss();
                break;
            case R.id.dialogButtonNO:
                dismiss();
                break;
        }
        // Runs after every click, so any view wired to this listener closes the dialog, not only
        // the two buttons.
        dismiss();
    }
}
