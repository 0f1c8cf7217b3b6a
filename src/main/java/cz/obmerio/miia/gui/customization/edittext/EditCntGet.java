package cz.obmerio.miia.gui.customization.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cz.obmerio.miia.R;

/**
 * Trida reprezentujici EditText pro zadani poctu druhu pozadavku v ramci jedne nabidky
 *
 */
public class EditCntGet extends EditText implements TextWatcher {
    public EditCntGet(Context context) {
        super(context);
        init();
    }

    public EditCntGet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditCntGet(Context context, AttributeSet attrs, int defStyleAttr) {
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
    public void afterTextChanged(Editable s) {

    }

    /**
     * metoda  zkontroluje s vkladanymi hodnotami jestli splnuji pozadavky.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text, values of 0 or less and text that is no int (such as too many digits) all
        // show ERROR_CNT_GET.
        int number = NumberInput.parseOrZero(s);
        if(s.length() == 0){
            this.setError(getResources().getString(R.string.ERROR_CNT_GET));
        } else
        if(number <=0){
            this.setError(getResources().getString(R.string.ERROR_CNT_GET));
        } else {
            this.setError(null);
        }
    }
}
