/*
 * Shows the comment thread of one skit, lets a logged-in user post a comment, and suggests
 * @usernames and #hashtags while the comment is typed. The view is inflated once and reused;
 * updateToScreenFlowList hands in a CommentsScreen, which either restores cached comments through
 * updateData or fetches the first page through refreshData and apiGetComments, and that screen
 * object is registered in the app's shared screen data. Older pages are requested ten comments at
 * a time from the list header or onLoadMore, and their comments are inserted in front of the shown
 * ones. Posting goes through addCommentToList, which appends the comment here and copies it into
 * the same skit in each other cached screen that holds it. Followers from the server and cache are
 * merged with conversation participants into mUserReferencings, which the text watcher filters for
 * @ suggestions, while # words start a delayed lookup whose results come back through onResult.
 */
package com.zaltalin.zaltalin.app.featured;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.HashTagReferencingAdapter;
import com.zaltalin.zaltalin.adapters.ZaltalinCommentsListAdapter;
import com.zaltalin.zaltalin.adapters.UserReferencingAdapter;
import com.zaltalin.zaltalin.app.referencing.HashTagReferencing;
import com.zaltalin.zaltalin.cache.CacheManager;
import com.zaltalin.zaltalin.customviews.PopUpListView;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomSpannableString;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.customviews.ZaltalinShareYourViewsET;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.Comment;
import com.zaltalin.zaltalin.models.pojo.HashTags;
import com.zaltalin.zaltalin.models.pojo.Skit;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.pojo.UserReferencing;
import com.zaltalin.zaltalin.models.pojo.screens.ActivityScreen;
import com.zaltalin.zaltalin.models.pojo.screens.AnotherUsersProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.BrandDetailsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.CommentsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ExploreScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FeaturedScreen;
import com.zaltalin.zaltalin.models.pojo.screens.HashTagVideoScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.SkitDetailsScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.UserReferencingUtil;
import com.zaltalin.zaltalin.utils.pullandloadmore.LoadMoreListView;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the comment box's done action, view clicks, the alert dialog's
 * buttons, list load-more requests and hashtag lookup results, so each of those events ends up in
 * one of the methods below.
 */
public class ZaltalinCommentsFragment extends ZaltalinBaseFragment implements ZaltalinShareYourViewsET.IShareYourViewsDoneCallback, View.OnClickListener,
																		IDialogCallback,LoadMoreListView.OnLoadMoreListener,HashTagReferencing.OnHashTagResultListener
{	
	/**
	 * Inflated once and kept across onCreateView calls; a non-null value means the views,
	 * listeners and adapter already exist, and updateToScreenFlowList uses it to decide whether
	 * screen data can be applied at once.
	 */
	private ViewGroup mRootView;
	/**
	 * Screen state for the shown skit: page number, next-page flag and the comment list the
	 * adapter shows. The same object sits in the app's screen data, so a posted comment added to
	 * the registered screen shows up here too.
	 */
	private CommentsScreen mCommentsScreen;
	/**
	 * Set when screen data arrives before the view exists; onCreateView then runs createInstance
	 * and the stack push once the views are ready.
	 */
	private boolean isFragmentNew;
	private ListView mCommentsListView;
	private View mLoadMoreHeaderView;
	private ZaltalinCommentsListAdapter mZaltalinCommentsListAdapter;
	private ProgressBar mZaltalinProgressBar;
	/**
	 * Page index last returned by the server under "number"; the next older page is always
	 * requested as this value plus one.
	 */
	private int mCurrentPageNo,mTotalPages;
	/**
	 * Decides both whether the load-more header is in the list and whether a load-more request is
	 * sent at all.
	 */
	private boolean mHasNextPage;
	private String mSkitId;
	private String mSkitPostedUserId;
	private ZaltalinShareYourViewsET mShareYourViewsEt;
	private RelativeLayout mShareYourViewsLyt;
	
	private ZaltalinSVGFont mShareViewButton;
	private RelativeLayout mShareViewButtonLyt;
	
	private ZaltalinCustomAlertDialog mZaltalinCustomDialog;
	ImageView loadMoreCommentsBt;	
	private ZaltalinCustomSpannableString mZaltalinCustomSpannableString;
	private RelativeLayout mLayoutHead;
	/**
	 * Signed-in user's id, name and thumbnail, read from preferences; the name is also used to
	 * keep the user out of their own @ suggestions.
	 */
	private String mUserId,mUserName,mUserThumbnail;
	/**
	 * Kept so onBackClicked can cancel a comment fetch that is still running.
	 */
	private AsyncTask mGetCommentsAsyncTask;
	private PopUpListView mUserReferencingListView;
	private RelativeLayout mUserReferencingParentLay;
	private UserReferencingAdapter userReferencingAdapter;
	private HashTagReferencingAdapter hashTagReferencingAdapter;
	/**
	 * Candidates for @ suggestions, built from cached followers and conversation participants;
	 * entries are added only when indexOf finds no equal entry, so duplicates are skipped.
	 */
	private ArrayList<UserReferencing> mUserReferencings;
	private TimerTask timerTask;
	private ArrayAdapter<String> adapter;
 
	String currentSearchTerm;
	String previousSearchTerm;
	private String clickedOn;
	/**
	 * Held in a field so the suggestion click handler can detach and reattach this same watcher
	 * while it rewrites the text.
	 */
	private UserReferencingTextWatcher referencingTextWatcher;
	private final int THREE_COMMENTS=3;
	/**
	 * True once the word being typed is no longer a hashtag, so hashtag results that arrive late
	 * are not shown.
	 */
	boolean stopHashTagUpdates;
	private HashTagReferencing hashTagReferencing;
	boolean isHahTagRequestPending;
	/**
	 * Last space-separated word of the comment text, refreshed on every text change; the timer
	 * task reads it when it fires and sends it without the leading '#'.
	 */
	String currentWord;
	
	public ZaltalinCommentsFragment() {
	}
	public void ZaltalinCommentsFragment() {
	}
	
	/**
	 * Read in onResume: "viewMoreComments" hides the keyboard, any other non-null value opens it
	 * with the cursor shown, and null leaves the keyboard alone.
	 */
	public void setComingFrom(String clickedOn) {
		Debug.v("clickedOn:::::::::::::setComingFrom:::::::::" + clickedOn);
		this.clickedOn = clickedOn;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
			// Inflated without a parent so the same view can be returned again later; on later
			// calls it is detached from its old container first, because a view that still has a
			// parent cannot be added to a new one.
			if(mRootView==null){
				mRootView = (ViewGroup) inflater.inflate(R.layout.activity_comments, null);
				initViews();
				registerViewListeners();
				initializeAdapter();
			}else {
				ViewParent parent = mRootView.getParent();
				if (parent != null) {
					((ViewGroup) parent).removeView(mRootView);
				}
			}

			// Applies screen data that updateToScreenFlowList stored before the view existed, then
			// records this screen on the navigation stack.
			if (isFragmentNew) {
				isFragmentNew = false;
				createInstance(mCommentsScreen);

				addToScreenFlowList();
			}
			
			// The suggestion list is emptied here and rebuilt from the follower cache and the
			// conversation request below, so stale names from an earlier skit are dropped.
			if(mUserReferencings!=null){
				mUserReferencings.clear();
			}
			
			loadFollowingData();
						
			// Asks for people taking part in this skit's conversation and adds each one not yet in
			// the list, skipping the signed-in user by a case-insensitive username match.
			mApp.getUserServices().getUserWithinConversation(getActivity(), mUserId, mSkitId, new BaseZaltalinServices.IServiceCallBack() {
				
				@Override
				public void jobDone(byte errorCode, String statusCodeString,
						String message, Object resultObj) {
					
					Debug.v("RandomCrashTest",
							"getUserWithinConversation() jobDone getActivity() = "
									+ getActivity());

					// The reply can arrive after the fragment has left its activity; nothing is
					// touched in that case.
					if (getActivity() == null)
						return;

					if (errorCode == 0) {
						if (statusCodeString != null
								&& statusCodeString
										.equalsIgnoreCase("SK200")) {
							
							ArrayList<UserReferencing> userReferencingsList = mApp.getUserServices().getConversationFollowersList();
							
							if(userReferencingsList!=null && userReferencingsList.size()>0){
								if(mUserReferencings==null){
									mUserReferencings = new ArrayList<UserReferencing>();
								}
								
								for(int i =0;i<userReferencingsList.size();i++){
									
									UserReferencing temp = userReferencingsList.get(i);
									
									// indexOf compares with equals, so a participant already
									// merged from the follower cache is not added twice.
									if(mUserReferencings.indexOf(temp)==-1){
										
										Debug.v("getUserWithinConversation", " temp.getUserName() = "+temp.getUserName()+" mUserName = "+mUserName);
										
										if(mUserName==null || !mUserName.equalsIgnoreCase(temp.getUserName()))
											mUserReferencings.add(temp);
									}
								}
							}
						}
					}
				}
			});

		return mRootView;
	}
		
	/**
	 * Keeps the cache read off the main thread; the list is swapped only inside mHandler's
	 * runnable, so the text watcher never filters a half-built list.
	 */
	private void loadFollowingData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The cached followers are read here and swapped in on the main thread, keeping
				// any entries merged in before.
				final ArrayList<UserReferencing> followers = CacheManager.loadFollowers(getActivity());
				// No cache yet means the current suggestion list stays as it is.
				if (followers == null)
					return;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mUserReferencings != null) {
							for (UserReferencing u : mUserReferencings) {
								if (followers.indexOf(u) == -1)
									followers.add(u);
							}
						}
						// The merged list holds cached followers first, then any earlier entries
						// they lacked, and replaces the old list object.
						mUserReferencings = followers;
					}
				});
				
			}
		}).start();
	}
	
	
	@Override
	public void initViews() {

		mZaltalinCustomSpannableString = new ZaltalinCustomSpannableString(
				getActivity());

		mZaltalinProgressBar = (ProgressBar) mRootView
				.findViewById(R.id.progressbar);
		mCommentsListView = (ListView) mRootView
				.findViewById(R.id.commentsListView);

		mShareYourViewsEt = (ZaltalinShareYourViewsET) mRootView
				.findViewById(R.id.shareYourViewsEt);
		mShareYourViewsLyt = (RelativeLayout) mRootView
				.findViewById(R.id.shareYourViewsLyt);

		mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
		mZaltalinCustomDialog.setDialogCallback(this);

		mShareViewButton = (ZaltalinSVGFont) mRootView
				.findViewById(R.id.shareViewButton);
		mShareViewButtonLyt = (RelativeLayout) mRootView
				.findViewById(R.id.shareViewButtonLyt);

		mUserReferencingListView = (PopUpListView) mRootView
				.findViewById(R.id.user_referencing_listview);

		mUserReferencingParentLay = (RelativeLayout) mRootView
				.findViewById(R.id.user_referencing_parent_lay);
		mUserReferencingParentLay.setVisibility(View.GONE);

		mLayoutHead = (RelativeLayout) mRootView.findViewById(R.id.layout_head);
		mLoadMoreHeaderView = getLoadMoreHeaderView();

		// Treats the keyboard as open when the root view is more than 100 pixels taller than the
		// visible window frame; for example a 1920-pixel root with a visible frame from 0 to 1000
		// gives 920, which counts as open.
		mLayoutHead.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						Rect r = new Rect();
						mLayoutHead.getWindowVisibleDisplayFrame(r);
						int heightDiff = mLayoutHead.getRootView().getHeight()
								- (r.bottom - r.top);
						if (heightDiff > 100) {
							if (mShareYourViewsEt != null) {
								mShareYourViewsEt.setCursorVisible(true);
								// scroll to the latest comments only when the
								// keyboard has just opened
								if (!isKeyboadOpened)
									scrollCommentsListViewToBottom();
								isKeyboadOpened = true;

							}
						} else {
							if (mShareYourViewsEt != null) {
								mShareYourViewsEt.setCursorVisible(false);
							}
							// Reset on close so the next opening scrolls to the newest comments
							// once more.
							isKeyboadOpened = false;
						}
					}
				});

		// The list starts without the load-more header; it is added only after data says an older
		// page exists.
		removeLoadMoreHeader();
	}

	@Override
	public void registerViewListeners() {
		
		// Both suggestion adapters are created once here and swapped on the single popup list
		// depending on whether an @ or # word is being typed.
		referencingTextWatcher = new UserReferencingTextWatcher();
		
		mShareYourViewsEt.addTextChangedListener(referencingTextWatcher);
		userReferencingAdapter = new UserReferencingAdapter(getActivity());
		hashTagReferencingAdapter = new HashTagReferencingAdapter(getActivity());
		mUserReferencingListView.setOnItemClickListener(onItemClickListener);

		mUserReferencingParentLay.setOnClickListener(this);
		// The keyboard's done action arrives in shareYourViewDoneCallback, which posts the trimmed
		// text.
		mShareYourViewsEt.setShareViewsOnEditorActionCallback(this);
	
		mShareYourViewsEt.setOnClickListener(this);
		mShareYourViewsEt.setFocusableInTouchMode(true);

		mShareViewButton.setOnClickListener(this);

	}

	/**
	 * Removes only when the list has a header, treating the load-more view as its only header;
	 * calling it with no header does nothing.
	 */
	void removeLoadMoreHeader() {
		Debug.v("CommentsFragment","removeLoadMoreHeader:::::::"+mCommentsListView.getHeaderViewsCount());
		if (mCommentsListView.getHeaderViewsCount() > 0) {
			mCommentsListView.removeHeaderView(mLoadMoreHeaderView);
		}
	}

	/**
	 * Removing first means the header is present at most once however often this runs.
	 */
	void addLoadMoreHeader() {
		Debug.v("CommentsFragment","addLoadMoreHeader:::::::"+mCommentsListView.getHeaderViewsCount());
		removeLoadMoreHeader();

		if (mCommentsListView.getHeaderViewsCount() == 0) {
			mCommentsListView.addHeaderView(mLoadMoreHeaderView);
		}
	}

	/**
	 * Inflated with the list as parent only for layout parameters; it is not attached here,
	 * addLoadMoreHeader does that.
	 */
	View getLoadMoreHeaderView() {
		View loadMoreView = getActivity().getLayoutInflater().inflate(
				R.layout.view_comments_header_loadmore, mCommentsListView,
				false);

		loadMoreCommentsBt = (ImageView) loadMoreView
				.findViewById(R.id.loadMoreCommentsBt);

		loadMoreCommentsBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Debug.v("CommentsFragment", "loadMoreCommentsBt onClick:::::::::::::::" + mCurrentPageNo + " ::: && mHasNextPage ::: " +mHasNextPage);
				// The button stays unclickable until the fetch callback or onBackClicked makes it
				// clickable again, so repeated taps do not request the same page twice.
				loadMoreCommentsBt.setClickable(false);
				// After page 0 has loaded, a tap asks for page "1" with size "10"; the result is
				// inserted above the shown comments.
				if(mHasNextPage)
					apiGetComments(""+(mCurrentPageNo+1), "10", true);
					
			}
		});

		return loadMoreView;
	}
	
	/**
	 * Results are applied on the UI thread; the popup list is switched to the hashtag adapter, and
	 * data is shown only while a hashtag is still being typed and the result is not empty.
	 */
	@Override
	public void onResult(final ArrayList<HashTags> hashTags) {
		
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(!(mUserReferencingListView.getAdapter() instanceof HashTagReferencingAdapter)){
							mUserReferencingListView.setAdapter(hashTagReferencingAdapter);
						}
						
						if(!stopHashTagUpdates && hashTags.size()>0){
							hashTagReferencingAdapter.setData(hashTags);
							mUserReferencingParentLay.setVisibility(View.VISIBLE);
						}
						
					
					}
				});
		
	}

	/**
	 * Pushes a stack entry of fragment type 4 holding the selected tab, skit id and poster id, so
	 * navigation can return to this thread; the host must be a ZaltalinHomeActivity for the cast.
	 */
	private void addToScreenFlowList() {

		StackObjectDetails objectDetails = new StackObjectDetails();

		objectDetails.setFragmentType(4);
		objectDetails.setFromTab(((ZaltalinHomeActivity) getActivity()).getTabHost().getCheckedRadioButtonId());
		objectDetails.setUniqueId(mSkitId);
		objectDetails.setSkitPostedUserId(mSkitPostedUserId);

		mApp.getStackList().add(objectDetails);
	}

	/**
	 * Entry point for new screen data: with no view yet it only stores the data and sets
	 * isFragmentNew, otherwise it applies the data and records the stack entry at once.
	 */
	public void updateToScreenFlowList(Object resultObj) {
		mCommentsScreen = (CommentsScreen) resultObj;

		if (mRootView == null)
			isFragmentNew = true;
		else {
			isFragmentNew = false;
			createInstance(mCommentsScreen);

			addToScreenFlowList();
		}
	}

	/**
	 * A null argument gives an empty CommentsScreen and leaves mSkitId and mSkitPostedUserId as
	 * they were.
	 */
	private void createInstance(Object commentsScreen) {

		if (commentsScreen == null)
			mCommentsScreen = new CommentsScreen();
		else {
			mCommentsScreen = (CommentsScreen) commentsScreen;
			mSkitId = mCommentsScreen.getUniqueId();
			mSkitPostedUserId = mCommentsScreen.getSkitPostedUserId();
		}

		// ==================================Storing to App's screen data================================//
		ArrayList<Object> screenDataList = mApp.getScreenData();
		// The screen is registered only once, using equals through indexOf, so repeated visits do
		// not add copies to the shared screen data.
		if (screenDataList.indexOf(mCommentsScreen) == -1)
			mApp.getScreenData().add(mCommentsScreen);
		// ==================================================================================================//

		if (mCommentsScreen.getCommentsList() == null) {
			// No cached comments means a fresh fetch from page 0; otherwise the cached list and
			// paging state are shown without a request.
			refreshData();
		} else {// if data is there in the commentsScreen List.

			updateData(mCommentsScreen);
		}

	}

	/**
	 * Restores page number, next-page flag and ids from a cached screen, reloads the signed-in
	 * user's details, refreshes followers and shows the cached comments with no comment request.
	 */
	public void updateData(Object screenObject) {
		CommentsScreen commentsScreen = (CommentsScreen) screenObject;

		mCurrentPageNo = commentsScreen.getPageNo();
		mHasNextPage = commentsScreen.isHasNextPage();
		mSkitId = commentsScreen.getUniqueId();
		mSkitPostedUserId = commentsScreen.getSkitPostedUserId();

		// Login state decides whether the comment box is shown; a user not logged in can read
		// comments but not post.
		boolean isLoggedIn = AppSharedPreference.createLoginPreference()
				.readBoolean(getActivity(), "is_login", false);

		mUserId = AppSharedPreference.createLoginPreference().readString(
				getActivity(), "user_id", null);
		mUserName = AppSharedPreference.createUserPreference().readString(
				getActivity(), "user_name", null);
		mUserThumbnail = AppSharedPreference.createUserPreference().readString(
				getActivity(), "thumnail", null);

		getTotalFollowingList(mUserId);
		
		// The header matches the cached flag, so older pages remain reachable after returning to a
		// cached thread.
		if (mHasNextPage)
			addLoadMoreHeader();
		else
			removeLoadMoreHeader();

		ArrayList<Comment> commentsList = commentsScreen.getCommentsList();
		mZaltalinCommentsListAdapter.setComments(commentsList);
		if (isLoggedIn) {
			mShareYourViewsLyt.setVisibility(View.VISIBLE);

		} else {
			mShareYourViewsLyt.setVisibility(View.GONE);

		}

	}

	/**
	 * Clears the shown list and header, then requests page "0" with size "10" as a non-load-more
	 * fetch, which empties the stored list before the new page is added.
	 */
	public void refreshData() {
		boolean isLoggedIn = AppSharedPreference.createLoginPreference()
				.readBoolean(getActivity(), "is_login", false);

		mUserId = AppSharedPreference.createLoginPreference().readString(
				getActivity(), "user_id", null);
		mUserName = AppSharedPreference.createUserPreference().readString(
				getActivity(), "user_name", null);
		mUserThumbnail = AppSharedPreference.createUserPreference().readString(
				getActivity(), "thumnail", null);

		if (isLoggedIn) {
			mShareYourViewsLyt.setVisibility(View.VISIBLE);

		} else {
			mShareYourViewsLyt.setVisibility(View.GONE);

		}

		mZaltalinCommentsListAdapter.setComments(null);

		removeLoadMoreHeader();
		apiGetComments("0", "10", false);
		getTotalFollowingList(mUserId);
	}

	@Override
	public void onResume() {
		super.onResume();
		Debug.v("clickedOn:::::::::::::onResume:::::::::" + clickedOn);
		((ZaltalinHomeActivity) getActivity()).setFromFragment(this);

		// Resize mode shrinks the window for the keyboard, which keeps the comment box visible and
		// lets the layout listener in initViews see the height change.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		if (clickedOn != null) {
			if (clickedOn.equalsIgnoreCase("viewMoreComments")) {
				AppUtils.hideSoftKeyboard(getActivity(), mShareYourViewsEt);

			} else {
				
				AppUtils.showSoftKeyboard(getActivity(), mShareYourViewsEt);
				mShareYourViewsEt.setCursorVisible(true);
			}
		}
		
		((ZaltalinBaseActivity)getActivity()).showTopBarView();
		((ZaltalinHomeActivity)getActivity()).hideBottomNavigations(true);
		((ZaltalinHomeActivity)getActivity()).updateTopBarUI(4);
		
		ZaltalinHomeActivity homeActivity = (ZaltalinHomeActivity) getActivity();
		
		if(homeActivity.mScrollableParent!=null){
			
			// Sets the host's scrollable container bottom margin to zero; since zero times the
			// density is zero, the result is 0 pixels on every screen.
			final float scale = getResources().getDisplayMetrics().density;
			int margin = (int) (0 * scale);
			
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) homeActivity.mScrollableParent.getLayoutParams();
			layoutParams.bottomMargin = margin;
			homeActivity.mScrollableParent.setLayoutParams(layoutParams);
		}
	
	}

	/**
	 * Hides the keyboard and drops unsent text whenever the screen is left.
	 */
	@Override
	public void onPause() {
		super.onPause();
		AppUtils.hideSoftKeyboard(getActivity(), mShareYourViewsEt);
		if(mShareYourViewsEt!=null){
			mShareYourViewsEt.setText("");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * On older Android versions a header can be added only before setAdapter, so the header is
	 * added first and removed right after, leaving addLoadMoreHeader free to add it later.
	 */
	void initializeAdapter() {
		addLoadMoreHeader();
		mZaltalinCommentsListAdapter = new ZaltalinCommentsListAdapter(getActivity(),this);
		// Starts with whatever comment list the service already holds, before any fetch for this
		// skit completes.
		mZaltalinCommentsListAdapter.setComments(mApp.getZaltalinServices().getSkitCommentsList());
		mCommentsListView.setAdapter(mZaltalinCommentsListAdapter);
		removeLoadMoreHeader();
	}

	/**
	 * Fetches the user's followers and caches them for user referencing.
	 * 
	 * @param userId
	 */
	void getTotalFollowingList(String userId) {

		// On success the follower list is written to the cache on a new thread and then
		// loadFollowingData reads it back and merges it into the suggestions.
		mApp.getUserServices().getAllFollowers(getActivity(),
				userId, new BaseZaltalinServices.IServiceCallBack() {

					@Override
					public void jobDone(byte errorCode, String statusCodeString,
							String message, Object resultObj) {

						Debug.v("RandomCrashTest",
								"getAllFollowers() jobDone getActivity() = "
										+ getActivity());

						if (getActivity() == null)
							return;

						if (errorCode == 0) {
							if (statusCodeString != null
									&& statusCodeString
											.equalsIgnoreCase("SK200")) {

								Thread t = new Thread(new Runnable() {

									@Override
									public void run() {

										Debug.v(
												"SBA",
												"totalFollowingList jobDone = "
														+ mApp.getUserServices()
																.getAllFollowersList()
																.size());
										CacheManager.saveFollowers(getActivity(), mApp.getUserServices().getAllFollowersList());								
										loadFollowingData();
									}
								});

								t.start();
								

							}
						}
					}
				});

	}

	/**
	 * startIndex is a page index sent as a string and size the page length; isLoadMore chooses
	 * between replacing the stored list and inserting an older page in front of it.
	 */
	void apiGetComments(String startIndex, String size, final boolean isLoadMore) {
		mZaltalinProgressBar.setVisibility(View.VISIBLE);

		mGetCommentsAsyncTask = mApp.getZaltalinServices().getComments(getActivity(),
								mSkitId, startIndex, size,isLoadMore, new BaseZaltalinServices.IServiceCallBack() {

									@Override
									public void jobDone(byte errorCode,
											String statusCodeString, String message,
											Object resultObj) {
										
										Debug.v("RandomCrashTest","getComments() jobDone getActivity() = "+ getActivity());

										if (getActivity() == null)
											return;

										mZaltalinProgressBar.setVisibility(View.GONE);
										// The load-more button is made clickable again whatever
										// the outcome, so a failed request can be retried.
										loadMoreCommentsBt.setClickable(true);

										if (errorCode == 0) {
											if (statusCodeString.equalsIgnoreCase("SK200")) {
												
												if (resultObj != null
														&& resultObj instanceof JSONObject) {
													JSONObject jsonObj;
													try {
														jsonObj = (JSONObject)resultObj;
														
														// Missing keys fall back to page 0 and no next page;
														// for example number 2 with hasNextPage true keeps
														// the header, and the next tap requests "3".
														mCurrentPageNo = jsonObj
																.has("number") ? jsonObj.getInt("number") : 0;
														mTotalPages = jsonObj
																.has("totalPages") ? jsonObj.getInt("totalPages") : 0;
														mHasNextPage = jsonObj
																.has("hasNextPage")
																&& jsonObj.getBoolean("hasNextPage") ? true
																: false;
														mCommentsScreen.setHasNextPage(mHasNextPage);
														mCommentsScreen.setPageNo(mCurrentPageNo);
														
														// A first-page fetch replaces the thread: the stored
														// list is emptied in place before the parsed page is
														// added.
														if (!isLoadMore)
															clearCommentsData();

														ArrayList<Comment> comments = mApp.getZaltalinServices().parseSkitComments(jsonObj,1);

														// Older comments go in at index 0 so they appear
														// above the newer ones; a copy is added so the
														// stored list is not the parsed list object itself.
														if (mCommentsScreen.getCommentsList() != null) {
															mCommentsScreen
																	.getCommentsList()
																	.addAll(0,
																			(ArrayList<Comment>) comments.clone());
														} else {
															mCommentsScreen.setCommentsList((ArrayList<Comment>) comments.clone());
														}

														
													} catch (JSONException je) {
														je.printStackTrace();
													}
												}
												
												// The header is updated even when JSON parsing
												// failed, using the last known next-page flag.
												if (mHasNextPage)
													addLoadMoreHeader();
												else
													removeLoadMoreHeader();
												
												mZaltalinCommentsListAdapter.setComments(mCommentsScreen.getCommentsList());

											} else {
												// A non-SK200 status shows the server's message in
												// the alert dialog.
												mZaltalinCustomDialog.showDialogWithMessage(getActivity(),message);
											}
										} else {
											// A transport-level error code is turned into a
											// readable message before it is shown.
											String httpErrorMessage = AppUtils
													.returnHttpErrorMessage(getActivity(),
															errorCode);
											mZaltalinCustomDialog.showDialogWithMessage(
													getActivity(), httpErrorMessage);
										}
									}
								});

	}

	/**
	 * Empties the stored list in place, so the same list object stays in the registered screen.
	 */
	public void clearCommentsData() {

		Debug.e("CommentsFragment", "clearCommentsData()");

		if (mCommentsScreen != null
				&& mCommentsScreen.getCommentsList() != null)
			mCommentsScreen.getCommentsList().clear();
	}

	/**
	 * The share button is disabled for the request; on failure it is enabled again, while on
	 * success the box is cleared and the text watcher keeps the button disabled until new text is
	 * typed.
	 */
	private void addCommentToList(final String commentMsg) {

		disableShareButton();
		mZaltalinProgressBar.setVisibility(View.VISIBLE);

		mApp.getZaltalinServices().postComment(getActivity(), mUserId, mSkitId,
				commentMsg, new BaseZaltalinServices.IServiceCallBack() {

					@Override
					public void jobDone(byte errorCode, String statusCodeString,
							String message, Object resultObj) {
						mZaltalinProgressBar.setVisibility(View.GONE);
						try {

							if (errorCode == 0) {
								if (statusCodeString
										.equalsIgnoreCase("SK200")) {

									// Clearing the box fires the text watcher, which disables the
									// share button because the text is now empty.
									mShareYourViewsEt.setText("");

									// report to Intercom.
									Intercom.client().logEvent(
											"posted-comment");

									if (resultObj != null
											&& resultObj instanceof JSONObject) {
										JSONObject jsonObj = (JSONObject) resultObj;
										String commentId = null;
										if (jsonObj.has("commentId"))
											commentId = jsonObj
													.getString("commentId");

										// The message is built as "username message" so the
										// username is rendered as part of the comment text.
										SpannableString commentMsgSpanStr = mZaltalinCustomSpannableString
												.getSpannableString(
														commentId,
														mUserName,
														mUserName + " "+ commentMsg);

										mUserThumbnail = AppSharedPreference
												.createUserPreference()
												.readString(getActivity(),
														"thumnail",
														null);

										Comment newComment = new Comment();
										newComment.setId(commentId);
										newComment.setSkitId(mSkitId);
										newComment.setMessage(commentMsgSpanStr);
										newComment.setEllapsedTime(getString(R.string.just_now));

										User user = new User();
										user.setId(mUserId);
										user.setUsername(mUserName);
										user.setThumnail(mUserThumbnail);

										newComment.setUserData(user);

										// A probe screen carrying the skit and poster ids is used
										// to find the registered screen for this thread; the new
										// comment is appended there and the list scrolls to it.
										CommentsScreen commentsScreen = new CommentsScreen();
										commentsScreen.setUniqueId(mSkitId);
										commentsScreen
												.setSkitPostedUserId(mSkitPostedUserId);

										Object resultObj1 = mApp
												.checkObjectInScreenData(commentsScreen);
										if (resultObj1 != null) {
											
											((CommentsScreen) resultObj1)
													.getCommentsList().add(newComment);
											mZaltalinCommentsListAdapter
													.setComments(((CommentsScreen) resultObj1)
															.getCommentsList());
											
											scrollCommentsListViewToBottom();
										}

										// The same new comment is then pushed into the copy of
										// this skit held by each cached screen that has it:
										// featured, explore, skit details, both profile screens,
										// hashtag videos, activity and brand details.
										FeaturedScreen featuredScreen = new FeaturedScreen();
										resultObj1 = mApp
												.checkObjectInScreenData(featuredScreen);
										if (resultObj1 != null) {

											
											Skit requestedSkit = new Skit();
											requestedSkit.setId(mSkitId);

											Skit resultSkit = mApp
													.checkObjectInZaltalinList(requestedSkit,
															resultObj1);

											if (resultSkit != null) {
												updateComments(resultSkit,
														newComment);
											}
										}
										

										ExploreScreen exploreScreen = new ExploreScreen();
										resultObj1 = mApp
												.checkObjectInScreenData(exploreScreen);
										if (resultObj1 != null) {

										

											Skit requestedSkit = new Skit();
											requestedSkit.setId(mSkitId);

											Skit resultSkit = mApp
													.checkObjectInZaltalinList(requestedSkit,
															resultObj1);

											if (resultSkit != null) {
												updateComments(resultSkit,
														newComment);
											}
										}

										SkitDetailsScreen skitDetailsScreen = new SkitDetailsScreen();
										skitDetailsScreen.setUniqueId(mSkitId);
										resultObj1 = mApp
												.checkObjectInScreenData(skitDetailsScreen);
										if (resultObj1 != null) {
									
											Skit requestedSkit = new Skit();
											requestedSkit.setId(mSkitId);

											Skit resultSkit = mApp
													.checkObjectInZaltalinList(requestedSkit,
															resultObj1);

											if (resultSkit != null) {
												updateComments(resultSkit,
														newComment);
											}
										}

										ProfileScreen profileScreen = new ProfileScreen();
										profileScreen.setUniqueId(mUserId);
										resultObj1 = mApp
												.checkObjectInScreenData(profileScreen);
										if (resultObj1 != null) {

											
											Skit requestedSkit = new Skit();
											requestedSkit.setId(mSkitId);

											((ProfileScreen) resultObj1).setTabSelected(0);

											Skit resultSkit = mApp
													.checkObjectInZaltalinList(requestedSkit,
															resultObj1);

											if (resultSkit != null) {
												updateComments(resultSkit,
														newComment);
											}

											((ProfileScreen) resultObj1).setTabSelected(1);

											resultSkit = mApp
													.checkObjectInZaltalinList(requestedSkit,
															resultObj1);
											if (resultSkit != null) {
												updateComments(resultSkit,
														newComment);
											}
										}

										AnotherUsersProfileScreen anotherUsersProfileScreen = new AnotherUsersProfileScreen();
										anotherUsersProfileScreen
												.setUniqueId(mSkitPostedUserId);
										resultObj1 = mApp
												.checkObjectInScreenData(anotherUsersProfileScreen);
										if (resultObj1 != null) {

											
											Skit requestedSkit = new Skit();
											requestedSkit.setId(mSkitId);

											((AnotherUsersProfileScreen) resultObj1).setTabSelected(0);

											Skit resultSkit = mApp
													.checkObjectInZaltalinList(requestedSkit,
															resultObj1);
											if (resultSkit != null) {
												updateComments(resultSkit,
														newComment);
											}

											((AnotherUsersProfileScreen) resultObj1).setTabSelected(1);

											resultSkit = mApp
													.checkObjectInZaltalinList(requestedSkit,
															resultObj1);
											if (resultSkit != null) {
												updateComments(resultSkit,
														newComment);
											}
										}

										HashTagVideoScreen hashTagVideoScreen = new HashTagVideoScreen();
										// The hashtag screen is looked up by the hashtag the host
										// last recorded as clicked.
										String clickedHashTagName = ((ZaltalinHomeActivity) getActivity())
												.getClickedHashTagName();
										hashTagVideoScreen
												.setUniqueId(clickedHashTagName);
										resultObj1 = mApp
												.checkObjectInScreenData(hashTagVideoScreen);
										if (resultObj1 != null) {

											
											Skit requestedSkit = new Skit();
											requestedSkit.setId(mSkitId);

											Skit resultSkit = mApp
													.checkObjectInZaltalinList(requestedSkit,
															resultObj1);
											if (resultSkit != null) {
												updateComments(resultSkit,
														newComment);
											}
										}

										ActivityScreen activityScreen = new ActivityScreen();
										activityScreen.setUniqueId(mUserId);
										resultObj1 = mApp
												.checkObjectInScreenData(activityScreen);
										if (resultObj1 != null) {

											
											Skit requestedSkit = new Skit();
											requestedSkit.setId(mSkitId);

											Skit resultSkit = mApp
													.checkObjectInZaltalinList(requestedSkit,
															resultObj1);
											if (resultSkit != null) {
												updateComments(resultSkit,
														newComment);
											}
										}

										BrandDetailsScreen brandDetailsScreen = new BrandDetailsScreen();
										Debug.v("CommentsFragment",
												"addCommentToList() getSelectedBrandid() = "
														+ ((ZaltalinHomeActivity) getActivity())
																.getSelectedBrandid());
										// The brand screen is looked up by the brand id the host
										// currently has selected.
										brandDetailsScreen
												.setUniqueId(((ZaltalinHomeActivity) getActivity())
														.getSelectedBrandid());
										resultObj1 = mApp
												.checkObjectInScreenData(brandDetailsScreen);
										if (resultObj1 != null) {

										

											Skit requestedSkit = new Skit();
											requestedSkit.setId(mSkitId);

											Skit resultSkit = mApp
													.checkObjectInZaltalinList(requestedSkit,
															resultObj1);
											if (resultSkit != null) {
												updateComments(resultSkit,
														newComment);
											}
										}

									}
								} else {
									mZaltalinCustomDialog.showDialogWithMessage(getActivity(),message);
									enableShareButton();
								}
							} else {
								String httpErrorMessage = AppUtils
										.returnHttpErrorMessage(getActivity(),
												errorCode);
								mZaltalinCustomDialog.showDialogWithMessage(getActivity(),httpErrorMessage);
								enableShareButton();
							}

						} catch (Exception e) {
							// Any exception in this callback, JSON errors included, is printed and
							// dropped; the progress bar was already hidden.
							e.printStackTrace();
						}
					}
				});
	}

	
	
	/**
	 * Posted so the selection runs after the list has taken the new adapter data; it selects the
	 * last position the adapter reports.
	 */
	private void scrollCommentsListViewToBottom() {
		if (mCommentsListView != null) {
			mCommentsListView.post(new Runnable() {
				@Override
				public void run() {
					mCommentsListView
							.setSelection(mZaltalinCommentsListAdapter.getCount() - 1);
				}
			});
		}
	}	
	
	
	/**
	 * Update new comment to respective listings.
	 * @param resultSkit
	 * @param newComment
	 */
	public void updateComments(Skit resultSkit,Comment newComment){
		
		// Keeps a skit's preview at most three comments: with [a, b, c] the first is removed and
		// the new one added at index 2, giving [b, c, new]; with [a, b] it is added at index 2,
		// giving [a, b, new]; an empty list gets it at index 0.
		if(resultSkit!=null){
			//====UpdateComments for selected Skit===//
			ArrayList<Comment> comments = resultSkit.getComments();
			if (comments != null) {
				Debug.v("updateComments","Comments::size:::::::::"+comments.size());

				// ==Comment Concept==// the new comment is appended at the
				// end; once three or more comments are shown the first one
				// is removed

				int firstCommentIndex = 0;
				int lastCommentIndex = 0;

				if (comments.size() > 0) {
					if (comments.size() >= THREE_COMMENTS) {
						lastCommentIndex = comments.size() - 1;
						comments.remove(firstCommentIndex);
					} else {
						lastCommentIndex = comments.size();
					}
				}

				comments.add(lastCommentIndex, newComment);
			}

			// The comment count grows by one even when the skit has no preview list.
			resultSkit.setNoOfComments(resultSkit.getNoOfComments() + 1);// increasing
																			// by
																			// one.
		}
		
	}

	// =============Below Methods will be registered in
	// OnEditorActionListener======//
	@Override
	public void shareYourViewDoneCallback(final Skit skit,
			String enteredComment) {

		((ZaltalinBaseActivity) getActivity()).hideSoftKeyboard(getActivity(),
				mShareYourViewsEt);

		// Only text that is not blank after trimming is posted, and it is posted trimmed.
		if (enteredComment != null && !TextUtils.isEmpty(enteredComment.trim())) {
			addCommentToList(enteredComment.trim());
		}
	}

	// =============Below will handle the clicks of the views.============//
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// The button and its surrounding layout both post; empty text shows the empty-comment
		// message instead.
		case R.id.shareViewButton:
		case R.id.shareViewButtonLyt:

			((ZaltalinBaseActivity) getActivity()).hideSoftKeyboard(getActivity(),mShareYourViewsEt);
			String comment = mShareYourViewsEt.getText().toString().trim();
			if (!TextUtils.isEmpty(comment))
				addCommentToList(comment);
			else
				mZaltalinCustomDialog.showDialogWithMessage(getActivity(),getString(R.string.empty_comment));

			break;

		// Tapping outside the suggestions closes the popup.
		case R.id.user_referencing_parent_lay:
			mUserReferencingParentLay.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	// =============Getting the call back results for LoadMorelistview.============//
	@Override
	public void onLoadMore() {
		Debug.v("","onLoadMore()::::::::mHasNextPage:::;"+mHasNextPage);
		// Same paging rule as the header button: nothing is requested once the server says no page
		// remains.
		if(mHasNextPage)
			apiGetComments(""+(mCurrentPageNo+1), "10", true);

	}

	// =============Getting call back for custom dialog.============//
	@Override
	public void dailogCallback(byte dailogStatus) {
		switch (dailogStatus) {
		// Only the OK status is handled, and it just dismisses the dialog.
		case OK:
			if (mZaltalinCustomDialog != null)
				mZaltalinCustomDialog.dismiss();
			break;
		}

	}

	/**
	 * Reloads page "0", replacing the stored comment list.
	 */
	public void refreshIconOnClick(View v) {
		apiGetComments("0", "10", false);
	}

	/**
	 * Colour and listeners change together: disabled means white text and no click listeners, so
	 * taps do nothing until this restores them.
	 */
	void enableShareButton() {
		mShareViewButton.setTextColor(getActivity().getResources().getColor(R.color.color_blue));
		mShareViewButton.setOnClickListener(this);
		mShareViewButtonLyt.setOnClickListener(this);

	}

	void disableShareButton() {
		mShareViewButton.setTextColor(getActivity().getResources().getColor(R.color.color_white));
		mShareViewButton.setOnClickListener(null);
		mShareViewButtonLyt.setOnClickListener(null);

	}

	// timer for hashtags
	private Timer mTimer;
	private TimerTask mTimerTask;
	private Handler mHandler = new Handler();

	/**
	 * A new Timer is made each time because a cancelled Timer cannot schedule again; with
	 * stopTimerTask called first on each keystroke, typing "#ab" quickly leaves only the task from
	 * "b", which fires 300 ms later.
	 */
	void startTimer() {
		mTimer = new Timer();
		initializeTimerTask();
		// requests hashtag suggestions once after a short delay.
		mTimer.schedule(mTimerTask, 300);
	}

	/**
	 * Cancelling drops any task still waiting, so a superseded hashtag word is never sent.
	 */
	void stopTimerTask() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Creates the task that requests hashtag suggestions for the current word.
	 */
	void initializeTimerTask() {

		// The Timer runs on its own thread, so the request is posted to mHandler; substring(1)
		// drops the '#', so "#ab" is sent as "ab".
		mTimerTask = new TimerTask() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						hashTagReferencing.getHashTagList(ZaltalinCommentsFragment.this,mApp,mUserId,currentWord.substring(1));
					}
				});
			}
		};
	}

	private ArrayList<HashTags> hashTags=null;
	boolean isKeyboadOpened=false;
	
	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Debug.e("onItemClickListener===" + userReferencingAdapter.getData().size());
			mShareYourViewsEt.removeTextChangedListener(referencingTextWatcher);
			Debug.e("onItemClickListener1===" + userReferencingAdapter.getData().size());
			String currentText = mShareYourViewsEt.getEditableText().toString();
			// The adapter on the popup list shows which kind of word was being completed, and so
			// which symbol to cut at.
			if (mUserReferencingListView.getAdapter() instanceof UserReferencingAdapter) {
				currentText = currentText.substring(0, currentText.lastIndexOf("@") + 1);
				currentText = currentText + ((UserReferencing) userReferencingAdapter.getData().get(position)).getUserName();
			} else {
				currentText = currentText.substring(0, currentText.lastIndexOf("#") + 1);
				// Any '#' inside the chosen hashtag is removed, since the typed '#' is kept.
				currentText = currentText + ((HashTags) hashTagReferencingAdapter.getData().get(position)).getHashTag().replace("#", "");
			}
			mShareYourViewsEt.setText(currentText);
			mShareYourViewsEt.setSelection(mShareYourViewsEt.getEditableText().toString().length());
			mUserReferencingParentLay.setVisibility(View.GONE);
			mShareYourViewsEt.addTextChangedListener(referencingTextWatcher);
		}
	};

	/**
	 * Shows user or hashtag suggestions for the word being typed.
	 */
	private class UserReferencingTextWatcher implements TextWatcher {

		/**
		 * Holds one filtering result only for the duration of a single text change.
		 */
		ArrayList<UserReferencing> userReferencingFilteredList;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int
				after) {
			// The popup is hidden before each change; onTextChanged shows it again only when the
			// new word has matches.
			mUserReferencingParentLay.setVisibility(View.GONE);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Debug.e("onTextChanged ==" + s + "==start==" + start + "==before==" + before + "==count==" + count);
			// The share button is enabled only while the text has a non-blank character.
			if (s.toString() != null && s.toString().trim().length() > 0)
				enableShareButton();
			else
				disableShareButton();

			String sentence = s.toString();

			currentWord = sentence;

			// The word is taken after the last space: "nice @ja" gives "@ja", and text with no
			// space is used whole.
			if (sentence.lastIndexOf(" ") != -1)
				currentWord = sentence.substring(sentence.lastIndexOf(" ") + 1);
			// @ words are filtered locally at once against mUserReferencings, with no delay or
			// server request.
			if (currentWord.startsWith("@")) {
				userReferencingFilteredList = UserReferencingUtil.getFilteredUsernames(currentWord,mUserReferencings);
				Debug.e("onTextChanged ==" + "userReferencingFilteredList1==" + (userReferencingFilteredList == null ? "null" : userReferencingFilteredList.size()));
				if (userReferencingFilteredList == null || userReferencingFilteredList.size() == 0) {
					mUserReferencingParentLay.setVisibility(View.GONE);
				} else {
					mUserReferencingParentLay.setVisibility(View.VISIBLE);
				}

				if (!(mUserReferencingListView.getAdapter() instanceof UserReferencingAdapter)) {
					mUserReferencingListView.setAdapter(userReferencingAdapter);
				}
				userReferencingAdapter.setData(userReferencingFilteredList);
				if (userReferencingFilteredList != null) userReferencingFilteredList.clear();
				userReferencingFilteredList = null;
			} else if (currentWord.startsWith("#") && currentWord.length() > 1) {
				if (hashTagReferencing == null) {
					hashTagReferencing = new HashTagReferencing();
				}
				stopTimerTask();
				startTimer();
				stopHashTagUpdates = false;
			} else {
				// Any other word, a lone "#" included, cancels a pending lookup and blocks late
				// hashtag results from opening the popup.
				stopTimerTask();
				stopHashTagUpdates = true;
				mUserReferencingParentLay.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	public void onBackClicked() {
		Debug.v("BackNavigation", "Comments Screen onBackClicked = "+(mGetCommentsAsyncTask == null ? "null" : mGetCommentsAsyncTask.isCancelled()));
		// Cancels a comment fetch still in progress when leaving the screen, hides the progress
		// bar and makes load-more clickable again.
		if(mGetCommentsAsyncTask!=null && !mGetCommentsAsyncTask.isCancelled() && mZaltalinProgressBar!=null){
			mGetCommentsAsyncTask.cancel(true);
			mZaltalinProgressBar.setVisibility(View.GONE);
			if(loadMoreCommentsBt!=null)
				loadMoreCommentsBt.setClickable(true);
		}
		
	}
}
