// Plain stand-in for the Facebook SDK: tracks from construction until stopTracking().
package com.facebook;

import java.util.ArrayList;

public abstract class AccessTokenTracker {
    static final ArrayList<AccessTokenTracker> tracking = new ArrayList<>();

    public AccessTokenTracker() { tracking.add(this); }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() { tracking.remove(this); }
}
