/*
 * Edit field that marks itself with error_empty_field whenever its text is empty or made only of
 * whitespace, re-checking on each change. The constructors taking attributes add the view as its
 * own TextWatcher.
 */
package cz.obmerio.miia.gui.customization.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cz.obmerio.miia.R;

public class EditTextOfferName extends EditText implements TextWatcher {
    public EditTextOfferName(Context context) {
        super(context);
    }

    public EditTextOfferName(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextOfferName(Context context, AttributeSet attrs, int defStyleAttr) {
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
        String eMessage = getResources().getString(R.string.error_empty_field);

        // trim drops the surrounding whitespace, so "   " fails while " a " passes.
        if (s.toString().trim().length() == 0) {
            this.setError(eMessage);
        } else {
            this.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
