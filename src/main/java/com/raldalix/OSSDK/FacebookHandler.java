/*
 * Connects a Unity game to the Facebook Android SDK for login, profile tracking, app event
 * logging, link sharing, page likes and game requests. One instance, made by getInstance,
 * initializes the SDK once and registers the login, share and request callbacks on a single
 * CallbackManager. Results go back to Unity through UnitySendMessage: login outcomes to
 * "_OSSDKRoot", and share, like and invite outcomes to "_GameRoot". When no access token exists,
 * LikePage and AppInvite store their pending action in LoginState and start a login. The login
 * success callback then resumes that action.
 */
package com.raldalix.OSSDK;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

import org.json.JSONObject;

public class FacebookHandler {
    /**
     * Cached single instance: getInstance creates it on the first call, and later calls return it
     * unchanged, ignoring their activity argument.
     */
    private static FacebookHandler mHandler = null;
    /**
     * Shared activity that InitSdk and the dialogs use; the constructor sets it before anything
     * reads it.
     */
    private static Activity mActivity = null;
    /**
     * LoginState values that tell the login success callback what to do next: 0 only reports the
     * login, 1 opens the like page, 2 sends the game request.
     */
    private static int LoginLike = 1;
    private static int LoginDefault = 0;
    private static int LoginAppInvite = 2;
    private CallbackManager callbackMgr;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    private ShareDialog shareDialog;
    private GameRequestDialog requestDialog;
    /**
     * Set by LikePage or AppInvite just before they start a login, and reset only by DoLogin.
     */
    private int LoginState = LoginDefault;
    /**
     * Kept so that DoLike can still open the page after a login started by LikePage finishes.
     */
    private String likeUrl;
    /**
     * The invite fields hold the last AppInvite arguments until _DoInvite builds the request;
     * before any call they are empty strings.
     */
    private String mInviteTitle = "";
    private String mInviteMessage = "";
    private String mInviteExtra = "";

    // 记载 Facebook Module
    public FacebookHandler(Activity activity) {
        // Must be assigned before InitSdk, because every SDK object created there is bound to this
        // activity.
        mActivity = activity;
        InitSdk();
    }

    // Singleton
    public static FacebookHandler  getInstance(Activity activity) {
        if( mHandler == null ) {
            mHandler = new FacebookHandler(activity);
        }
        return mHandler;
    }

    // 销毁时停止跟踪
    public void onDestroy() {
        // Both trackers are created in InitSdk, so this assumes the constructor has run.
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    /**
     * The login manager, share dialog and request dialog all register on this one manager, so
     * activity results forwarded to it reach all three callbacks.
     */
    public CallbackManager GetLoginCallbackMgr() {
        return callbackMgr;
    }

    // 初始化 Facebook SDK
    private void InitSdk() {
        // Facebook Login准备
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        // App activation is recorded twice: once through activateApp and once as an explicitly
        // named event.
        AppEventsLogger.activateApp(mActivity);
        AppEventsLogger.newLogger(mActivity).logEvent("fb_mobile_activate_app");
        // 从这里开始初始化Login的CallBack
        callbackMgr = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackMgr,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Reads the current token and profile instead of loginResult; if no
                        // profile is current yet, the name part of the message is empty.
                        String info = GetLoginInfo(AccessToken.getCurrentAccessToken(), Profile.getCurrentProfile());
                        UnityPlayer.UnitySendMessage("_OSSDKRoot", "OnLoginSDK", info);
                        // A login that LikePage or AppInvite started goes on with what it waits for.
                        if (LoginState == LoginLike) DoLike();
                        else if (LoginState == LoginAppInvite) _DoInvite();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error send the same failure message with an empty payload, so
                        // Unity cannot tell them apart.
                        UnityPlayer.UnitySendMessage("_OSSDKRoot", "OnLoginSDKFail", "");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        UnityPlayer.UnitySendMessage("_OSSDKRoot", "OnLoginSDKFail", "");
                    }

                });

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Re-sets the new token as current, then asks the Graph "me" endpoint for profile
                // fields so that a Profile can be built from them.
                AccessToken.setCurrentAccessToken(currentAccessToken);

                GraphRequest request = GraphRequest.newMeRequest(currentAccessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {

                                // When the response carries no JSON object, the current profile is
                                // cleared.
                                if(object == null) {
                                    Profile.setCurrentProfile(null);
                                } else {
                                    String id = object.optString("id");
                                    if (id != null) {
                                        String link = object.optString("link");
                                        // optString returns an empty string for a missing key, so
                                        // any absent name field becomes "" rather than null.
                                        Profile profile = new Profile(
                                                id,
                                                object.optString("first_name"),
                                                object.optString("middle_name"),
                                                object.optString("last_name"),
                                                object.optString("name"),
                                                link != null ? Uri.parse(link) : null
                                        );
                                        Profile.setCurrentProfile(profile);
                                    }
                                }
                            }
                        });

                Bundle parameters = new Bundle();
                // These field names match the keys the callback above reads.
                parameters.putString("fields", "id,first_name,middle_name,last_name,name,link");
                request.setParameters(parameters);

                // 请求数据的日志
                FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
                // Asynchronous: the callback that sets the profile runs later, so
                // Profile.getCurrentProfile may still be stale right after a token change.
                request.executeAsync();
            }
        };
        // Passes every profile change straight back into the SDK's current profile.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                // 账户变动后的换名操作
                Profile.setCurrentProfile(currentProfile);
            }
        };

        // Loads the profile for any token already saved, so AutoLogin can include the name; the
        // fetch is scheduled on the UI thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // 请求数据的日志
                FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
                Profile.fetchProfileForCurrentAccessToken();
            }
        });

        // 广告点击跳转Facebook
        AppLinkData.fetchDeferredAppLinkData(mActivity.getApplicationContext(),
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    }
                });

        // 分享
        shareDialog = new ShareDialog(mActivity);
        // Share outcomes reach Unity as "1" for success and "0" for both cancel and error.
        shareDialog.registerCallback(callbackMgr, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("FacebookShare", "success");
                UnityPlayer.UnitySendMessage("_GameRoot", "OnEndOfFacebookShare", "1");
            }

            @Override
            public void onCancel() {
                Log.d("FacebookShare", "Cancel");
                UnityPlayer.UnitySendMessage("_GameRoot", "OnEndOfFacebookShare", "0");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("FacebookShare", "some error happen" + error.getMessage());
                UnityPlayer.UnitySendMessage("_GameRoot", "OnEndOfFacebookShare", "0");
            }
        });

        // 邀请
        requestDialog = new GameRequestDialog(mActivity);
        requestDialog.registerCallback(callbackMgr, new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
                List<String> ids = result.getRequestRecipients();
                // Result format: request id, then each recipient id, each followed by ';'. For
                // request "r1" with recipients "a" and "b", this gives "r1;a;b;".
                String idstr = result.getRequestId() + ";";
                for (int i = 0; i < ids.size(); i++) {
                    idstr = idstr + ids.get(i) + ";";
                }
                Log.d("Facebook", "GameRequestDialog res" + idstr);
                UnityPlayer.UnitySendMessage("_GameRoot", "OnEndOfFacebookAppInvite", idstr);
            }

            public void onCancel() {
                Log.d("Facebook", "GameRequestDialog cancel");
                // "0" marks cancel or error, in contrast to the id list sent on success.
                UnityPlayer.UnitySendMessage("_GameRoot", "OnEndOfFacebookAppInvite", "0");
            }

            public void onError(FacebookException error) {
                Log.d("Facebook", "GameRequestDialog error:" + error.getMessage());
                UnityPlayer.UnitySendMessage("_GameRoot", "OnEndOfFacebookAppInvite", "0");
            }
        });

        // 广告点击跳转
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(mActivity, mActivity.getIntent());
        // The inbound link target is only logged; nothing else uses it.
        if (targetUrl != null) {
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
        }
    }

    // 返回Login的 info
    private String GetLoginInfo(AccessToken accessToken, Profile curProfile) {
        // Builds "<first><last>;<userId>;<token>" with no separator between the two names. For Ann
        // Lee, user 42, token t: "AnnLee;42;t". With no profile it gives ";42;t", with no token
        // "AnnLee;;", and with neither ";;".
        String info = "";
        if (curProfile != null) {
            info = info + curProfile.getFirstName() + curProfile.getLastName() + ";";
        } else {
            info = info + ";";
            Log.d("FacebookHandler", "curProfile get nil");
        }
        if (accessToken != null) {
            info = info + accessToken.getUserId() + ";" + accessToken.getToken();
        } else {
            info = info + ";";
            Log.d("FacebookHandler", "accessToken get nil");
        }
        return info;
    }

    // 通过 Facebook 登录
    public void DoLogin() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });

        // 已经登录了就退出
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Logs out any existing session first, so the user is asked again instead of reusing the
        // old token.
        if (accessToken != null) Logout();
        // Clears any pending like or invite, so this login only reports itself.
        LoginState = LoginDefault;

        // Forces the web login flow rather than the native app.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        LoginManager.getInstance().logInWithReadPermissions(mActivity, null);
    }

    // 自动登录
    public void AutoLogin() {
        // Reports the cached token without starting a login, so LoginState and the login callbacks
        // are not involved.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Profile profileInfo = Profile.getCurrentProfile();
            String info = GetLoginInfo(accessToken, profileInfo);
            UnityPlayer.UnitySendMessage("_OSSDKRoot", "OnLoginSDK", info);
        } else {
            UnityPlayer.UnitySendMessage("_OSSDKRoot", "OnLoginSDKFail", "");
        }
    }

    // 退出
    public void Logout() {
        LoginManager.getInstance().logOut();
    }

    // 充值通知
    public void LogPurchase(Double pay_value, String currencyType) {
        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
        // pay_value is unboxed, so null throws NullPointerException; Currency.getInstance throws
        // IllegalArgumentException for a code that is not an ISO 4217 currency.
        logger.logPurchase(BigDecimal.valueOf(pay_value), Currency.getInstance(currencyType));
    }

    // 升级通知
    public void LogLevelAchieved(String level) {
        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
        Bundle param = new Bundle();
        // The level goes as a string under the standard level parameter name.
        param.putString("fb_level", level);
        logger.logEvent("fb_mobile_level_achieved", param);
        Log.d("LogLevelAchieved", "level:"+level);
    }

    // 添加购物车通知
    public void LogAddToCart(Double price, String currencyType, String contentType, String contentID) {
        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
        Bundle params = new Bundle();
        params.putString("fb_currency", currencyType);
        params.putString("fb_content_type", contentType);
        params.putString("fb_content_id", contentID);
        // price becomes the event's value to sum; because it is unboxed, a null price throws
        // NullPointerException.
        logger.logEvent("fb_mobile_add_to_cart", price, params);
        Log.d("LogAddToCart", "price:"+price+"  contentID:"+contentID);
    }

    // 注册完成通知
    public void LogCompleteRegistration(String str) {
        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
        Bundle param = new Bundle();
        // Records how the player registered, passed through as given.
        param.putString("fb_registration_method", str);
        logger.logEvent("fb_mobile_complete_registration", param);
        Log.d("LogCompleteRegistration", "type:"+str);
    }

    // 付费状态
    public void LogAddPaymentInfo(String str) {
        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
        Bundle param = new Bundle();
        // The success flag is passed as a string exactly as the caller supplies it.
        param.putString("fb_success", str);
        logger.logEvent("fb_mobile_add_payment_info", param);
        Log.d("LogAddPaymentInfo", "success:"+str);
    }

    // 分享链接
    public void ShareLink(String title, String description, String url, String imgUrl) {
        // Uri.parse throws NullPointerException on a null url or imgUrl, so both must be given.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(description)
                .setContentUrl(Uri.parse(url))
                .setImageUrl(Uri.parse(imgUrl))
                .build();
        // When the share dialog cannot show this content, a toast is shown and "0" is still sent,
        // so Unity always receives an outcome.
        if (ShareDialog.canShow(linkContent.getClass())) {
            shareDialog.show(linkContent);
        } else {
            // Toasts must be created on the UI thread, so the toast is posted there.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(mActivity.getApplicationContext(), "Please Install Facebook App First!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
            UnityPlayer.UnitySendMessage("_GameRoot", "OnEndOfFacebookShare", "0");
        }
    }

    // 点赞
    public void LikePage(String pageUrl) {
        // Saved before the token check, so the deferred path through the login callback can read
        // it.
        likeUrl = pageUrl;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            DoLike();
        } else {
            LoginState = LoginLike;
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
            // Same web-only login as DoLogin, but without logging out first and with LoginLike
            // set, so success goes on to DoLike.
            LoginManager.getInstance().logInWithReadPermissions(mActivity, null);
        }
    }

    // 打开点赞页面
    private void DoLike() {
        // Opens the page in whatever app handles the view intent.
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(likeUrl));
        UnityPlayer.currentActivity.startActivity(it);
        // Sends "1" as soon as the intent starts; whether the user actually likes the page is not
        // observed.
        UnityPlayer.UnitySendMessage("_GameRoot", "OnEndOfFacebookLike", "1");
    }

    // Invite App
    public void AppInvite(String title, String message, String data) {
        // Stored before the token check, so _DoInvite can build the request after a deferred
        // login.
        mInviteMessage = message;
        mInviteTitle = title;
        mInviteExtra = data;

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            LoginState = LoginAppInvite;
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
            LoginManager.getInstance().logInWithReadPermissions(mActivity, null);
        } else {
            _DoInvite();
        }
    }

    // 发送游戏邀请
    private void _DoInvite() {
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(mInviteMessage)
                .setTitle(mInviteTitle)
                .setData(mInviteExtra)
                .build();
        // When the request dialog cannot show, the user gets a toast and Unity gets "0", matching
        // the cancel and error outcomes.
        if (GameRequestDialog.canShow()) {
            requestDialog.show(content);
            Log.e("_DoInvite", "Title: " + mInviteTitle + "  Message: " + mInviteMessage);
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(mActivity.getApplicationContext(), "Please Install Facebook App First!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
            UnityPlayer.UnitySendMessage("_GameRoot", "OnEndOfFacebookAppInvite", "0");
        }
    }

}
