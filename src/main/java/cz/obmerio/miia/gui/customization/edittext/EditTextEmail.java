/*
 * Shows an error on the field while the user types whenever the text is not empty and does not
 * match Patterns.EMAIL_ADDRESS, and clears it otherwise. The check runs in the field's own
 * TextWatcher, added in init.
 */
package cz.obmerio.miia.gui.customization.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;

import cz.obmerio.miia.R;

/**
 * EditText for an e-mail address. An empty text passes, because the e-mail of the additional
 * information screen is optional.
 */
public class EditTextEmail extends EditText implements TextWatcher {

    public EditTextEmail(Context context) {
        // Unlike the other constructors, this one does not call init, so a field built this way
        // gets no check.
        super(context);
    }

    public EditTextEmail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextEmail(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // For example, "abc" sets the invalid-address error, and deleting everything clears it.
        if (s.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
            this.setError(getResources().getString(R.string.error_email_invalid));
        } else {
            this.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
