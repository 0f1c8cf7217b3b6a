/*
 * Edit field for a birth year that re-checks the text on each change and shows ERROR_BIRTHDATE
 * unless the year lies in a window set by the current calendar year. The two constructors taking
 * attributes add the view as its own TextWatcher, and the other two watcher callbacks are empty.
 */
package cz.obmerio.miia.gui.customization.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cz.obmerio.miia.R;

import java.util.Calendar;

public class EditTextBirth extends EditText implements TextWatcher {
    public EditTextBirth(Context context) {
        super(context);
    }

    public EditTextBirth(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextBirth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * metoda se vola kdyz se zmeni text v EditTextu, v tomto pripade
     * se kontroluje zda je zadany rok narozeni spravne
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String errorMessage = getResources().getString(R.string.ERROR_BIRTHDATE);
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The bounds move with the current year and both are exclusive: for a current year Y, the
        // years Y-99 through Y-8 pass, while Y-100 and Y-7 fail.
        final int lowerBound = currentYear - 100;
        final int upperBound = currentYear - 7;
        if (s.length() == 0) {
            this.setError(errorMessage);
        } else {
            try {
                int year = Integer.parseInt(s.toString());
                if ((year > lowerBound && year < upperBound) == true) {
                    this.setError(null);
                } else {
                    this.setError(errorMessage);
                }
            } catch (NumberFormatException e) {
                this.setError(errorMessage);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
