/*
 * Shows a numeric text as a megabyte amount capped at 50. Values below the cap are space-grouped
 * and get the " MB" suffix. Larger ones become "50+ MB". Anything that is not a non-negative
 * integer is shown unchanged.
 */
package cz.obmerio.miia.gui.customization.textview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewMB extends TextViewNumberFormatted {
    private static final int MB = 50;

    public TextViewMB(Context context) {
        super(context);
    }

    public TextViewMB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewMB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextViewMB(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        int num = isNumber(text != null ? text.toString() : null);
        if (text != null && num > -1) {
            // Example: "12" gives "12 MB" and "75" gives "50+ MB".
            if (num < MB) {
                text = formatString(PATTERN, num) + " MB";
            } else {
                text = "50+ MB";
            }
        }
        // The suffixed text no longer parses as an integer, so the parent's setText passes it
        // through without reformatting.
        super.setText(text, type);
    }
}
