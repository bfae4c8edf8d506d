/*
 * Wraps the Facebook Android SDK Session and Request APIs to log in and out, read Graph data,
 * share links to the feed, upload a video and fetch a profile picture. An instance holds the
 * Activity used for sessions, dialogs and resource strings, along with the callback given to
 * login. SessionStatusCallback passes each state change of a session that login opens on to that
 * callback. Sharing results reach IFacebookShare as a status byte, 0 for success and 1 for
 * failure, with a message and a post id. The posting, upload and data methods act on whatever
 * Session.getActiveSession() holds, which login and logout set.
 */
package com.zaltalin.zaltalin.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.zaltalin.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookImpl {

	/**
	 * Activity used to build sessions, open requests and the feed dialog, and to look up resource
	 * strings.
	 */
	private Activity mContext = null;
	/**
	 * Read straight after openForPublish returns and again in getUserGraphData's callback, so it
	 * holds whatever token the session had at those moments.
	 */
	public String mAccessToken;
	private SessionStatusCallback statusCallback = null;
	/**
	 * Replaced on every login call, so only the latest caller is notified.
	 */
	private FBLoginCallback mLoginCallBack;

	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

	/**
	 * Mixes read and publish permissions. login asks for all of them, and postDataWithOutDialog
	 * refuses to post until the session holds every one.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("public_profile", "email", "user_friends", "publish_actions");

	public FacebookImpl(Activity context) {
		mContext = context;
		statusCallback = new SessionStatusCallback();
	}
	
	/**
	 * Asks the active session, if any, for publish_stream, then posts to "feed" once that request
	 * is granted. iFacebookShare, if not null, gets the result.
	 */
	public static void PublishToFeedInBackground(final Activity mActivity, final String appName,
			final String caption, final String desc, final String link,
			final String appLogoUrl,final IFacebookShare iFacebookShare)
	{

		final Bundle _postParameter = new Bundle();
		_postParameter.putString("name", appName);
		_postParameter.putString("link", link);
		_postParameter.putString("picture", appLogoUrl);
		_postParameter.putString("caption", caption);
		_postParameter.putString("description", desc);

        // This local list shadows the class field, so only publish_stream is requested here.
        List<String> PERMISSIONS = Arrays.asList("publish_stream");
        
		// The request is built when post runs, so it uses the session that is active at that
		// moment.
		final Runnable post = new Runnable() {
			public void run()
			{
				
				// An error reports status 1 with the SDK's message. Success reports status 0 with
				// the id from the graph object, or null when there is no id.
				Request request = new Request(Session.getActiveSession(), "feed", _postParameter, HttpMethod.POST, new Request.Callback() {
					public void onCompleted(Response response) {
						if (iFacebookShare == null) return;
						if (response.getError() != null) {
							iFacebookShare.facebookShareCallback((byte) 1, response.getError().getErrorMessage(), null);
						} else {
							GraphObject data = response.getGraphObject();
							Object id = data == null ? null : data.getProperty("id");
							iFacebookShare.facebookShareCallback((byte) 0, mActivity.getResources().getString(R.string.dialog_alert_video_share_success), id == null ? null : id.toString());
						}
					}
				});
                // Convert request to a RequestAsyncTask for background execution

				RequestAsyncTask task = new RequestAsyncTask(request);
                // post always runs through runOnUiThread, so execute is called on the UI thread
                // while the request itself runs in the background.
                task.execute();
			}

		};
		// Without an active session, the post is attempted at once with a null session.
		if(Session.getActiveSession()!=null)
		{
			Session.NewPermissionsRequest reauthRequest = new Session.NewPermissionsRequest(mActivity, PERMISSIONS);
			reauthRequest.setCallback(new Session.StatusCallback() {
				public void call(Session session, SessionState state, Exception exception) {
					// Calls without an exception are ignored until the token has been updated.
					// Removing the callback then makes sure post runs at most once.
					if (exception == null && state != SessionState.OPENED_TOKEN_UPDATED) return;
					session.removeCallback(this);
					if (exception == null) {
						mActivity.runOnUiThread(post);
					} else if (iFacebookShare != null) {
						iFacebookShare.facebookShareCallback((byte) 1, exception.getMessage(), null);
					}
				}
			});
			Session.getActiveSession().requestNewPublishPermissions(reauthRequest);
		}
		else
		{
			mActivity.runOnUiThread(post);
		}
	}
	
	public interface FBLoginCallback { void fbJobDone(); }
	
	@SuppressWarnings("deprecation")
	public void login(FBLoginCallback callback) {
		mLoginCallBack = callback;
		Session session = Session.getActiveSession();
		
		Debug.i("test", "login session:::: "+session);
		
		// A session stuck in OPENING is closed by logout, but the local variable still refers to
		// it. It is now closed, so the else branch below opens a fresh active session.
		if(session!=null && session.getState()==SessionState.OPENING){
			Debug.i("FacebookCheck","session state 111 ::::: "+ session.getState()+" session.isOpened() = "+session.isOpened()+" session.isClosed() = "+session.isClosed());
			logout();
		}
		
		if(session == null) {
			Debug.i("test", "session null"+session);
			session = new Session.Builder(mContext).setApplicationId(mContext.getResources().getString(R.string.facebook_app_id)).build();
			Session.setActiveSession(session);
			
			Debug.i("session after ::::: "+session);
		}
		
		Debug.i("FacebookCheck","session state 222 ::::: "+ session.getState()+" session.isOpened() = "+session.isOpened()+" session.isClosed() = "+session.isClosed());
		
		// A session that is neither opened nor closed is opened for publish with PERMISSIONS,
		// using SSO with a web fallback. Any other session goes through openActiveSession with the
		// login UI allowed.
		if(!session.isOpened() && !session.isClosed()) {
			Session.OpenRequest op=new Session.OpenRequest(mContext);
			op.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
			op.setPermissions(PERMISSIONS);
			op.setCallback(statusCallback);
			session.openForPublish(op);

			mAccessToken=session.getAccessToken();
			
			Debug.i("test", "access_token login ::::::::: "+(mAccessToken != null));
		}
		else {
			Debug.i("inside ELSEEE login::::::::");
			Session.openActiveSession(mContext, true, statusCallback);
		}
	}

	/**
	 * With an active session, logout closes it, clears its token and empties the active slot. With
	 * none, it creates one and closes it so that any stored token information is cleared, and that
	 * closed session stays active.
	 */
	public void logout() {
		Session session = Session.getActiveSession();

		Debug.v("test", "session null>>>>>>>>> "+session);
		
		if(session != null) {
			Debug.i("inside ifff:::::::");
			
			if(!session.isClosed()) {
				session.closeAndClearTokenInformation();
				Session.setActiveSession(null);
				
				Debug.v("test1", "session >>>>>>>>> "+session);
			}
			
			Debug.v("test2", "session >>>>>>>>> "+session);
		}
		else {
			Debug.i("inside elseee:::::::");
			
			session = new Session(mContext);
			Session.setActiveSession(session);
			session.closeAndClearTokenInformation();
			
			Debug.i("test3", "session >>>>>>>>> "+session);
		}
	}

	/**
	 * Fires on every state change, failures included, without passing the state, so the receiver
	 * has to inspect the session itself.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		public void call(Session session, SessionState state, Exception exception) {
			if(mLoginCallBack != null) mLoginCallBack.fbJobDone();
		}
	}

	public static interface FBDataCallback { void fbJobDone(GraphObject data); }
	/**
	 * inRequestId is used as the Graph path of a GET request. The callback gets the response's
	 * graph object, which may be null; the response error is not passed on.
	 */
	public void getUserGraphData(String inRequestId, final FBDataCallback callback) {
		final Request request = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.GET, new Request.Callback()
		{
			@Override
			public void onCompleted(Response response) {

				Session session = Session.getActiveSession();
				if (session != null) {
					mAccessToken = session.getAccessToken();
					Debug.i("mAccessToken ::::::::::: "+(mAccessToken != null));
				}
				
				Debug.i("FB::::: RESPONSE::::: "+response);

				GraphObject data = response.getGraphObject();

				if(callback!=null) callback.fbJobDone(data);
			}
		});
		
		Request.executeBatchAsync(request);
	}
	
	/**
	 * iFacebookShare must be non-null here, since every outcome calls it. A post_id counts as
	 * success. A missing post_id or a cancel exception counts as a cancel, and any other error
	 * reports the unsuccess string.
	 */
	public void postDataInDialog(String appName, String caption, String desc, String link, String appLogoUrl, final IFacebookShare iFacebookShare) {
		Debug.i("inside postDataInDialog---------------");
		
		Bundle params = new Bundle(); 
		params.putString("name", appName);
		params.putString("caption", caption);
		params.putString("description", desc);
		params.putString("link", link);
		params.putString("picture", appLogoUrl);
		
		WebDialog feedDialog = (
			new WebDialog.FeedDialogBuilder(mContext, Session.getActiveSession(),params))
			.setOnCompleteListener(new WebDialog.OnCompleteListener() {
				
				@Override
				public void onComplete(Bundle values,FacebookException error) {
					if (error == null) {
						// When the story is posted, echo the success and the post Id.
						final String postId = values.getString("post_id");
						if (postId != null) {
							iFacebookShare.facebookShareCallback((byte) 0, mContext.getResources().getString(R.string.dialog_alert_video_share_success), postId);
						} else {
			                // User clicked the Cancel button
							iFacebookShare.facebookShareCallback((byte) 1, mContext.getResources().getString(R.string.dialog_alert_video_share_cancel), null);
							
						}
			        } else if (error instanceof FacebookOperationCanceledException) {
			            // User clicked the "x" button
			        	iFacebookShare.facebookShareCallback((byte) 1, mContext.getResources().getString(R.string.dialog_alert_video_share_cancel), null);
			        
			        } else {
			            // Generic, ex: network error
			        	iFacebookShare.facebookShareCallback((byte) 1, mContext.getResources().getString(R.string.dialog_alert_video_share_unsuccess), null);
			        	
				    } // end of else
				} // end of onComplete
			}) // end of OnCompleteListener
			.build(); //end of WebDialog.FeedDialogBuilder
		feedDialog.show();
		
	}// end of postDataInDialog

	/**
	 * Returns true when every element of subset is in superset, so an empty subset always passes.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}

	/**
	 * No dialog box for sharing
	 * @param appName
	 * @param caption
	 * @param desc
	 * @param link
	 * @param appLogoUrl
	 * @param iFacebookShare
	 */
	public void postDataWithOutDialog(final String appName, final String caption, final String desc,
									  final String link, final String appLogoUrl, final IFacebookShare iFacebookShare) {
		Debug.i("inside postDataWithOutDialog::::::::::::::::::");
		
		Session session = Session.getActiveSession();
		if (session != null){
			List<String> permissions = session.getPermissions();
	        // When permissions are missing, it asks for them and returns without posting or
	        // calling iFacebookShare, so the caller has to call again once they are granted. With
	        // no active session, nothing happens.
	        if (!isSubsetOf(PERMISSIONS, permissions)) {
	            Session.NewPermissionsRequest newPermissionsRequest = new Session
	                    .NewPermissionsRequest(mContext, PERMISSIONS);
	            session.requestNewPublishPermissions(newPermissionsRequest);
	            
	            return;
	        }
	        
	        Bundle params = new Bundle();
			params.putString("name", appName);
			params.putString("caption", caption);
			params.putString("description", desc);
			params.putString("link", link);
			params.putString("picture", appLogoUrl);
			
			Debug.i("if (session != null) ::::::: "+ session);

			// postId comes from the "id" field of the response JSON and stays null if that field
			// is absent. An error reports a fixed message and shows the SDK's message in a toast;
			// success reports the post id and shows it in a toast.
			Request.Callback callback= new Request.Callback() {
				public void onCompleted(Response response) {
					Debug.i("FB response ::::::: "+response);
					GraphObject graphObject = response.getGraphObject();
					JSONObject graphResponse = graphObject != null ? graphObject.getInnerJSONObject() : null;
					String postId = null;
					if (graphResponse != null) {
						try {
							postId = graphResponse.getString("id");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					FacebookRequestError error = response.getError();
					if (error != null) {
						iFacebookShare.facebookShareCallback((byte) 1, "Error posting video", null);
						Toast.makeText(mContext.getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
					}
					else {
						iFacebookShare.facebookShareCallback((byte) 0, mContext.getResources().getString(R.string.dialog_alert_video_share_success), postId);
						Toast.makeText(mContext.getApplicationContext(), postId, Toast.LENGTH_LONG).show();
							
					}
				}
			};
				
			Request request = new Request(session, "me/feed", params, HttpMethod.POST, callback);

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}
	
	public static interface IFacebookShare {
		void facebookShareCallback (byte Status, String Url, String message);
	}
	
	/**
	 * Any exception thrown while building or starting the request is reported to facebookShare as
	 * a failure.
	 */
	public void uploadVideo(String videoPath, final IFacebookShare facebookShare) {  
		File videoFile = new File(videoPath);
		try {
		// A missing file makes this throw. It is caught below and reported to facebookShare as a
		// failure.
		Request videoRequest = Request.newUploadVideoRequest(Session.getActiveSession(), videoFile, new Request.Callback() {
		    @Override
		    public void onCompleted(Response response) {
		    	// A success with no graph object calls no callback at all. A missing id is
		    	// reported as an empty string.
		    	if(response.getError()==null){
			    	GraphObject responseData = response.getGraphObject();
			    	if(responseData!=null){
			    		final String postId = responseData.getProperty("id")==null?"":responseData.getProperty("id").toString();
			    		facebookShare.facebookShareCallback((byte) 0, mContext.getResources().getString(R.string.dialog_alert_video_share_success), postId);
			    	}
		    	} else {
		    		facebookShare.facebookShareCallback((byte) 1,response.getError().getErrorMessage(), null);
		    	}
		    }
		});
		videoRequest.executeAsync();
		}catch (Exception e) {
			e.printStackTrace();
			facebookShare.facebookShareCallback((byte) 1, mContext.getResources().getString(R.string.dialog_alert_video_share_unsuccess), null);
		}
	}


	public interface FBImageCallback { void fbJobDone(Bitmap b); }
	/**
	 * Runs on a new background thread, so callback is invoked on that thread, not the UI thread.
	 * The bitmap is null when a URL or I/O error occurs, and may also be null when decoding fails.
	 */
	public void getFacebookProfilePicture(final String userID, final FBImageCallback callback){

		new Thread(new Runnable() {
			public void run() {

				Bitmap bitmap;
				try {
					String imageURL = "https://graph.facebook.com/"+userID+"/picture?type=large";
					URL facebookImage;
					facebookImage = new URL(imageURL);
					InputStream in = facebookImage.openConnection().getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						// The stream is closed even if decoding throws.
						in.close();
					}
					if(callback!=null) callback.fbJobDone(bitmap);
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
					if(callback!=null) callback.fbJobDone(null);
				} catch (IOException e) {
					e.printStackTrace();
					if(callback!=null) callback.fbJobDone(null);
				}
			}
		}).start();
	}
}
