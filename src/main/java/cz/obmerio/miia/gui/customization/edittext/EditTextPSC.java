/*
 * Edit field that shows ERROR_PSC unless its text is exactly five characters long, re-checking on
 * each change once the attribute constructors have added it as its own TextWatcher.
 */
package cz.obmerio.miia.gui.customization.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cz.obmerio.miia.R;

public class EditTextPSC extends EditText implements TextWatcher {
    public EditTextPSC(Context context) {
        super(context);
    }

    public EditTextPSC(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextPSC(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Only the length is tested, not the characters, so "12 34" passes, while "1234" and
        // "123456" fail.
        if (s.length() != 5) {
            this.setError(getResources().getString(R.string.ERROR_PSC));
        } else {
            this.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
