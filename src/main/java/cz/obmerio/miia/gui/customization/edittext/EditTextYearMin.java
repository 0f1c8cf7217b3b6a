/*
 * Checks a year count typed into this field on every edit: the field registers itself as its own
 * text watcher, and each change sets or clears the error message shown on the field.
 */
package cz.obmerio.miia.gui.customization.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cz.obmerio.miia.R;

public class EditTextYearMin extends EditText implements TextWatcher {

    public EditTextYearMin(Context context) {
        super(context);
        init();
    }

    public EditTextYearMin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextYearMin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor, so the field watches its own text however it is created.
     */
    private void init(){
        this.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty input gets its own message and returns before any parsing.
        if(s.length() == 0){
            this.setError(this.getResources().getString(R.string.ERROR_YEAR_N));
            return;
        }

        int year = NumberInput.parseOrZero(s);
        // The accepted range is 6 to 100 inclusive; for example 5 or 101 shows ERROR_YEAR_M, while
        // 6 or 100 clears the error.
        if ((year > 100) || (year < 6)) {
            this.setError(this.getResources().getString(R.string.ERROR_YEAR_M));
        }else {
            this.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
