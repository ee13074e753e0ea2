package com.facebook;

/** Stand-in for the Facebook SDK's ProfileTracker (a() = startTracking, b() = stopTracking). */
public abstract class y {
    protected abstract void a(Profile oldProfile, Profile currentProfile);

    public void a() {
        Profile.TRACKERS.add(this);
    }

    public void b() {
        Profile.TRACKERS.remove(this);
    }
}
