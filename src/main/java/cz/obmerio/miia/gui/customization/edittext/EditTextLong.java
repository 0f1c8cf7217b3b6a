/*
 * Edit field that checks on each change that the text is a whole number from 1 to 50 inclusive and
 * shows ERROR_LONG otherwise. Each constructor adds the view as its own TextWatcher through init,
 * and only onTextChanged does any work.
 */
package cz.obmerio.miia.gui.customization.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cz.obmerio.miia.R;

public class EditTextLong extends EditText implements TextWatcher {
    public EditTextLong(Context context) {
        super(context);
        init();
    }

    public EditTextLong(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextLong(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String errorMessage = getResources().getString(R.string.ERROR_LONG);
        // An empty field fails before any parsing.
        if (s.length() == 0) {
            this.setError(errorMessage);
        } else {
            // Non-digit text or a number past the int range counts as 0, which is out of range.
            int number = NumberInput.parseOrZero(s);
            // Both ends are allowed: "1" and "50" clear the error, while "0" and "51" show it.
            if (number < 1 || number > 50) {
                this.setError(errorMessage);
            } else {
                this.setError(null);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
