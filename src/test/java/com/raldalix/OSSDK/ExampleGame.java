package com.raldalix.OSSDK;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The example: a game starts, logs in, logs an event and shares; each line that Unity is sent is printed. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    @Test
    public void play() {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        FacebookHandler facebook = FacebookHandler.getInstance(game);
        facebook.AutoLogin();
        facebook.DoLogin();
        // The login screen answers with a token.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "token").putExtra("user_id", "1001"));
        facebook.LogLevelAchieved("5");
        facebook.ShareLink("My game", "Play it", "https://example.com/game", "https://example.com/game.png");
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println(item.msg);
        }
    }
}
