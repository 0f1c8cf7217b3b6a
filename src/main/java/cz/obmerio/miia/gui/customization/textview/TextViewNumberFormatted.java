/*
 * TextView that rewrites any text parsing as a non-negative integer into groups of three digits
 * separated by spaces, and shows other text unchanged. isNumber decides whether a string
 * qualifies. formatString renders it through one DecimalFormat per view, which subclasses reuse
 * before adding their own suffixes.
 */
package cz.obmerio.miia.gui.customization.textview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * setText( String )  -  set string as formated number. String must be in format without space
 **/
public class TextViewNumberFormatted extends TextView {
    protected static final String TAG = "TextViewNumberFormatted";
    protected static final String PATTERN = "#,###";
    /**
     * Built by init(). This explicit null initializer runs after the TextView constructor returns,
     * so a format created while that constructor called setText is dropped here and rebuilt by
     * init().
     */
    DecimalFormat format = null;

    public TextViewNumberFormatted(Context context) {
        super(context);
        init();
    }

    public TextViewNumberFormatted(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewNumberFormatted(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public TextViewNumberFormatted(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        DecimalFormatSymbols df = new DecimalFormatSymbols();
        // Grouping uses a space instead of the locale's separator, so 1234567 becomes "1 234 567".
        df.setGroupingSeparator(' ');
        format = new DecimalFormat(PATTERN, df);
        format.setDecimalSeparatorAlwaysShown(false);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        int num = isNumber(text != null ? text.toString() : null);

        // Negative numbers also fail this check because -1 doubles as the failure value, so "-5"
        // is shown as typed.
        if (text != null && num > -1) {
            text = formatString(PATTERN, num);
        }

        super.setText(text, type);
    }

    protected String formatString(String pattern, int num){
        // setText can run from the TextView constructor before init() has run, so the format is
        // created lazily here.
        if (format == null)
            init();

        return format.format(num);
    }

    protected int isNumber(String text) {
        int value = -1;

        if (text == null) {
            return value;
        }

        if (text.length() == 0) {
            return value;
        }

        try {
            // Spaces, decimals, other characters or values outside the int range throw and leave
            // -1. Text that is already grouped, such as "1 234", is therefore not reformatted.
            value = Integer.parseInt(text);
        } catch (NumberFormatException nfe) {
            // not a plain integer, keep -1
        }

        return value;
    }
}
