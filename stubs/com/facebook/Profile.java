// Plain stand-in for the Facebook SDK.
package com.facebook;

import android.net.Uri;

import java.util.ArrayList;

public class Profile {
    private static Profile current;
    private final String firstName;
    private final String lastName;

    /**
     * Only the first and last names are kept here. The id, middle name, name and link are dropped,
     * whereas the SDK's Profile stores and returns all of them.
     */
    public Profile(String id, String firstName, String middleName, String lastName, String name, Uri linkUri) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getFirstName() { return firstName; }

    public String getLastName() { return lastName; }

    public static Profile getCurrentProfile() { return current; }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old == profile) return;
        for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.tracking)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    /**
     * The stub's me answer carries only the id, so optString gives the fetched profile empty first
     * and last names. With no token, the profile becomes null only later, on the looper; the SDK
     * clears it at once.
     */
    public static void fetchProfileForCurrentAccessToken() {
        GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (me, response) ->
                setCurrentProfile(me == null ? null : new Profile(me.optString("id"), me.optString("first_name"),
                        me.optString("middle_name"), me.optString("last_name"), me.optString("name"), null))
        ).executeAsync();
    }
}
