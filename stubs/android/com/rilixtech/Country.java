package com.rilixtech;

/** Stand-in for CountryCodePicker's country. */
public class Country {
    final String name, phoneCode;

    Country(String name, String phoneCode) {
        this.name = name;
        this.phoneCode = phoneCode;
    }

    public String getName() {
        return name;
    }
}
