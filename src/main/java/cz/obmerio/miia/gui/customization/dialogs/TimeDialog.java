/*
 * Dialog with one time picker whose OK choice goes to FragmentSelectTime as either the start or
 * the end time. The hour and minute can be set before the dialog is created, and onCreate then
 * copies them into the picker, or afterwards, and setTime then writes to the picker directly. On
 * OK the picked time is forwarded only when dateFrom is false, and timeFrom then chooses
 * setTimeToOd over setTimeToDo.
 */
package cz.obmerio.miia.gui.customization.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.add_offer.FragmentSelectTime;

public class TimeDialog extends Dialog implements android.view.View.OnClickListener {

	Button yes, no;
	TimePicker timePickerFrom;
	boolean dateFrom,timeFrom;

	int hour, min;

	FragmentSelectTime selectTime;

	public boolean isDateFrom() {
		return dateFrom;
	}
	public boolean isTimeFrom(){
		return timeFrom;
	}
	
	public void setTimeFrom(boolean timeFrom){
		this.timeFrom = timeFrom;
	}


	public void setTime(int h, int m) {
		this.hour = h;
		this.min = m;

		// The picker exists only after onCreate has run; until then the values wait in hour and
		// min.
		if (timePickerFrom != null) {
			timePickerFrom.setCurrentHour(hour);
			timePickerFrom.setCurrentMinute(min);
		}
	}

	public void setDateFrom(boolean df) {
		this.dateFrom = df;
	}
	public TimeDialog(Context context , FragmentSelectTime selectTime,boolean dateFrom) {
		super(context);
		this.selectTime = selectTime;
		this.dateFrom = dateFrom;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_time);
		yes = (Button) findViewById(R.id.dialogButtonOK);
		no = (Button) findViewById(R.id.dialogButtonNO);

		timePickerFrom = (TimePicker) findViewById(R.id.toPicker);
		timePickerFrom.setCurrentHour(hour);
		timePickerFrom.setCurrentMinute(min);

		yes.setOnClickListener(this);
		no.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialogButtonOK:
			hour = timePickerFrom.getCurrentHour();
			min = timePickerFrom.getCurrentMinute();
		// With dateFrom true nothing is forwarded and the dialog just closes.
		if(dateFrom == false){
			if(timeFrom == true){
				selectTime.setTimeToOd(hour, min);
			}else{
				selectTime.setTimeToDo(hour, min);
				}
			}
			dismiss();
			break;
		case R.id.dialogButtonNO:
			dismiss();
			break;

		}
		// Every click closes the dialog, whichever branch ran.
		dismiss();
	}
}
