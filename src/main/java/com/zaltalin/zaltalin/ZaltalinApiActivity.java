/*
 * Test screen that ties each button of the activity_api layout to one request on the app's user,
 * brand, zaltalin or authentication services, using fixed IDs, paging values and sample text as
 * arguments. onCreate sets the layout and stores the activity in mContext, then registers one
 * shared click listener on the listed buttons. The listener switches on the clicked view's id to
 * choose the request. Each request takes a callback whose jobDone receives an error code, two
 * status strings and a result object. A few callbacks log the result, or show its status message
 * in a toast, when the error code is 0; the rest ignore the reply.
 */
package com.zaltalin.zaltalin;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zaltalin.R;
import com.zaltalin.zaltalin.models.pojo.Question;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.Debug;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaltalinApiActivity extends ZaltalinBaseActivity {
	
	/**
	 * Fixed identifiers passed as request arguments; the user and other-user IDs hold the same
	 * value, and so do the skit and feedback IDs.
	 */
	private final String USER_ID = "53b2b3c2e4b09a98c4a9ac00";
	private final String OTHER_USER_ID = "53b2b3c2e4b09a98c4a9ac00";
	private final String SKIT_ID = "53aa6fdce4b0c44d02be994c";
	private final String BRAND_ID = "53fd8570e4b0a92d36a19c23";
	private final String FEEDBACK_ID = "53aa6fdce4b0c44d02be994c";

	/**
	 * Paging arguments are sent as strings: page "0" with size "5" for the listing, search and
	 * comment calls below.
	 */
	private final String PAGE = "0";
	private final String SIZE = "5";
	/**
	 * Value sent as the like flag by the likeBrand request.
	 */
	private final int LIKE = 1;
	/**
	 * Set to this activity in onCreate. The login and change-password requests pass it as their
	 * context, so they depend on onCreate having run first.
	 */
	private ZaltalinApiActivity mContext;
	
	/**
	 * Nothing to set up here; the buttons are looked up directly when their listeners are
	 * registered.
	 */
	@Override
	public void initViews() {
	}

	/**
	 * Must run after setContentView, because findViewById only finds buttons in the inflated
	 * activity_api layout. An id missing from that layout returns null, and the setOnClickListener
	 * call on it would throw.
	 */
	@Override
	public void registerViewListeners() {
		findViewById(R.id.getUserDetails).setOnClickListener(mClickListener);
		findViewById(R.id.getUserOtherDetails).setOnClickListener(mClickListener);
		findViewById(R.id.updateUserDetails).setOnClickListener(mClickListener);
		findViewById(R.id.isUserNameUnique).setOnClickListener(mClickListener);
		findViewById(R.id.isUserEmailUnique).setOnClickListener(mClickListener);
		findViewById(R.id.getBrands).setOnClickListener(mClickListener);
		findViewById(R.id.getBrandDetails).setOnClickListener(mClickListener);
		findViewById(R.id.likedBrand).setOnClickListener(mClickListener);
		findViewById(R.id.searchBrands).setOnClickListener(mClickListener);
		findViewById(R.id.searchZaltalin).setOnClickListener(mClickListener);
		findViewById(R.id.searchUsers).setOnClickListener(mClickListener);
		findViewById(R.id.suggessionSearch).setOnClickListener(mClickListener);
		findViewById(R.id.getUserDetails).setOnClickListener(mClickListener);
		findViewById(R.id.getStates).setOnClickListener(mClickListener);
		findViewById(R.id.getAreas).setOnClickListener(mClickListener);
		findViewById(R.id.feedback).setOnClickListener(mClickListener);
		findViewById(R.id.skitLike).setOnClickListener(mClickListener);
		findViewById(R.id.featuedZaltalin).setOnClickListener(mClickListener);
		findViewById(R.id.brandZaltalin).setOnClickListener(mClickListener);
		findViewById(R.id.skitDetails).setOnClickListener(mClickListener);
		findViewById(R.id.skitComments).setOnClickListener(mClickListener);
		findViewById(R.id.postComment).setOnClickListener(mClickListener);
		findViewById(R.id.saveFeedback).setOnClickListener(mClickListener);
		findViewById(R.id.welcomeSkit).setOnClickListener(mClickListener);
		findViewById(R.id.videoViewed).setOnClickListener(mClickListener);
		findViewById(R.id.getFeedback).setOnClickListener(mClickListener);
		findViewById(R.id.login).setOnClickListener(mClickListener);
		findViewById(R.id.guestUser).setOnClickListener(mClickListener);
		findViewById(R.id.changePassword).setOnClickListener(mClickListener);
		
		
		
	}
	/**
	 * One listener instance is attached to every button, and the switch on the view id decides
	 * what each click sends.
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An id with no matching case falls through the switch and sends nothing.
			switch (v.getId()) {
			case R.id.getUserDetails:
				mApp.getUserServices().getUserDetails(ZaltalinApiActivity.this, USER_ID,null, new BaseZaltalinServices.IServiceCallBack(){

					@Override
					public void jobDone(byte errorCode, String statusCode,	String statusMessage, Object object) {
						// An errorCode of 0 counts as success, and only then is the returned
						// object logged.
						if(errorCode == 0){
							Debug.v("", "User data :::: "+object);
						}
					}
					
				});
				break;
			case R.id.getUserOtherDetails:
				mApp.getUserServices().getOtherUserDetails(ZaltalinApiActivity.this, USER_ID, OTHER_USER_ID, null, null, new BaseZaltalinServices.IServiceCallBack(){

					@Override
					public void jobDone(byte errorCode, String statusCode,	String statusMessage, Object object) {
						if(errorCode == 0){
							Debug.v("", "User other data :::: "+object);
						}
					}
					
				});
				break;
			case R.id.updateUserDetails:
				break;
			case R.id.isUserNameUnique:
				// Asks whether the name "testuser" is free for USER_ID; the callback ignores the
				// answer.
				mApp.getUserServices().isUsernameUnique(ZaltalinApiActivity.this,USER_ID,"testuser", new BaseZaltalinServices.IServiceCallBack(){

					@Override
					public void jobDone(byte errorCode, String statusCode,	String statusMessage, Object object) {
						
					}
					
				});
				break;
			case R.id.isUserEmailUnique:
				mApp.getUserServices().isUserEmailExist(ZaltalinApiActivity.this,USER_ID,"sample.user@mail.example", new BaseZaltalinServices.IServiceCallBack(){

					@Override
					public void jobDone(byte errorCode, String statusCode,	String statusMessage, Object object) {
						
					}
					
				});
				break;
			case R.id.getBrands:
				// The leading byte 0 and the false flag are passed to getBrands unchanged, along
				// with page "0" and size "5".
				mApp.getBrandsServices().getBrands((byte)0, ZaltalinApiActivity.this, USER_ID,PAGE,SIZE,false, new BaseZaltalinServices.IServiceCallBack(){

					@Override
					public void jobDone(byte errorCode, String statusCode,	String statusMessage, Object object) {
						
					}
					
				});
				break;
			case R.id.getBrandDetails:
				mApp.getBrandsServices().getBrandDetailsInfo(ZaltalinApiActivity.this, BRAND_ID, USER_ID, new BaseZaltalinServices.IServiceCallBack(){

					@Override
					public void jobDone(byte errorCode, String statusCode,	String statusMessage, Object object) {
						if(errorCode == 0){
							Debug.v("", "User data :::: "+object);
						}
					}
					
				});
				break;
			case R.id.likedBrand:
				// Sends LIKE (1) as the like value for BRAND_ID on behalf of USER_ID.
				mApp.getBrandsServices().likeBrand(ZaltalinApiActivity.this, USER_ID, LIKE, BRAND_ID, new BaseZaltalinServices.IServiceCallBack(){

					@Override
					public void jobDone(byte errorCode, String statusCode,	String statusMessage, Object object) {
						
					}
					
				});
				break;
			case R.id.searchBrands:
				mApp.getBrandsServices().searchBrand(ZaltalinApiActivity.this, "brand", USER_ID, PAGE, SIZE, false, new BaseZaltalinServices.IServiceCallBack(){

					@Override
					public void jobDone(byte errorCode, String statusCode,	String statusMessage, Object object) {
						
					}
					
				});
				break;
			case R.id.searchZaltalin:
				mApp.getZaltalinServices().searchZaltalin(ZaltalinApiActivity.this, "title", USER_ID, PAGE, SIZE, new BaseZaltalinServices.IServiceCallBack(){

					@Override
					public void jobDone(byte errorCode, String statusCode,	String statusMessage, Object object) {
						
					}
					
				});
				break;
			case R.id.searchUsers:
				// Uses its own literal user ID rather than USER_ID.
				mApp.getUserServices().searchUsers(ZaltalinApiActivity.this,"sampleuser","53e369e0e4b045ef08d04d08",PAGE, SIZE, false, new BaseZaltalinServices.IServiceCallBack(){

					@Override
					public void jobDone(byte errorCode, String statusCode,	String statusMessage, Object object) {
						
					}
					
				});
				break;
			case R.id.getStates:
				mApp.getZaltalinServices().getStates(ZaltalinApiActivity.this,USER_ID, new BaseZaltalinServices.IServiceCallBack(){

					@Override
					public void jobDone(byte errorCode, String statusCode,	String statusMessage, Object object) {
						
					}
					
				});
				break;
			case R.id.getAreas:
				// The area lookup is keyed by the state name "Abia State".
				mApp.getZaltalinServices().getAreas(ZaltalinApiActivity.this,USER_ID,"Abia State", new BaseZaltalinServices.IServiceCallBack(){

					@Override
					public void jobDone(byte errorCode, String statusCode,	String statusMessage, Object object) {
						
					}
					
				});
				break;
			case R.id.feedback:	
				{
					String feedback = "test feedback"; 
					String category = "category1";
					// Sends the fixed feedback text together with its category for USER_ID.
					mApp.getZaltalinServices().feedback(ZaltalinApiActivity.this, USER_ID, feedback, category, new BaseZaltalinServices.IServiceCallBack(){

						@Override
						public void jobDone(byte errorCode, String statusCode,String statusMessage, Object object) {
							// msg stays null when the reply has no statusMessage key, and the
							// toast then shows "null".
							String msg = null;
							// The reply is read only when errorCode is 0 and the result is a
							// JSONObject; for any other result nothing is shown.
							if(errorCode==0 && object !=null
									&& object instanceof JSONObject){
								JSONObject jsonObject = (JSONObject) object;
								try {
									if(jsonObject.has("statusCode")){
										String str = jsonObject.getString("statusCode");
									}
									if(jsonObject.has("statusMessage")){
										msg = jsonObject.getString("statusMessage");
									}
									Toast.makeText(ZaltalinApiActivity.this, "feedback statusMsg::: "+msg, Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									// A JSONException from getString is only printed, and the
									// toast below it is skipped.
									e.printStackTrace();
								}
							}
						}
					});
				}
				break;
			case R.id.skitLike:
				{
					// Local like value of 1 for the skit, kept apart from the LIKE field.
					int like = 1;
					mApp.getZaltalinServices().zaltalinLike(ZaltalinApiActivity.this, USER_ID, SKIT_ID, like,new BaseZaltalinServices.IServiceCallBack(){

						@Override
						public void jobDone(byte errorCode, String statusCode,	String statusMessage, Object object) {
							String msg = null;
							// Parses the reply the same way as the feedback case: a toast appears
							// only on errorCode 0 with a JSONObject result.
							if(errorCode==0 && object !=null
									&& object instanceof JSONObject){
								JSONObject jsonObject = (JSONObject) object;
								try {
									if(jsonObject.has("statusCode")){
										String str = jsonObject.getString("statusCode");
									}
									if(jsonObject.has("statusMessage")){
										msg = jsonObject.getString("statusMessage");
									}
									Toast.makeText(ZaltalinApiActivity.this, "skit like statusMsg::: "+msg, Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						
					});
				}
				break;
			case R.id.featuedZaltalin:
									
					// Asks for size "10" instead of SIZE. These locals have no enclosing braces,
					// so they share the whole switch's scope; that is why the welcome-skit case
					// has to use the names pageValue and sizeValue.
					String pageVal = "0";
					String sizeVal = "10";
					mApp.getZaltalinServices().getFeaturedZaltalin(ZaltalinApiActivity.this, USER_ID, pageVal, sizeVal, false, new BaseZaltalinServices.IServiceCallBack(){

						@Override
						public void jobDone(byte errorCode, String statusCode,String statusMessage, Object object) {
							
						}
					});
				
				break;
			case R.id.brandZaltalin:
				break;
			case R.id.skitDetails:
				break;
			case R.id.skitComments:
				// Comments are fetched by skit, so no user ID is sent with this request.
				mApp.getZaltalinServices().getComments(ZaltalinApiActivity.this, SKIT_ID, PAGE, SIZE, false, new BaseZaltalinServices.IServiceCallBack(){

					@Override
					public void jobDone(byte errorCode, String statusCode,String statusMessage, Object object) {
						
					}
				});
				break;
			case R.id.postComment:
				{
					String comment = "test comment";
					// Posts "test comment" on SKIT_ID as USER_ID.
					mApp.getZaltalinServices().postComment(ZaltalinApiActivity.this, USER_ID, SKIT_ID, comment, new BaseZaltalinServices.IServiceCallBack(){

						@Override
						public void jobDone(byte errorCode, String statusCode,	String statusMessage, Object object) {
							
						}
					});
				}
				break;
				
			case R.id.saveFeedback:
			{
				// The questions come from the feedback object the zaltalin services currently hold,
				// not from anything built on this screen.
				ArrayList<Question> questionList = mApp.getZaltalinServices().getFeedback().getQuestionList();
				// Sends the held questions back, tagged with the user, skit and feedback IDs. The
				// no-argument getFeedback used above is a different call from the three-argument
				// request under the getFeedback button.
				mApp.getZaltalinServices().saveFeedback(ZaltalinApiActivity.this, USER_ID, SKIT_ID, FEEDBACK_ID, questionList, 
						new BaseZaltalinServices.IServiceCallBack(){
					
					@Override
					public void jobDone(byte errorCode, String statusCode,String statusMessage, Object object) {
					
					}
				});
			}
			break;
			
			case R.id.welcomeSkit:
									
					// Named differently from pageVal and sizeVal, which the featured case has
					// already declared in this switch's shared scope.
					String pageValue = "0";
					String sizeValue = "10";
					mApp.getZaltalinServices().welcomeSkit(ZaltalinApiActivity.this, USER_ID, pageValue, sizeValue, new BaseZaltalinServices.IServiceCallBack(){

						@Override
						public void jobDone(byte errorCode, String statusCode,String statusMessage, Object object) {
							
						}
					});
				
			break;
			
			case R.id.videoViewed:
			{
					
				// Reports a view of SKIT_ID by USER_ID; the reply is shown the same way as in the
				// feedback case.
				mApp.getZaltalinServices().videoViewed(ZaltalinApiActivity.this, USER_ID, SKIT_ID, new BaseZaltalinServices.IServiceCallBack(){

					@Override
					public void jobDone(byte errorCode, String statusCode,String statusMessage, Object object) {
						String msg = null;
						if(errorCode == 0 && object!=null
								&& object instanceof JSONObject){
							JSONObject obj = (JSONObject) object;
							try {
								if(obj.has("statusCode")){
									String str = obj.getString("statusCode");
								}
								if(obj.has("statusMessage")){
									msg = obj.getString("statusMessage");
								}
								Toast.makeText(ZaltalinApiActivity.this, "video viewed statusMsg::: "+msg, Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
				});
			}
			break;
			case R.id.getFeedback:
				{
					// Three-argument request for the feedback of SKIT_ID as seen by USER_ID.
					mApp.getZaltalinServices().getFeedback(ZaltalinApiActivity.this, USER_ID, SKIT_ID, new BaseZaltalinServices.IServiceCallBack(){

						@Override
						public void jobDone(byte errorCode, String statusCode,String statusMessage, Object object) {
							
						}
					});
				}
				break;
				case R.id.login:
					{
						String userName = "tester@mail.example";
						String password = "<password-1>";
						// Passes mContext rather than ZaltalinApiActivity.this; once onCreate has
						// run, both refer to this activity.
						mApp.getAuthenticationServices().login(mContext, userName, password, new BaseZaltalinServices.IServiceCallBack(){

							@Override
							public void jobDone(byte errorCode,String statusCode, String statusMessage,	Object object) {
							}
						});
					}
					break;
				case R.id.guestUser:
					// Takes no user details, only the context and the callback.
					mApp.getAuthenticationServices().guestUser(ZaltalinApiActivity.this, new BaseZaltalinServices.IServiceCallBack(){

						@Override
						public void jobDone(byte errorCode, String statusCode,String statusMessage, Object object) {
							
						}
					});
					break;
			case R.id.changePassword:
				{
					String oldPassword = "<password-2>";
					String newPassword = "<password-1>";
					// Like login, this passes mContext; it sends the old and new password strings
					// for USER_ID.
					mApp.getAuthenticationServices().changePassword(mContext, USER_ID, oldPassword, newPassword, new BaseZaltalinServices.IServiceCallBack(){

						@Override
						public void jobDone(byte errorCode, String statusCode,String statusMessage, Object object) {
							
						}
					});
				}
						
					break;
			}
		}

		
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView has to come before registerViewListeners, which looks the buttons up in
		// this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_api);
		Log.v("", "onCreate()");
		// Assigned before the listeners are registered, so a login or change-password click never
		// sees a null context.
		mContext = this;
		registerViewListeners();
	}
}
