// Plain stand-in for the Facebook SDK: no ad server, so no deferred app link is found.
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {
    public interface CompletionHandler { void onDeferredAppLinkDataFetched(AppLinkData appLinkData); }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(null);
    }
}
