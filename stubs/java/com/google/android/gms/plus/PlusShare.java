// Stand-in for Google+ sharing (com.google.android.gms.plus.PlusShare; play-services-plus is not
// served). The builder makes the plain ACTION_SEND intent a Google+ share would be: text/plain with
// the text, streams and content link as extras.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

    private PlusShare() {
    }

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");

        public Builder(Context context) {
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder addStream(Uri streamUri) {
            intent.putExtra(Intent.EXTRA_STREAM, streamUri);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra("com.google.android.apps.plus.CONTENT_URL", uri.toString());
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
            // The title, description and thumbnail are dropped in this stub, while the Google+
            // builder keeps them.
            intent.putExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID", deepLinkId);
            return this;
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            // The label and deep link are dropped in this stub, while the Google+ builder keeps
            // them.
            intent.putExtra("com.google.android.apps.plus.CALL_TO_ACTION_URL", uri.toString());
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
