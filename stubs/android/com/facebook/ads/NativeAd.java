package com.facebook.ads;

import android.content.Context;

import standin.AdScreen;

/** Stand-in for Audience Network's native ad: it loads at once; NativeAdView renders it. */
public class NativeAd implements Ad {
    final String placementId;
    NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdScreen.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoaded(NativeAd.this);
            }
        });
    }
}
