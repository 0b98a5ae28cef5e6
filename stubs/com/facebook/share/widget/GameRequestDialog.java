// Plain stand-in for the Facebook SDK: the Facebook app's request screen, whose success carries
// the extras request (its id) and to (the recipients).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
    public static final String ACTION = "com.facebook.GAME_REQUEST";
    private static final int REQUEST_CODE = 0xfb03;
    private final Activity activity;

    public static class Result {
        private final Intent data;

        Result(Intent data) { this.data = data; }

        public String getRequestId() { return data.getStringExtra("request"); }

        /**
         * Reads the to extra as a list, which is null when the answer lacks it.
         */
        public List<String> getRequestRecipients() { return data.getStringArrayListExtra("to"); }
    }

    public GameRequestDialog(Activity activity) { this.activity = activity; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        // Result::new never gives null, so any OK answer counts as a success here, even one with
        // no data. The SDK's result comes from the dialog's own result bundle.
        callbackManager.register(REQUEST_CODE, callback, Result::new);
    }

    public static boolean canShow() { return FacebookSdk.canShow(ACTION); }

    public void show(GameRequestContent content) {
        // The stub starts an activity with its own action and the content fields as extras,
        // whereas the SDK presents its own game request dialog.
        activity.startActivityForResult(new Intent(ACTION).putExtras(content.fields), REQUEST_CODE);
    }
}
