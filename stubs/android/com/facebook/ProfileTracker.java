package com.facebook;

/** Stand-in for the Facebook SDK's ProfileTracker. */
public abstract class ProfileTracker {
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    /**
     * Construction alone starts no tracking here, unlike the SDK.
     */
    public void startTracking() {
        Profile.TRACKERS.add(this);
    }

    public void stopTracking() {
        Profile.TRACKERS.remove(this);
    }
}
