/*
 * Calls the authentication endpoints of a remote service and relays each reply to an
 * IServiceCallBack as jobDone(code, statusCode, statusMessage, data). Each public method builds a
 * URL or a JSON body and hands it to the inherited mCloudAdapter with a JSONCallback. Replies are
 * judged by a string statusCode such as SK200. When no JSON object arrives, the adapter's
 * returnCode is passed on with the status fields and data all null. The login, signup, guest and
 * password-change flows send login details through the private parse helpers, which build a User
 * and store its id, token, media URLs and points in the login preferences. Passwords are encrypted
 * with AesEncryption, using a salt, IV and passphrase read from string resources, before they are
 * posted.
 */
package com.zaltalin.zaltalin.models.services;

import android.content.Context;

import com.zaltalin.R;
import com.zaltalin.zaltalin.models.CloudAdapter;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.utils.AesEncryption;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationServices extends BaseZaltalinServices {

	/**
	 * Key size and iteration count given to every AesEncryption built here, in getEncryptedPwd and
	 * in changePassword. Changing either one changes what is sent for every password.
	 */
	private final int AES_KEY_SIZE = 256;
	private final int AES_ITERATION_COUNT = 100;
	/**
	 * Set by login when the reply has loginDetails, and by socialLogin. socialLogin first resets
	 * it to null, so a social reply without details reports null rather than an earlier user.
	 */
	private User mLoginUser = null;
	private User mSignupUser = null;
	/**
	 * Set by guestUser and changePassword from their loginDetails. changePassword hands this field
	 * to its caller even when its own reply had no loginDetails; it then holds whatever an earlier
	 * call left there.
	 */
	private User mGuestUser = null;
	/**
	 * Written only by checkUsername, which also copies it into the is_user_exist login preference.
	 */
	private boolean isUserExists = false;

	/**
	 * Fetches a guest session with a GET. On SK200 with a loginDetails object, the parsed User
	 * goes into mGuestUser and its id and token are stored. The callback still receives the raw
	 * JSON with code 0, whatever the statusCode.
	 */
	public void guestUser(final Context context, final IServiceCallBack iServiceCallBack) {
		final String URL = "https://m.service.example/authentication/guestuser";

		mCloudAdapter.getData(context, false, URL, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte returnCode, JSONObject jsonObject) {
				// A null body means the request produced no JSON; the adapter's returnCode then
				// goes to the caller with every other argument null.
				if (jsonObject != null && jsonObject instanceof JSONObject) {

					String statusCode = null;
					String statusMessage = null;
					try {
						if (jsonObject.has("statusCode")) {
							statusCode = jsonObject.getString("statusCode");
						}

						if (jsonObject.has("statusMessage")) {
							statusMessage = jsonObject.getString("statusMessage");
						}

						// "SK200" on success.

						if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

							// optJSONObject returns null when the key is missing or is not an
							// object, so the guard below skips parsing instead of throwing.
							JSONObject loginGuestUserDetails = jsonObject.optJSONObject("loginDetails");

							if(loginGuestUserDetails != null) {
								mGuestUser = parseLoginDetails(context, loginGuestUserDetails);
							}
						}

						if (iServiceCallBack != null)
							iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, jsonObject);

					} catch (JSONException e) {
						// A JSONException is only printed here, and no jobDone call follows, so
						// the caller hears nothing for this request. The same holds in every
						// method below except setDobGender, isUserNameExist and
						// isMobilenumberUnique.
						e.printStackTrace();
					}
				} else {
					if (iServiceCallBack != null)
						iServiceCallBack.jobDone(returnCode, null, null, null);
				}
			}
		});
	}

	/**
	 * Asks the server by GET whether a location is valid and leaves the verdict to the caller. The
	 * caller gets statusCode and the raw JSON with code 0, and statusMessage is always passed as
	 * null here.
	 */
	public void validateLocation(final Context context, final String location, final IServiceCallBack iServiceCallBack) {
		final String URL = StringUtils.getString("https://m.service.example/authentication/validateLocation", new String[]{location});

		mCloudAdapter.getData(context, false, URL, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte returnCode, JSONObject jsonObject) {
				if (jsonObject != null && jsonObject instanceof JSONObject) {

					String statusCode = null;
					try {
						if (jsonObject.has("statusCode")) {
							statusCode = jsonObject.getString("statusCode");
						}

						// "SK200" on success.

						if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

							JSONObject resultObj = jsonObject.has("result")?(JSONObject) jsonObject.get("result"):null;
						}

						// Reached for every status, so code 0 only means a JSON reply arrived, not
						// that the location was accepted.
						if (iServiceCallBack != null)
							iServiceCallBack.jobDone((byte) 0, statusCode, null, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (iServiceCallBack != null) {
						iServiceCallBack.jobDone(returnCode, null, null, null);
					}
				}
			}
		});
	}

	/**
	 * Follows the same pattern as validateLocation for a request keyed by location and email. The
	 * caller reads the outcome from statusCode and the JSON, and statusMessage is passed as null.
	 */
	public void zaltalinAvailabulityRequest(final Context context, final String location, final String email,  final IServiceCallBack iServiceCallBack) {
		final String URL = StringUtils.getString("https://m.service.example/authentication/availabulityRequest", new String[]{location, email});

		mCloudAdapter.getData(context, false, URL, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte returnCode, JSONObject jsonObject) {
				if (jsonObject != null && jsonObject instanceof JSONObject) {

					String statusCode = null;
					try {
						if (jsonObject.has("statusCode")) {
							statusCode = jsonObject.getString("statusCode");
						}

						// "SK200" on success.

						if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

							JSONObject resultObj = jsonObject.has("result")?(JSONObject) jsonObject.get("result"):null;
						}

						if (iServiceCallBack != null)
							iServiceCallBack.jobDone((byte) 0, statusCode, null, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (iServiceCallBack != null) {
						iServiceCallBack.jobDone(returnCode, null, null, null);
					}
				}
			}
		});
	}

	/**
	 * Posts userId and emailId to the unique-email check. SK200 and SK507 both count as answered
	 * and are reported with code 0. Any other status passes the adapter's returnCode on. Example:
	 * the reply {statusCode:"SK507"} gives jobDone(0, "SK507", null, json), so callers must tell
	 * SK200 from SK507 by statusCode.
	 */
	public void isUserEmailExist(final Context context, String userId, String emailId, final IServiceCallBack iServiceCallBack) {
		JSONObject jsonPayload = new JSONObject();

		try {
			jsonPayload.put("userId", userId);
			jsonPayload.put("emailId", emailId);

			String postJson = jsonPayload.toString();

			mCloudAdapter.postData(context, "https://m.service.example/authentication/uniqueemail", postJson, new CloudAdapter.JSONCallback() {

				@Override
				public void getJsonData(byte returnCode, JSONObject jsonObject) {
					if (jsonObject != null && jsonObject instanceof JSONObject) {

						String statusCode = null;
						String statusMessage = null;
						try {
							if (jsonObject.has("statusCode")) {
								statusCode = jsonObject.getString("statusCode");
							}

							if (jsonObject.has("statusMessage")) {
								statusMessage = jsonObject.getString("statusMessage");
							}

							if (statusCode != null && (statusCode.equalsIgnoreCase("SK200") || statusCode.equalsIgnoreCase("SK507"))) {

								if (iServiceCallBack != null)
									iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, jsonObject);

							} else {

								// Here the JSON did arrive, so returnCode is whatever the adapter
								// reported alongside it, not necessarily an error code.
								if (iServiceCallBack != null)
									iServiceCallBack.jobDone(returnCode, statusCode, statusMessage, jsonObject);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if (iServiceCallBack != null)
							iServiceCallBack.jobDone(returnCode, null, null, null);
					}
				}
			});
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up a username by GET and caches whether it exists, both in isUserExists and in the
	 * is_user_exist login preference, before the caller is told.
	 */
	public void checkUsername(final Context context, String username, final IServiceCallBack iServiceCallBack) {
		Debug.v("", "In Check username funtion::::::::"+context);

		final String URL = StringUtils.getString("https://m.service.example/authentication/check/~", new String[]{username});

		mCloudAdapter.getData(context,false, URL, new CloudAdapter.JSONCallback() {
			
			@Override
			public void getJsonData(byte returnCode, JSONObject jsonObject) {
				if (jsonObject != null && jsonObject instanceof JSONObject) {
					
					String statusCode = null;
					try {

						if(jsonObject.has("statusCode")){
							statusCode = jsonObject.getString("statusCode");
						}

						// "SK200" on success.

						if(statusCode!=null && statusCode.equalsIgnoreCase("SK200")){

							JSONObject resultObj = jsonObject.has("result")?(JSONObject) jsonObject.get("result"):null;

							// Only a true value under result.isUserExists counts; a missing
							// result, a missing key or false all give false. Example:
							// {statusCode:"SK200", result:{isUserExists:true}} stores true and
							// calls jobDone(0, "SK200", null, json).
							isUserExists = (resultObj != null && resultObj.has("isUserExists") && resultObj.getBoolean("isUserExists")) ? true : false;

							// Written before jobDone, so a caller that reads the preference inside
							// its callback sees the new value.
							AppSharedPreference.createLoginPreference().writeBoolean(context, "is_user_exist", isUserExists);

							if(iServiceCallBack != null)
								iServiceCallBack.jobDone((byte) 0, statusCode, null, jsonObject);

						}else {

							// On any other status the adapter's returnCode is passed on.
							// statusMessage is read with optString, which yields null when the key
							// is absent. isUserExists and the preference are left unchanged.
							if (iServiceCallBack != null)
								iServiceCallBack.jobDone(returnCode, statusCode, jsonObject.optString("statusMessage", null), jsonObject);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					if(iServiceCallBack != null)
						iServiceCallBack.jobDone(returnCode, null, null, null);
				}
			}
		});
	}

	/**
	 * Registers an account, with the password encrypted by getEncryptedPwd. On SK200 the result
	 * object is parsed, so the new user's id, token and media URLs are stored. The parsed User is
	 * discarded, and the caller gets the raw JSON.
	 */
	public void zaltalinSignUp(final Context context, String username, String password, String email, String dateOfBirth, String gender, final IServiceCallBack iServiceCallBack) {
		final String TAG = "zaltalinSignUp";
		Debug.i(TAG + " :::::::::");

		final String URL = "https://m.service.example/authentication/signup?isAndroid=true";

		JSONObject jsonPayload = new JSONObject();

		try {
			// If encryption fails, getEncryptedPwd returns null. Android's org.json put with a
			// null value removes the key, so the body then carries no password field at all.
			String encryptedPwd = getEncryptedPwd(password, context);

			jsonPayload.put("username", username);
			jsonPayload.put("password", encryptedPwd);
			jsonPayload.put("email", email);
			jsonPayload.put("dateOfBirth", dateOfBirth);
			jsonPayload.put("gender", gender);

			String postJson = jsonPayload.toString();

			mCloudAdapter.postData(context, URL, postJson, new CloudAdapter.JSONCallback() {

				@Override
				public void getJsonData(byte returnCode, JSONObject jsonObject) {
					if (jsonObject != null && jsonObject instanceof JSONObject) {

						String statusCode = null;
						String statusMessage = null;
						try {
							if (jsonObject.has("statusCode")) {
								statusCode = jsonObject.getString("statusCode");
							}

							if (jsonObject.has("statusMessage")) {
								statusMessage = jsonObject.getString("statusMessage");
							}

							// "SK200" on success.

							if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

								// Signup reads the user from result, whereas the login and guest
								// flows read loginDetails. A reply shaped like theirs would store
								// nothing.
								JSONObject loginUserDetails = jsonObject.optJSONObject("result");

								if(loginUserDetails != null) {
									parseLoginDetails(context, loginUserDetails);
								}

								if (iServiceCallBack != null)
									iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, jsonObject);

							} else {

								// Non-success statuses pass the adapter's returnCode rather than
								// 0, together with the status and the JSON.
								if (iServiceCallBack != null)
									iServiceCallBack.jobDone(returnCode, statusCode, statusMessage, jsonObject);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if (iServiceCallBack != null)
							iServiceCallBack.jobDone(returnCode, null, null, null);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the username and the encrypted password. SK200, SK501 and SK509 are all treated as a
	 * login that may carry loginDetails. When details are present, the parsed User is kept in
	 * mLoginUser and sent to the caller in place of the JSON.
	 */
	public void login(final Context context, String username, String password, final IServiceCallBack iServiceCallBack) {
		final String URL = "https://m.service.example/authentication/login";

		JSONObject jsonPayload = new JSONObject();

		try {
			String encryptedPwd = getEncryptedPwd(password, context);

			jsonPayload.put("username", username);
			jsonPayload.put("password", encryptedPwd);

			String postJson = jsonPayload.toString();

			mCloudAdapter.postData(context, URL, postJson, new CloudAdapter.JSONCallback() {

				@Override
				public void getJsonData(byte returnCode, JSONObject jsonObject) {
					if (jsonObject != null && jsonObject instanceof JSONObject) {

						String statusCode = null;
						String statusMessage = null;
						try {
							if (jsonObject.has("statusCode")) {
								statusCode = jsonObject.getString("statusCode");
							}

							if (jsonObject.has("statusMessage")) {
								statusMessage = jsonObject.getString("statusMessage");
							}

							// "SK200" on success.

							if (statusCode != null && (statusCode.equalsIgnoreCase("SK200") || statusCode.equalsIgnoreCase("SK501") || statusCode.equalsIgnoreCase("SK509"))) {

								// For the three accepted codes, the data argument is a User when
								// loginDetails exists and the JSON otherwise, so callers must
								// check its type before casting.
								JSONObject loginUserDetails = jsonObject.optJSONObject("loginDetails");

								if(loginUserDetails != null) {
									mLoginUser = new User();
									Debug.v("", "parse login details:::::::::value of platform::::::");
									mLoginUser = parseLoginDetails(context, loginUserDetails);
									Debug.v("", "IN login details:::::::::value of platform::::::"+mLoginUser.getPlatform());
									if(iServiceCallBack != null)
										iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, mLoginUser);
								}else {
									if (iServiceCallBack != null)
										iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, jsonObject);
								}
							} else {

								// Every other status also reports code 0, unlike isUserEmailExist
								// or signup, so a rejected login can be told apart only by
								// statusCode.
								if (iServiceCallBack != null)
									iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, jsonObject);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if (iServiceCallBack != null)
							iServiceCallBack.jobDone(returnCode, null, null, null);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs in or signs up with a social network token; islogin is sent as the login flag in the
	 * body. The callback receives the User built from the reply, not the JSON.
	 */
	public void socialLogin(final Context context, String socialId, String accessToken, String socialType, boolean islogin, final IServiceCallBack iServiceCallBack) {
		final String TAG = "socialLogin";
		Debug.i("inside " + TAG + ":::::::::::::::::::::::::::::::");

		final String URL = "https://m.service.example/authentication/loginfromsocial?isAndroid=true";

		JSONObject jsonPayload = new JSONObject();

		try {
			jsonPayload.put("accessToken", accessToken);
			jsonPayload.put("socialId", socialId);
			jsonPayload.put("socialType", socialType);
			jsonPayload.put("login", islogin);

			String postJson = jsonPayload.toString();

			mCloudAdapter.postData(context, URL, postJson, new CloudAdapter.JSONCallback() {

				@Override
				public void getJsonData(byte returnCode, JSONObject jsonObject) {
					if (jsonObject != null && jsonObject instanceof JSONObject) {

						String statusCode = null;
						String statusMessage = null;
						String platform = null;
						try {

							if(jsonObject.has("statusCode")){
								statusCode = jsonObject.getString("statusCode");
							}

							// The server sends this key spelled "platfrom".
							if(jsonObject.has("platfrom")){
								platform = jsonObject.getString("platfrom");
							}

							if(jsonObject.has("statusMessage")){
								statusMessage = jsonObject.getString("statusMessage");
							}

							Debug.v("", "apiSocialSignup()::::1::::statusCode::::::statusMessage:::::::::::"+statusCode+" && "+statusMessage);

							// The platform value is written for every JSON reply, before the
							// status is checked; when the key was absent, null is written.
							AppSharedPreference.createLoginPreference().writeString(context, "platform", platform);

							// Reset so that the callback gets null unless this reply carried
							// loginDetails with SK200 or SK201.
							mLoginUser = null;

							if(statusCode != null && (statusCode.equalsIgnoreCase("SK201") || statusCode.equalsIgnoreCase("SK200"))) {

								JSONObject loginUserDetails = jsonObject.optJSONObject("loginDetails");

								// Marks the social account as the primary login for any SK200 or
								// SK201 reply, even one without loginDetails.
								AppSharedPreference.createLoginPreference().writeBoolean(context, "isSocialPrimaryLogin", true);

								if(loginUserDetails != null) {
									mLoginUser = new User();
									mLoginUser = parseSocialLoginDetails(context, loginUserDetails);
									Debug.v("", "IN parse social signup:::::::::userId::::::"+mLoginUser.getId());
								}
							}

							// The callback always gets code 0 and mLoginUser here, never the JSON,
							// so any error detail lies only in statusCode and statusMessage.
							if(iServiceCallBack != null)
								iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, mLoginUser);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}else {
						if(iServiceCallBack != null)
							iServiceCallBack.jobDone(returnCode, null, null, null);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the userId to the remove-user endpoint. No local preference or user field is cleared
	 * here, and the caller gets code 0 with the JSON for any status.
	 */
	public void removeUser(final Context context,String userId,final IServiceCallBack iServiceCallBack) {
			final String TAG = "removeUser ";
		Debug.i("inside " + TAG +"::::::::::");

	final String URL = "https://m.service.example/authentication/removeuser";

		JSONObject jsonPayload = new JSONObject();

		try {

			jsonPayload.put("userId", userId);
			String postJson = jsonPayload.toString();

			mCloudAdapter.postData(context, URL, postJson, new CloudAdapter.JSONCallback() {

				@Override
				public void getJsonData(byte returnCode, JSONObject jsonObject) {
					if (jsonObject != null && jsonObject instanceof JSONObject) {
						Debug.i("inside data != null :::::::: " + jsonObject);
						String statusCode = null;
						String statusMessage = null;
						try {
							if (jsonObject.has("statusCode")) {
								statusCode = jsonObject.getString("statusCode");
							}

							if (jsonObject.has("statusMessage")) {
								statusMessage = jsonObject.getString("statusMessage");
							}

							// "SK200" on success.

							if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {


							}

							if (iServiceCallBack != null)
								iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, jsonObject);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if (iServiceCallBack != null)
							iServiceCallBack.jobDone(returnCode, null, null, null);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the date of birth, gender and username for the given id. The caller gets code 0 and
	 * the raw JSON for any status.
	 */
	public void setDobGender(final Context context, String id, String userName, String dateOfBirth, String gender, final IServiceCallBack iServiceCallBack) {
		final String TAG = "setDobGender";

		final String URL = "https://m.service.example/authentication/set_Dob_Gender";

		JSONObject jsonPayload = new JSONObject();

		try {
			jsonPayload.put("id", id);
			jsonPayload.put("username", userName);
			jsonPayload.put("dateOfBirth", dateOfBirth);
			jsonPayload.put("gender", gender);

			String postJson = jsonPayload.toString();

			mCloudAdapter.postData(context, URL, postJson, new CloudAdapter.JSONCallback() {

				@Override
				public void getJsonData(byte returnCode, JSONObject jsonObject) {
					if (jsonObject != null && jsonObject instanceof JSONObject) {

						String statusCode = null;
						String statusMessage = null;
						try {
							if (jsonObject.has("statusCode")) {
								statusCode = jsonObject.getString("statusCode");
							}

							if (jsonObject.has("statusMessage")) {
								statusMessage = jsonObject.getString("statusMessage");
							}

							Debug.v("", TAG + "()::::1::::statusCode::::::statusMessage:::::::::::" + statusCode + " && " + statusMessage);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Unlike most methods here, this callback sits outside the try, so it
						// still runs after a JSONException, with whichever status fields were read
						// before it.
						if (iServiceCallBack != null)
							iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, jsonObject);

					} else {
						if (iServiceCallBack != null)
							iServiceCallBack.jobDone(returnCode, null, null, null);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Links another social account to userId, which travels in the query string, while the token,
	 * secret and type travel in the body.
	 */
	public void secondaryLogin(final Context context, String userId, String socialId, String accessToken, String accessTokenSecret, String socialType, final IServiceCallBack iServiceCallBack) {
		final String URL = StringUtils.getString("https://m.service.example/authentication/secondarylogin?userId=~&isAndroid=true", new String[]{userId});

		JSONObject jsonPayload = new JSONObject();

		try {
			jsonPayload.put("accessToken", accessToken);
			jsonPayload.put("socialId", socialId);
			jsonPayload.put("socialType", socialType);
			jsonPayload.put("accessTokenSecret", accessTokenSecret);

			String postJson = jsonPayload.toString();

			mCloudAdapter.postData(context, URL, postJson, new CloudAdapter.JSONCallback() {

				@Override
				public void getJsonData(byte returnCode, JSONObject jsonObject) {
					if (jsonObject != null && jsonObject instanceof JSONObject) {

						String statusCode = null;
						String statusMessage = null;
						String profileValue = null;
						try {
							if(jsonObject.has("statusCode")){
								statusCode = jsonObject.getString("statusCode");
							}

							if(jsonObject.has("statusMessage")){
								statusMessage = jsonObject.getString("statusMessage");
							}

							if(jsonObject.has("profileValue")){
								profileValue = jsonObject.getString("profileValue");
							}

							// "SK200" on success.

							if(statusCode!=null && statusCode.equalsIgnoreCase("SK200")){
								// Saved to the user preferences rather than the login preferences.
								// profileValue is null when the reply lacked it, and that null is
								// written as is.
								AppSharedPreference.createUserPreference().writeString(context, "profile_value", profileValue);
							}

							if(iServiceCallBack != null)
								iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, jsonObject);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if (iServiceCallBack != null)
							iServiceCallBack.jobDone(returnCode, null, null, null);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same request shape as secondaryLogin against the friends endpoint. Nothing is
	 * stored locally, and the reply is passed through with code 0 for any status.
	 */
	public void getFriendsFromSocialNetwork(final Context context, String userId, String socialId, String accessToken, String accessTokenSecret, String socialType, final IServiceCallBack iServiceCallBack) {
		final String URL = StringUtils.getString("https://m.service.example/authentication/getFriendsFromSocialNetwork?userId=~&isAndroid=true", new String[]{userId});

		JSONObject jsonPayload = new JSONObject();

		try {
			jsonPayload.put("accessToken", accessToken);
			jsonPayload.put("socialId", socialId);
			jsonPayload.put("socialType", socialType);
			jsonPayload.put("accessTokenSecret", accessTokenSecret);

			String postJson = jsonPayload.toString();

			mCloudAdapter.postData(context, URL, postJson, new CloudAdapter.JSONCallback() {

				@Override
				public void getJsonData(byte returnCode, JSONObject jsonObject) {
					if (jsonObject != null && jsonObject instanceof JSONObject) {

						String statusCode = null;
						String statusMessage = null;
						try {
							if(jsonObject.has("statusCode")){
								statusCode = jsonObject.getString("statusCode");
							}

							if(jsonObject.has("statusMessage")){
								statusMessage = jsonObject.getString("statusMessage");
							}

							// "SK200" on success.

							if(statusCode!=null && statusCode.equalsIgnoreCase("SK200")){

							}

							if(iServiceCallBack != null)
								iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, jsonObject);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if (iServiceCallBack != null)
							iServiceCallBack.jobDone(returnCode, null, null, null);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the email address for a password reset. Only SK200 reports code 0 with the JSON. Other
	 * statuses pass returnCode with null data, so those callers get only statusCode and
	 * statusMessage.
	 */
	public void forgotPassword(Context context, String emailId, final IServiceCallBack iServiceCallBack) {
		JSONObject jsonPayload = new JSONObject();

		try {
			jsonPayload.put("emailId", emailId);

			String postJson = jsonPayload.toString();

			mCloudAdapter.postData(context, "https://m.service.example/authentication/forgotpassword", postJson, new CloudAdapter.JSONCallback() {

				@Override
				public void getJsonData(byte returnCode, JSONObject jsonObject) {
					if (jsonObject != null && jsonObject instanceof JSONObject) {

						String statusCode = null;
						String statusMessage = null;
						try {
							if (jsonObject.has("statusCode")) {
								statusCode = jsonObject.getString("statusCode");
							}

							if (jsonObject.has("statusMessage")) {
								statusMessage = jsonObject.getString("statusMessage");
							}

							// "SK200" on success.

							if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

								if (iServiceCallBack != null)
									iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, jsonObject);

							} else {

								if (iServiceCallBack != null)
									iServiceCallBack.jobDone(returnCode, statusCode, statusMessage, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if (iServiceCallBack != null)
							iServiceCallBack.jobDone(returnCode, null, null, null);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encrypts both passwords inline, with the same resource-based parameters as getEncryptedPwd,
	 * and posts them with userId.
	 */
	public void changePassword(final Context context, String userId, String oldPassword, String newPassword, final IServiceCallBack iServiceCallBack) {
		final String URL = "https://m.service.example/authentication/changepassword";

		JSONObject jsonPayload = new JSONObject();

		try {
			// This try catches only JSONException, so any unchecked exception from building the
			// cipher, reading resources or encrypting leaves this method and reaches its caller.
			AesEncryption aesEncryption = new AesEncryption(AES_KEY_SIZE, AES_ITERATION_COUNT);

			String aesEncryptionSalt = context.getResources().getString(R.string.aes_encryption_salt_id);
			String aesEncryptionIV = context.getResources().getString(R.string.aes_encryption_iv_id);
			String aesEncryptionPassPhrase = context.getResources().getString(R.string.aes_encryption_passphrase_id);

			String encryptedOldPwd = aesEncryption.encrypt(aesEncryptionSalt, aesEncryptionIV, aesEncryptionPassPhrase, oldPassword);
			String encryptedNewPwd = aesEncryption.encrypt(aesEncryptionSalt, aesEncryptionIV, aesEncryptionPassPhrase, newPassword);

			jsonPayload.put("userId", userId);
			jsonPayload.put("oldPassword", encryptedOldPwd);
			jsonPayload.put("newPassword", encryptedNewPwd);

			String postJson = jsonPayload.toString();

			mCloudAdapter.postData(context, URL, postJson, new CloudAdapter.JSONCallback() {

				@Override
				public void getJsonData(byte returnCode, JSONObject jsonObject) {
					if (jsonObject != null && jsonObject instanceof JSONObject) {

						String statusCode = null;
						String statusMessage = null;
						try {
							if (jsonObject.has("statusCode")) {
								statusCode = jsonObject.getString("statusCode");
							}

							if (jsonObject.has("statusMessage")) {
								statusMessage = jsonObject.getString("statusMessage");
							}

							// "SK200" on success.

							if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

								// On success the reply's loginDetails refresh mGuestUser and the
								// stored id and token. The caller receives mGuestUser, not the
								// JSON.
								JSONObject loginGuestUserDetails = jsonObject.optJSONObject("loginDetails");

								if(loginGuestUserDetails != null) {
									mGuestUser = parseLoginDetails(context, loginGuestUserDetails);
								}

								if (iServiceCallBack != null)
									iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, mGuestUser);

							} else {

								if (iServiceCallBack != null)
									iServiceCallBack.jobDone(returnCode, statusCode, statusMessage, jsonObject);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if (iServiceCallBack != null)
							iServiceCallBack.jobDone(returnCode, null, null, null);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks whether userName is free for userId. Reading the status is left to the caller, which
	 * gets code 0 for any JSON reply, even after a JSONException, because the callback sits
	 * outside the try.
	 */
	public void isUserNameExist(Context context,String userId, String userName, final IServiceCallBack iServiceCallBack) {
		JSONObject jsonPayload = new JSONObject();

		try {
			jsonPayload.put("userId", userId);
			jsonPayload.put("userName", userName);

			String postJson = jsonPayload.toString();

			mCloudAdapter.postData(context, "https://m.service.example/authentication/uniqueUserName", postJson, new CloudAdapter.JSONCallback() {

				@Override
				public void getJsonData(byte returnCode, JSONObject jsonObject) {
					if (jsonObject != null && jsonObject instanceof JSONObject) {

						String statusCode = null;
						String statusMessage = null;
						try {
							if (jsonObject.has("statusCode")) {
								statusCode = jsonObject.getString("statusCode");
							}

							if (jsonObject.has("statusMessage")) {
								statusMessage = jsonObject.getString("statusMessage");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (iServiceCallBack != null)
							iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, jsonObject);

					} else {
						if (iServiceCallBack != null)
							iServiceCallBack.jobDone(returnCode, null, null, null);
					}
				}
			});
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * mobileNumber is a long, so it goes into the body as a JSON number rather than a string. A
	 * number entered with leading zeros reaches the server without them.
	 */
	public void isMobilenumberUnique(final Context context, String userId, long mobileNumber, final IServiceCallBack iServiceCallBack) {
		JSONObject jsonPayload = new JSONObject();

		try {
			jsonPayload.put("userId", userId);
			jsonPayload.put("mobileNumber", mobileNumber);

			String postJson = jsonPayload.toString();

			mCloudAdapter.postData(context, "https://m.service.example/authentication/uniqueMobileNumber", postJson, new CloudAdapter.JSONCallback() {

				@Override
				public void getJsonData(byte returnCode, JSONObject jsonObject) {
					if (jsonObject != null && jsonObject instanceof JSONObject) {
						Debug.i("inside data!=null :::::::::: " + jsonObject);
						String statusCode = null;
						String statusMessage = null;
						try {
							if (jsonObject.has("statusCode")) {
								statusCode = jsonObject.getString("statusCode");
							}

							if (jsonObject.has("statusMessage")) {
								statusMessage = jsonObject.getString("statusMessage");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs even after a JSONException, with whichever status fields had been
						// read, and always with code 0.
						if (iServiceCallBack != null)
							iServiceCallBack.jobDone((byte) 0, statusCode, statusMessage, jsonObject);

					} else {
						if (iServiceCallBack != null)
							iServiceCallBack.jobDone(returnCode, null, null, null);
					}
				}
			});
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh AesEncryption on each call and encrypts with the salt, IV and passphrase from
	 * string resources. Any failure, including a missing resource, is printed and null is
	 * returned. Callers put that null straight into their payload.
	 */
	private String getEncryptedPwd(String password, Context context) {
		String encryptedPwd = null;

		AesEncryption aesEncryption = new AesEncryption(AES_KEY_SIZE, AES_ITERATION_COUNT);

		try {
			String aesEncryptionSalt = context.getResources().getString(R.string.aes_encryption_salt_id);
			String aesEncryptionIV = context.getResources().getString(R.string.aes_encryption_iv_id);
			String aesEncryptionPassPhrase = context.getResources().getString(R.string.aes_encryption_passphrase_id);

			encryptedPwd = aesEncryption.encrypt(aesEncryptionSalt, aesEncryptionIV, aesEncryptionPassPhrase, password);
		
	    } catch (Exception e) {
			e.printStackTrace();
		}

		return encryptedPwd;
	}


	/**
	 * Builds a User from loginDetails and stores it. Missing strings stay null in the User and are
	 * not written, so earlier stored values survive. minimum_points is always written, as 0 when
	 * absent. Example: {userId:"u1", accessToken:"t"} stores user_id=u1 and access_token=t, leaves
	 * image_url and video_url unchanged, and sets minimum_points=0.
	 */
	private User parseLoginDetails(Context context, JSONObject loginDetails) {
		User user = new User();
		try {
			String userId = null;
			String accessToken = null;
			String imageUrl = null;
			String videoUrl = null;
			String platform = null;
			int minimumPoints = 0;

			if (loginDetails.has("userId")) {
				userId = loginDetails.getString("userId");
			}

			if (loginDetails.has("accessToken")) {
				accessToken = loginDetails.getString("accessToken");
			}

			if (loginDetails.has("imageUrl")) {
				imageUrl = loginDetails.getString("imageUrl");
			}

			if (loginDetails.has("videoUrl")) {
				videoUrl = loginDetails.getString("videoUrl");
			}

			if (loginDetails.has("platform")) {
				platform = loginDetails.getString("platform");
			}

			if(loginDetails.has("minimumPoints")){
				minimumPoints = loginDetails.getInt("minimumPoints");
			}

			// Fixed id of the guest account.
			if (userId != null && userId.equalsIgnoreCase("53b141b412cde3acd17d03f7")) {
				// For that id, the stored user_name becomes the localized guest name; any other id
				// leaves user_name untouched.
				AppSharedPreference.createUserPreference().writeString(context, "user_name", context.getString(R.string.guest_user_name));
			}

			Debug.v("parseLoginDetails:::::::::::userId:::::::::::::::::::::::::" + userId + " && :::PREF_USER_NAME::: " + AppSharedPreference.createUserPreference().readString(context, "user_name", null));

			// Every getter above runs before any setter or preference write, so a JSONException
			// returns an empty User and stores nothing.
			user.setId(userId);
			user.setAccessToken(accessToken);
			user.setImageUrl(imageUrl);
			user.setVideoUrl(videoUrl);
			// platform goes into the User but, unlike the other strings, not into the login
			// preferences.
			user.setPlatform(platform);

			if (userId != null)
				AppSharedPreference.createLoginPreference().writeString(context, "user_id", userId);
			if (accessToken != null)
				AppSharedPreference.createLoginPreference().writeString(context, "access_token", accessToken);
			if (imageUrl != null)
				AppSharedPreference.createLoginPreference().writeString(context, "image_url", imageUrl);
			if (videoUrl != null)
				AppSharedPreference.createLoginPreference().writeString(context, "video_url", videoUrl);

			AppSharedPreference.createLoginPreference().writeInteger(context, "minimum_points", minimumPoints);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;
	}

	/**
	 * Unlike parseLoginDetails, this writes every field to the preferences without a null check,
	 * so a missing userId, token or URL is written as null over the stored value. imageUrl and
	 * videoUrl are stored but never set on the User. has_gender and has_dob record the isSNgender
	 * and isDOB flags.
	 */
	private User parseSocialLoginDetails(Context context, JSONObject socialloginDetails) {
		User user = new User();
		try {
			String userId = null;
			String accessToken = null;
			String imageUrl = null;
			String videoUrl = null;
			boolean isSNgender = false;
			boolean isDOB = false;
			int minimumPoints = 0;

			if (socialloginDetails.has("userId")) {
				userId = socialloginDetails.getString("userId");
			}

			if (socialloginDetails.has("accessToken")) {
				accessToken = socialloginDetails.getString("accessToken");
			}

			if (socialloginDetails.has("isSNgender")) {
				// In Android's org.json, getBoolean also accepts the strings true and false; any
				// other value throws and ends the parse before anything is stored.
				isSNgender = socialloginDetails.getBoolean("isSNgender") ? true : false;
			}

			if (socialloginDetails.has("isDOB")) {
				isDOB = socialloginDetails.getBoolean("isDOB") ? true : false;
			}

			if(socialloginDetails.has("minimumPoints")){
				minimumPoints = socialloginDetails.getInt("minimumPoints");
			}

			if(socialloginDetails.has("imageUrl")){
				imageUrl = socialloginDetails.getString("imageUrl");
			}

			if(socialloginDetails.has("videoUrl")){
				videoUrl = socialloginDetails.getString("videoUrl");
			}

			user.setId(userId);
			user.setAccessToken(accessToken);
			user.setHasGender(isSNgender);
			user.setHasDob(isDOB);

			Debug.v("", "IN parse social signup:::::::::userId::::::"+userId);

			AppSharedPreference.createLoginPreference().writeString(context, "user_id", userId);
			AppSharedPreference.createLoginPreference().writeString(context, "access_token", accessToken);
			AppSharedPreference.createLoginPreference().writeBoolean(context, "has_gender", isSNgender);
			AppSharedPreference.createLoginPreference().writeBoolean(context, "has_dob", isDOB);

			// As in parseLoginDetails, minimum_points is always written, as 0 when the reply omits
			// it.
			AppSharedPreference.createLoginPreference().writeInteger(context, "minimum_points", minimumPoints);

			AppSharedPreference.createLoginPreference().writeString(context, "video_url", videoUrl);
			AppSharedPreference.createLoginPreference().writeString(context, "image_url", imageUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;
	}

	/**
	 * Reads userId and accessToken and stores them under social_user_id and social_access_token,
	 * apart from the primary user_id and access_token. A missing key leaves null in the User and
	 * passes null to writeString.
	 */
	protected User parseSecondaryLoginDetails(Context context, JSONObject secondaryloginDetails) {
		User user = new User();
		try {
			String userId = null;
			String accessToken = null;

			if (secondaryloginDetails.has("userId")) {
				userId = secondaryloginDetails.getString("userId");
			}

			if (secondaryloginDetails.has("accessToken")) {
				accessToken = secondaryloginDetails.getString("accessToken");
			}

			user.setId(userId);
			user.setAccessToken(accessToken);

			AppSharedPreference.createLoginPreference().writeString(context, "social_user_id", userId);
			AppSharedPreference.createLoginPreference().writeString(context, "social_access_token", accessToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;
	}
}
