package com.norteno.whatsapp.status.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The status section's own preferences: LOGGED ("TRUE" when signed in) and ID_USER.
 */
public class PrefManager {

    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences("status", Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        pref.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return pref.getString(key, "");
    }
}
