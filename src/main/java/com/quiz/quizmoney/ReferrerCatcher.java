/*
 * Receives a broadcast, pulls a referral value out of the intent and caches it, URL-decoded, under
 * "refer_code" in the "famous" preferences file, the same file SplashScreen opens. It works on the
 * intent's toURI string rather than its extras, trimming the text around "referrer=" step by step.
 */
package com.quiz.quizmoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.URLDecoder;

public class ReferrerCatcher extends BroadcastReceiver {
    final String preferenceKey = "refer_code";

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences cachedReferrerPrefs = context.getSharedPreferences("famous", Context.MODE_PRIVATE);


        Log.i("installReferralTracker", "installReferralTracker Broadcast Receiver info");
        String referrerURI = intent.toURI();
        System.out.println("Robin Referrer Called......................: " + referrerURI);

        if (referrerURI != null && referrerURI.length() > 0) {
            int index = referrerURI.indexOf("referrer=");
            String cachedReferralURI;
            if (index > -1) {
                // toURI output ends with ";end", so cutting four characters from the end drops it;
                // the kept text starts at "referrer=", whose nine characters the next substring
                // skips. Example: "...;S.referrer=AB12%26utm_source%3Dx;end" yields
                // "AB12%26utm_source%3Dx".
                cachedReferralURI = referrerURI.substring(index, referrerURI.length() - 4);
                Log.i("installReferralTracker", "Referral URI: " + URLDecoder.decode(cachedReferralURI));
                String referrerValue = cachedReferralURI.substring(9, cachedReferralURI.length());
                System.out.println("gtm URL1: " + referrerValue);
                // A later ";" would start the next intent field, so everything from it on is
                // dropped.
                if (referrerValue.contains(";")) {
                    referrerValue = referrerValue.substring(0, referrerValue.indexOf(";"));
                }
                System.out.println("gtm URL2: " + referrerValue);
                // Keep only the part before the first parameter separator, if there is one
                if (referrerValue.contains("=")) {
                    // The separator sought depends on how deeply the value is encoded: a literal
                    // "=" pairs with "&", "%3D" with "%26", and "%253D" with "%2526". In the
                    // example, "%3D" matches and cutting at "%26" leaves "AB12".
                    int end = referrerValue.indexOf("&");
                    if (end > -1) {
                        referrerValue = referrerValue.substring(0, end);
                    }
                } else if (referrerValue.contains("%3D")) {
                    int end = referrerValue.indexOf("%26");
                    if (end > -1) {
                        referrerValue = referrerValue.substring(0, end);
                    }
                } else if (referrerValue.contains("%253D")) {
                    int end = referrerValue.indexOf("%2526");
                    if (end > -1) {
                        referrerValue = referrerValue.substring(0, end);
                    }
                }
                System.out.println("gtm URL3: " + referrerValue);
                // A value that still contains "utm" is blanked, but it is still written below and
                // replaces any earlier cached code.
                if (referrerValue.contains("utm")) {
                    referrerValue = "";
                }
                System.out.println("gtm URL4: " + referrerValue);
                SharedPreferences.Editor e = cachedReferrerPrefs.edit();
                // commit writes synchronously, so the value is saved before onReceive returns.
                e.putString(preferenceKey, URLDecoder.decode(referrerValue));
                e.commit();

                Log.i("installReferralTracker", "Cached Referral URI: " + URLDecoder.decode(referrerValue));
            } else {
                Log.i("installReferralTracker", "No Referral URL.");
            }
        }

        Log.i("installReferralTracker", "End");
    }
}
