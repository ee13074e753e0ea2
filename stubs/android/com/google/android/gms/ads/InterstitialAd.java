package com.google.android.gms.ads;

import android.content.Context;

import standin.AdScreen;

/**
 * Stand-in for AdMob's interstitial: it loads at once (onAdLoaded posted to the main thread) and
 * shows a plain ad screen; a tap on the body is a click, Close closes it.
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId = "";
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdScreen.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onAdOpened();
        listener.onAdImpression();
        AdScreen.show(context, adUnitId, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
                listener.onAdLeftApplication();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
