package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import standin.AdScreen;

/**
 * Stand-in for AdMob's rewarded video: it loads at once and shows a plain ad screen. Close means
 * the video was watched: onRewarded comes before onRewardedVideoAdClosed.
 */
public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private String adUnitId = "";
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    /**
     * The user id is ignored here; AdMob passes it on to server-side reward callbacks.
     */
    public void setUserId(String userId) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loading never fails here, so onRewardedVideoAdFailedToLoad is never called, unlike AdMob's
     * network load.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        AdScreen.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        AdScreen.show(context, adUnitId, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdLeftApplication();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem());
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
    }
}
