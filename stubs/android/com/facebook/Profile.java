package com.facebook;

import java.util.ArrayList;

/** Stand-in for the Facebook SDK's profile. */
public class Profile {
    private static Profile current;
    static final java.util.List<ProfileTracker> TRACKERS = new ArrayList<>();

    private final String id, name;

    /**
     * The SDK's profile also carries split names and a link.
     */
    Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    static void setCurrent(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker tracker : new ArrayList<>(TRACKERS)) tracker.onCurrentProfileChanged(old, profile);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
