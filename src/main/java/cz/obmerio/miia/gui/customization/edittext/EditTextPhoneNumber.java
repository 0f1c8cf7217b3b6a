/*
 * Edit field for a phone number whose onTextChanged accepts 4 to 19 characters once spaces are
 * removed and shows validation_phone_text otherwise. No constructor adds a TextWatcher, so the
 * check runs only after the view is registered as one.
 */
package cz.obmerio.miia.gui.customization.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cz.obmerio.miia.R;

/**
 * Trida reprezentujicu EditText pro telefonni cislo.Trida je rozsirena
 * o metody kontrolujici format zadaneho telefoniho cisla
 *
 */
public class EditTextPhoneNumber extends EditText implements TextWatcher {
    public static final String TAG = EditTextPhoneNumber.class.getSimpleName();

    public EditTextPhoneNumber(Context context) {
        super(context);
    }

    public EditTextPhoneNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPhoneNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * metoda rozhoduje zda je zadane telefonni cislo spravne
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only spaces are removed, and other characters such as dashes or a leading plus count
        // toward the length, so "+420 123 456" counts as 10.
        String strippedNumber = s.toString().replace(" ", "");
        // Three characters or fewer fail, and so does anything over 19.
        if (strippedNumber.length() <= 3) {
            this.setError(getResources().getString(R.string.validation_phone_text));
        } else if (strippedNumber.length() > 19) {
            this.setError(getResources().getString(R.string.validation_phone_text));
        } else {
            this.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
