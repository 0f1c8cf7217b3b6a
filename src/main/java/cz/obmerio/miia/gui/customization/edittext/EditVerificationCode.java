/*
 * Keeps a four-digit verification code laid out as digits separated by single spaces while the
 * user types or deletes. On each text change the field's own watcher first tests the whole text
 * against fullPattern. If that fails, the text length chooses a set of partial layouts, and a
 * matching layout is rewritten with setText and the cursor moved with setSelection. Because
 * setText fires this watcher again, each rewritten text is checked once more, and it must land on
 * a length or pattern that is left alone.
 */
package cz.obmerio.miia.gui.customization.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditVerificationCode extends EditText implements TextWatcher {

    private static final String start = "^";
    private static final String oneDigit = "(\\d)";
    /**
     * Matches any single whitespace character, but every rewrite inserts a plain space.
     */
    private static final String spacing = "(?:\\s)";
    private static final String end = "$";

    /**
     * Exactly seven characters, "d d d d" with a whitespace between digits; spacing does not
     * capture, so groups 1 to 4 are the digits only.
     */
    public static final String fullPattern = start + oneDigit + spacing + oneDigit + spacing + oneDigit + spacing + oneDigit + end;

    public EditVerificationCode(Context context) {
        super(context);
        init();
    }

    public EditVerificationCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditVerificationCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int startIndex, int before, int count) {

        // A complete code is left untouched; the pattern is compiled anew on each change.
        Pattern pattern = Pattern.compile(fullPattern);
        Matcher matcher = pattern.matcher(s);
        if (matcher.matches()) {
            return;
        }

        // Reformat the input so the digits stay separated by single spaces
        switch (s.length()) {
            // Lengths 1, 3, 5, 7 and above, when not a full code, stay as typed.
            default:
                break;
            case 0:
                break;
            case 2:
                // Two digits in a row, e.g. "12", become "1 2" with the cursor at 3, after the
                // second digit.
                pattern = Pattern.compile(start + oneDigit + oneDigit + end);
                matcher = pattern.matcher(s);
                if (matcher.matches()) {
                    // The nested change sees length 3, falls into default and stops there.
                    this.setText(matcher.group(1) + ' ' + matcher.group(2));
                    this.setSelection(3);
                } else {
                    // A digit with a trailing space, e.g. "1 ", is trimmed to "1".
                    pattern = Pattern.compile(start + oneDigit + spacing + end);
                    matcher = pattern.matcher(s);
                    if (matcher.matches()) {
                        this.setText(matcher.group(1));
                        this.setSelection(1);
                    }
                }
                break;
            case 4:
                // "1 23" becomes "1 2 3", cursor at the end, 5.
                pattern = Pattern.compile(start + oneDigit + spacing + oneDigit + oneDigit + end);
                matcher = pattern.matcher(s);
                if (matcher.matches()) {
                    this.setText(matcher.group(1) + ' ' + matcher.group(2) + ' ' + matcher.group(3));
                    this.setSelection(5);
                } else {
                    // "1 2 " loses its trailing space and becomes "1 2".
                    pattern = Pattern.compile(start + oneDigit + spacing + oneDigit + spacing + end);
                    matcher = pattern.matcher(s);
                    if (matcher.matches()) {
                        this.setText(matcher.group(1) + ' ' + matcher.group(2));
                        this.setSelection(3);
                    } else {
                        // "12 3" becomes "1 2 3"; the cursor goes to 2, just before the second
                        // digit.
                        pattern = Pattern.compile(start + oneDigit + oneDigit + spacing + oneDigit + end);
                        matcher = pattern.matcher(s);
                        if (matcher.matches()) {
                            this.setText(matcher.group(1) + ' ' + matcher.group(2) + ' ' + matcher.group(3));
                            this.setSelection(2);
                        }
                    }
                }
                break;
            case 6:
                // ALL GOOD THE LAST ONE IS MISSING
                pattern = Pattern.compile(start + oneDigit + spacing + oneDigit + spacing + oneDigit + oneDigit + end);
                matcher = pattern.matcher(s);
                if (matcher.matches()) {
                    // "1 2 34" becomes the full seven-character code, so the nested change matches
                    // fullPattern and returns; the cursor goes to the end, 7.
                    this.setText(matcher.group(1)
                            + ' ' + matcher.group(2)
                            + ' ' + matcher.group(3)
                            + ' ' + matcher.group(4));
                    this.setSelection(7);
                } else {
                    // "1 2 3 " is trimmed to "1 2 3", cursor 5.
                    pattern = Pattern.compile(start + oneDigit + spacing + oneDigit + spacing + oneDigit + spacing + end);
                    matcher = pattern.matcher(s);
                    if (matcher.matches()) {
                        this.setText(matcher.group(1)
                                + ' ' + matcher.group(2)
                                + ' ' + matcher.group(3));
                        this.setSelection(5);
                    } else {
                        // "12 3 4" becomes "1 2 3 4" with the cursor at 2, before the second
                        // digit.
                        pattern = Pattern.compile(start + oneDigit + oneDigit + spacing + oneDigit + spacing + oneDigit + end);
                        matcher = pattern.matcher(s);
                        if (matcher.matches()) {
                            this.setText(matcher.group(1)
                                    + ' ' + matcher.group(2)
                                    + ' ' + matcher.group(3)
                                    + ' ' + matcher.group(4));
                            this.setSelection(2);
                        } else {
                            // "1 23 4" becomes "1 2 3 4" with the cursor at 4, before the third
                            // digit.
                            pattern = Pattern.compile(start + oneDigit + spacing + oneDigit + oneDigit + spacing + oneDigit + end);
                            matcher = pattern.matcher(s);
                            if (matcher.matches()) {
                                this.setText(matcher.group(1)
                                        + ' ' + matcher.group(2)
                                        + ' ' + matcher.group(3)
                                        + ' ' + matcher.group(4));
                                this.setSelection(4);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Left empty, since all reformatting happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }
}
