/*
 * Edit field that swaps in its own input connection, so that a keyboard deleting one character
 * before the cursor through deleteSurroundingText produces a KEYCODE_DEL press and release
 * instead. Every other key event and deletion goes to the wrapped connection unchanged.
 */
package cz.obmerio.miia.gui.customization.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class EditTextSMSCode extends EditText {


    public EditTextSMSCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditTextSMSCode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextSMSCode(Context context) {
        super(context);
    }

    /**
     * The wrapper is built around the connection the base EditText creates, so all other input
     * behaviour comes from that connection.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

            return new ZanyInputConnection( super.onCreateInputConnection(outAttrs), true);
        }

    private class ZanyInputConnection extends InputConnectionWrapper {

        public ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                event.getKeyCode();
            }
            return super.sendKeyEvent(event);
        }

        /**
         * The result is true only when both events are accepted, and because of &&, the release is
         * not sent if the press is refused. Other lengths, such as (2, 0) or (1, 1), reach the
         * wrapped connection as they are.
         */
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // удаление одного символа перед курсором отправляем как нажатие KEYCODE_DEL
            if (beforeLength == 1 && afterLength == 0) {
                    /* Обратите внимание, что мы должны вызвать sendKeyEvent с ключами вниз и вверх */
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }


}
