package cz.obmerio.miia.gui.customization.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

/**
 * Trida reprezentujici EditText pro zadani promo kodu
 *
 */
public class EditTextPromoCode extends EditText implements TextWatcher {

    public static final String TAG = EditTextPromoCode.class.getSimpleName();

    /**
     * pozice kurzoru po uprave textu
     **/
    private int textstart = 0;


    public EditTextPromoCode(Context context) {
        super(context);
        init();
    }

    public EditTextPromoCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextPromoCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //инициализация. Начальная позиция курсора для изменения метода setSelection(int position)
        textstart = start;
        Log.i(TAG, "" + textstart);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //если длина изменённого участка не изменилась, ничего не делаем
        if (before == count) {
            // setText below re-enters this callback with the old and new lengths. When formatting
            // changes nothing they match, which ends the recursion. Same-length replacements are
            // skipped too.
            return;
        }

        textstart = start;
        Log.i(TAG, "" + textstart);
        //если строка не является пустой
        if (s.length() > 0) {
            int countSpaces = s.length(); //длина исходной строки
            //удалить все пробелы в строке
            String str = s.toString().replace(" ", "");
            int delta = countSpaces - str.length(); //сколько пробелов в строке
            // cursor is the caret's place in str after the edit, so only the spaces before it
            // count; on insertion the caret goes one past textstart below.
            int cursor = s.subSequence(0, start + count).toString().replace(" ", "").length();
            textstart = before > count ? cursor : cursor - 1;
            Log.i(TAG, str.toString());
            //разделяем код на группы (xxxxx xxx xxx ...)
            StringBuilder build = new StringBuilder();

            for (int i = 0; i < str.length(); i++) {
                // Groups are five characters, then threes. For example, "ABCDEFGHIJK" becomes
                // "ABCDE FGH IJK", with spaces before indexes 5, 8, 11 and so on.
                if (i == 5) {
                    build.append(' ');
                    // Each space inserted before the cursor moves it one place to the right.
                    if (i < cursor) textstart++;
                } else if (i > 6) {
                    if ((i - 5) % 3 == 0) {
                        build.append(' ');
                        if (i < cursor) textstart++;
                    }
                }
                //добавляем само значение
                build.append(str.charAt(i));
            }
            // Re-enters onTextChanged. The check at the top stops the second pass once the text is
            // already grouped. It also runs beforeTextChanged, which resets textstart, so the
            // position is kept aside first.
            int selection = textstart;
            setText(build.toString());

            if (before > count) { //если стирание идёт
                // On deletion the computed position is kept. On insertion the cursor goes one past
                // it.
                setSelection(selection);
            } else {
                setSelection(selection + 1);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
