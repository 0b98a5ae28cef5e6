package com.raldalix.OSSDK;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/** Stands for the game's Unity activity: the host's part of the plug-in. */
public class ExampleGameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        FacebookHandler.getInstance(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share and game-request answers come through this same manager as login answers do,
        // because the tests' answer helper delivers them all here.
        FacebookHandler.getInstance(this).GetLoginCallbackMgr().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        FacebookHandler.getInstance(this).onDestroy();
        super.onDestroy();
    }
}
