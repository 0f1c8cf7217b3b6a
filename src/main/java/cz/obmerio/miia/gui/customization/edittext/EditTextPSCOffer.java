/*
 * Edit field for a five-character code that shows ERROR_PSC_OFFER unless the text is exactly five
 * characters and reads as a number from 10000 to 79862 inclusive. Each constructor adds the view
 * as its own TextWatcher through init, so the check runs on every change.
 */
package cz.obmerio.miia.gui.customization.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cz.obmerio.miia.R;

/**
 * Trida reprezentujici EditText pro zadavani psc
 *
 */
public class EditTextPSCOffer extends EditText implements TextWatcher {
    public EditTextPSCOffer(Context context) {
        super(context);
        init();
    }

    public EditTextPSCOffer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextPSCOffer(Context context, AttributeSet attrs, int defStyleAttr) {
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
        if (s.length() != 5) {
            this.setError(getResources().getString(R.string.ERROR_PSC_OFFER));
        } else {
            // With exactly five characters an int cannot overflow; non-digit text, such as a
            // space, counts as 0, which is out of range.
            int number = NumberInput.parseOrZero(s);
            // Both bounds are allowed; "09999" has the right length but reads as 9999 and fails,
            // while "10000" passes.
            if (number < 10000 || number > 79862) {
                this.setError(getResources().getString(R.string.ERROR_PSC_OFFER));
            } else {
                this.setError(null);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
