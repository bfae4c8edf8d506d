/*
 * Wraps the backend's user, follow and search endpoints behind asynchronous calls, and keeps the
 * parsed results in lists held by one UserServices instance. Each network method builds a URL or a
 * JSON body and hands it to the inherited mCloudAdapter. In the reply callback, most of them read
 * statusCode and statusMessage, parse the payload only on SK200, and then report to the
 * IServiceCallBack. The parsers for full users, friends, follow lists and follow events route
 * users through userMasterList and followMasterList, so the same person found by several calls
 * ends up as one shared User with one shared Follow. Paged lists are cleared on a first page and
 * appended on load-more, and callers read them through the getters.
 */
package com.zaltalin.zaltalin.models.services;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zaltalin.zaltalin.models.CloudAdapter;
import com.zaltalin.zaltalin.models.pojo.Follow;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.pojo.UserReferencing;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The master lists are instance fields that start empty, so users are shared only among results
 * parsed by the same UserServices instance; a second instance builds its own separate set of users
 * and follows.
 */
@SuppressWarnings("rawtypes")
public class UserServices extends BaseZaltalinServices {

	/**
	 * Holds the followers of the profile being viewed; only parseFollowingFriendsList with the
	 * getFollowersList type fills it. Being final, it is emptied with clear() and never replaced,
	 * so a reference taken from the getter stays current.
	 */
	private final ArrayList<User> mFollowersList = new ArrayList<User>();
	private  ArrayList<User> mFollowingFriendsList = new ArrayList<User>();
	private  ArrayList<User> mFriendsList = new ArrayList<User>();
	private  ArrayList<User> mUserLogsList = new ArrayList<User>();
	/**
	 * mSearchUsers receives parseUser results from searchUsers. mPendingRequestsList receives
	 * pending follow requests built by parsePendingFriendsList, which skips the master lists, so
	 * those User objects are not shared with any other list.
	 */
	private  ArrayList<User> mSearchUsers = new ArrayList<User>(),mPendingRequestsList = new ArrayList<User>();
	private  ArrayList<String> mHashTagsSearchList = new ArrayList<String>();
	/**
	 * Both UserReferencing lists hold light name and thumbnail records rather than Users. Each is
	 * cleared and rebuilt whole on an SK200 reply that carries its array, with no paging.
	 */
	private  ArrayList<UserReferencing> mAllFollowersList = new ArrayList<UserReferencing>();
	private  ArrayList<UserReferencing> mConversationFollowersList = new ArrayList<UserReferencing>();

	 /**
	  * The getters hand out the live list objects, not copies. A reference kept by a caller
	  * therefore reflects every later clear and append made by the reply handlers.
	  */
	 public ArrayList<User> getSearchUsers() {
		return mSearchUsers;
	} 
	public  ArrayList<User> getFollowingFriendsList() {
		 Debug.v("",  "Following List Size:2::"+mFollowingFriendsList); 	
			return mFollowingFriendsList; 
		}
	 
	public  ArrayList<User> getFollowersList() {
		 Debug.v("",  "Followers List Size::"+mFollowersList); 
			return mFollowersList; 
	}
	
	public  ArrayList<User> getFriendsList() {
		Debug.v("",  "Friends List Size::"+mFriendsList.size());
		return mFriendsList; 
	}
	 
	public  ArrayList<User> getUserLogsList() {
		Debug.v("",  "User Logs List Size::"+mUserLogsList.size()); 
			return mUserLogsList; 
	}
	
	public  ArrayList<User> getUserPendingRequestList() {
		Debug.v(  "List Size::"+mPendingRequestsList.size()); 
		return mPendingRequestsList; 
	}
	
	 public  ArrayList<String> getHashTagsSearchList() {
			return mHashTagsSearchList; 
	}
	
	 public  ArrayList<UserReferencing> getAllFollowersList() {
			return mAllFollowersList; 
	}
	 
	 public  ArrayList<UserReferencing> getConversationFollowersList() {
		return mConversationFollowersList; 
	}
	 
	 /**
	  * The clear methods empty a list in place instead of replacing it. References handed out by
	  * the getters stay valid and simply see the emptied list.
	  */
	 public void clearFollowingFriendsListData() {
			if (mFollowingFriendsList != null) {
				mFollowingFriendsList.clear();
			}
		}
	 
	 public void clearFollowersListData() {
			if (mFollowersList != null) {
				mFollowersList.clear();
			}
		}
	 
	 public void clearUsersLogsListData() {
			if (mUserLogsList != null) {
				mUserLogsList.clear();
			}
		}
	 
	 public void clearUsersPendingRequestListData() {
			if (mPendingRequestsList != null) {
				mPendingRequestsList.clear();
			}
		}
	 
	 public void clearHashTagsSearchListData() {
			if (mHashTagsSearchList != null) {
				mHashTagsSearchList.clear();
			}
		}
	 
	/**
	 * Returns the AsyncTask from getData, so the caller keeps a handle on the search. With
	 * isLoadMore false, this page replaces mSearchUsers; with true it is appended. Example: page 0
	 * of size 20 followed by a load-more for page 1 leaves up to 40 users in the list.
	 */
	public AsyncTask searchUsers(final Context context,String userName,String userId,String pageNo,String size, final boolean isLoadMore, final IServiceCallBack callBack) {
		// The array gives userName, userId, pageNo and size in the same order as the ~ markers
		// appear in the template.
		String url = StringUtils.getString("https://m.app-backend.example/search/users?username=~&userId=~&page=~&size=~",new String[]{userName,userId,pageNo,size});
		return mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {
				try {
					if (data != null && data instanceof JSONObject) {
						JSONObject  response        = data;
						String statusCode = null,statusMesssage =null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");
						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");
						// Only an SK200 reply touches mSearchUsers. Any other status leaves the
						// previous results in place, but the reply still reaches the callback
						// below.
						if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
							if(!isLoadMore){
								mSearchUsers.clear();
							} // Load More Data End

							// parseUsers appends to mSearchUsers, a list of its own. So a
							// first-page search leaves the activity log list alone.
							parseUsers(context, response, callBack);
						}

						// Whenever a reply object arrived, the callback gets error byte 0, even
						// for a non-SK200 status, so callers have to inspect statusCode
						// themselves. The raw reply is passed, not the parsed list; the list is
						// read through getSearchUsers.
						if (callBack != null) {
							callBack
							.jobDone(
									(byte) 0,
									statusCode,
									statusMesssage,data);
						}
					} else {
						// With no reply, the adapter's error byte is forwarded, and status,
						// message and data are all null.
						if (callBack != null) {
							callBack.jobDone(error, null, null,
									null);
						}
					}
				} catch (JSONException e) {
					// A JSONException from a statusCode or statusMessage that cannot be read as a
					// string ends the handler here, and the callback is not called for this reply.
					e.printStackTrace();
				} 

			}
		});
	}
	
	/**
	 * Follows the same flow as searchUsers, against the hashtag endpoint. In the URL array, userId
	 * comes before the term, and the results are plain hashtag names stored in
	 * mHashTagsSearchList.
	 */
	public AsyncTask searchHashTags(final Context context,String hashtag_name,String userId,String pageNo,String size, final boolean isLoadMore,final IServiceCallBack callBack) {
		String url = StringUtils.getString("https://m.app-backend.example/search/getSearchHashtags?userId=~&term=~&page=~&size=~",new String[]{userId ,hashtag_name,pageNo,size});
		return mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {
				try {
					if (data != null && data instanceof JSONObject) {
						JSONObject  response        = data;
						String statusCode = null,statusMesssage =null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");
						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");
						if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
							// Load More 
							if(!isLoadMore){
								// A first page clears the previous names before parsing, so a new
								// search term does not mix its results with those of an earlier
								// term.
								clearHashTagsSearchListData();  
							} // Load More Data End

							parseHashTags(context, response, callBack);
						}

						if (callBack != null) {
							callBack
							.jobDone(
									(byte) 0,
									statusCode,
									statusMesssage,data);
						}
					} else {
						if (callBack != null) {
							callBack.jobDone(error, null, null,
									null);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 

			}
		});
	}

	/**
	 * Sends the image as a string field inside a JSON body rather than as a multipart file. The
	 * callback always gets error 0 with null status and message, even when data is null, so the
	 * adapter's error byte never reaches the caller. No AsyncTask handle is returned.
	 */
	public void uploadUserImage(final Context context,String userid,String imageData , String imageFlag,final IServiceCallBack callBack) {
		JSONObject postParams = new JSONObject();
		try {
			postParams.put("userId",userid);
			postParams.put("imageData",imageData);
			postParams.put("imageFlag",imageFlag);
			// JSONObject.put throws only for a null key or a non-finite number, so with these
			// fixed keys and string values the catch below is not reached in practice.
			String postData = postParams.toString();
			mCloudAdapter
			.postData(
					context,
					"https://m.app-backend.example/users/imageUpload",
					postData,
					new CloudAdapter.JSONCallback() {

						@Override
						public void getJsonData(byte error, JSONObject data) {

							if (callBack != null) {
								callBack
								.jobDone(
										(byte) 0,
										null,
										null,
										data);
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the user id and an integer amount. On an SK201 or SK200 reply, the returned
	 * availableAmount is cached as the rewards user preference before the callback runs, so a
	 * callback that reads rewards sees the new value.
	 */
	public void doRecharge(final Context context,String userid,int amount,final IServiceCallBack callBack) {
		JSONObject postParams = new JSONObject();
		try {
			postParams.put("userId",userid);
			postParams.put("amount",amount);
			String postData = postParams.toString();
			mCloudAdapter
			.postData(
					context,
					"https://m.app-backend.example/users/recharge",
					postData,
					new CloudAdapter.JSONCallback() {
						@Override
						public void getJsonData(byte error, JSONObject data) {
							try {
								if (data != null && data instanceof JSONObject) {
									JSONObject response = data;
									String statusCode = null, statusMesssage = null,availableAmount =null;
									if (response.has("statusCode"))
										statusCode = response.getString("statusCode");
									if (response.has("statusMessage"))
										statusMesssage = response.getString("statusMessage");
									// availableAmount is read as a string. When the key is missing
									// it stays null, and that null is what gets passed to
									// writeString on a successful status.
									if (response.has("availableAmount"))
										availableAmount = response.getString("availableAmount");

									Debug.v("","doRecharge()::::::statusCode::::statusMessage:::::availableAmount:::"+statusCode +" && "+ statusMesssage +" && "+availableAmount);

									// Two status codes count as success here, unlike most methods
									// in this class, which accept only SK200. Any other code
									// leaves the cached rewards value unchanged.
									if (statusCode != null && (statusCode.equalsIgnoreCase("SK201") || statusCode.equalsIgnoreCase("SK200"))) {
										AppSharedPreference.createUserPreference().writeString(
												context,
												"rewards", availableAmount);
									}

									if (callBack != null) {
										callBack.jobDone((byte) 0,statusCode,statusMesssage,data);
									}
								} else {
									if (callBack != null) {
										callBack.jobDone(error, null, null,null);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like doRecharge but also sends the mobile number and network in the same request.
	 * Because mobilenumber is a long, it goes into the body as a JSON number, so any leading zeros
	 * are not kept.
	 */
	public void updateAndDoRecharge(final Context context,String userid,long mobilenumber,String mobilenetwork,int amount,final IServiceCallBack callBack) {
		JSONObject postParams = new JSONObject();
		try {
			postParams.put("userId",userid);
			postParams.put("amount",amount);
			postParams.put("mobilenumber",mobilenumber);
			postParams.put("mobilenetwork",mobilenetwork);
			String postData = postParams.toString();
			mCloudAdapter
			.postData(
					context,
					"https://m.app-backend.example/users/updateandrecharge",
					postData,
					new CloudAdapter.JSONCallback() {
						@Override
						public void getJsonData(byte error, JSONObject data) {
							try {
								if (data != null && data instanceof JSONObject) {
									JSONObject response = data;
									String statusCode = null, statusMesssage = null,availableAmount =null;
									if (response.has("statusCode"))
										statusCode = response.getString("statusCode");
									if (response.has("statusMessage"))
										statusMesssage = response.getString("statusMessage");
									if (response.has("availableAmount"))
										availableAmount = response.getString("availableAmount");

									Debug.v("","updateAndDoRecharge()::::::statusCode::::statusMessage:::::availableAmount:::"+statusCode +" && "+ statusMesssage +" && "+availableAmount);

									if (statusCode != null && (statusCode.equalsIgnoreCase("SK201") || statusCode.equalsIgnoreCase("SK200"))) {
										AppSharedPreference.createUserPreference().writeString(
												context,
												"rewards", availableAmount);
									}

									if (callBack != null) {
										callBack.jobDone((byte) 0,statusCode,statusMesssage,data);
									}
								} else {
									if (callBack != null) {
										callBack.jobDone(error, null, null,null);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-SK200 status is reported exactly like a missing reply: the callback gets the adapter's
	 * error byte and nulls, so the server's statusMessage is not passed on to the caller.
	 */
	public void setUserPrivacy(final Context context, String userId,
			String request , final IServiceCallBack callBack)
	{
		String url = StringUtils
				.getString(
						"https://m.app-backend.example/users/setPrivacyFollowUp?userId=~&request=~",
						new String[] { userId, request });
		mCloudAdapter
		.getData(context,false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {
				Debug.i("inside getJsonData+++++++++++++++++ "+data);
				if (data != null && data instanceof JSONObject) {
					try {
						// JSON Object
						JSONObject response = data;
						String statusCode = null, statusMesssage = null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");
						// Only on SK200 does the callback receive error 0 together with the
						// status, the message and the full reply.
						if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

							if (callBack != null) {
								callBack.jobDone((byte) 0,
										statusCode, statusMesssage, data);
							}

						} else {

							if (callBack != null) {
								callBack.jobDone(error, null, null, null);
							}

						}

					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();

					}

				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}

		});
	}

	/**
	 * Pages through pending follow requests into mPendingRequestsList. On SK200 with a
	 * followersList array, a first page clears the list and then the array is appended. Without
	 * such an array the list is cleared even on load-more. A non-SK200 reply changes nothing, but
	 * it is still reported with error 0.
	 */
	public void getUserPendingRequests(final Context context , String userid, String pageNo, String size, final boolean isLoadMore,final IServiceCallBack callBack) {
		String url = StringUtils.getString("https://m.app-backend.example/users/getPendingFollowers?userId=~&page=~&size=~",new String[]{userid,pageNo,size});
		mCloudAdapter.getData(context,false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {
				Debug.i("inside getJsonData+++++++++++++++++ "+data);
				if (data != null && data instanceof JSONObject) {
					try {
						// JSON Object
						JSONObject response = data;
						String statusCode = null, statusMesssage = null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");
						if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
							JSONArray followersArray =null;
							// optJSONArray returns null for a value that is not an array, so a
							// followersList holding null or an object is handled the same way as a
							// missing key.
							if(response.has("followersList"))
								followersArray = response.optJSONArray("followersList");

							if(followersArray!=null){
								if(!isLoadMore){
									Debug.i("inside ::::  !isLoadMore ::::::::::");
									clearUsersPendingRequestListData();
								}

								parsePendingFriendsList(followersArray);
							}else{
								clearUsersPendingRequestListData();
							}
						}
						if (callBack != null) {
							callBack
							.jobDone(
									(byte) 0,
									statusCode,
									statusMesssage,data);
						}
					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();
					}
				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}
		});
	}

	/**
	 * Builds bare Users holding only id, name and thumbnail. They get no Follow and are not merged
	 * into userMasterList, so changes to them never show in other lists. Non-object entries are
	 * skipped by optJSONObject, and a bad field drops only its own entry, because the catch sits
	 * inside the loop.
	 */
	private void parsePendingFriendsList(JSONArray followersArray) {
		Debug.i("followersArray.length() ::::::::: "+followersArray.length()+" list size ::::"+mFollowersList.size());
		if(followersArray!=null){
			for(int i=0;i<followersArray.length();i++){
				try {
					JSONObject jsonObject = followersArray.optJSONObject(i);
					if(jsonObject !=null){
						String fID =null,fName =null,fThumnail =null;
						if(jsonObject.has("followerId"))
							fID = jsonObject.getString("followerId");
						if(jsonObject.has("followerName"))
							fName = jsonObject.getString("followerName");

						if(jsonObject.has("followerThumnail"))
							fThumnail = jsonObject.getString("followerThumnail");

						Debug.i("followerName "+i+" "+fName);

						User user = new User();
						user.setUserId(fID);
						user.setUsername(fName);
						user.setThumnail(fThumnail);
						mPendingRequestsList.add(user);
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts userId and emailId and forwards the raw reply; the caller reads the answer from it.
	 * The callback always gets error 0 with null status and message, including when no reply came
	 * back.
	 */
	public void isUserEmailExist(final Context context,String userId,String emailId,final IServiceCallBack callBack) {
		JSONObject postParams = new JSONObject();
		try {
			postParams.put("userId",userId);
			postParams.put("emailId",emailId);
			String postData = postParams.toString();
			mCloudAdapter
			.postData(
					context,
					"https://m.app-backend.example/users/uniqueemail",
					postData,
					new CloudAdapter.JSONCallback() {

						@Override
						public void getJsonData(byte error, JSONObject data) {

							if (callBack != null) {
								callBack
								.jobDone(
										(byte) 0,
										null,
										null,
										data);
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has the same shape as isUserEmailExist, with userName sent in place of emailId, and the same
	 * fixed error 0 and null status in the callback.
	 */
	public void isUsernameUnique(final Context context,String userId,String userName ,final IServiceCallBack callBack) {
		JSONObject postParams = new JSONObject();
		try {
			postParams.put("userId",userId);
			postParams.put("userName",userName);
			String postData = postParams.toString();
			mCloudAdapter
			.postData(
					context,
					"https://m.app-backend.example/users/uniqueusername",
					postData,
					new CloudAdapter.JSONCallback() {

						@Override
						public void getJsonData(byte error, JSONObject data) {

							if (callBack != null) {
								callBack
								.jobDone(
										(byte) 0,
										null,
										null,
										data);
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up another user by the username pair when other_userid is null, and by id otherwise.
	 * In the id case the usernames are not sent, and in the name case userId is not sent. The
	 * callback receives a parsed User or null, never the JSON reply, and that same User is kept in
	 * mUserOtherDetails.
	 */
	public AsyncTask getOtherUserDetails(final Context context, String userId,String other_userid,String userName,String other_Username,
			final IServiceCallBack callBack) {
		String url= null;
		Debug.e("getOtherUserDetails===="+userId+"==="+other_userid+"==="+userName+"===="+other_Username);
		if(other_userid ==null)
		{
			url = StringUtils
					.getString(
							"https://m.app-backend.example/users/getOtherUserDetailsByUsername?username=~&otherUsername=~",
							new String[] { userName, other_Username });
		}else
		{
			url = StringUtils
					.getString("https://m.app-backend.example/users/other/~?userId=~",new String[] {other_userid, userId });

		}
		return mCloudAdapter.getData(context,false, url, new CloudAdapter.JSONCallback() {
			@Override
			public void getJsonData(byte error, JSONObject data) {
				// The reset happens before any reading, so a JSONException part-way through the
				// reply also leaves the field null.
				mUserOtherDetails = null;

				if (data != null && data instanceof JSONObject) {
					try {
						// JSON Object
						JSONObject response = data;
						String statusCode = null, statusMesssage = null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");
						if (statusCode != null
								&& statusCode.equalsIgnoreCase("SK200")) {

							JSONObject response_res = null;
							if(response.has("userDetails"))
								response_res =  response.getJSONObject("userDetails");
							if (response_res != null) {
								Debug.v("",  "Success other user details:::::::");
								// parseUser merges this user into userMasterList, so the returned
								// object may be the shared instance already shown in follow,
								// friends or search lists.
								mUserOtherDetails =  parseUser(context,response_res);
							}
						}
						if (callBack != null) {
							callBack
							.jobDone(
									(byte) 0,
									statusCode,
									statusMesssage,
									mUserOtherDetails);
						}
					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();

					}

				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}
		});
	}
	/**
	 * This field holds the user from the latest getOtherUserDetails reply. A reply that is not
	 * SK200 or has no userDetails leaves it null.
	 */
	User mUserOtherDetails ;
	/**
	 * Loads the activity log into mUserLogsList page by page. The list is cleared on a first page
	 * only when the reply carries a logsList array, so a first-page reply without one keeps the
	 * earlier entries.
	 */
	public void getUserLogs(final Context context,String userId,String pageNo,String size,final boolean isLoadMore,final IServiceCallBack callBack)
	{
		Debug.i("inside getFriendssssssssss:::::::::::services:::::::::");
		String url = StringUtils.getString("https://m.app-backend.example/users/getUserLogs?userId=~&page=~&size=~", new String[] { userId, pageNo, size });
		mCloudAdapter.getData(context, false,url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {
				if (data != null && data instanceof JSONObject) {
					try {
						// JSON Object
						JSONObject response = data;
						String statusCode = null, statusMesssage = null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");
						if (statusCode != null
								&& statusCode.equalsIgnoreCase("SK200")) {

							JSONArray response_res = null;
							if(response.has("logsList"))
								response_res =  response.optJSONArray("logsList");
							if (response_res != null) {
								Debug.i("friendsArr!=null :::::::::::::::"+response_res.length());
								if(!isLoadMore){
									clearUsersLogsListData(); 
								} // Load More Data End

								parseUserLogs(response_res);
							}
						}
						if (callBack != null) {
							callBack
							.jobDone(
									(byte) 0,
									statusCode,
									statusMesssage,data);
						}
					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();

					}

				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}
		});
	}
	
	/**
	 * Turns each log object into a User that carries the actor, the other party, brand, skit,
	 * time, tag and comment fields. Missing string keys default to empty strings, except
	 * myfollowStatus, which defaults to null. A JSONException on any entry stops the rest of the
	 * array, because the try wraps the whole loop, unlike the per-entry catch in
	 * parsePendingFriendsList.
	 */
	private void parseUserLogs(JSONArray friendsArr) {

		Debug.i("inside parseUserLogsList ::::::::::::");
		User checkUser ;

		try {
			if (friendsArr.length() > 0) {
				for (int i = 0; i < friendsArr.length(); i++) {
					JSONObject friendsObj = friendsArr.getJSONObject(i);
					
					String myFollowingStatus=null,userId = "",userName = "",userThumnail = "",other_userId="",other_userName = "",other_userThumnail = "",brandId = "",brandtitle = "",brandlogo = "",brandbanner = "";
					String zaltalinId = "",zaltalinName = "",zaltalinThumbnail="", timeStamp = "", socialType = "", event = "", tagFriendsIds = "", tagFriendsNames = "",elapsedTime = "", commentMsg = "" ,logId ="";
					boolean checkPrivacyFlag = false;
					
					if (friendsObj.has("myfollowStatus"))
						myFollowingStatus = friendsObj.getString("myfollowStatus");
					
					if (friendsObj.has("userId"))
						userId = friendsObj.getString("userId");
					
					if (friendsObj.has("username"))
						userName= friendsObj.getString("username");
					
					if (friendsObj.has("userThumnail"))
						userThumnail = friendsObj.getString("userThumnail");
					
					
					if (friendsObj.has("otherUserId"))
						other_userId =friendsObj.getString("otherUserId");
					
					if (friendsObj.has("otherUsername"))
						other_userName = friendsObj.getString("otherUsername");
					
					if (friendsObj.has("otherUserThumnail"))
						other_userThumnail = friendsObj.getString("otherUserThumnail");
					
					
					
					if (friendsObj.has("brandId"))
						brandId = friendsObj.getString("brandId");
					
					
					if (friendsObj.has("brandTitle"))
						brandtitle = friendsObj.getString("brandTitle");
					
					if (friendsObj.has("brandLogo"))
						brandlogo = friendsObj.getString("brandLogo");
					
					if (friendsObj.has("brandBanner"))
						brandbanner = friendsObj.getString("brandBanner");
					

					if (friendsObj.has("skitId"))
						zaltalinId = friendsObj.getString("skitId");
					
					if (friendsObj.has("skitName"))
						zaltalinName = friendsObj.getString("skitName");

					if (friendsObj.has("skitThumnail"))
						zaltalinThumbnail = friendsObj.getString("skitThumnail");

					if (friendsObj.has("timestamp"))
						timeStamp = friendsObj.getString("timestamp");

					if (friendsObj.has("socialType"))
						socialType = friendsObj.getString("socialType");

					if (friendsObj.has("event"))
						event = friendsObj.getString("event");

					if (friendsObj.has("tagFriendsIds"))
						tagFriendsIds = friendsObj.getString("tagFriendsIds");

					if (friendsObj.has("tagFriendsNames"))
						tagFriendsNames = friendsObj.getString("tagFriendsNames");

					if (friendsObj.has("elapsedTime"))
						elapsedTime = friendsObj.getString("elapsedTime");

					if (friendsObj.has("commentMsg"))
						commentMsg = friendsObj.getString("commentMsg");

					if (friendsObj.has("id"))
						logId = friendsObj.getString("id");


					// getBoolean accepts a JSON boolean or the strings true and false in any case;
					// any other value throws and stops the loop.
					if (friendsObj.has("isPrivacyOn") && friendsObj.getBoolean("isPrivacyOn"))
						checkPrivacyFlag = true;
					

					checkUser = new User();

					checkUser.setId(userId);
					// Only a started following you. event, compared ignoring case, links the log
					// to the master lists: the shared Follow gets myfollowStatus and the user is
					// looked up by id. For every other event, checkUser stays a fresh object that
					// no other list holds.
					if(!TextUtils.isEmpty(event) && event.equalsIgnoreCase("started following you."))
					{
						Follow follow = setFollowToMasterList(userId, myFollowingStatus);
						
						Debug.v("UserServices","parseUserLogs myFollowingStatus = "+myFollowingStatus+" checkPrivacyFlag = "+checkPrivacyFlag);
						// Adding users to master list if not in master list already
						if(userMasterList != null)
						{
							int checkUserIndex = userMasterList.indexOf(checkUser);
							
							if( checkUserIndex != -1)
							{
								// Once a master entry is found, checkUser becomes that shared
								// instance, so the log fields set further down are written onto it
								// and it is that object which goes into mUserLogsList. If two
								// follow events from one user both match the same entry, the list
								// holds that one User twice, showing the later log's fields.
								checkUser = userMasterList.get(checkUserIndex);
								checkUser.setId(userId);
								checkUser.setUsername(userName);
								checkUser.setFollow(follow);
								checkUser.setFollowerThumnail(userThumnail);
								checkUser.setPrivacyOn(checkPrivacyFlag);
							}
							else
							{

								checkUser.setId(userId);
								checkUser.setUsername(userName);
								checkUser.setFollow(follow);
								checkUser.setFollowerThumnail(userThumnail);
								checkUser.setPrivacyOn(checkPrivacyFlag);

								userMasterList.add(checkUser);
							}
							
						}
					
					}
					
					
					// The log fields are copied here for every event. In the follow-event path
					// this writes onto the shared master user, replacing its thumbnail, brand,
					// skit, time and privacy values for every list that holds it.
					checkUser.setId(userId);
					checkUser.setUsername(userName);
					checkUser.setThumnail(userThumnail);
					
					checkUser.setOtherUserId(other_userId);
					checkUser.setOtherUserName(other_userName);
					checkUser.setOtherUserThumnail(other_userThumnail);

					checkUser.setBrandId(brandId);
					checkUser.setBrandTitle(brandtitle);
					checkUser.setBrandLogo(brandlogo);
					checkUser.setBrandBanner(brandbanner);

					checkUser.setSkitId(zaltalinId);
					checkUser.setSkitName(zaltalinName);
					checkUser.setSkitThumnail(zaltalinThumbnail);
					checkUser.setTimeStamp(timeStamp);
					checkUser.setSocialType(socialType);

					checkUser.setEvent(event);
					checkUser.setTagFriendsIds(tagFriendsIds);
					checkUser.setTagFriendsNames(tagFriendsNames);
					checkUser.setElapsedTime(elapsedTime);
					checkUser.setCommentMsg(commentMsg);
					checkUser.setLogId(logId);

					checkUser.setPrivacyOn(checkPrivacyFlag);
					mUserLogsList.add(checkUser); 
					Debug.v("","Value of Other userName=:::::::::::::::::"+checkUser.getOtherUserName());
					Debug.v("","Value of userName=:::::::::::::::::"+checkUser.getUsername());

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * isLoadMore is not consulted. On SK200 with a friendsresult array, the friends list is always
	 * cleared and refilled, so after each call it holds the friends of that reply only. A reply
	 * without the array, or with another status, leaves the list untouched.
	 */
	public void getFriends(final Context context,String userId,String page,String size,String filter,final boolean isLoadMore,final IServiceCallBack callBack)
	{
				AppSharedPreference.createLoginPreference(). readBoolean(context ,"is_login", false);
		    
				String url=StringUtils.getString("https://m.app-backend.example/users/getSocialFriends?userId=~&filter=~",new String[] {userId,filter});				
				mCloudAdapter.getData(context, false,url, new CloudAdapter.JSONCallback() {

					@Override
					public void getJsonData(byte error, JSONObject data) {
						if (data != null && data instanceof JSONObject) {
							try {
								// JSON Object
								JSONObject response = data;
								String statusCode = null, statusMesssage = null;
								if (response.has("statusCode"))
									statusCode = response.getString("statusCode");

								if (response.has("statusMessage"))
									statusMesssage = response.getString("statusMessage");
								
								if (statusCode != null
										&& statusCode.equalsIgnoreCase("SK200")) {

									JSONArray response_res = null;
									if(response.has("friendsresult"))
										response_res =  response.optJSONArray("friendsresult");
									if (response_res != null) {
										// Clearing waits until the array is known to exist, so a
										// reply that lacks friendsresult keeps the previous list
										// rather than emptying it.
										clearFriendsData(); 
											parseFriendsList(response_res);
									}
								}
								if (callBack != null) {
									callBack
									.jobDone(
											(byte) 0,
											statusCode,
											statusMesssage,data);
								}
							} catch (JSONException e) {
								// JSON Exception
								e.printStackTrace();

							}

						} else {
							// Data is Null
							if (callBack != null) {
								callBack.jobDone(error, null, null, null);
							}
						}
					}
				});	
	}
	public void clearFriendsData() {
		if (mFriendsList != null) {
			mFriendsList.clear();
		}
	} 
	/**
	 *  Methods of followers and following both parsing and Overall USER 
	 */

	private void parseFriendsList(JSONArray friendsArr) {
		// Each friend object gets its Follow from setFollowToMasterList and is then looked up by
		// id in userMasterList. The existing shared User is updated, or a new one is added, and
		// that object is appended to mFriendsList. A JSONException anywhere stops the remaining
		// entries, because the try wraps the loop.
		Debug.i("inside parseFriendsList >>>>>>>>>>");
		User checkUser;
		try {
			if (friendsArr.length() > 0) {
				for (int i = 0; i < friendsArr.length(); i++) {
					// tempList is created fresh for each friend, so thumbnail URLs collected for
					// one friend never carry over to the next.
					ArrayList<String> tempList = new ArrayList<String>();
					JSONObject friendsObj = friendsArr.getJSONObject(i);
					
				if(friendsObj !=null)
				{
					String userId = "", myFollowingStatus = "", userName = "", userThumnail  = "" ;
					boolean privacyOn = false ;
					JSONArray skitsthumnails = null;
					if (friendsObj.has("userId"))
						userId = friendsObj.getString("userId");

					if (friendsObj.has("followstatus"))
						myFollowingStatus = friendsObj.getString("followstatus");

					if (friendsObj.has("username"))
						userName = friendsObj.getString("username");

					if (friendsObj.has("thumnail"))
						userThumnail = friendsObj.getString("thumnail");

					if (friendsObj.has("privacyOn") && friendsObj.getBoolean("privacyOn"))
						privacyOn = true;

					if(friendsObj.has("skitsthumnails"))
						skitsthumnails = friendsObj.optJSONArray("skitsthumnails");

					Follow follow = setFollowToMasterList(userId, myFollowingStatus);

					checkUser = new User();
					checkUser.setId(userId);

					// Adding users to master list if not in master list already
					if(userMasterList != null)
					{
						int checkUserIndex = userMasterList.indexOf(checkUser);

						if( checkUserIndex != -1)
						{
							checkUser = userMasterList.get(checkUserIndex);
							checkUser.setId(userId);
							checkUser.setUsername(userName);
							checkUser.setFollow(follow);
							checkUser.setFollowerThumnail(userThumnail);
							checkUser.setPrivacyOn(privacyOn);
							if (skitsthumnails != null) {
								for (int j = 0; j < skitsthumnails.length(); j++) {
									// get(j).toString() turns any element, whether a string or a
									// number, into text.
									tempList.add(skitsthumnails.get(j).toString());
								}
							}
							// The thumbnails are set only when the list is non-empty, so a shared
							// user keeps its earlier thumbnail list when this reply gives none or
							// an empty array.
							if(tempList.size()>0)
							{
								checkUser.setUserZaltalinThumbnails(tempList);
							}
						}
						else
						{
							checkUser.setId(userId);
							checkUser.setUsername(userName);
							checkUser.setFollow(follow);
							checkUser.setFollowerThumnail(userThumnail);
							checkUser.setPrivacyOn(privacyOn);
							if (skitsthumnails != null) {
								for (int j = 0; j < skitsthumnails.length(); j++) {
									tempList.add(skitsthumnails.get(j).toString());
								}
							}
							if(tempList.size()>0)
							{
								checkUser.setUserZaltalinThumbnails(tempList);
							}
							userMasterList.add(checkUser);
						}
					}

					// mFriendsList holds the shared instance whenever one existed, so edits made
					// through a friends-list entry show in every other list that holds the same
					// user.
					mFriendsList.add(checkUser);
				}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks the server to record a follow between userId and followerId. isActivity goes into the
	 * URL as the text true or false. On SK200, the returned totalNoofFollowers_Following count, if
	 * present, is cached as followers_count before the callback runs.
	 */
	public void addFollowerInProfile(final Context context,String userId,String followerId,boolean isActivity , final IServiceCallBack callBack) {
		Debug.i("callAPI :::: FOLLOW::: userId::::::::::::::::::: followerId********" + userId + "---------"
				+ followerId);

		String url = StringUtils
				.getString(
						"https://m.app-backend.example/users/addFollower?userId=~&followerId=~&isActivity=~",
						new String[] { userId, followerId , ""+isActivity });
		mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {

				if (data != null && data instanceof JSONObject) {
					try {
						// JSON Object
						JSONObject response = data;
						String statusCode = null, statusMesssage = null;
						Integer totalNoofFollowers =null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");
						// The count is read before the status check, so a value that getInt cannot
						// turn into an int throws even on a failed reply, and the callback is
						// skipped. getInt does accept numeric strings.
						if (response.has("totalNoofFollowers_Following"))
							totalNoofFollowers = response.getInt("totalNoofFollowers_Following");
						Debug.i("statusCode == "+statusCode+" statusMessage == "+statusMesssage);
						if (statusCode != null
								&& statusCode.equalsIgnoreCase("SK200")) {

							if (totalNoofFollowers != null)
								AppSharedPreference.createUserPreference().writeInteger(context,"followers_count", totalNoofFollowers);
							Debug.i("statusCode != null");

						}
						if (callBack != null) {
							callBack
							.jobDone(
									(byte) 0,
									statusCode,
									statusMesssage,data);
						}
					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();
					}
				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}

		});
	}

	/**
	 * Mirrors addFollowerInProfile for unfollowing. Here the count is read only inside the SK200
	 * branch, and it is still cached as followers_count.
	 */
	public void unFollowFromProfile(final Context context,String userId,String followerId , final IServiceCallBack callBack) {
		Debug.i("callAPI :::: UN FOLLOW::: userId::::::::::::::::::: followerId********" + userId + "---------"
				+ followerId);

		String url = StringUtils.getString("https://m.app-backend.example/users/unFollowUser?userId=~&followerId=~", new String[] { userId, followerId });
		mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {

				if (data != null && data instanceof JSONObject) {
					Debug.i("inside data != null ::::::::");
					try {
						// JSON Object
						JSONObject response = data;
						String statusCode = null, statusMesssage = null;
						Integer totalNoofFollowers =null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");
						
						Debug.i("statusCode == "+statusCode+" statusMessage == "+statusMesssage);
						if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
							 if (response.has("totalNoofFollowers_Following"))
									totalNoofFollowers = response.getInt("totalNoofFollowers_Following");
							
								if (totalNoofFollowers != null)
									AppSharedPreference
									.createUserPreference().writeInteger(context,"followers_count", totalNoofFollowers);
								Debug.i("statusCode != null");

						}
						if (callBack != null) {
							callBack
							.jobDone(
									(byte) 0,
									statusCode,
									statusMesssage,data);
						}
					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();
					}
				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}

		});
	}

	/**
	 * Sends the accept or reject request for one pending follower, passing the request text as
	 * given. The reply goes to the callback unparsed and mPendingRequestsList is not touched, so
	 * that list changes only when the caller edits it or loads it again.
	 */
	public void followUnFollowPendingUsers(final Context context,String userId,String followerId ,String request, final IServiceCallBack callBack) {
		Debug.i("callAPI :::: PendingUsers :::"
				+ userId + "----"
				+ followerId +"--- "+request);

		String url = StringUtils.getString("https://m.app-backend.example/users/accept_reject_Follower?userId=~&followerId=~&request=~", new String[] { userId, followerId ,request});
		mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {

				if (data != null && data instanceof JSONObject) {
					Debug.i("inside data != null ::::::::");
					try {
						// JSON Object
						JSONObject response = data;
						String statusCode = null, statusMesssage = null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");
						
						Debug.i("statusCode == "+statusCode+" statusMessage == "+statusMesssage);
						if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
							
								Debug.i("statusCode != null");

						}
						if (callBack != null) {
							callBack
							.jobDone(
									(byte) 0,
									statusCode,
									statusMesssage,data);
						}
					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();
					}
				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}

		});
	}
	
	/**
	 * Applies one request to every pending follower at once. As with the single-user version, the
	 * reply is only forwarded and no local list is updated.
	 */
	public void followUnFollowAllPendingUsers(final Context context,String userId, String request, final IServiceCallBack callBack) 
	{
		String url = StringUtils
				.getString(
						"https://m.app-backend.example/users/accept_deny_AllFollowers?userId=~&request=~",
						new String[] { userId, request });
		mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {
				if (data != null && data instanceof JSONObject) {
					Debug.i("inside getJsonData+++++++++++++++++ "+data);
					try {
						// JSON Object
						JSONObject response = data;
						String statusCode = null, statusMesssage = null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");
						if (statusCode != null
								&& statusCode.equalsIgnoreCase("SK200")) {
						
							Debug.i("statusCode != null");

						}
						if (callBack != null) {
							callBack
							.jobDone(
									(byte) 0,
									statusCode,
									statusMesssage,data);
						}
					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();
					}
				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}

		});
	}

	/**
	 * The array puts notificationId first because the template's id marker comes before userId.
	 * The reply is forwarded with error 0 whatever its status.
	 */
	public void markNotificationAsRead(final Context context,String userId, String notificationId,  final IServiceCallBack callBack) {
		String url = StringUtils
				.getString(
						"https://m.app-backend.example/users/markNotificationAsRead?id=~&userId=~",
						new String[] { notificationId, userId });
		mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {
				if (data != null && data instanceof JSONObject) {
					Debug.i("inside getJsonData+++++++++++++++++ "+data);
					try {
						// JSON Object
						JSONObject response = data;
						String statusCode = null, statusMesssage = null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");
						if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
							Debug.i("statusCode != null");
						}
						if (callBack != null) {
							callBack.jobDone((byte) 0,statusCode,statusMesssage,data);
						}
					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();
					}
				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}
		});
	}
	/**
	 * Unlike the profile follow and unfollow calls, the count returned here is cached under
	 * following_count. It is read before the status check but written only on SK200.
	 */
	public void discontinueFollowing(final Context context,String userId,String otherUserId, final IServiceCallBack callBack) {
		String url = StringUtils
				.getString(
						"https://m.app-backend.example/users/discontinueFollowing?userId=~&otherUserId=~",
						new String[] {userId, otherUserId });
		mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {

				if (data != null && data instanceof JSONObject) {
					Debug.i("inside data != null ::::::::");
					try {
						// JSON Object
						JSONObject response = data;
						String statusCode = null, statusMesssage = null;
						Integer totalNoofFollowers =null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");

						if (response.has("totalNoofFollowers_Following"))
							totalNoofFollowers = response.getInt("totalNoofFollowers_Following");

						Debug.i("statusCode == "+statusCode+" statusMessage == "+statusMesssage);
						if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
							if (totalNoofFollowers != null)
								AppSharedPreference.createUserPreference().writeInteger(context,"following_count", totalNoofFollowers);
							Debug.i("statusCode != null");

						}
						if (callBack != null) {
							callBack
							.jobDone(
									(byte) 0,
									statusCode,
									statusMesssage,data);
						}
					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();
					}
				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}

		});
	}
	

	/**
	 * The array fills followerId, socialType and userId in that order, matching the markers. The
	 * reply is passed through with error 0 whatever its status.
	 */
	public void addFollower(final Context context,String followerId,String socialType,String userId, final IServiceCallBack callBack) {
		
		String url = StringUtils.getString("https://m.app-backend.example/users/addFollowerFromSocialFriendsList?followerId=~&socialType=~&userId=~", new String[] { followerId, socialType, userId });
		
		mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {
				Debug.i("inside getJsonData+++++++++++++++++ "+data);
				if (data != null && data instanceof JSONObject) {
					Debug.i("inside data != null ::::::::");
					try {
						JSONObject response = data;
						String statusCode = null, statusMesssage = null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");

						Debug.i("statusCode == "+statusCode+" statusMessage == "+statusMesssage);
						if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
								Debug.i("statusCode != null");
						}
						if (callBack != null) {
							callBack
							.jobDone(
									(byte) 0,
									statusCode,
									statusMesssage,data);
						}
					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();
					}
				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}

		});
	}


	/**
	 * The array { userId, socialType, socialId } fills the markers in order, so the followerId
	 * query value is userId and the userId query value is socialId.
	 */
	public void unFollow(final Context context, String userId,String socialType,String socialId, final IServiceCallBack callBack) {
		
		String url = StringUtils.getString("https://m.app-backend.example/users/UnFollowFromSocialFriendsList?followerId=~&socialType=~&userId=~", new String[] { userId, socialType, socialId });
		mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {
				Debug.i("inside getJsonData+++++++++++++++++ "+data);
				if (data != null && data instanceof JSONObject) {
					Debug.i("inside data != null ::::::::");
					try {
						JSONObject response = data;
						String statusCode = null, statusMesssage = null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");

						Debug.i("statusCode == "+statusCode+" statusMessage == "+statusMesssage);
						if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
							Debug.i("statusCode != null");
						}
						if (callBack != null) {
							callBack
							.jobDone(
									(byte) 0,
									statusCode,
									statusMesssage,data);
						}
					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();
					}
				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}

		});
	}


	/**
	 * Loads full details by username when userId is null, and by id otherwise. The callback gets a
	 * parsed User or null, not the reply JSON. Through parseUser, the result is merged into
	 * userMasterList.
	 */
	public void getUserDetails(final Context context , String userId,String username,final IServiceCallBack callBack) {

		String url;

		if (userId == null) {
			url = StringUtils.getString(
					"https://m.app-backend.example/users/userDetailsByUserName?username=~",
					new String[] {username});

		} else {
			url = StringUtils.getString("https://m.app-backend.example/users/~", new String[] {userId});

		}

		mCloudAdapter.getData(context, true, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {

				if (data != null && data instanceof JSONObject) {
					try {
						// JSON Object
						JSONObject response = data;
						String statusCode = null, statusMesssage = null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");
						if (statusCode != null
								&& statusCode.equalsIgnoreCase("SK200")) {

							JSONObject response_res = null;
							if(response.has("userDetails"))
								response_res =  response.getJSONObject("userDetails");
							if (response_res != null) {
								
									User User = parseUser(context,response_res);
									
									if (callBack != null) {
										callBack
										.jobDone(
												(byte) 0,
												statusCode,
												statusMesssage,
												User);
									}
									// Returning here keeps the fallback jobDone below from firing
									// a second time with null data.
									return;
								  
							}
						}
						// Reached on a non-SK200 status or a missing userDetails. Unlike the
						// null-reply path, it reports error 0 and the server's status and message.
						if (callBack != null) {
							callBack.jobDone((byte) 0, statusCode, statusMesssage, null);
						}
					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();

					}

				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}
		}); 

	}
	
	/**
	 * The query text is placed straight into the URL path. The reply is passed to the callback
	 * whatever its status, with no parsing in this method.
	 */
	public void getCountryList(final Context context,String query, final IServiceCallBack callBack) {
		
		String url= StringUtils.getString("https://m.app-backend.example/app/country/~", new String[] { query});
		
		ArrayList<String> countrylist=new ArrayList<String>();
		
		mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {	
				
				if (data != null && data instanceof JSONObject) {
					try {
						JSONObject 	response = data;
						String statusCode = null,statusMesssage = null;
						
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");
						
							 if (callBack != null) {
								callBack.jobDone((byte) 0,statusCode,statusMesssage,data);
							} 
						
					}catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();
					}
				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}});
	}
	
	
	/**
	 * User must be non-null, because every field is read from it. The id comes from userId, not
	 * from the User. On SK200, result.profileValue is cached as profile_value before the callback
	 * runs, so a callback can read the new value.
	 */
	public void saveUserDetails(final Context context, String userId,
			User User, final IServiceCallBack callBack) {
		JSONObject postParams = new JSONObject();
		try {
			postParams.put("id", userId);
			postParams.put("username", User.getUsername());
			postParams.put("email",  User.getEmail());
			postParams.put("firstName", User.getFirstName());
			postParams.put("lastName", User.getLastName());
			postParams.put("mobileNumber", User.getMobileNumber());
			postParams.put("mobileNetwork", User.getMobileNetwork());
			postParams.put("gender", User.getGender());
			postParams.put("dateOfBirth", User.getDataOfBirth());
			postParams.put("relationshipStatus", User.getStatus());
			postParams.put("state", User.getState());
			postParams.put("country", User.getCountry());
			postParams.put("profileDescription", User.getProfileDescription());

			String postData = postParams.toString();
			mCloudAdapter
					.postData(
							context,
							"https://m.app-backend.example/users/update?isAndroid=true",
							postData,
							new CloudAdapter.JSONCallback() {

								@Override
								public void getJsonData(byte error, JSONObject data) {
									if (data != null
											&& data instanceof JSONObject) {
										try {
											// JSON Object
											JSONObject response = data;

											String statusCode = null, statusMesssage = null, profileValue = null;
											if (response.has("statusCode"))
												statusCode = response
														.getString("statusCode");

											if (response
													.has("statusMessage"))
												statusMesssage = response
														.getString("statusMessage");

											if (statusCode != null && statusCode
													.equalsIgnoreCase("SK200")) {
												JSONObject resultObj = null;
												// The cast needs result to be a JSONObject. When
												// result or its profileValue key is missing,
												// profileValue stays null and null is what gets
												// written under profile_value.
												if (response.has("result"))
													resultObj = (JSONObject) response
															.get("result");

												if (resultObj != null && resultObj
														.has("profileValue"))
													profileValue = resultObj
															.getString("profileValue");

												Debug.v(
														"",
														"onCreateView():::::ZaltaLinMenuLeftFragment:::profileValue::"
																+ profileValue);

												// writing profile value to
												// preferences
												AppSharedPreference
														.createUserPreference()
														.writeString(
																context,
																"profile_value",
																profileValue);

											}

											// Both branches pass the same arguments, so the
											// callback sees error 0 and the raw reply whenever a
											// reply arrived, whatever its status.
											if (statusCode != null
													&& statusCode
															.equalsIgnoreCase("SK200")) {
												if (callBack != null) {
													callBack.jobDone(
															(byte) 0,
															statusCode,
															statusMesssage,data);
												}
											} else {

												if (callBack != null) {
													callBack.jobDone(
															(byte) 0,
															statusCode,
															statusMesssage,data);
												}
											}

										} catch (JSONException e) {
											// JSON Exception
											e.printStackTrace();

										}

									} else {
										// Data is Null
										if (callBack != null) {
											callBack.jobDone(error,
													null, null, null);
										}
									}
								}
							});

		} catch (JSONException e) {
			// JSON Exception
			e.printStackTrace();

		}

	}
	
	/**
	 * ids must be non-null, since the for-each loop reads it. Each id becomes one element of the
	 * userIds array, in the same order. With an empty array, userIds is sent as an empty JSON
	 * array. The reply reaches the callback with error 0 whatever its status.
	 */
	public void followAll(final Context context,String followerId,String[] ids,String socialType, final IServiceCallBack callBack) {

		JSONObject postParams = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			postParams.put("followerId", followerId);
			postParams.put("socialType", socialType);
			
			for (String string : ids) {
				jsonArray.put(string);
			}
			postParams.put("userIds", jsonArray);
			String postData = postParams.toString();
			mCloudAdapter.postData(context,"https://m.app-backend.example/users/addAllFollowersFromSocialFriendList",postData,
					new CloudAdapter.JSONCallback() {

						@Override
						public void getJsonData(byte error, JSONObject data) {
							if (data != null
									&& data instanceof JSONObject) {
								try {
									// JSON Object
									JSONObject response = data;

									

									String statusCode = null, statusMesssage = null;
									JSONObject resultObj = null;
									
									if (response.has("statusCode"))
										statusCode = response
												.getString("statusCode");

									if (response
											.has("statusMessage"))
										statusMesssage = response
												.getString("statusMessage");

									if (statusCode != null && statusCode
											.equalsIgnoreCase("SK200")) {
										
										resultObj = null;
										if (response.has("result"))
											resultObj = (JSONObject) response.get("result");

									}

									if (statusCode != null
											&& statusCode
													.equalsIgnoreCase("SK200")) {
										if (callBack != null) {
											callBack.jobDone(
													(byte) 0,
													statusCode,
													statusMesssage,
													data);
										}
									} else {

										if (callBack != null) {
											callBack.jobDone(
													(byte) 0,
													statusCode,
													statusMesssage,
													data);
										}
									}

								} catch (JSONException e) {
									// JSON Exception
									e.printStackTrace();

								}

							} else {
								// Data is Null
								if (callBack != null) {
									callBack.jobDone(error, null,
											null, null);
								}
							}
						}
					});

		} catch (JSONException e) {
			// JSON Exception
			e.printStackTrace();

		}

	}

	/**
	 * Builds the same body as followAll (followerId, socialType and a userIds array) and posts it
	 * to the unfollow-all endpoint. ids must be non-null here as well.
	 */
	public void unFollowAll(final Context context,String followerId,String[] ids,String socialType, final IServiceCallBack callBack) {
			
		JSONObject postParams = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			postParams.put("followerId", followerId);
			postParams.put("socialType", socialType);
			
			for (String string : ids) {
				jsonArray.put(string);
			}
			postParams.put("userIds", jsonArray);
			String postData = postParams.toString();
			mCloudAdapter
					.postData(
							context,
							"https://m.app-backend.example/users/UnFollowAllFollowersFromSocialFriendList",
							postData,
							new CloudAdapter.JSONCallback() {

								@Override
								public void getJsonData(byte error, JSONObject data) {
									if (data != null
											&& data instanceof JSONObject) {
										try {
											// JSON Object
											JSONObject response = data;

											String statusCode = null, statusMesssage = null;
											JSONObject resultObj = null;

											if (response.has("statusCode"))
												statusCode = response
														.getString("statusCode");

											if (response
													.has("statusMessage"))
												statusMesssage = response
														.getString("statusMessage");

											if (statusCode != null && statusCode
													.equalsIgnoreCase("SK200")) {
												if (response.has("result"))
													resultObj = (JSONObject) response.get("result");
											}

											if (statusCode != null
													&& statusCode
															.equalsIgnoreCase("SK200")) {
												if (callBack != null) {
													callBack.jobDone(
															(byte) 0,
															statusCode,
															statusMesssage,
															data);
												}
											} else {

												if (callBack != null) {
													callBack.jobDone(
															(byte) 0,
															statusCode,
															statusMesssage,
															data);
												}
											}

										} catch (JSONException e) {
											// JSON Exception
											e.printStackTrace();

										}

									} else {
										// Data is Null
										if (callBack != null) {
											callBack.jobDone(error,
													null, null, null);
										}
									}
								}
							});

		} catch (JSONException e) {
			// JSON Exception
			e.printStackTrace();

		}

	}


	/**
	 * Uploads the file at the local path in thumbnailImage as a multipart part, with userId as a
	 * text part. StringBody's constructor declares UnsupportedEncodingException, which is the
	 * checked exception the outer catch handles.
	 */
	public void saveProfilePic(final Context context,String userId ,String thumbnailImage ,final IServiceCallBack callBack)
	{
		String url = "https://m.app-backend.example/users/imageUploadForAndroid";
		Debug.i("url === " + url);

		try {
			MultipartEntity multipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartEntity.addPart("image", new FileBody(new File(thumbnailImage)));
			multipartEntity.addPart("userId", new StringBody(userId));
			mCloudAdapter.postMultipart(context, url, multipartEntity, new CloudAdapter.JSONCallback() {

						@Override
						public void getJsonData(byte error, JSONObject data) {
							if (data != null
									&& data instanceof JSONObject) {
								try {
									Debug.i("inside tryyyy::::::::::");
									// JSON Object
									JSONObject response = data;

									String statusCode = null, statusMesssage = null,thumnail_url =null;
									if (response.has("statusCode"))
										statusCode = response
												.getString("statusCode");

									if (response.has("statusMessage"))
										statusMesssage = response
												.getString("statusMessage");

									JSONObject resultObj=null;
									
									// The cast needs result to be a JSONObject. Any other type
									// throws a ClassCastException, which is caught by the general
									// Exception handler below.
									if(response.has("result")){
										resultObj = (JSONObject) response.get("result");}


									if (resultObj != null && resultObj.has("Thumnail"))
										thumnail_url = resultObj
												.getString("Thumnail");

									// The thumbnail URL from the reply is stored under "thumnail",
									// and it is null when result has no Thumnail key. A reply
									// without result leaves the stored one alone.
									if (resultObj != null)
										AppSharedPreference.createUserPreference().writeString(
												context,
												"thumnail",
												thumnail_url);

									if (callBack != null) {
										callBack.jobDone((byte) 0,statusCode,
												statusMesssage,data);
									}

								} 
								catch (JSONException e) {
									// JSON Exception
									Debug.i("JSONException::::::::::"+e );
									e.printStackTrace();
								} 
								catch (Exception e) {

									Debug.i("Exception::::::::::"+e );
									e.printStackTrace();
								}
							} else {
								// Data is Null
								if (callBack != null) {
									callBack.jobDone(error, null, null,null);
								}
							}
						}

					});
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * friendsListType must be non-null. getFollowingList, in any case, picks the following
	 * endpoint and list. Any other value picks the followers endpoint and clears mFollowersList on
	 * a first page, but only getFollowersList is parsed into it. loginUserId comes from the stored
	 * user_id and may be null.
	 */
	public void getFollowingFriends(final Context context,String userId,String page,String size,String friendsListType, final boolean isLoadMore, final boolean isPullToRefresh,final IServiceCallBack callBack) {
		String loggedInUserId = AppSharedPreference.createLoginPreference().readString(context,"user_id", null);
		Debug.v("UserServices", "loggedin userId::::::::::: "+loggedInUserId+" && ouId :::::::::::: "+userId);
		String url;
		if(friendsListType.equalsIgnoreCase("getFollowingList"))
			url = StringUtils.getString("https://m.app-backend.example/users/getAllFollowing?userId=~&loginUserId=~&page=~&size=~", new String[] {userId ,loggedInUserId, page ,size});
		else
			url = StringUtils.getString("https://m.app-backend.example/users/getAllFollowers?userId=~&loginUserId=~&page=~&size=~", new String[] {userId ,loggedInUserId, page ,size});

		mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {
			@Override
			public void getJsonData(byte error, JSONObject data) {

				if (data != null && data instanceof JSONObject) {
					try {
						// JSON Object
						JSONObject response = data;
						String statusCode = null, statusMesssage = null;
						if (response.has("statusCode"))
							statusCode = response.getString("statusCode");

						if (response.has("statusMessage"))
							statusMesssage = response.getString("statusMessage");
						if (statusCode != null
								&& statusCode.equalsIgnoreCase("SK200")) {

							// Example: a first page of following with 10 entries clears the list
							// and leaves 10; a load-more with 10 more leaves 20. The clear depends
							// on the list type, so the other list is never touched.
							if(!isLoadMore){
								if(friendsListType.equalsIgnoreCase("getFollowingList"))
									clearFollowingFriendsListData();
								else
									clearFollowersListData(); 
							} // Load More Data End

							parseFollowingFriendsList(friendsListType,response, callBack);
						}
						if (callBack != null) {
							callBack
							.jobDone(
									(byte) 0,
									statusCode,
									statusMesssage,
									data);
						}
					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();

					}

				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}
		});
	}
	
	/**
	 * On SK200, mConversationFollowersList is rebuilt from the conversationinfo array of this
	 * skit. The list is replaced only when that array is present, and the raw reply goes to the
	 * callback.
	 */
	public void getUserWithinConversation(final Context context,String userId,String skitId,final IServiceCallBack callBack) {
		String url = StringUtils.getString("https://m.app-backend.example/zaltalin/getSkitConversationList?userId=~&skitId=~",new String[] {userId, skitId});
	mCloudAdapter.getData(context, true, url, new CloudAdapter.JSONCallback() {

		@Override
		public void getJsonData(byte error, JSONObject data) {
			if (data != null && data instanceof JSONObject) {
				String statusCode = null, statusMesssage = null;
				 
				try {
					JSONObject responnse =  data;
 					

					if (responnse.has("statusCode"))
						statusCode = responnse.getString("statusCode");
					if (responnse.has("statusMessage"))
						statusMesssage = responnse.getString("statusMessage");
					if (statusCode != null
							&& statusCode.equalsIgnoreCase("SK200")) {

						parseConversationFollowers(responnse);

					}
					if (callBack != null) {
						callBack
						.jobDone(
								(byte) 0,
								statusCode,
								statusMesssage,
								data);
					}
				} catch (JSONException e) {
					// JSON Exception
					e.printStackTrace();

				}

			} else {
				// Data is Null
				if (callBack != null) {
					callBack.jobDone(error, null, null, null);
				}
			}
		}
	});

}

	
	/**
	 * Each object in conversationinfo becomes a UserReferencing with a username, first and last
	 * names and a thumbnail. Non-object entries are skipped, and a field that cannot be read drops
	 * only that entry.
	 */
	private ArrayList<UserReferencing> parseConversationFollowers(JSONObject data) {
		JSONArray zaltalinArray = null;

		if (data.has("conversationinfo"))
			zaltalinArray = data.optJSONArray("conversationinfo");

		if (zaltalinArray != null) {
			mConversationFollowersList.clear();
			for (int i = 0; i < zaltalinArray.length(); i++) {
				JSONObject skitJson = zaltalinArray.optJSONObject(i);
 
				if (skitJson != null) {

					UserReferencing userReferencing = new UserReferencing();

					if (skitJson != null) {

						String username = null;
						String firstName = "";
						String lastName = "";
						String userThumbnail = "";

						try {
							if (skitJson.has("username")) {
								username = skitJson.getString("username");
							}

							// org.json's getString turns a JSON null into the text null, so this
							// check keeps the empty default instead. Example: {"firstName": null}
							// gives firstName "", while a null username, which has no such check,
							// is stored as the text null.
							if (skitJson.has("firstName")) {
								if(!skitJson.getString("firstName").equals("null"))
									firstName = skitJson.getString("firstName");
							}
							if (skitJson.has("lastName")) {
								if(!skitJson.getString("lastName").equals("null"))
									lastName = skitJson.getString("lastName");
							}

							if (skitJson.has("userThumnail")) {
								if(!skitJson.getString("userThumnail").equals("null"))
									userThumbnail = skitJson.getString("userThumnail");
							}

							Debug.v("","parseAllFollowers::::::::::"+username);							
							
							userReferencing.setUserName(username);
							userReferencing.setFirstName(firstName);
							userReferencing.setLastName(lastName);
							userReferencing.setThumbnailURL(userThumbnail);

							mConversationFollowersList.add(userReferencing);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return mAllFollowersList; 
	}
	
	/**
	 * Fetches the whole following list in one unpaged request and, on SK200, fills
	 * mAllFollowersList through parseAllFollowers. A reply without followingList leaves the
	 * previous list.
	 */
	public void getAllFollowers(final Context context,String userId, final IServiceCallBack callBack) {

		   String url = StringUtils.getString("https://m.app-backend.example/users/getTotalFollowingList?userId=~",new String[] {userId});
									
		mCloudAdapter.getData(context, true, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte error, JSONObject data) {
				if (data != null && data instanceof JSONObject) {
					String statusCode = null, statusMesssage = null;
					 
					try {
						JSONObject responnse =  data;
  						

						if (responnse.has("statusCode"))
							statusCode = responnse.getString("statusCode");
						if (responnse.has("statusMessage"))
							statusMesssage = responnse.getString("statusMessage");
						if (statusCode != null
								&& statusCode.equalsIgnoreCase("SK200")) {

							parseAllFollowers(responnse);

						}
						if (callBack != null) {
							callBack
							.jobDone(
									(byte) 0,
									statusCode,
									statusMesssage,
									data);
						}
					} catch (JSONException e) {
						// JSON Exception
						e.printStackTrace();

					}

				} else {
					// Data is Null
					if (callBack != null) {
						callBack.jobDone(error, null, null, null);
					}
				}
			}});			
	}

			
	/**
	 * Builds records the same way as parseConversationFollowers, but reads the followingList key
	 * and fills mAllFollowersList. It returns that same live list.
	 */
	private ArrayList<UserReferencing> parseAllFollowers(JSONObject data) {
		JSONArray zaltalinArray = null;

		if (data.has("followingList"))
			zaltalinArray = data.optJSONArray("followingList");

		if (zaltalinArray != null) {
			mAllFollowersList.clear();
			for (int i = 0; i < zaltalinArray.length(); i++) {
				JSONObject skitJson = zaltalinArray.optJSONObject(i);
 
				if (skitJson != null) {

					UserReferencing userRefernce = new UserReferencing();

					if (skitJson != null) {

						String username = null;
						String firstName = "";
						String lastName = "";
						String userThumbnail = "";

						try {
							if (skitJson.has("username")) {
								username = skitJson.getString("username");
							}

							if (skitJson.has("firstName")) {
								if(!skitJson.getString("firstName").equals("null"))
									firstName = skitJson.getString("firstName");
							}
							if (skitJson.has("lastName")) {
								if(!skitJson.getString("lastName").equals("null"))
									lastName = skitJson.getString("lastName");
							}

							if (skitJson.has("userThumnail")) {
								if(!skitJson.getString("userThumnail").equals("null"))
									userThumbnail = skitJson.getString("userThumnail");
							}

							Debug.v("","parseAllFollowers::::::::::"+username);

							userRefernce.setUserName(username);
							userRefernce.setFirstName(firstName);
							userRefernce.setLastName(lastName);
							userRefernce.setThumbnailURL(userThumbnail);

							mAllFollowersList.add(userRefernce);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return mAllFollowersList; 
	}


	/**
	 * User Master list is there for single data source for all users in the system
	 */
	private ArrayList<User> userMasterList = new ArrayList<User>();

	/**
	 * Returns the live master list. Entries are shared with the search, friends, follow and log
	 * lists, so changing one here changes it everywhere it appears.
	 */
	public ArrayList<User> getUserMasterList()
	{
		return userMasterList;
	}
	/**
	 * followMasterList is a master list of Follow object it is maintained to make sure similar users data
	 * is represented with single follow object maping Id and List(following, followers)
	 */
	private ArrayList<Follow> followMasterList = new ArrayList<Follow>();
	
	public ArrayList<Follow> getFollowMasterList()
	{
		return followMasterList;
	}
	
	/**
	 * Appends one page of following or followers into mFollowingFriendsList or mFollowersList,
	 * chosen by filter, and always returns null, so callers read the lists instead. The following
	 * type reads userId, username and userThumnail; the followers type reads followerId,
	 * followerName and followerThumnail. Each user is merged into userMasterList with its shared
	 * Follow.
	 */
	private ArrayList<User> parseFollowingFriendsList(String filter ,JSONObject data,final IServiceCallBack callBack) {
		try {
		 
		if (mFollowingFriendsList == null)
				mFollowingFriendsList = new ArrayList<User>();

			int pageNumber = 0;
			if (data.has("number"))
				pageNumber = data.getInt("number");

			int totalPages = 0;
			if (data.has("totalPages"))
				totalPages = data.getInt("totalPages");

			boolean hasNextPage = false;
			if (data.has("hasNextPage") && data.getBoolean("hasNextPage"))
				hasNextPage = true;
			
			JSONArray zaltalinArr = null;
			Debug.v("","parseList()::::listType:::"+filter);
			if (filter != null) {
				if (filter.equalsIgnoreCase("getFollowingList")) {
					if (data.has("followingList"))
						zaltalinArr = data.optJSONArray("followingList");
				} else if (filter.equalsIgnoreCase("getFollowersList")) {
					if (data.has("followersList"))
						zaltalinArr = data.optJSONArray("followersList");
				}

			}


			if (zaltalinArr != null) {

				for (int i = 0; i < zaltalinArr.length(); i++) {

					// The try around each entry means a bad entry is skipped while the rest of the
					// page still parses. The outer catch covers failures before the loop, such as
					// an unreadable number key.
					try {
						JSONObject skitJson = zaltalinArr.optJSONObject(i);
						if (skitJson != null) {
							User checkUser;
							if (skitJson != null) { 

								String  id,userThumnail = null, userName, myfollow_status;

								if(filter.equalsIgnoreCase("getFollowingList"))
								{
									if (skitJson.has("userThumnail")){
										userThumnail = skitJson.getString("userThumnail");
									}}
								else if(filter.equalsIgnoreCase("getFollowersList"))
								{
									if (skitJson.has("followerThumnail")){
										userThumnail = skitJson.getString("followerThumnail");
									}}


								boolean checkPrivacyFlag =false;
								if (skitJson.has("privacyOn") && skitJson.getBoolean("privacyOn")){
									checkPrivacyFlag = true; }

								Debug.v("PROFILE IMAGE","parseFollowingFollowers list followerThumnail = "+ userThumnail);


								Debug.v("parseFollowingFriendsList::::::::::::::listType:::::::::"+filter);
								if(filter.equalsIgnoreCase("getFollowingList"))
								{

									id = null;
									if (skitJson.has("userId"))
										id = skitJson .getString("userId");


									userName = null;
									if (skitJson.has("username"))
										userName = skitJson .getString("username");


									myfollow_status = null;
									if (skitJson.has("myfollowStatus"))
										myfollow_status = skitJson .getString("myfollowStatus");

									Follow follow = setFollowToMasterList(id, myfollow_status);

									checkUser = new User();
									checkUser.setId(id);

									// Adding users to master list if not in master list already
									if(userMasterList != null)
									{
										int checkUserIndex = userMasterList.indexOf(checkUser);

										if( checkUserIndex != -1)
										{
											checkUser = userMasterList.get(checkUserIndex);
											checkUser.setId(id);
											checkUser.setUsername(userName);
											checkUser.setFollow(follow);
											checkUser.setFollowerThumnail(userThumnail);
											checkUser.setPrivacyOn(checkPrivacyFlag);
										}
										else
										{

											checkUser.setId(id);
											checkUser.setUsername(userName);
											checkUser.setFollow(follow);
											checkUser.setFollowerThumnail(userThumnail);
											checkUser.setPrivacyOn(checkPrivacyFlag);

											userMasterList.add(checkUser);
										}
									}
									// The shared master instance is added whenever one existed, so
									// one User can sit in the following, followers, friends and
									// search lists at the same time.
									mFollowingFriendsList.add(checkUser);
									Debug.v("","parseFollowingFriendsList:::::mFollowingFriendsList SIZE::::::"+mFollowingFriendsList.size());
								}
								else if(filter.equalsIgnoreCase("getFollowersList"))
								{

									String name = null;
									if (skitJson.has("followerName"))
										name = skitJson .getString("followerName");

									id = null;

									if (skitJson.has("followerId"))
										id = skitJson .getString("followerId");


									myfollow_status = null;
									if (skitJson.has("myfollowStatus"))
										myfollow_status = skitJson .getString("myfollowStatus");


									boolean privacyon =false;
									if (skitJson.has("privacyOn") && skitJson.getBoolean("privacyOn"))
										privacyon = true;


									Follow follow = setFollowToMasterList(id, myfollow_status);

									checkUser = new User();
									checkUser.setId(id);
									
									// Adding users to master list if not in master list already
									if(userMasterList != null)
									{
										int checkUserIndex = userMasterList.indexOf(checkUser);

										if( checkUserIndex != -1)
										{
											checkUser = userMasterList.get(checkUserIndex);
											checkUser.setId(id);
											checkUser.setUsername(name);
											checkUser.setFollow(follow);
											checkUser.setFollowerThumnail(userThumnail);
											checkUser.setPrivacyOn(privacyon);
										}
										else
										{

											checkUser.setId(id);
											checkUser.setUsername(name);
											checkUser.setFollow(follow);
											checkUser.setFollowerThumnail(userThumnail);
											checkUser.setPrivacyOn(privacyon);

											userMasterList.add(checkUser);
										}
									}
									mFollowersList.add(checkUser);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the one Follow for an id. A probe holding only the id is matched with indexOf, which
	 * uses Follow.equals. On a match, the stored object is reused and its status overwritten, even
	 * with null; otherwise the probe itself is stored. Example: id 5 with status A, then id 5 with
	 * status B, leaves one Follow with status B when equals matches them.
	 */
	public Follow setFollowToMasterList(String id, String myfollow_status) 
	{
		Follow follow = new Follow();
		follow.setId(id);
		
		if(followMasterList != null)
		{
			int checkFollowIndex = followMasterList.indexOf(follow);
			if( checkFollowIndex != -1)
			{
				follow = followMasterList.get(checkFollowIndex);
				follow.setMyFollowStatus(myfollow_status);
			}
			else
			{

				follow.setMyFollowStatus(myfollow_status);

				followMasterList.add(follow);
			}
		}
		return follow;
	}
	/**
	 * Reads userList and feeds each object through parseUser. Entries that are not objects are
	 * skipped, and an entry whose parse throws is skipped alone. A missing or non-array userList
	 * adds nothing.
	 */
	ArrayList<User> parseUsers(Context context, JSONObject data, IServiceCallBack callBack) {
		ArrayList<User> users = new ArrayList<User>();

		try {
			// JSON Parsing
			JSONArray usersArr = null;
			if (data.has("userList"))
				usersArr = data.optJSONArray("userList");
			if (usersArr != null) {
				for (int i = 0; i < usersArr.length(); i++) {
					try {
						JSONObject userJson = usersArr.optJSONObject(i);
						if (userJson != null) {
							// Results go straight into mSearchUsers. The local users list is
							// returned without any entries.
							mSearchUsers.add(parseUser(context,userJson));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Debug.v("","parseUsers :::parseUsers:: "+users );
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return users;
	}

	/**
	 * Appends the hashtagname of each object in hashtagDetails to mHashTagsSearchList. An object
	 * without that key adds a null entry, so readers of the list have to handle null names.
	 */
	void parseHashTags(Context context, JSONObject data, IServiceCallBack callBack) {

		if (mHashTagsSearchList == null)
			mHashTagsSearchList = new ArrayList<String>();

		try {
			// JSON Parsing
			JSONArray hashTagArr = null;
			if (data.has("hashtagDetails"))
				hashTagArr = data.optJSONArray("hashtagDetails");
			if (hashTagArr != null) {
				for (int i = 0; i < hashTagArr.length(); i++) {
					try {
						JSONObject hashTagJson = hashTagArr.optJSONObject(i);
						if (hashTagJson != null) {
							String hashTagTile = null;
							if (hashTagJson.has("hashtagname"))
								hashTagTile = hashTagJson.getString("hashtagname");
							mHashTagsSearchList.add(hashTagTile);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Debug.v("parseHashTags ::: mHashTagsSearchList :::::: "+mHashTagsSearchList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds a User from a details object. Id, name, Follow, thumbnail and privacy go through the
	 * master-list merge first. Then every field is written onto the resulting instance, so an
	 * existing master user is updated in place. Missing counts default to 0, rewards to the text
	 * 0, flags to false, strings to null. Null input returns an empty User.
	 */
	User parseUser(Context context,JSONObject userJson) {
		User checkUser = new User();
	
		try {

			if (userJson != null) {

				String id = null, username = null, email = null, mobileNumber = null, mobileNetwork = null, firstName = null, lastName = null,
						dataOfBirth = null, gender = null, status = null, area = null, state = null, country = null,
						profileValue = null, thumnail = null, cover = null, profileDescription = null;

				int followingCount = 0, fbGoogleCircles = 0, fbTwitterFollowers = 0, zaltalinCount = 0, zaltalinLiked = 0 , zaltalinUploaded = 0;
				int followersCount = 0, fbFriendsCount = 0;
				String rewards = "0";

				boolean connectedWithFb = false, connectedWithGmail = false, connectedWithTwitter = false;

				String facebookUserId = null,twitterUserId = null, googlePlusUserId = null;

				if (userJson.has("id"))
					id = userJson.getString("id");

				if (userJson.has("username"))
					username = userJson.getString("username");

				if (userJson.has("email"))
					email = userJson.getString("email");

				if (userJson.has("mobileNumber"))
					mobileNumber = userJson.getString("mobileNumber");

				if (userJson.has("mobileNetwork"))
					mobileNetwork = userJson.getString("mobileNetwork");

				if (userJson.has("firstName"))
					firstName = userJson.getString("firstName");

				if (userJson.has("lastName"))
					lastName = userJson.getString("lastName");

				if (userJson.has("dataOfBirth"))
					dataOfBirth = userJson.getString("dataOfBirth");

				if (userJson.has("gender"))
					gender = userJson.getString("gender");

				if (userJson.has("relationshipStatus"))
					status = userJson.getString("relationshipStatus");

				if (userJson.has("userArea"))
					area = userJson.getString("userArea");

				if (userJson.has("state"))
					state = userJson.getString("state");

				if (userJson.has("country"))
					country = userJson.getString("country");

				if (userJson.has("profileValue"))
					profileValue = userJson.getString("profileValue");

				if (userJson.has("thumnail"))
					thumnail = userJson.getString("thumnail");	

				if (userJson.has("cover"))
					cover = userJson.getString("cover");

				if (userJson.has("profileDescription"))
					profileDescription = userJson.getString("profileDescription");

				if (userJson.has("zaltalinLiked"))
					zaltalinLiked = userJson.getInt("zaltalinLiked");

				if (userJson.has("zaltalinUploaded"))
					zaltalinUploaded = userJson.getInt("zaltalinUploaded");

				if (userJson.has("rewards"))
					rewards = userJson.getString("rewards");

				// getBoolean accepts a boolean or the strings true and false. Any other value
				// throws, and the catch then returns a blank User, because every read comes before
				// any setter.
				if (userJson.has("connectedWithFb") && userJson.getBoolean("connectedWithFb"))	
					connectedWithFb = true;

				if (userJson.has("connectedWithGmail") && userJson.getBoolean("connectedWithGmail"))	
					connectedWithGmail = true;

				if (userJson.has("connectedWithTwitter") && userJson.getBoolean("connectedWithTwitter"))	
					connectedWithTwitter = true;

				if (userJson.has("facebookId"))	
					facebookUserId = userJson.getString("facebookId");

				if (userJson.has("gmailId"))	
					googlePlusUserId = userJson.getString("gmailId");

				if (userJson.has("twitterId"))	
					twitterUserId = userJson.getString("twitterId");

				if (userJson.has("noofFBFriends"))
					fbFriendsCount = userJson.getInt("noofFBFriends");

				if (userJson.has("noofgooglecircles"))
					fbGoogleCircles = userJson.getInt("noofgooglecircles");

				if (userJson.has("nooftwitterFollowers"))
					fbTwitterFollowers = userJson.getInt("nooftwitterFollowers");

				if (userJson.has("noofFollowers"))
					followersCount = userJson.getInt("noofFollowers");

				if (userJson.has("noofFollowings"))
					followingCount = userJson.getInt("noofFollowings");

				if (userJson.has("noofUserUploadedZaltalin"))
					zaltalinCount = userJson.getInt("noofUserUploadedZaltalin");


				boolean checkPrivacyFlag =false;
				if (userJson.has("privacyOn") && userJson.getBoolean("privacyOn"))
					checkPrivacyFlag = true;

				String myFollowingStatus = null;
				if (userJson.has("followstatus"))
					myFollowingStatus = userJson.getString("followstatus");

				Debug.i("parse checkPrivacyFlag :::::::: "+checkPrivacyFlag);
				checkUser.setId(id);
				// The id is set just before the lookup because the probe carries only that id for
				// indexOf to match against a master entry.
				Follow follow = setFollowToMasterList(id , myFollowingStatus);
				if(userMasterList != null)
				{
					int checkUserIndex = userMasterList.indexOf(checkUser);

					if( checkUserIndex != -1)
					{	
						Debug.i("ifff:::::::::::");
						
						checkUser = userMasterList.get(checkUserIndex);
						checkUser.setId(id);
						checkUser.setUsername(username);
						checkUser.setFollow(follow);
						// The thumbnail is stored twice: as the follower thumbnail here, and again
						// as thumnail in the full copy below.
						checkUser.setFollowerThumnail(thumnail);
						checkUser.setPrivacyOn(checkPrivacyFlag);
					}

					else
					{
						Debug.i("elseeeee:::::::::::");
						checkUser.setId(id);
						checkUser.setUsername(username);
						checkUser.setFollow(follow);
						checkUser.setFollowerThumnail(thumnail);
						checkUser.setPrivacyOn(checkPrivacyFlag);

						userMasterList.add(checkUser);							
					}
				}

				Debug.v("","ProfileDescription:::::"+profileDescription);

				checkUser.setId(id);
				checkUser.setUsername(username);
				checkUser.setEmail(email);
				checkUser.setMobileNumber(mobileNumber);
				checkUser.setMobileNetwork(mobileNetwork);
				checkUser.setFirstName(firstName);
				checkUser.setLastName(lastName);
				checkUser.setDataOfBirth(dataOfBirth);
				checkUser.setGender(gender);
				checkUser.setStatus(status);
				checkUser.setArea(area);
				checkUser.setState(state);
				checkUser.setCountry(country);
				checkUser.setProfileValue(profileValue);
				checkUser.setThumnail(thumnail);
				checkUser.setCover(cover);
				checkUser.setProfileDescription(profileDescription);
				checkUser.setZaltalinLiked(zaltalinLiked);
				checkUser.setZaltalinUploaded(zaltalinUploaded);

				checkUser.setRewards(rewards);
				checkUser.setConnectedWithFb(connectedWithFb);
				checkUser.setConnectedWithGmail(connectedWithGmail);
				checkUser.setConnectedWithTwitter(connectedWithTwitter);
				checkUser.setFacebookUserId(facebookUserId);
				checkUser.setGooglePlusUserId(googlePlusUserId);
				checkUser.setTwitterUserId(twitterUserId);

				checkUser.setZaltalinCount(zaltalinCount);
				checkUser.setFollowersCount(followersCount);
				checkUser.setFollowingCount(followingCount);
				checkUser.setFbFriendsCount(fbFriendsCount);
				checkUser.setFbGoogleCircles(fbGoogleCircles);
				checkUser.setFbTwitterFollowers(fbTwitterFollowers);
				checkUser.setPrivacyOn(checkPrivacyFlag);
 

				Debug.v("","User data :::: "+checkUser);
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return checkUser;
	
	}
	
	/**
	 * API to update the device id to server
	 * 
	 * @param context
	 * @param userId
	 * @param regId
	 * @param isLoggedIn
	 * @param callBack
	 */
	public void registerDeviceIdToServer(final Context context, String userId, String regId , boolean isLoggedIn, final IServiceCallBack callBack) {
		// isLoggedIn goes into isLogin as the text true or false. The reply is forwarded with
		// error 0 and its own status and message whatever they say, and the outer catch wraps only
		// the getData call, not the reply handler.
		String url = StringUtils.getString("https://m.app-backend.example/users/storeDeviceId?userId=~&deviceId=~&isLogin=~", new String[] { userId, regId , ""+isLoggedIn});
		try {
			Debug.e("UserServices", "registerDeviceIdToServer url = " + url);
			mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {
				@Override
				public void getJsonData(byte error, JSONObject data) {
					if (data != null && data instanceof JSONObject) {
						Debug.e("UserServices","registerDeviceIdToServer response = " + data.toString());
						try {
							// JSON Object
							JSONObject response = data;
							String errCode = null;
							String errMessage = null;
							if (response.has("statusCode"))
								errCode = response.getString("statusCode");
							if (response.has("statusMessage"))
								errMessage = response.getString("statusMessage");

							if (errCode != null
									&& errCode.equalsIgnoreCase("SK200")) {
							}
							if (callBack != null) {
								callBack
								.jobDone(
										(byte) 0,
										errCode,
										errMessage,data);
							}
						} catch (JSONException e) {
							// JSON Exception
							e.printStackTrace();
						}
					} else {
						// Data is Null
						if (callBack != null) {
							callBack.jobDone(error, null, null, null);
						}
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
