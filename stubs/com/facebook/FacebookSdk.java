// Plain stand-in for the Facebook SDK, whose app and servers are not here.
package com.facebook;

import android.content.Context;
import android.content.Intent;

import java.util.EnumSet;

public final class FacebookSdk {
    private static Context context;
    static final EnumSet<LoggingBehavior> behaviors = EnumSet.noneOf(LoggingBehavior.class);

    public static void sdkInitialize(Context applicationContext) { context = applicationContext; }

    public static void addLoggingBehavior(LoggingBehavior behavior) { behaviors.add(behavior); }

    // True when an installed app answers that screen's intent.
    public static boolean canShow(String action) {
        return context.getPackageManager().resolveActivity(new Intent(action), 0) != null;
    }
}
