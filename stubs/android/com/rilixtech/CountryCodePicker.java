package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for CountryCodePicker: shows the chosen country and its code (India, +91, first); a tap
 * lists the others to choose from.
 */
public class CountryCodePicker extends TextView {
    static final Country[] COUNTRIES = {
            new Country("India", "91"), new Country("Bangladesh", "880"), new Country("Nepal", "977"),
            new Country("Pakistan", "92"), new Country("Sri Lanka", "94"), new Country("United Arab Emirates", "971"),
            new Country("United Kingdom", "44"), new Country("United States", "1")};

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    private Country selected = COUNTRIES[0];
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] names = new String[COUNTRIES.length];
                for (int i = 0; i < names.length; i++) names[i] = COUNTRIES[i].name + " (+" + COUNTRIES[i].phoneCode + ")";
                new AlertDialog.Builder(getContext()).setTitle("Select country")
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selected = COUNTRIES[which];
                                show();
                                if (listener != null) listener.onCountrySelected(selected);
                            }
                        }).show();
            }
        });
    }

    private void show() {
        setText(selected.name + "  +" + selected.phoneCode);
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + selected.phoneCode;
    }
}
