package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.AdScreen;

/** Stand-in for Audience Network's native ad template: the plain ad body, tappable. */
public class NativeAdView {

    /**
     * Only HEIGHT_300 exists here; the SDK offers other heights too.
     */
    public enum Type {
        HEIGHT_300(300);

        final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    public static View render(Context context, final NativeAd ad, Type type) {
        View body = AdScreen.body(context, ad.placementId, new Runnable() {
            @Override
            public void run() {
                if (ad.listener != null) ad.listener.onAdClicked(ad);
            }
        });
        body.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (type.heightDp * context.getResources().getDisplayMetrics().density)));
        return body;
    }
}
