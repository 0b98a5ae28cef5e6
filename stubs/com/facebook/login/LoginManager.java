// Plain stand-in for the Facebook SDK: the login screen's success needs access_token and user_id.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    public static final String ACTION = "com.facebook.LOGIN";
    private static final int REQUEST_CODE = 0xfb01;
    private static final LoginManager instance = new LoginManager();
    /**
     * Stays null until setLoginBehavior is called, so the behavior extra then reads "null". The
     * SDK defaults to NATIVE_WITH_FALLBACK.
     */
    private LoginBehavior behavior;

    public static LoginManager getInstance() { return instance; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // Here an OK answer without both extras becomes an error. A complete answer sets the
        // current token before onSuccess runs, and the LoginResult it returns is empty, whereas
        // the SDK's result carries the token and the granted permissions.
        callbackManager.register(REQUEST_CODE, callback, data -> {
            if (data == null || !data.hasExtra("access_token") || !data.hasExtra("user_id")) return null;
            AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id")));
            return new LoginResult();
        });
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) { behavior = loginBehavior; }

    /**
     * The permissions are ignored here, while the SDK requests them on its login screen. The login
     * is simply an activity started for result with this stub's action.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION).putExtra("behavior", String.valueOf(behavior)), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
