/*
 * Edit field for a password that re-checks its length on each change and shows one of two
 * messages, one for empty text and one for text shorter than MIN_PWD_LENGTH. The constructors
 * taking attributes add the view as its own TextWatcher.
 */
package cz.obmerio.miia.gui.customization.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cz.obmerio.miia.R;

/**
 * Trida reprezentujici EditText pro zadavani hesla
 *
 */
public class EditTextPassword extends EditText implements TextWatcher {

    private static final int MIN_PWD_LENGTH = 4;

    public EditTextPassword(Context context) {
        super(context);
    }

    public EditTextPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextPassword(Context context, AttributeSet attrs, int defStyleAttr) {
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
        if (s.length() == 0) {
            this.setError(getResources().getString(R.string.error_password_empty));
        } else if (s.length() < MIN_PWD_LENGTH) {
            this.setError(getResources().getString(R.string.error_password_too_short));
        } else {
            this.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
