package cz.obmerio.miia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obmerio.miia.R;

/**
 * Třída která zobrazuje jednoduchý edittext přes celou obrazovku
 */
public class FragmentTextEdit extends FragmentAbstract {

    // popisky
    private TextView targetView, barTitle, textHeader;
    // string pro popisky příslušných labelů
    private String  stringBarTitle, editTextHint, stringHeader;
    // textový vstup
    private EditText input;
    // tlačítko zpět
    private LinearLayout back;

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // skrytí action baru
        activity.getSupportActionBar().hide();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_text, container, false);

        setupUI(view);

        // odchycení stisku zpět
        back = (LinearLayout) view.findViewById(R.id.layout_back_enter);
        // Back only pops the back stack; edits have already been mirrored, so there is nothing
        // left to save.
        back.setOnClickListener(v -> activity.getSupportFragmentManager().popBackStack());

        // inicializace vstupního pole textu a nastavení vstupního textu
        input = (EditText) view.findViewById(R.id.editTextFragment);
        // setEditText must be called before the view is created: the input starts with that
        // TextView's current text. A screen the system creates again has none and starts empty.
        if (targetView != null)
            input.setText(targetView.getText());
        if (editTextHint != null)
            input.setHint(editTextHint);

        // přenos změn textu, získání fokusu a zobrazení klávesnice
        if (targetView != null)
            input.addTextChangedListener(new InputWatcher(targetView));
        input.requestFocus();
        // Showing the keyboard is delayed by 200 ms so the field has focus and is attached first;
        // an immediate request can be ignored.
        input.postDelayed(() -> {
            InputMethodManager manager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(input, 0);
        }, 200);
        // Nastavení textu hlavičky
        textHeader = (TextView) view.findViewById(R.id.textHeader);
        if (stringHeader != null)
            textHeader.setText(stringHeader);

        // Nastavení názvu v horní liště
        barTitle = (TextView) view.findViewById(R.id.textViewBarLabel);
        if (stringBarTitle != null)
            barTitle.setText(stringBarTitle);

        return view;
    }

    public void setEditText(TextView edt) {
        this.targetView = edt;
    }
    public void setBarTitle(String stringBarTitle) {
        this.stringBarTitle = stringBarTitle;
    }
    public void setEditTextHint(String hint) {
        this.editTextHint = hint;
    }
    public void setStringHeader(String stringHeader) {
        this.stringHeader = stringHeader;
    }

    /**
     * Writes the whole text of the input into the destination after every change.
     */
    private class InputWatcher implements TextWatcher {
        private final TextView destination;

        public InputWatcher(TextView destination) {
            this.destination = destination;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            destination.setText(s.toString());
        }
    }
}
