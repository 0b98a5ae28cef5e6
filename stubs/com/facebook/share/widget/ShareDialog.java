// Plain stand-in for the Facebook SDK: the Facebook app's share screen.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final String ACTION = "com.facebook.SHARE";
    private static final int REQUEST_CODE = 0xfb02;
    private final Activity activity;

    public ShareDialog(Activity activity) { this.activity = activity; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // Every OK answer gives an empty Result, so it always counts as a success. The SDK's
        // Sharer.Result carries the post id.
        callbackManager.register(REQUEST_CODE, callback, data -> new Sharer.Result());
    }

    /**
     * The content type is ignored, and only an installed app answering ACTION decides the result.
     * The SDK decides by content type.
     */
    public static boolean canShow(Class<?> contentType) { return FacebookSdk.canShow(ACTION); }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent(ACTION).putExtras(content.fields), REQUEST_CODE);
    }
}
