/*
 * Wraps twitter4j to sign a user in with OAuth, post text or an image, and fetch a page of friends
 * or followers, running each network call on a new thread and reporting through callbacks on that
 * thread. Sign-in takes two steps in order: askOAuth builds the shared Twitter client from the
 * consumer key and secret and gets a request token, whose authentication URL goes to the caller.
 * After the user is redirected, getAccessTokenandSecret uses that same client and request token
 * with the verifier to get the access token and cache the user's names. The posting and listing
 * methods ignore that shared state and build their own client from the tokens passed in.
 */
package com.zaltalin.zaltalin.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import java.io.File;
import java.util.ArrayList;

import twitter4j.PagableResponseList;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterImpl {

	private final String twitterConsumerKey;

	private final String twitterConsumerSecret;
	private final Context context;
	/**
	 * Written by askOAuth's worker thread and read by getAccessTokenandSecret's, so sign-in works
	 * only if the first thread has stored it before the second step runs.
	 */
	private RequestToken requestToken;
	private Twitter twitter;
	/**
	 * Sent with the request-token call; Twitter redirects here with oauth_verifier in the query,
	 * which the caller hands back to getAccessTokenandSecret.
	 */
	private static final String TWITTER_CALLBACK_URL = "https://www.app.example";
	private final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
	private String userName;
	private String screenName;
	/**
	 * Copy of the request token string, kept only so getAccessTokenandSecret can log it.
	 */
	private String tempToken;
	/**
	 * Assigned the first followers page on getFollowersList's worker thread.
	 */
	private PagableResponseList<User> followersList;

	public TwitterImpl(Context context, String consumerKey, String consumerSecret) {
		this.twitterConsumerKey = consumerKey;
		this.twitterConsumerSecret = consumerSecret;
		this.context = context;
	}

	/**
	 * Each call replaces twitter with a fresh client, so a later call discards the earlier request
	 * token. On success the callback gets SUCESS, the authentication URL as callbackUrl and the
	 * request token as userToken.
	 */
	public void askOAuth(final TwitterCallback callback) {

		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(twitterConsumerKey);
		builder.setOAuthConsumerSecret(twitterConsumerSecret);
		Configuration configuration = builder.build();
		twitter = new TwitterFactory(configuration).getInstance();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					// Blocking network request, which is why it runs off the caller's thread.
					requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
					Debug.i("requestToken :::::::: " + requestToken);
					if (callback != null) {
						Debug.i("inside success:::::::::::::::::" + requestToken.getToken());
						tempToken = requestToken.getToken();
						callback.getMessage(TwitterCallback.SUCESS, null, requestToken.getAuthenticationURL(), null, requestToken.getToken(),
								null);
					}
				} catch (Exception e) {
					String currentErorr = e.toString();
					if (callback != null) {
						// Tells a clock-skew rejection apart by its message text; every other
						// exception is reported as FAILURE.
						if ((e.getMessage()).contains("Timestamp out of bounds")) {
							Debug.i("inside FAILURE:::::::::::::::::" + e.toString());
							callback.getMessage(TwitterCallback.TIMESTAMP_INCORRECT, null, null, null, null, null);
						} else {
							callback.getMessage(TwitterCallback.FAILURE, null, null, null, null, null);
						}
					}

				}
			}

		}).start();
	}

	/**
	 * The url is the redirect that carries the oauth_verifier query parameter. It relies on
	 * twitter and requestToken set by askOAuth. On any exception a stack trace is printed and
	 * the callback receives FAILURE.
	 */
	public void getAccessTokenandSecret(final String url, final TwitterCallback callback) {

		// Blocking work runs on a new thread; userName and screenName stay at their earlier
		// values, null at first, until the showUser lookup below finishes.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Uri uri = Uri.parse(url);

					// Uri.getQueryParameter returns null when the redirect carries no
					// oauth_verifier.
					String verifier = uri.getQueryParameter(IEXTRA_OAUTH_VERIFIER);
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					Debug.i("accessToken ::: :::::received");
					Debug.i("temp Token :::::: " + tempToken);
					long userID = accessToken.getUserId();
					Debug.e("twitter userID :::::::: " + userID);
					// A second API call, made with the client now holding the access token, to
					// read the profile of the account that just signed in.
					User user = twitter.showUser(userID);
					Debug.e("twitter userID :::::::: " + userID);
					userName = user.getName();
					Debug.e("twitter userName :::::::: " + userName);
					screenName = user.getScreenName();
					Debug.e("twitter screenName :::::::: " + screenName);

					if (callback != null) {
						Debug.i("inside callback != null :::::::::::::::::");
						// The user id goes out as a decimal string, with the access token and
						// secret that the caller passes back into postMessage, postMedia and the
						// list methods.
						callback.getMessage(TwitterCallback.SUCESS, null, null, String.valueOf(userID), accessToken.getToken(),
								accessToken.getTokenSecret());
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null) {
						callback.getMessage(TwitterCallback.FAILURE, null, null, null, null, null);
					}
				}

			}
		}).start();
	}

	/**
	 * Clears every WebView cookie in the app, which drops the Twitter login session, and sets the
	 * stored flag to false; the cached names and client are left as they are.
	 */
	public void logout() {
		CookieManager.getInstance().removeAllCookie();
		AppSharedPreference.createSocialPreference().writeBoolean(this.context,
				"is_twitter_loggedin", false);
	}

	/**
	 * Needs no earlier askOAuth call: the client is built only from the four credentials given. On
	 * success the callback gets SUCESS with the new tweet's id as postId.
	 */
	public void postMessage(String consumerKey, String consumerSecret, String accessToken,
                            String accessTokenSecret, final String message, final TwitterCallback callback) {
		Debug.i("inside postMessage :::::::::");

		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(consumerKey);
		builder.setOAuthConsumerSecret(consumerSecret);
		builder.setOAuthAccessToken(accessToken);
		builder.setOAuthAccessTokenSecret(accessTokenSecret);
		Configuration configuration = builder.build();

		final Twitter twitter = new TwitterFactory(configuration).getInstance();


		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// An extra API call whose result is only logged.
					String userId=twitter.getId()+"";
					Debug.v("", "TWITTER POST ID::::1::::userId::::" + userId);
					Status status = twitter.updateStatus(message);
					String twitterPostId=status.getId()+"";
					Debug.v("", "TWITTER POST ID::::2:::twitterPostId:::::"+twitterPostId);
					// SUCCESS
					if (callback != null) {
						callback.getMessage(TwitterCallback.SUCESS, twitterPostId, null, null, null, null);
					}
				} catch (TwitterException e) {
					Debug.i("inside twitt exp ::::::: " + e.getMessage());
					e.printStackTrace();
					// Twitter's rejection of a repeated tweet is recognised by the word in its
					// message and reported as DUPLICATE instead of FAILURE.
					if ((e.getMessage()).contains("duplicate")) {
						if (callback != null) {
							callback.getMessage(TwitterCallback.DUPLICATE, null, null, null, null, null);
						}
					} else {
						if (callback != null) {
							callback.getMessage(TwitterCallback.FAILURE, null, null, null, null, null);
						}
					}
				}

			}
		}).start();

	}

	/**
	 * Like postMessage, but attaches the file as media to the tweet; every TwitterException maps
	 * to FAILURE, with no duplicate case.
	 */
	public void postMedia(String consumerKey, String consumerSecret, String accessToken,
                          String accessTokenSecret, final String message, final File file, final TwitterCallback callback) {


		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(consumerKey);
		builder.setOAuthConsumerSecret(consumerSecret);
		builder.setOAuthAccessToken(accessToken);
		builder.setOAuthAccessTokenSecret(accessTokenSecret);
		Configuration configuration = builder.build();

		final Twitter twitter = new TwitterFactory(configuration).getInstance();


		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					StatusUpdate status = new StatusUpdate(message);
					status.setMedia(file);
					Status tStatus = twitter.updateStatus(status);
					String twitterPostId=tStatus.getId()+"";
					// SUCCESS
					if (callback != null) {
						callback.getMessage(TwitterCallback.SUCESS, twitterPostId, null, null, null, null);
					}
				} catch (TwitterException e) {
					e.printStackTrace();
					if (callback != null) {
						callback.getMessage(TwitterCallback.FAILURE, null, null, null, null, null);
					}
				}

			}
		}).start();

	}

	public void getFriendsList(String consumerKey, String consumerSecret, String accessToken,
                               String accessTokenSecret, final String screenName,
			final TwitterUserCallback callback) {


		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(consumerKey);
		builder.setOAuthConsumerSecret(consumerSecret);
		builder.setOAuthAccessToken(accessToken);
		builder.setOAuthAccessTokenSecret(accessTokenSecret);
		Configuration configuration = builder.build();

		final Twitter twitter = new TwitterFactory(configuration).getInstance();

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					String Name;

					ArrayList<User> usersList = new ArrayList<User>();
					// A cursor of -1 asks for the first page, and no next cursor is followed, so
					// the result holds at most one page.
					long lCursor = -1;
					PagableResponseList<User> listFollowers = twitter.getFriendsList(screenName, lCursor);
					// Found friends
					for (int i = 0; i < listFollowers.size(); i++) {

						User user = listFollowers.get(i);
						Name = user.getName();

						usersList.add(user);
						Debug.v("", "Name" + i + ":" + Name);
					}

					Debug.v("", "getFriendsList" + usersList);
					Debug.v("", "getFriendsList SIZE ::: " + usersList.size());
					// upadate UI
					if (callback != null) {
						// Status 0 with an ArrayList of User on success; -1 with null on
						// TwitterException.
						callback.getUserData(0, usersList);
					}

				} catch (TwitterException e) {
					e.printStackTrace();
					// upadate UI
					if (callback != null) {
						callback.getUserData(-1, null);
					}
				}

			}
		}).start();

	}

	public void getFollowersList(String consumerKey, String consumerSecret, String accessToken,
                                 String accessTokenSecret, final String screenName,
		final TwitterUserCallback callback) {

		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(consumerKey);
		builder.setOAuthConsumerSecret(consumerSecret);
		builder.setOAuthAccessToken(accessToken);
		builder.setOAuthAccessTokenSecret(accessTokenSecret);
		Configuration configuration = builder.build();

		final Twitter twitter = new TwitterFactory(configuration).getInstance();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String acName;

					ArrayList<User> usersList = new ArrayList<User>();
					long lCursor = -1;

					PagableResponseList<User> page = twitter.getFollowersList(screenName, lCursor);
					// Keeps the raw page as well as handing its users to the callback.
					followersList = page;
					// Found Followers
					for (int i = 0; i < page.size(); i++) {
						// Display all the Followers
						User user = page.get(i);

						acName = user.getName();
						usersList.add(user);
						Debug.v("", "Name" + i + ":" + acName);
					}

					Debug.v("", "getFollowersList" + usersList);
					Debug.v("", "getFollowersList SIZE ::: " + usersList.size());

					if (callback != null) {
						callback.getUserData(0, usersList);
					}

				} catch (TwitterException e) {
					e.printStackTrace();
					if (callback != null) {
						callback.getUserData(-1, null);
					}
				}

			}
		}).start();
	}

	public String getUserName() {
		return userName;
	}

	public String getScreenName() {
		return screenName;
	}

	/**
	 * Callers pass a null for each argument a call does not use; postId, callbackUrl, userId and
	 * the token pair are each filled only by the methods noted above.
	 */
	public interface TwitterCallback {

		public byte SUCESS = 0;
		public byte FAILURE = -1;
		public byte DUPLICATE = 2;
		public byte TIMESTAMP_INCORRECT = 3;

		public void getMessage(byte statusCode, String postId, String callbackUrl, String userId, String userToken,
				String userSecrete);
	}

	public interface TwitterUserCallback {
		/**
		 * loadFollowers is an ArrayList of twitter4j User when statusCode is 0 and null when it is
		 * -1.
		 */
		public void getUserData(int statusCode, Object loadFollowers);

	}
}
