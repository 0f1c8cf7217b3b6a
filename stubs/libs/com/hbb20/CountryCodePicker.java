package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

// Stands in for com.hbb20.CountryCodePicker (CountryCodePicker library): a spinner on which the
// user picks a country calling code from a short list, +420 first and chosen at the start.
public class CountryCodePicker extends Spinner {
    private static final String[] CODES = {"CZ +420", "SK +421", "PL +48", "DE +49", "AT +43", "HU +36", "GB +44", "US +1"};

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, CODES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /** For example "+420". */
    public String getSelectedCountryCodeWithPlus() {
        String selected = (String) getSelectedItem();
        return selected.substring(selected.indexOf('+'));
    }
}
