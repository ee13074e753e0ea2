package com.facebook;

/** Stand-in for the Facebook SDK's AccessTokenTracker (a() = startTracking, b() = stopTracking). */
public abstract class d_2 {
    protected abstract void a(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void a() {
        AccessToken.TRACKERS.add(this);
    }

    public void b() {
        AccessToken.TRACKERS.remove(this);
    }
}
