/*
 * Edit field that checks on every text change that it holds a whole number of at least 1 and shows
 * ERROR_COUNT_OFFER otherwise. Each constructor calls init, which adds the view as its own
 * TextWatcher, so the check needs no setup from outside; beforeTextChanged and afterTextChanged do
 * nothing.
 */
package cz.obmerio.miia.gui.customization.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cz.obmerio.miia.R;

public class EditCountOffer extends EditText implements TextWatcher {
    public EditCountOffer(Context context) {
        super(context);
        init();
    }

    public EditCountOffer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditCountOffer(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // An emptied field is flagged before any parsing.
        if (s.length() == 0) {
            this.setError(getResources().getString(R.string.ERROR_COUNT_OFFER));
        } else {
            // Non-digit text or a number past the int range counts as 0, which shows the error.
            int number = NumberInput.parseOrZero(s);
            // For example, "0" shows the error and "3" clears it.
            if (number < 1) {
                this.setError(getResources().getString(R.string.ERROR_COUNT_OFFER));
            } else {
                this.setError(null);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
