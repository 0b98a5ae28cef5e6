/*
 * Robolectric tests drive the handler through the example host activity and check what it emits:
 * Unity messages, AppEvents lines, Graph request lines, toasts and the screens it starts. Each
 * test first destroys and clears the handler's static instance and the stub SDK's token and
 * profile, then builds the activity. Started screens are answered through the host's
 * onActivityResult, which routes each answer to the stub CallbackManager. Logs are read back by
 * tag and compared as exact, ordered lists, so an extra or reordered message fails a test. idle()
 * runs work posted to the main looper, such as the stub Graph me answer.
 */
package com.raldalix.OSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookHandlerTest {
    /**
     * The toast the handler shows when FacebookSdk.canShow finds no installed app for a share or
     * an invite.
     */
    private static final String NO_APP = "Please Install Facebook App First!";
    private ActivityController<ExampleGameActivity> game;
    private FacebookHandler facebook;

    // The handler and the SDK keep their state for the process: each test starts a fresh one.
    @Before
    public void freshProcess() throws Exception {
        // mHandler is the handler's private static instance, and clearing it by reflection makes
        // getInstance build a new one. The old instance is destroyed first so that its trackers
        // stop listening to the token and profile resets below.
        Field handler = FacebookHandler.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        if (handler.get(null) != null) ((FacebookHandler) handler.get(null)).onDestroy();
        handler.set(null, null);
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * setup() runs create, start and resume, so onCreate has already set
     * UnityPlayer.currentActivity and created the handler. The idle() call then runs anything the
     * handler posted during start.
     */
    private void start(Intent launch) {
        game = Robolectric.buildActivity(ExampleGameActivity.class, launch).setup();
        facebook = FacebookHandler.getInstance(game.get());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the messages of one tag in the order they were logged.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** Answers the screen that was started last through the host's onActivityResult. */
    private Intent answer(String action, int resultCode, Intent data) {
        // Takes the oldest started-for-result screen not yet consumed. Checking its action catches
        // a screen of the wrong kind, such as a login where a share was expected.
        Intent screen = shadowOf(game.get()).getNextStartedActivityForResult().intent;
        assertEquals(action, screen.getAction());
        // Delivers the answer with the request code the screen was started with, so
        // CallbackManager finds that screen's callback.
        shadowOf(game.get()).receiveResult(screen, resultCode, data);
        return screen;
    }

    /**
     * The stub login succeeds only when both extras are present. Without them an OK answer becomes
     * an error.
     */
    private static Intent token(String userId, String token) {
        return new Intent().putExtra("user_id", userId).putExtra("access_token", token);
    }

    /**
     * Used with RESULT_FIRST_USER, which is neither OK nor CANCELED, so CallbackManager calls
     * onError with the message network.
     */
    private static Intent error() {
        return new Intent().putExtra("error", "network");
    }

    /**
     * A missing key gives null, so a dropped field shows up as null in the compared list.
     */
    private static List<String> extras(Intent screen, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) values.add(screen.getStringExtra(key));
        return values;
    }

    private void installFacebookApp(String action) {
        // Makes resolveActivity find an app for this action, which is all that FacebookSdk.canShow
        // checks.
        shadowOf(game.get().getPackageManager()).addResolveInfoForIntent(new Intent(action), new ResolveInfo());
    }

    @Test
    public void startActivatesTheAppFetchesTheCachedProfileAndLogsTheAppLink() {
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "123"));
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "https://example.com/level/3");
        start(new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", appLink));
        // activateApp does nothing in the stub, so this line can only come from an event the
        // handler logs itself with null parameters.
        assertEquals(Arrays.asList("fb_mobile_activate_app null"), logs("AppEvents"));
        assertEquals(Arrays.asList("App Link Target URL: https://example.com/level/3"), logs("Activity"));
        // Set by the me answer for the cached token, which start() ran with idle().
        assertNotNull(Profile.getCurrentProfile());
    }

    @Test
    public void loginDropsTheCachedSessionAndReportsTheNewOne() {
        start(null);
        AccessToken.setCurrentAccessToken(new AccessToken("old", "1"));
        // DoLogin drops the cached token before starting the login screen with WEB_ONLY behavior.
        facebook.DoLogin();
        assertNull(AccessToken.getCurrentAccessToken());
        Intent screen = answer(LoginManager.ACTION, Activity.RESULT_OK, token("123", "tok"));
        assertEquals("WEB_ONLY", screen.getStringExtra("behavior"));
        // The message is the names, then the user id, then the token, separated by semicolons. The
        // name part is empty here because no profile exists when the answer arrives.
        assertEquals(Arrays.asList("_OSSDKRoot.OnLoginSDK(;123;tok)"), logs("Unity"));
    }

    @Test
    public void cancelledOrFailedLoginReportsFailure() {
        start(null);
        facebook.DoLogin();
        // A cancel reaches onCancel and an error reaches onError, and Unity gets the same failure
        // message for both.
        answer(LoginManager.ACTION, Activity.RESULT_CANCELED, null);
        facebook.DoLogin();
        answer(LoginManager.ACTION, Activity.RESULT_FIRST_USER, error());
        assertEquals(Arrays.asList("_OSSDKRoot.OnLoginSDKFail()", "_OSSDKRoot.OnLoginSDKFail()"), logs("Unity"));
    }

    @Test
    public void autoLoginUsesTheCachedTokenAndProfile() {
        start(null);
        facebook.AutoLogin();
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "123"));
        Profile.setCurrentProfile(new Profile("123", "Ann", "", "Lee", "Ann Lee", null));
        facebook.AutoLogin();
        // With no token AutoLogin fails. With token tok for user 123 and profile Ann Lee, it sends
        // AnnLee;123;tok, with the first and last names run together.
        assertEquals(Arrays.asList("_OSSDKRoot.OnLoginSDKFail()", "_OSSDKRoot.OnLoginSDK(AnnLee;123;tok)"), logs("Unity"));
    }

    @Test
    public void logoutClearsTheSession() {
        start(null);
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "123"));
        // Runs the profile fetch that the token change started, so Logout has a profile to clear.
        idle();
        facebook.Logout();
        facebook.AutoLogin();
        assertNull(Profile.getCurrentProfile());
        assertEquals(Arrays.asList("_OSSDKRoot.OnLoginSDKFail()"), logs("Unity"));
    }

    @Test
    public void theProfileFollowsTheTokenUntilDestroy() {
        start(null);
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "123"));
        // This is the second Graph line of the test, which is the request this token change
        // started. A line appears only if REQUESTS logging is on.
        assertEquals("me Bundle[{fields=id,first_name,middle_name,last_name,name,link}]", logs("GraphRequest").get(1));
        idle();
        assertNotNull(Profile.getCurrentProfile());
        // A null token makes the me answer null, so after idle() the stub sets the profile to
        // null.
        AccessToken.setCurrentAccessToken(null);
        idle();
        assertNull(Profile.getCurrentProfile());
        // Destroying the activity calls the handler's onDestroy. The later token change then
        // brings no profile, which shows the handler stopped following the token.
        game.destroy();
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "456"));
        idle();
        assertNull(Profile.getCurrentProfile());
    }

    @Test
    public void appEventsAreLoggedWithTheirValues() {
        start(null);
        facebook.LogPurchase(4.99, "USD");
        facebook.LogLevelAchieved("7");
        facebook.LogAddToCart(1.5, "EUR", "gem", "g1");
        facebook.LogCompleteRegistration("facebook");
        facebook.LogAddPaymentInfo("1");
        // The first line is the activation logged at start. Each later line is the event name,
        // then the value to sum if there is one, then the parameters.
        assertEquals(Arrays.asList("fb_mobile_activate_app null", "fb_mobile_purchase 4.99 Bundle[{fb_currency=USD}]",
                "fb_mobile_level_achieved Bundle[{fb_level=7}]",
                "fb_mobile_add_to_cart 1.5 Bundle[{fb_content_type=gem, fb_currency=EUR, fb_content_id=g1}]",
                "fb_mobile_complete_registration Bundle[{fb_registration_method=facebook}]",
                "fb_mobile_add_payment_info Bundle[{fb_success=1}]"), logs("AppEvents"));
    }

    @Test
    public void withoutTheFacebookAppShareAndInviteAskForIt() {
        start(null);
        facebook.ShareLink("t", "d", "u", "i");
        idle();
        assertEquals(NO_APP, ShadowToast.getTextOfLatestToast());
        // With a token set, AppInvite does not log in first and goes straight to the canShow
        // check.
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "123"));
        // Clears the share toast so that the assertion below proves the invite showed its own.
        ShadowToast.reset();
        facebook.AppInvite("t", "m", "d");
        idle();
        assertEquals(NO_APP, ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("_GameRoot.OnEndOfFacebookShare(0)", "_GameRoot.OnEndOfFacebookAppInvite(0)"), logs("Unity"));
    }

    @Test
    public void shareShowsTheLinkAndReportsEachAnswer() {
        start(null);
        installFacebookApp(ShareDialog.ACTION);
        facebook.ShareLink("t", "d", "u", "i");
        // An OK answer with no data still succeeds, because the stub share result needs nothing,
        // and Unity gets 1.
        Intent screen = answer(ShareDialog.ACTION, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("t", "d", "u", "i"), extras(screen, "title", "description", "url", "image_url"));
        facebook.ShareLink("t", "d", "u", "i");
        answer(ShareDialog.ACTION, Activity.RESULT_CANCELED, null);
        facebook.ShareLink("t", "d", "u", "i");
        answer(ShareDialog.ACTION, Activity.RESULT_FIRST_USER, error());
        assertEquals(Arrays.asList("_GameRoot.OnEndOfFacebookShare(1)", "_GameRoot.OnEndOfFacebookShare(0)",
                "_GameRoot.OnEndOfFacebookShare(0)"), logs("Unity"));
    }

    @Test
    public void likeOpensThePageAfterALoginThatItStartedOnly() {
        start(null);
        facebook.LikePage("https://facebook.com/page");
        // Because LikePage started this login, its success also opens the page with ACTION_VIEW
        // and reports the like.
        answer(LoginManager.ACTION, Activity.RESULT_OK, token("123", "tok"));
        Intent page = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://facebook.com/page", page.getDataString());
        // Already logged in, this LikePage reports 1 at once. The login that DoLogin starts
        // afterwards reports only the login and no like.
        facebook.LikePage("https://facebook.com/page");
        facebook.DoLogin();
        answer(LoginManager.ACTION, Activity.RESULT_OK, token("123", "tok"));
        assertEquals(Arrays.asList("_OSSDKRoot.OnLoginSDK(;123;tok)", "_GameRoot.OnEndOfFacebookLike(1)",
                "_GameRoot.OnEndOfFacebookLike(1)", "_OSSDKRoot.OnLoginSDK(;123;tok)"), logs("Unity"));
    }

    @Test
    public void inviteWaitsForLoginThenReportsTheRequestAndItsRecipients() {
        start(null);
        installFacebookApp(GameRequestDialog.ACTION);
        facebook.AppInvite("t", "m", "d");
        // Without a token, AppInvite logs in first and shows the request screen only after the
        // login succeeds.
        answer(LoginManager.ACTION, Activity.RESULT_OK, token("123", "tok"));
        Intent screen = answer(GameRequestDialog.ACTION, Activity.RESULT_OK, new Intent().putExtra("request", "r1")
                .putStringArrayListExtra("to", new ArrayList<>(Arrays.asList("a", "b"))));
        assertEquals(Arrays.asList("t", "m", "d"), extras(screen, "title", "message", "data"));
        facebook.AppInvite("t", "m", "d");
        answer(GameRequestDialog.ACTION, Activity.RESULT_CANCELED, null);
        facebook.AppInvite("t", "m", "d");
        answer(GameRequestDialog.ACTION, Activity.RESULT_FIRST_USER, error());
        // The success message is the request id followed by each recipient, with a semicolon after
        // each one (r1;a;b;). Cancel and error both send 0.
        assertEquals(Arrays.asList("_OSSDKRoot.OnLoginSDK(;123;tok)", "_GameRoot.OnEndOfFacebookAppInvite(r1;a;b;)",
                "_GameRoot.OnEndOfFacebookAppInvite(0)", "_GameRoot.OnEndOfFacebookAppInvite(0)"), logs("Unity"));
    }
}
