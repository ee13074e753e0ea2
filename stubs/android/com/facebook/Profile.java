package com.facebook;

import java.util.ArrayList;

/** Stand-in for the Facebook SDK's profile (c = getId, d = getName). */
public class Profile {
    private static Profile current;
    static final java.util.List<y> TRACKERS = new ArrayList<>();

    private final String id, name;

    Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    static void setCurrent(Profile profile) {
        Profile old = current;
        current = profile;
        for (y tracker : new ArrayList<>(TRACKERS)) tracker.a(old, profile);
    }

    public String c() {
        return id;
    }

    public String d() {
        return name;
    }
}
