/*
 * Holds process-wide static state (server base URL, the shared preferences handle, the logged-in
 * user, server-driven settings) and the helpers that persist and reload it. Login and settings
 * JSON are stored as raw strings in the "famous" preferences file. saveLoginResponse and
 * saveSettings write the string and then immediately call loadUser or loadSettings, so the static
 * fields match what was just stored. The static values are only as current as the last load call,
 * because nothing else refreshes them. onCreate reads the AES values from string resources and
 * initialises the Universal Image Loader singleton with one shared set of display options.
 */
package com.quiz.quizmoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.AccessToken;
import com.norteno.whatsapp.status.App;
import com.quiz.quizmoney.model.UserProfile;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Const extends App {

    /**
     * Base address of the quiz backend; the other endpoint names used elsewhere are relative to
     * it.
     */
    public static String baseUrl = "https://backend.example/quiz/";
    /**
     * Reassigned to the "famous" preferences file on every load and save call, and null until the
     * first of them runs.
     */
    public static SharedPreferences prefs;
    /**
     * Replaced only by loadUser when a stored login response exists and parses; otherwise it keeps
     * its previous value, which may be null.
     */
    public static UserProfile userInfo;
    public static AccessToken accessToken;

    /**
     * Built-in defaults that are in effect until loadSettings overwrites them from the stored
     * settings JSON.
     */
    public static int minVersion = 1;
    public static int maxQuizPlay = 15;
    public static int isMaintenance = 1;
    public static int isTreasureShow = 0;
    public static String promoImage = "";
    public static String promoText = "";
    public static String updateMessage = "";
    public static String updatePackage = "";

    /**
     * Sent unchanged as reg_key and device_id in Login.registerSocialUser; they are empty unless
     * assigned before that call.
     */
    public static String regKey = "";
    public static String deviceId = "";
    /**
     * Filled in onCreate from string resources.
     */
    public static String aesIv = "";
    public static String aesKey = "";

    public static int unusedCounter = 0;

    public static com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    public static ImageLoaderConfiguration imageLoaderConfig;
    public static boolean allowCongrats = false;

    private static Const instance;

    /**
     * Rebuilds the profile from the "login_response" string. It returns null when nothing is
     * stored or the JSON fails to parse, and in both of those cases userInfo keeps its old value.
     */
    public static UserProfile loadUser(Context context) {
        UserProfile info = null;
        try {
            prefs = context.getSharedPreferences("famous", context.MODE_PRIVATE);
            String resString = prefs.getString("login_response", "");

            // An empty string is the getString default, meaning no login response has been saved
            // yet.
            if (!resString.equalsIgnoreCase("")) {
                JSONObject jObj = new JSONObject(resString);
                UserProfile u = new UserProfile();
                // optString turns a missing key into an empty string instead of throwing, so a
                // partial response still yields a profile; the key names must stay exactly as the
                // stored JSON spells them.
                u.setUserId(jObj.optString("id"));
                u.setName(jObj.optString("name"));
                u.setEmail(jObj.optString("email"));
                u.setGender(jObj.optString("gender"));
                u.setAddress(jObj.optString("address"));
                u.setDob(jObj.optString("dob"));
                u.setMaritalStatus(jObj.optString("maritual_status"));
                u.setCity(jObj.optString("city"));
                u.setPincode(jObj.optString("pincode"));
                u.setProfilePic(jObj.optString("profile_pic"));
                u.setNickname(jObj.optString("nickname"));
                u.setMobileVerified(jObj.optString("is_otp_verify"));
                u.setReferredFriends(jObj.optString("refered_friends"));
                u.setMobile(jObj.optString("mobile"));
                u.setOtp(jObj.optString("otp"));
                u.setReferCode(jObj.optString("my_code"));
                u.setReferredBy(jObj.optString("referral_code"));
                u.setPassword(jObj.optString("password"));
                u.setSocialId(jObj.optString("social_id"));
                u.setCoins(jObj.optString("coins"));
                u.setWallet(jObj.optString("wallet"));
                // userInfo is assigned only after every field is set, so readers never see a
                // half-filled profile.
                userInfo = u;
                info = u;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Note the argument order: the target pattern comes before the source pattern. Both
     * SimpleDateFormats use the default locale.
     */
    public static String formatDate(String date, String toFormat, String fromFormat) {
        try {
            SimpleDateFormat fromSDF = new SimpleDateFormat(fromFormat);
            Date fromDate = fromSDF.parse(date);

            SimpleDateFormat toSDF = new SimpleDateFormat(toFormat);
            date = toSDF.format(fromDate);
        } catch (Exception e) {
            // When parsing fails, the input string is returned unchanged rather than null.
            Log.e("Exception Date ==> ", e.toString());
        }
        return date;
    }

    /**
     * Shows a non-cancelable popup, so the OK button is the only way to close it. When isFinish is
     * true, context must be an Activity, because the click handler casts it in order to finish it.
     */
    public static void showMessageDialog(Context context, String msg, boolean isFinish) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_message);

        // A transparent window background lets the popup layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvMessage = (TextView) dialog.findViewById(R.id.popup_msg);
        tvMessage.setText(msg);

        TextView tvOk = (TextView) dialog.findViewById(R.id.popup_ok);

        //If click on OK then dialog box will be dismiss
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinish){
                    dialog.dismiss();
                    ((Activity) context).finish();
                }else{
                    dialog.dismiss();
                }
            }
        });
        //Now finally show the Dialog box after finish with setup
        dialog.show();
    }

    /**
     * The commit is synchronous, and the reload that follows makes Const.userInfo reflect the new
     * response before this returns. Login reads userInfo right after calling this.
     */
    public static void saveLoginResponse(Context context, JSONObject jResponse) {
        try {
            prefs = context.getSharedPreferences("famous", context.MODE_PRIVATE);
            SharedPreferences.Editor editor;
            editor = prefs.edit();
            editor.putString("login_response", jResponse.toString());
            editor.commit();
            loadUser(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the settings fields from "setting_response". A missing key falls back to the same
     * defaults the fields start with.
     */
    public static void loadSettings(Context context) {
        try {
            prefs = context.getSharedPreferences("famous", context.MODE_PRIVATE);
            String resString = prefs.getString("setting_response", "");

            if (!resString.equalsIgnoreCase("")) {
                JSONObject jObj = new JSONObject(resString);
                // Any non-zero value enables congrats; for example, 2 sets allowCongrats to true.
                if (jObj.optInt("allow_congrats", 0) == 0) {
                    allowCongrats = false;
                } else {
                    allowCongrats = true;
                }
                minVersion = jObj.optInt("min_version", 1);
                maxQuizPlay = jObj.optInt("max_quiz_play", 15);
                isMaintenance = jObj.optInt("is_maintenance", 1);
                isTreasureShow = jObj.optInt("isTreasureShow", 0);
                promoImage = jObj.optString("promo_img", "http://backend.example/quiz/img/banner1.png");
                promoText = jObj.optString("promo_text", "Play Quiz &amp; Earn PayTM Money\\nDownload App: https://links.example/app\\n\\nEarn Money upto Rs.300 Daily");
                updateMessage = jObj.optString("update_msg", "We have update our app for better Performance. Please update Latest Version of App.");
                updatePackage = jObj.optString("update_package", "");
            } else {
                // With nothing stored, only the numeric fields and allowCongrats are reset. The
                // promo and update strings keep whatever values they held before.
                minVersion = 1;
                maxQuizPlay = 15;
                allowCongrats = false;
                isMaintenance = 1;
                isTreasureShow = 0;
            }
        } catch (Exception e) {
            // A parse failure resets the same five fields as the empty case and likewise leaves
            // the string fields untouched.
            e.printStackTrace();
            minVersion = 1;
            maxQuizPlay = 15;
            isMaintenance = 1;
            allowCongrats = false;
            isTreasureShow = 0;
        }
    }

    /**
     * Stores the raw settings JSON and then reloads it, so the static fields update in the same
     * call.
     */
    public static void saveSettings(Context context, JSONObject jResponse) {
        try {
            prefs = context.getSharedPreferences("famous", context.MODE_PRIVATE);
            SharedPreferences.Editor editor;
            editor = prefs.edit();
            editor.putString("setting_response", jResponse.toString());
            editor.commit();

            loadSettings(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after super so that classes in secondary dex files can be
        // loaded before any other startup code uses them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        aesIv = getString(R.string.aap_iv);
        aesKey = getString(R.string.aap_key);
        // Default display options: memory and disk caching, exact scaling, a 300 ms fade-in, and
        // the default_user drawable shown while an image loads.
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .showImageOnLoading(R.drawable.default_user)
                .build();
        // 100 * 1024 * 1024 = 104,857,600 bytes of disk cache. The weak memory cache lets the
        // garbage collector reclaim bitmaps under memory pressure.
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(Const.imageOptions)
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .build();
        // The singleton must be initialised here, before any screen asks ImageLoader to display an
        // image.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(imageLoaderConfig);
    }
}
