// Plain stand-in for the Facebook SDK: the fields are the request screen's extras.
package com.facebook.share.model;

import android.os.Bundle;

public final class GameRequestContent {
    public final Bundle fields = new Bundle();

    public static class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setMessage(String message) { return set("message", message); }

        public Builder setTitle(String title) { return set("title", title); }

        public Builder setData(String data) { return set("data", data); }

        private Builder set(String key, String value) {
            content.fields.putString(key, value);
            return this;
        }

        /**
         * Returns the builder's own object, so a setter called after build() changes content that
         * was already built. The SDK's build() creates a new content object.
         */
        public GameRequestContent build() { return content; }
    }
}
