package com.facebook;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's access token: the signed-in account. */
public class AccessToken {
    private static AccessToken current;
    static final List<AccessTokenTracker> TRACKERS = new ArrayList<>();

    final String userId, name, email;

    /**
     * Takes a name and email, which the SDK's token does not hold.
     */
    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        for (AccessTokenTracker tracker : new ArrayList<>(TRACKERS)) tracker.onCurrentAccessTokenChanged(old, token);
        Profile.setCurrent(token == null ? null : new Profile(token.userId, token.name));
    }
}
