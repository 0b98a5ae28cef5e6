// Plain stand-in for the Facebook SDK: the Facebook app's screens are activities started for
// result, whose answer the host's onActivityResult brings here.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.function.BiConsumer;

public class CallbackManager {
    /** Gives the result of a screen's OK answer, or null where the answer lacks one. */
    public interface Answer<RESULT> { RESULT read(Intent data); }

    public static class Factory {
        public static CallbackManager create() { return new CallbackManager(); }
    }

    private final HashMap<Integer, BiConsumer<Integer, Intent>> screens = new HashMap<>();

    // Success, cancel and error of every screen are decided here.
    public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback, Answer<RESULT> answer) {
        screens.put(requestCode, (resultCode, data) -> {
            RESULT result = resultCode == Activity.RESULT_OK ? answer.read(data) : null;
            if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
            else if (result != null) callback.onSuccess(result);
            else callback.onError(new FacebookException(data == null ? "no answer" : data.getStringExtra("error")));
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> screen = screens.get(requestCode);
        if (screen != null) screen.accept(resultCode, data);
        return screen != null;
    }
}
