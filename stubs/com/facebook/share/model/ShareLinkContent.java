// Plain stand-in for the Facebook SDK: the fields are the share screen's extras.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent {
    public final Bundle fields = new Bundle();

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentTitle(String title) { return set("title", title); }

        public Builder setContentDescription(String description) { return set("description", description); }

        /**
         * A null Uri throws here on toString(), while the SDK's builder accepts null for both
         * URLs.
         */
        public Builder setContentUrl(Uri url) { return set("url", url.toString()); }

        public Builder setImageUrl(Uri imageUrl) { return set("image_url", imageUrl.toString()); }

        private Builder set(String key, String value) {
            content.fields.putString(key, value);
            return this;
        }

        /**
         * Returns the builder's own object, so later setters change content already built. The SDK
         * builds a new object.
         */
        public ShareLinkContent build() { return content; }
    }
}
