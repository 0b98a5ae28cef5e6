// Plain stand-in for the Facebook SDK: tracks from construction until stopTracking().
package com.facebook;

import java.util.ArrayList;

public abstract class ProfileTracker {
    static final ArrayList<ProfileTracker> tracking = new ArrayList<>();

    public ProfileTracker() { tracking.add(this); }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() { tracking.remove(this); }
}
