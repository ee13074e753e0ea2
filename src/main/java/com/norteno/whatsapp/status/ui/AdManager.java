/*
 * Static helper that shows full-screen interstitial ads, taking turns between AdMob and Facebook.
 * Both networks share one counter that is compared with the R.integer.adCount resource.
 * setUpInterstial preloads one ad from each network, increaseCount moves the counter on, and
 * showInterstial shows whichever preloaded ad is due, then hands the turn to the other network. If
 * setUpInterstial has not run first, the null checks skip showing, but the turn still changes.
 */
package com.norteno.whatsapp.status.ui;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norteno.whatsapp.status.R;

public class AdManager {
    private static final String TAG = AdManager.class.getSimpleName();
    /**
     * Both setUpInterstial and showInstat_Interstial replace this with a new instance.
     */
    public static InterstitialAd mInterstitialAd = null;
    private static com.facebook.ads.InterstitialAd interstitialAd = null;
    /**
     * Advanced only by increaseCount; an ad is due only when this equals the resource value.
     */
    public static int adCount = 0;

    // 0 = AdMob is shown next, 1 = Facebook is shown next
    public static int isWhichAds = 0;

    /**
     * The turn flips even when the due ad is not loaded, so that slot is lost. No new ad is loaded
     * here.
     */
    public static void showInterstial(Activity activity) {
        if ((isWhichAds == 0) && (adCount == activity.getResources().getInteger(R.integer.adCount))) {
            isWhichAds = 1;

            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        } else if ((isWhichAds == 1) && (adCount == activity.getResources().getInteger(R.integer.adCount))) {
            isWhichAds = 0;

            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }


    /**
     * Loads a new AdMob ad and shows it as soon as it loads. When Facebook is due, nothing is
     * shown and the turn does not change.
     */
    public static void showInstat_Interstial(Activity activity) {
        if ((isWhichAds == 0) && (adCount == activity.getResources().getInteger(R.integer.adCount))) {
            isWhichAds = 1;

            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(activity.getString(R.string.ad_unit_id_interstitial));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e(TAG, "GTM ADMOB Loaded : ");
                    mInterstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(TAG, "GTM ADMOB Faild : "+errorCode);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
        } else if (isWhichAds == 1) {
            activity.getResources().getInteger(R.integer.adCount);
        }
    }



    /**
     * The reset happens before the increment. With a threshold of 3, the count runs 1, 2, 3, 4, 1,
     * so it matches the threshold once every four calls.
     */
    public static void increaseCount(Activity activity) {
        if (adCount > activity.getResources().getInteger(R.integer.adCount))
            adCount = 0;

        adCount++;
        System.out.println("AdCount : " + adCount);
    }

    public static void setUpInterstial(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getString(R.string.ad_unit_id_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.FB_interstitial));
        interstitialAd.loadAd();
    }

    /**
     * Releases the Facebook ad when one has been created.
     */
    public static void destroyFacebook() {
        if (interstitialAd != null)
            interstitialAd.destroy();

        System.out.println("destroyFacebook : " + adCount);
    }
}
