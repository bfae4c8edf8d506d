package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Google+ share dialog builder (the sign-in stand-in): it builds a plain share
 * intent.
 */
public class PlusShare {

	public static class Builder {
		private final Intent mIntent = new Intent(Intent.ACTION_SEND);

		public Builder(Activity activity) {
		}

		public Builder setText(CharSequence text) {
			mIntent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setType(String mimeType) {
			mIntent.setType(mimeType);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			mIntent.putExtra(Intent.EXTRA_TEXT, uri.toString());
			return this;
		}

		/**
		 * This stub drops the deep-link id; the real builder passes it on in the intent.
		 */
		public Builder setContentDeepLinkId(String deepLinkId) {
			return this;
		}

		public Builder setStream(Uri uri) {
			mIntent.putExtra(Intent.EXTRA_STREAM, uri);
			return this;
		}

		public Intent getIntent() {
			return mIntent;
		}
	}
}
