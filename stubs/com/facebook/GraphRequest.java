// Plain stand-in for the Facebook SDK. No Graph server is here: a "me" request answers later, on
// the main looper, with what the token itself knows.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;

import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback { void onCompleted(JSONObject object, GraphResponse response); }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) { this.parameters = parameters; }

    public void executeAsync() {
        if (FacebookSdk.behaviors.contains(LoggingBehavior.REQUESTS)) Log.d("GraphRequest", "me " + parameters);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(token == null ? null
                : new JSONObject(Collections.singletonMap("id", token.getUserId())), new GraphResponse()));
    }
}
