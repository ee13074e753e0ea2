package com.facebook;

/** Stand-in for the Facebook SDK's AccessTokenTracker. */
public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    /**
     * Construction alone starts no tracking here, unlike the SDK.
     */
    public void startTracking() {
        AccessToken.TRACKERS.add(this);
    }

    public void stopTracking() {
        AccessToken.TRACKERS.remove(this);
    }
}
