package com.zaltalin.zaltalin;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zaltalin.R;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.TwitterImpl;

/**
 * Signs the user in to Twitter through TwitterImpl: asks for a request token (askOAuth), shows
 * Twitter's authorisation page in a WebView, and when Twitter redirects to the callback with the
 * oauth_verifier, exchanges it for the access token (getAccessTokenandSecret). The token, its
 * secret and the Twitter user id go to the social preferences (oauth_token, oauth_token_secret,
 * userId) with is_twitter_loggedin, where the callers read them once this screen returns RESULT_OK
 * (requests 108 and 125). A refused or failed sign-in shows a message and returns RESULT_CANCELED,
 * as back does.
 */
public class ZaltalinTwitterActivity extends ZaltalinBaseActivity implements TwitterImpl.TwitterCallback {

	private static final String TAG = "ZaltalinTwitterActivity";

	private WebView mWebView;
	private ProgressBar mZaltalinProgressBar;
	/** Set once the verifier is handed over, so a repeated redirect is not exchanged twice. */
	private boolean mIsVerifierSent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_twitter);
		super.onCreate(savedInstanceState);
		initViews();
		registerViewListeners();

		mZaltalinProgressBar.setVisibility(View.VISIBLE);
		mTwitterImpl.askOAuth(this);
	}

	@Override
	public void initViews() {
		mWebView = (WebView) findViewById(R.id.webview_twitter);
		mZaltalinProgressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	public void registerViewListeners() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new TwitterWebViewClient());
	}

	/**
	 * TwitterImpl calls this on its own thread: first with the authorisation page (callbackUrl),
	 * then, after the verifier, with the user id, access token and secret.
	 */
	@Override
	public void getMessage(final byte statusCode, String postId, final String callbackUrl, final String userId,
			final String userToken, final String userSecrete) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				if (statusCode == SUCESS && userId != null) {
					Debug.v(TAG, "Twitter sign-in done for user " + userId);
					AppSharedPreference socialPref = AppSharedPreference.createSocialPreference();
					socialPref.writeString(ZaltalinTwitterActivity.this, "oauth_token", userToken);
					socialPref.writeString(ZaltalinTwitterActivity.this, "oauth_token_secret", userSecrete);
					socialPref.writeString(ZaltalinTwitterActivity.this, "userId", userId);
					socialPref.writeBoolean(ZaltalinTwitterActivity.this, "is_twitter_loggedin", true);
					setResult(RESULT_OK);
					finish();
				} else if (statusCode == SUCESS) {
					mWebView.loadUrl(callbackUrl);
				} else if (statusCode == TIMESTAMP_INCORRECT) {
					failed(getString(R.string.dialog_twitter_timestamp_error));
				} else {
					failed(getString(R.string.dialog_http_connection_error));
				}
			}
		});
	}

	/** Tells the user why Twitter sign-in stopped and goes back without a result. */
	private void failed(String message) {
		mZaltalinProgressBar.setVisibility(View.GONE);
		AppUtils.showToastMessage(this, message);
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Keeps Twitter's pages in the WebView, and catches the redirect to the callback: with
	 * oauth_verifier the user allowed the app, with denied the user refused.
	 */
	private class TwitterWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			if (uri.getQueryParameter("oauth_verifier") != null) {
				if (!mIsVerifierSent) {
					mIsVerifierSent = true;
					mZaltalinProgressBar.setVisibility(View.VISIBLE);
					mTwitterImpl.getAccessTokenandSecret(url, ZaltalinTwitterActivity.this);
				}
				return true;
			}
			if (uri.getQueryParameter("denied") != null) {
				setResult(RESULT_CANCELED);
				finish();
				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (!mIsVerifierSent) {
				mZaltalinProgressBar.setVisibility(View.GONE);
			}
		}
	}
}
