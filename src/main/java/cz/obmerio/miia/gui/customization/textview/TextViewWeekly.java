/*
 * Appends the weekly label resource to any text that parses as a non-negative integer. The number
 * keeps its typed digits without grouping, and other text is shown unchanged.
 */
package cz.obmerio.miia.gui.customization.textview;

import android.content.Context;
import android.util.AttributeSet;

import cz.obmerio.miia.R;

public class TextViewWeekly extends TextViewNumberFormatted {
    public TextViewWeekly(Context context) {
        super(context);
    }

    public TextViewWeekly(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWeekly(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextViewWeekly(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        int num = isNumber(text != null ? text.toString() : null);
        if (text != null && num > -1) {
            // The raw string is concatenated, so "1500" becomes "1500" followed by the label, not
            // "1 500".
            text = text + getResources().getString(R.string.label_weekly);
        }
        // The parent reformats this only if the whole combined string still parses as an integer.
        super.setText(text, type);
    }
}
