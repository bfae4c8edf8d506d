/*
 * Displays another user's profile inside the home activity's flow. Its state lives in an
 * AnotherUsersProfileScreen that is also stored in the application's shared screen data, so later
 * visits and other fragments see the same counts, lists and follow status. Navigation calls
 * updateToScreenFlowList; once the view exists, createInstance binds the screen, pushes a
 * StackObjectDetails entry and requests the user's details, whose reply saves them to preferences,
 * rebuilds the header pager and chains the request for the selected tab's list. Tab taps, swipe
 * refresh and load-more reuse that list request. Follow taps change status and counts at once and
 * roll them back if the call fails.
 */
package com.zaltalin.zaltalin.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinActivityProfileBlankStateAdapter;
import com.zaltalin.zaltalin.adapters.ZaltalinPinnedSectionAdapter;
import com.zaltalin.zaltalin.app.profile.ZaltalinFollowersFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinFollowingsFragment;
import com.zaltalin.zaltalin.app.registration.ZaltalinLoginActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomVideoListView;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IPullAndLoadMoreCallback;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.Follow;
import com.zaltalin.zaltalin.models.pojo.Skit;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.pojo.screens.AnotherUsersProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FollowersScreen;
import com.zaltalin.zaltalin.models.pojo.screens.FollowingsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ProfileScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;
import com.zaltalin.zaltalin.utils.pullandloadmore.LoadMoreListView;
import com.squareup.picasso.Picasso;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows another user's profile: a header with counts, a two-page pager, and a tab of that user's
 * uploaded or liked zaltalin. The pinned list shows zaltalin and the normal list shows the blank state,
 * and the header view is added to both.
 */
public class ZaltalinActivityUsersProfileFragment extends ZaltalinBaseFragment implements IPullAndLoadMoreCallback,
		SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, AdapterView.OnItemClickListener, IDialogCallback {

	private RelativeLayout mHeaderLyt;
	/**
	 * Set in initViews to three quarters of the screen width before the header is inflated, then
	 * used as the height of the header's top layout.
	 */
	private int mProfileLytHeight;
	private ImageView mProfileIv;
	private ArrayList<String> mLocationList;
	private RelativeLayout mZaltalinTab, mLikeTab, mZaltalinCountTab, mFollowersCountTab, mFollowingCountTab,
			mExploreSpotLightHeader, mtopLayout, mcoverLyt;
	private TextView mZaltalinCountValTv, mFollowersCountValTv, mFollowingCountValTv, mZaltalinTv, mLikeTv;
	private View mZaltalinVw, mLikeVw;
	/**
	 * Selects which list the adapter and the list request work on: 3 goes with the uploaded tab
	 * (index 0) and 12 with the liked tab (index 1), as apiGetProfileZaltalin's mTabPageNo slot
	 * choice shows.
	 */
	private int mZaltalinListType;
	private String otherUserId;
	private String followStatus;
	private String otherUserName;
	private ZaltalinCustomAlertDialog mZaltalinCustomDialog;
	private ProgressBar mZaltalinProgressBar;
	private StackObjectDetails mStackObjectDetails;
	private boolean isShowMenu;
	public ZaltalinActivityProfileBlankStateAdapter mActivityBlankStateAdapter;
	/**
	 * Chooses the blank-state adapter built by initializeBlankStateAdapter: 6 for the uploaded tab
	 * and 7 for the liked tab; any other value leaves the previous adapter in place.
	 */
	private int mZaltalinBlankStateListType;
	private ViewGroup mRootView;
	private ZaltalinPinnedSectionAdapter mZaltalinVideoListAdapter;
	private boolean isLoggedIn;
	private String mVideoBaseUrl, mImageBaseUrl;
	private ArrayList<User> mUserDetailsArray;
	private ZaltalinSVGFont mHomeIcon;
	private int mFollowingCount, mFollowersCount, mZaltalinCount;
	private View profileView;
	private LinearLayout mZaltalinFollowProfileLyt;
	private LinearLayout mZaltalinFollowActivityLyt;
	private LinearLayout mTabLyt;
	private LinearLayout mTabActivityLyt;
	private boolean mIsLoadMore;
	private ZaltalinFontHelveticaNeue profileDescTextvw;
	private ZaltalinFontHelveticaNeue profileLocationTextvw;
	private String country;
	private String state;
	private int headerView_height;
	private String profileDescription;
	private String profileLocation;
	private int mTempFollowersCnt;
	/**
	 * actionDownTime and actionUpTime are wall-clock milliseconds; onTouch treats a press no
	 * longer than LONG_PRESS_TIME as a tap and ignores longer ones.
	 */
	long actionDownTime;
	long actionUpTime;
	final int LONG_PRESS_TIME = 500;
	private ImageView mcoverImageVw;
	private String mUserImageThumbnail;
	private ViewPagerAdapter mPagerAdapter;
	/**
	 * Copied from the details reply; until that reply arrives it stays false, so a follow tap goes
	 * the public route straight to "Accepted".
	 */
	private boolean privacyStatus;
	private ZaltalinCustomVideoListView mPinnedListView;
	private ListView mNormalListView;
	/**
	 * Set by updateToScreenFlowList when it runs before the view exists, and consumed once by
	 * onCreateView, which then performs the deferred createInstance and stack push.
	 */
	private boolean isFragmentNew;
	/**
	 * mSwipeLayout wraps the pinned list and mSwipeLayout2 the blank-state list;
	 * showPinnedListView and showNormalListView keep exactly one of them visible.
	 */
	private SwipeRefreshLayout mSwipeLayout,mSwipeLayout2;
	private LinearLayout mcircleIndicatorLyt;
	private TextView mpaginationCircle1;
	private TextView mpaginationCircle2;
	private AnotherUsersProfileScreen mAnotherUsersProfileScreen;
	/**
	 * Filled by a one-shot pre-draw listener, so it is 0 until the root view has been laid out;
	 * blank-state adapters built before then receive 0.
	 */
	private int screen_height;
	private int mHeaderLytHeight;
	/**
	 * Both request handles are kept only so onBackClicked can cancel whatever is still running
	 * when the user leaves.
	 */
	private AsyncTask otherUserDetailsAsyncTask;
	private AsyncTask profileZaltalinAsyncTask;
	/**
	 * Last page number and has-more flag from the newest list reply; loadMoreCallback asks for
	 * mCurrentPageNo + 1 only while mHasNextPage is true.
	 */
	private int mCurrentPageNo;
	private boolean mHasNextPage;
	// The paging state of each tab (0 videos, 1 likes), put back when a cached tab is shown again.
	private final int[] mTabPageNo = new int[2];
	private final boolean[] mTabHasNextPage = new boolean[2];
	

	/**
	 * Android recreates fragments through a public no-argument constructor, so all setup is done
	 * in updateToScreenFlowList and onCreateView instead.
	 */
	public ZaltalinActivityUsersProfileFragment() {

	}

	/**
	 * The root view is built once and kept in mRootView. On later calls, such as returning from
	 * the back stack, the same view is detached from its old parent before being returned, since a
	 * view that still has a parent cannot be added to another.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		Debug.v("", "ZaltalinProfileFragment onCreateView()::1::::" + mRootView + " this" + this);


		if (mRootView == null) {
			mRootView = (ViewGroup) inflater.inflate(R.layout.activity_videolist_main, null);
			// The swipe containers must be found first: createInstance and updateData set their
			// visibility, and the list touch listeners installed by initViews enable and disable
			// them.
			initializeSwifeRefresh();
			initViews();
			registerViewListeners();
			// A load-more trigger at the end of the pinned list goes through loadMoreCallback,
			// which checks mHasNextPage before asking for the next page.
			mPinnedListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					loadMoreCallback();
				}
			});
		} else {
			Debug.v("", "ZaltalinProfileFragment onCreateView()::1:::: else " + mRootView + " this" + this);
			ViewParent parent = mRootView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mRootView);
			}
		}

		// Runs the work updateToScreenFlowList had to defer because no view existed yet; clearing
		// the flag first keeps a later onCreateView from pushing a second stack entry.
		if (isFragmentNew) {
			isFragmentNew = false;
			createInstance(mAnotherUsersProfileScreen);
			addToScreenFlowList();
		}

		// Runs on every onCreateView so a reused view shows the cached counts and list; it needs
		// mAnotherUsersProfileScreen already set by updateToScreenFlowList.
		updateDefaultData();

		return mRootView;
	}
	
	/**
	 * Redraws the header from the cached screen and, for the uploaded tab only, picks between the
	 * pinned list and the blank state. No request is made here; lists are fetched by the details
	 * reply started in createInstance.
	 */
	public void updateDefaultData() {
		
		mZaltalinCountValTv.setText(""+mAnotherUsersProfileScreen.getZaltalinCount());
		mFollowersCountValTv.setText(""+mAnotherUsersProfileScreen.getFollowersCount());
		mFollowingCountValTv.setText(""+mAnotherUsersProfileScreen.getFollowingCount());
		
		Debug.v("OtherProfileDefaultDataTest", "udpateDefaultData() zaltalinCount = "+mAnotherUsersProfileScreen.getZaltalinCount()+
							" followersCount = "+mAnotherUsersProfileScreen.getFollowersCount()+
							" followingCount = "+mAnotherUsersProfileScreen.getFollowingCount());
		
		if(mAnotherUsersProfileScreen.getUserdata()!=null)
		Debug.v("OtherProfileDefaultDataTest", "udpateDefaultData() OtherUserName = "+mAnotherUsersProfileScreen.getOtherUserName()+
						" Thumbnail = "+mAnotherUsersProfileScreen.getUserdata().getThumnail());
		
		// With a thumbnail the cover is loaded through Picasso, sized to the view and
		// center-cropped, from the image base URL plus the thumbnail path.
		if(mAnotherUsersProfileScreen.getUserdata() != null && 
				!TextUtils.isEmpty(mAnotherUsersProfileScreen.getUserdata().getThumnail())) {

			mUserImageThumbnail = mAnotherUsersProfileScreen.getUserdata().getThumnail();
			
			Debug.v("OtherProfileDefaultDataTest", "udpateDefaultData() if  = "+mUserImageThumbnail);
			if (mUserImageThumbnail != null && mcoverImageVw != null) {
				Picasso.with(getActivity()).load(mImageBaseUrl + mUserImageThumbnail).fit().centerCrop().into(mcoverImageVw);
				Debug.v("userZaltalinInfo" + mAnotherUsersProfileScreen.getOtherUserName(), "profile pic uploaded" + mUserImageThumbnail);
			}
		} else {
			Debug.v("OtherProfileDefaultDataTest", "udpateDefaultData() else ");
			// Clearing the stored thumbnail and notifying the pager rebuilds both pages, because
			// getItemPosition returns POSITION_NONE; instantiateItem then reads an empty thumbnail
			// and shows the placeholder profile icon.
			AppSharedPreference.createUserPreference().writeString(getActivity(), "other_thumnail", null);
			mPagerAdapter.notifyDataSetChanged();
			Debug.v("userZaltalinInfo", "profile pic not uploaded");
		}
		
		int tabSelected = mAnotherUsersProfileScreen.getTabSelected();
	
		if(tabSelected == 0 && tabSelected == 0) {
			ArrayList<BaseSkit> profileZaltalinList = mAnotherUsersProfileScreen.getZaltalinList();
			// A null list means this tab was never fetched: the adapter is emptied, the blank
			// state is shown with screen type 2, and the adapter is switched to list type 3 for
			// when the list request returns.
			if(profileZaltalinList == null) {
				mZaltalinVideoListAdapter.clearZaltalinData();
				showNormalListView();
				initializeBlankStateAdapter();
				// initializeBlankStateAdapter keeps the old adapter when the blank type is neither
				// 6 nor 7, which can leave it null, hence the check.
				if (mActivityBlankStateAdapter != null) {
					mActivityBlankStateAdapter.setScreenType(2);
				}
				if(mAnotherUsersProfileScreen.getUniqueId() != null) {
					mZaltalinListType = 3;
					mZaltalinVideoListAdapter.setSkitListType(mZaltalinListType);
					Debug.v("userZaltalinInfo uploaded: ", "userName:"+mAnotherUsersProfileScreen.getUniqueId()+ "-> Downloading");	
				}
			}  else if(profileZaltalinList.size() > 0) {
				showPinnedListView();
				mZaltalinVideoListAdapter.setZaltalinData(profileZaltalinList);
				Debug.v("userZaltalinInfo uploaded: ", "userName:"+mAnotherUsersProfileScreen.getUniqueId()+ "-> "+profileZaltalinList.size());
			} else {
				showNormalListView();
				mZaltalinBlankStateListType = 6;
				initializeBlankStateAdapter();
				Debug.v("userZaltalinInfo uploaded: ", "userName:"+mAnotherUsersProfileScreen.getOtherUserName()+ "-> No data");
			}	
				
		}
			
		
		
	}
	
	
	/**
	 * Applies a cached screen: copies its id, follow status, counts and paging flag into fields,
	 * redraws the header and top bar, then shows the selected tab's list or its blank state.
	 * createInstance calls it when user details are already cached.
	 */
	public void updateData(Object screenObject) {
		
		mSwipeLayout.setVisibility(View.VISIBLE);
		mSwipeLayout2.setVisibility(View.GONE);
		
		mAnotherUsersProfileScreen = (AnotherUsersProfileScreen) screenObject;
		
		otherUserId = mAnotherUsersProfileScreen.getUniqueId();
		followStatus = mAnotherUsersProfileScreen.getFollowStatus();
		otherUserName = mAnotherUsersProfileScreen.getOtherUserName();
		mFollowersCount = mAnotherUsersProfileScreen.getFollowersCount();
		mFollowingCount = mAnotherUsersProfileScreen.getFollowingCount();
		mZaltalinCount = mAnotherUsersProfileScreen.getZaltalinCount();
		mHasNextPage = mAnotherUsersProfileScreen.isHasNextPage();
		
		Debug.v("PullToRefreshCheck","ANOTHER PROFILE FRAG ::::: updateData() mHasNextPage = "+mHasNextPage);
		
		// The header is drawn from the cached counts before any reply, so a revisit shows the old
		// numbers until saveUserDetailsToSharedPrefs replaces them.
		setProfileHeaderData(mZaltalinCount, mFollowersCount, mFollowingCount);
		
		Debug.v("ANOTHER PROFILE FRAG ::::: otherUserId updateData() ::::::"+otherUserId);
		Debug.v("ANOTHER PROFILE FRAG ::::: otherUserName updateData() ::::::"+otherUserName);
		Debug.v("ANOTHER PROFILE FRAG ::::: mFollowersCount updateData() ::::::"+mFollowersCount);
		Debug.v("ANOTHER PROFILE FRAG ::::: mFollowingCount updateData() ::::::"+mFollowingCount);
		Debug.v("ANOTHER PROFILE FRAG ::::: followStatus updateData() ::::::"+followStatus);
		Debug.v("ANOTHER PROFILE FRAG ::::: ZaltalinCount updateData() ::::::"+mZaltalinCount);
		Debug.v("", "updateData::::updateTopBarUI::::::: ");
		((ZaltalinBaseActivity) getActivity()).updateTopBarUI(23, followStatus, otherUserName);
		
		if (screenObject instanceof AnotherUsersProfileScreen) {
			AnotherUsersProfileScreen anotherUsersProfileScreen = 
					(AnotherUsersProfileScreen) screenObject;
			int tabSelected = anotherUsersProfileScreen.getTabSelected();
			// Only tabs 0 and 1 change the list; any other stored value leaves the list views as
			// they were.
			if(tabSelected == 0 || tabSelected == 1 ) {
				if(tabSelected == 0) {
					mZaltalinListType = 3;
					mZaltalinBlankStateListType = 6;
					mAnotherUsersProfileScreen.setTabSelected(0);
					// Colors go in the order uploaded text, liked text, uploaded divider, liked
					// divider; the selected tab gets blue for both.
					setTabColors(getResources().getColor(R.color.color_blue), getResources().getColor(R.color.new_color_black_opacity74) ,
							getResources().getColor(R.color.color_blue), getResources().getColor(R.color.color_black_95));
					
					if(anotherUsersProfileScreen.getZaltalinList() != null && anotherUsersProfileScreen.getZaltalinList().size() > 0) {
						showPinnedListView();
						ArrayList<BaseSkit> zaltalinList = anotherUsersProfileScreen.getZaltalinList();
						mZaltalinVideoListAdapter.setZaltalinData(zaltalinList);
					} else {
						showNormalListView();
						initializeBlankStateAdapter();
					}
				} else if (tabSelected == 1) {
					mZaltalinListType = 12;
					mZaltalinBlankStateListType = 7;
					mAnotherUsersProfileScreen.setTabSelected(1);
					setTabColors(getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.color_blue) ,
							getResources().getColor(R.color.color_black_95), getResources().getColor(R.color.color_blue));
					
					if(anotherUsersProfileScreen.getLikedZaltalinList() != null && anotherUsersProfileScreen.getLikedZaltalinList().size()>0){
						
						showPinnedListView();
						ArrayList<BaseSkit> likedZaltalinList = anotherUsersProfileScreen.getLikedZaltalinList();
						Debug.v("", "updateData() likedZaltalinList::::@@@@@@@@@::::::::"+likedZaltalinList);
						mZaltalinVideoListAdapter.setZaltalinData(likedZaltalinList);
					}else{
						showNormalListView();
						initializeBlankStateAdapter();
					}
						
				}
			}
			

			// Every tab value other than 1 falls back to type 3, so the adapter only ever receives
			// 3 or 12 from here; for example a stored tab of 5 yields type 3 and blank type 6.
			if (anotherUsersProfileScreen.getTabSelected() != 1) {
				mZaltalinListType = 3;
				mZaltalinBlankStateListType = 6;
			}
			mZaltalinVideoListAdapter.setSkitListType(mZaltalinListType);
		
		}
		
	
	}
	
	/**
	 * Binds the screen object (a fresh empty one for null), resets the list types to the uploaded
	 * tab, registers the screen in the shared screen data and starts the details request, then
	 * draws either the default tab or the cached state.
	 */
	private void createInstance(Object activityProfileScreen) {
		Debug.i("inside createInstance::::::::::::");
		
		mSwipeLayout.setVisibility(View.VISIBLE);
		mSwipeLayout2.setVisibility(View.GONE);
		
		if(activityProfileScreen == null)
			mAnotherUsersProfileScreen = new AnotherUsersProfileScreen();
		else
			mAnotherUsersProfileScreen = (AnotherUsersProfileScreen) activityProfileScreen;
		
		otherUserId = mAnotherUsersProfileScreen.getUniqueId();
		otherUserName = mAnotherUsersProfileScreen.getOtherUserName();
		isShowMenu = mAnotherUsersProfileScreen.isShowMenu();
		mHasNextPage = mAnotherUsersProfileScreen.isHasNextPage();
		
		Debug.v("PullToRefreshCheck","ANOTHER PROFILE FRAG ::::: createInstance() mHasNextPage = "+mHasNextPage);
		
		Debug.v("ANOTHER PROFILE FRAG ::::: otherUserId createInstance() ::::::"+otherUserId);
		Debug.v("ANOTHER PROFILE FRAG ::::: otherUserName createInstance() ::::::"+otherUserName);

		mZaltalinListType = 3;
		mZaltalinBlankStateListType = 6;

		// The screen is looked up by equals, the same lookup other code here performs with probe
		// objects carrying only an id, and is added only when absent so the shared list holds one
		// entry per matching screen.
		ArrayList<Object> screenDataList = mApp.getScreenData();
		if (screenDataList.indexOf(mAnotherUsersProfileScreen) == -1) {
			mApp.getScreenData().add(mAnotherUsersProfileScreen);
		}
		
		// Not a pull-to-refresh and not a load-more, so the progress bar shows and the chained
		// list request later asks for page 0.
		apiGetOtherUserDetails(false, false);
		
		// With no cached user data, the zaltalin tab is shown with its default colors until replies
		// arrive; otherwise the cached state is drawn at once.
		if(mAnotherUsersProfileScreen.getUserdata()==null)
			refreshData();
		else
			updateData(mAnotherUsersProfileScreen);
			
		
	}
	
	/**
	 * Entry point used when navigating to a profile. Without a view the work waits for
	 * onCreateView; with one, the screen is rebuilt immediately, a new stack entry is pushed and
	 * the defaults are redrawn.
	 */
	public void updateToScreenFlowList(Object resultObj) {
		Debug.v("HEADERTEST", "updatToScreenFlowList Other user profile = "+resultObj);

		mAnotherUsersProfileScreen = (AnotherUsersProfileScreen) resultObj;
		if(mRootView == null) {
			isFragmentNew = true;
		} else {
			isFragmentNew = false;
			createInstance(mAnotherUsersProfileScreen);
			addToScreenFlowList();
			updateDefaultData();
		}
	}
	
	/**
	 * Pushes a stack entry recording fragment type 23, the checked bottom tab, tab 0 and the
	 * user's id, name and menu flag. Tab taps and the list reply later write into this same entry,
	 * so it must exist before either runs. A missing follow status is shown as "Not Following".
	 */
	private void addToScreenFlowList() {
		mStackObjectDetails = new StackObjectDetails();
		mStackObjectDetails.setFragmentType(23);
		mStackObjectDetails.setFromTab(((ZaltalinHomeActivity) getActivity()).getTabHost().getCheckedRadioButtonId());
		mStackObjectDetails.setTabSelected(0);
		mStackObjectDetails.setUniqueId(otherUserId);
		mStackObjectDetails.setShowMenu(isShowMenu);
		mStackObjectDetails.setAnotherUserName(otherUserName);
		mApp.getStackList().add(mStackObjectDetails);
		followStatus = mAnotherUsersProfileScreen.getFollowStatus();
		if(followStatus == null)
			followStatus = "Not Following";
		Debug.v("", "addToScreenFlowList::::updateTopBarUI::::::: in HOME ACTIVITY:::::::::::::");
		((ZaltalinBaseActivity) getActivity()).updateTopBarUI(23, followStatus, otherUserName);

	}
	
	/**
	 * Resets only the visual state to the uploaded tab: list type 3, the pinned container and the
	 * tab colors. The cached lists and the adapter's data are left unchanged.
	 */
	public void refreshData() {
		Debug.i("inside refreshData::::::::::::::::::");
		
		mZaltalinListType = 3;
    	if(mZaltalinVideoListAdapter!= null )
    	mZaltalinVideoListAdapter.setSkitListType(mZaltalinListType);
    	showPinnedListView();
		setTabColors(getResources().getColor(R.color.color_blue), getResources().getColor(R.color.new_color_black_opacity74) ,
				getResources().getColor(R.color.color_blue), getResources().getColor(R.color.color_black_95));
	}
	
	/**
	 * The header view is added to both lists before either gets an adapter; older Android versions
	 * reject addHeaderView once a ListView has its adapter, so initializePinnedListAdapter has to
	 * follow the first addHeaderView and precede nothing else.
	 */
	@Override
	public void initViews() {

		mExploreSpotLightHeader = (RelativeLayout) mRootView.findViewById(R.id.include_explore_spotlight_topbar);
		mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
		mZaltalinCustomDialog.setDialogCallback(this);
		mZaltalinProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);
		
		mPinnedListView = (ZaltalinCustomVideoListView) mRootView.findViewById(R.id.pinnedListview);
		mNormalListView = (ListView) mRootView.findViewById(R.id.storiesListView);
		

		// runtime header view for default header size
		DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		Debug.i("INSIDE width :::::: " + width + " height ::::::: " + height);

		mHeaderLyt = (RelativeLayout) mRootView.findViewById(R.id.layout_header_view);

		// Integer arithmetic runs before rounding, so the result is truncated: a 1080-pixel-wide
		// screen gives 3240 / 4 = 810 and a 1081-pixel screen also gives 810.
		mProfileLytHeight = Math.round((width * 3) / 4);

		Debug.i("mProfileLytHeight ::::::: " + mProfileLytHeight);


		final View profileHeaderView = getUserProfileView(getActivity());

		mPinnedListView.addHeaderView(profileHeaderView);

		initializePinnedListAdapter();
		
		mNormalListView.addHeaderView(profileHeaderView);

		mPinnedListView.addFooter();

		mPinnedListView.setDivider(null);

		// The listener removes itself on the first pre-draw so screen_height is measured once;
		// later layout changes do not update it.
		ViewTreeObserver vto1 = mRootView.getViewTreeObserver();
		vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
				screen_height = mRootView.getMeasuredHeight();
				Debug.i("screen height :::::::: " + screen_height);
				return true;
			}
		});	

		registerViewListeners();

	}

	@Override
	public void registerViewListeners() {
		mZaltalinTab.setOnTouchListener(this);
		mLikeTab.setOnTouchListener(this);
		mZaltalinCountTab.setOnTouchListener(this);
		mFollowersCountTab.setOnTouchListener(this);
		mFollowingCountTab.setOnTouchListener(this);
		mPinnedListView.setOnItemClickListener(this);
		mNormalListView.setOnItemClickListener(this);
	}

	/**
	 * Binds a new pinned-section adapter to the pinned list and seeds it with the service's
	 * profile list, which onDestroy and onDestroyView empty.
	 */
	void initializePinnedListAdapter() {
		mZaltalinVideoListAdapter = new ZaltalinPinnedSectionAdapter(this);
		mZaltalinVideoListAdapter.setListView(mPinnedListView);
		mPinnedListView.setAdapter(mZaltalinVideoListAdapter);
		mZaltalinVideoListAdapter.setZaltalinData(mApp.getZaltalinServices().getProfileZaltalinList());

		// While a finger is down or moving on the pinned list both swipe containers are disabled,
		// and they are enabled again on up or cancel. Returning false lets the list still handle
		// the same events for scrolling.
		mPinnedListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					mSwipeLayout.setEnabled(false);
					mSwipeLayout2.setEnabled(false);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mSwipeLayout.setEnabled(true);
					mSwipeLayout2.setEnabled(true);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		// don't remove it for the blank state list
		mNormalListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// On the blank-state list only touches inside the header's height disable
					// refreshing, so a drag that starts on the blank area below can still pull to
					// refresh.
					if (event.getY() < profileView.getHeight()) {
						mSwipeLayout.setEnabled(false);
						mSwipeLayout2.setEnabled(false);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mSwipeLayout.setEnabled(true);
					mSwipeLayout2.setEnabled(true);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
	}





	/**
	 * Builds a new blank-state adapter on every call, passing the measured screen and header
	 * heights (0 before the first layout) and the other user's name. Type 6 passes true and type 7
	 * passes false; for any other type the previous adapter, possibly null, is set on the list
	 * again.
	 */
	void initializeBlankStateAdapter() {

		Debug.v("", "IN initializeBlankStateAdapter::::::" + mZaltalinBlankStateListType);

		switch (mZaltalinBlankStateListType) {
		case 6:
			mActivityBlankStateAdapter = new ZaltalinActivityProfileBlankStateAdapter(getActivity(), true, screen_height, mHeaderLytHeight,
					1, otherUserName);
			break;
		case 7:
			mActivityBlankStateAdapter = new ZaltalinActivityProfileBlankStateAdapter(getActivity(), false, screen_height, mHeaderLytHeight,
					1, otherUserName);

			break;
		default:
			break;
		}
		
		mNormalListView.setAdapter(mActivityBlankStateAdapter);
	}

	/**
	 * Both onDestroy and onDestroyView empty the service's profile list, the list
	 * initializePinnedListAdapter seeds from, so a later adapter does not start with this user's
	 * items.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		mApp.getZaltalinServices().clearProfileZaltalinData();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mApp.getZaltalinServices().clearProfileZaltalinData();
		
		// The lists are cleared and released with the view; code that runs afterwards must treat
		// them as possibly null.
		if (mUserDetailsArray != null) {
			mUserDetailsArray.clear();
			mUserDetailsArray = null;
		}
		if (mLocationList != null) {
			mLocationList.clear();
			mLocationList = null;
		}

	}

	/**
	 * Inflates the header with the pinned list supplying layout parameters but without attaching
	 * it, wires the two-page pager and its indicators, collects the count and tab views, and shows
	 * zero counts until data arrives. It needs mProfileLytHeight already computed.
	 */
	private View getUserProfileView(Context context) {
		Debug.i("inside getUserProfileView:::::::::::::::::::");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		profileView = inflater.inflate(R.layout.fragment_profile_headerview, mPinnedListView, false);

		// A freshly inflated view has not been laid out, so this reads 0; the real height is
		// stored by the pre-draw listener below.
		headerView_height = profileView.getHeight();
		mPagerAdapter = new ViewPagerAdapter(getActivity(), 2);
		final ViewPager pager = (ViewPager) profileView.findViewById(R.id.pager);
		pager.setAdapter(mPagerAdapter);
		pager.setCurrentItem(0);

		mtopLayout = (RelativeLayout) profileView.findViewById(R.id.topLayout);
		mtopLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mProfileLytHeight));
		mcoverImageVw = (ImageView) profileView.findViewById(R.id.cover_image);
		mcoverLyt = (RelativeLayout) profileView.findViewById(R.id.subtopLayout);
		mZaltalinFollowProfileLyt = (LinearLayout) profileView.findViewById(R.id.zaltalinFollowLayout);
		mZaltalinFollowActivityLyt = (LinearLayout) profileView.findViewById(R.id.zaltalinFollowLayout_activity);
		mTabLyt = (LinearLayout) profileView.findViewById(R.id.tabLyt);
		mTabActivityLyt = (LinearLayout) profileView.findViewById(R.id.tabActivityLyt);
		// The activity-style follow and tab rows are shown and the profile-style ones set
		// invisible, which hides them while keeping their space in the layout.
		mZaltalinFollowActivityLyt.setVisibility(View.VISIBLE);
		mZaltalinFollowProfileLyt.setVisibility(View.INVISIBLE);
		mTabActivityLyt.setVisibility(View.VISIBLE);
		mTabLyt.setVisibility(View.INVISIBLE);
		mcircleIndicatorLyt = (LinearLayout) profileView.findViewById(R.id.ll_circleIndicator);
		mpaginationCircle1 = (ZaltalinSVGFont) profileView.findViewById(R.id.indicator1);
		mpaginationCircle2 = (ZaltalinSVGFont) profileView.findViewById(R.id.indicator2);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			

			@Override
			public void onPageSelected(int position) {

				// The pagination layout's touch listener disables both swipe containers without
				// enabling them again, so selecting a page is what turns refreshing back on.
				mSwipeLayout.setEnabled(true);
				mSwipeLayout2.setEnabled(true);
				
				Debug.v("", "In on page selected:::::::::" + mUserImageThumbnail);
				
				switch (position) {
				case 0:
					mpaginationCircle1.setTextColor(getResources().getColor(R.color.color_blue));
					mpaginationCircle2.setTextColor(getResources().getColor(R.color.color_white));
					mcoverLyt.setBackgroundColor(getResources().getColor(R.color.color_activity_profile_bg));
					mZaltalinFollowActivityLyt.setBackgroundColor(getResources().getColor(R.color.new_color_black_opacity74));
					
					// On page 0 the cover layer is transparent when a thumbnail exists, so the
					// cover image shows through, and solid dark when there is none.
					if(mUserImageThumbnail == null) 
						mcoverLyt.setBackgroundColor(getResources().getColor(R.color.new_color_black_solid74));
					else 
						mcoverLyt.setBackgroundColor(0);
					
						
					break;
				case 1:
					
					mpaginationCircle1.setTextColor(getResources().getColor(R.color.color_white));
					mpaginationCircle2.setTextColor(getResources().getColor(R.color.color_blue));
					mZaltalinFollowActivityLyt.setBackgroundColor(0);
					// On page 1 a semi-opaque layer covers the image so the details text stays
					// readable; without a thumbnail the same solid dark layer as page 0 is used.
					if(mUserImageThumbnail == null) 
						mcoverLyt.setBackgroundColor(getResources().getColor(R.color.new_color_black_solid74));
					else 
						mcoverLyt.setBackgroundColor(getResources().getColor(R.color.new_color_black_opacity74));
					
					
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		mZaltalinCountTab = (RelativeLayout) profileView.findViewById(R.id.zaltalinCountLayoutActivity);
		mFollowersCountTab = (RelativeLayout) profileView.findViewById(R.id.followerCountLayoutActivity);
		mFollowingCountTab = (RelativeLayout) profileView.findViewById(R.id.followingCountLayoutActivity);
		mZaltalinCountValTv = (ZaltalinFontHelveticaNeue) profileView.findViewById(R.id.zaltalinCountValueActivity);
		mFollowersCountValTv = (ZaltalinFontHelveticaNeue) profileView.findViewById(R.id.followersCountValueActivity);
		mFollowingCountValTv = (ZaltalinFontHelveticaNeue) profileView.findViewById(R.id.followingCountValueActivity);
		mZaltalinTab = (RelativeLayout) profileView.findViewById(R.id.ll_ZaltalinTabActivity);
		mLikeTab = (RelativeLayout) profileView.findViewById(R.id.ll_LikeTabActivity);
		mZaltalinTv = (ZaltalinSVGFont) profileView.findViewById(R.id.zaltalinTabActivity);
		mLikeTv = (ZaltalinSVGFont) profileView.findViewById(R.id.likeTabActivity);
		mZaltalinVw = profileView.findViewById(R.id.zaltalin_dividerActivity);
		mLikeVw = profileView.findViewById(R.id.like_dividerActivity);

		mZaltalinVw.setBackgroundColor(getResources().getColor(R.color.color_blue));
		mLikeVw.setBackgroundColor(getResources().getColor(R.color.color_lighter_gray));

		// Zero counts are drawn so the header never shows layout text before updateDefaultData or
		// the details reply fill in real values.
		setProfileHeaderData(0,0,0);

		
		final ViewTreeObserver vto = profileView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onPreDraw() {

				// removing listener because it gets called multiple times
				profileView.getViewTreeObserver().removeOnPreDrawListener(this);

				// headerView_height and mHeaderLytHeight both receive the measured header height
				// once; mHeaderLytHeight is what blank-state adapters get, and it stays 0 for any
				// adapter built before this runs.
				headerView_height = profileView.getMeasuredHeight();
				mHeaderLytHeight = profileView.getMeasuredHeight();
				Debug.i("IN mHeaderLytHeight ::: " + mHeaderLytHeight);

				return true;
			}
		});

		
		
		
		
		return profileView;

	}
	
	/**
	 * Writes the three counts, refreshes mUserImageThumbnail from the screen's user data when it
	 * has a non-empty thumbnail, reads the image base URL from login preferences only the first
	 * time it is needed, and reloads the cover image when a thumbnail is known.
	 */
	private void setProfileHeaderData(int zaltalinCount, int followersCount, int followingCount) {
		
		
		mZaltalinCountValTv.setText(""+zaltalinCount);
		mFollowersCountValTv.setText(""+followersCount);
		mFollowingCountValTv.setText(""+followingCount);
		
				
		if(mAnotherUsersProfileScreen != null){
			Debug.i("setProfileHeaderData:::::: "+mUserImageThumbnail);
			if(mAnotherUsersProfileScreen.getUserdata() != null && 
					!TextUtils.isEmpty(mAnotherUsersProfileScreen.getUserdata().getThumnail())) {
				
				mUserImageThumbnail = mAnotherUsersProfileScreen.getUserdata().getThumnail();
			}
			
			if (mImageBaseUrl == null)
				mImageBaseUrl = AppSharedPreference.createLoginPreference().readString(getActivity(), "image_url", null);
			if (mUserImageThumbnail != null && mcoverImageVw != null) {
				Picasso.with(getActivity()).load(mImageBaseUrl + mUserImageThumbnail).fit().centerCrop().into(mcoverImageVw);
				Debug.v("userZaltalinInfo1 " + mAnotherUsersProfileScreen.getOtherUserName(), "profile pic updated" + mUserImageThumbnail);
			}
		}
	}


	/**
	 * A follow tap needs a network connection and a logged-in user; without login the login
	 * activity starts instead. Otherwise the current status is read from the screen object, not
	 * the field, and moved to its next value before the server call returns.
	 */
	public void followingIconOnClick(View v) {

		Debug.v("", "On following icon click:::::::::::::1" + v);
		Debug.v("", "On following icon click::::::::::::followStatus 1 = " + followStatus);

		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			mZaltalinCustomDialog.showDialogWithMessage(getActivity(), getString(R.string.dialog_http_connection_error));
		} else {

			boolean isLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "is_login", false);
			if (!isLoggedIn) {
				startLoginActivity();
			} else {
				if (!NetworkUtils.isNetworkAvailable(getActivity())) {
					mZaltalinCustomDialog.showDialogWithMessage(getActivity(), getString(R.string.dialog_http_connection_error));
				} else {
					String loggedInUserId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
					followStatus = mAnotherUsersProfileScreen.getFollowStatus();
					Debug.v("", "On following icon click::::::::::::followStatus 2 = " + followStatus);
					Debug.v("", "followingIconOnClick::::updateTopBarUI::::::: ");
					((ZaltalinBaseActivity) getActivity()).updateTopBarUI(23, followStatus, otherUserName);

					// The details reply stores null when the user has no follow record, and a null
					// status makes the tap do nothing beyond the top-bar refresh. A non-null
					// status matching none of the four values is written back unchanged with no
					// count change.
					if (followStatus != null) {
						
						boolean updateCount = false;
						String previousStatus = followStatus;
						
						Debug.v("ANOTHER PROFILE FRAG 1 ::::: followStatus = "+followStatus+" privacy = "+privacyStatus);
						
						// Following a public account goes straight to "Accepted", while a private
						// one goes to "pending". Unfollowing from either state goes to
						// "Disconnected". Counts change only when entering or leaving "Accepted",
						// since a pending request adds no follower. The new status and counts are
						// applied before the server replies, and put back if the request fails.
						if (followStatus.equalsIgnoreCase("Disconnected") || followStatus.equalsIgnoreCase("Not Following")) {
							if (!privacyStatus) {
								followStatus = "Accepted";
								updateCount = true;
							} else
								followStatus = "pending";
							callFollowAPI(otherUserId, loggedInUserId, previousStatus, updateCount);
						} else if (followStatus.equalsIgnoreCase("Accepted") || followStatus.equalsIgnoreCase("pending")) {
							if(followStatus.equalsIgnoreCase("Accepted"))
								updateCount = true;
							
							followStatus = "Disconnected";
							callUnFollowAPI(otherUserId, loggedInUserId, previousStatus, updateCount);
						}

						mAnotherUsersProfileScreen.setFollowStatus(followStatus);
						Debug.v("", "followingIconOnClick::::updateTopBarUI::::::: followStatus!=null");
						((ZaltalinBaseActivity) getActivity()).updateTopBarUI(23, followStatus, otherUserName);
						
						// Example: a public account with 10 followers in status "Not Following"
						// becomes "Accepted" with updateCount true, so the header shows 11 before
						// the follow reply arrives.
						updateFollowersFollowingCount(followStatus, mAnotherUsersProfileScreen.getUserdata(), updateCount);
					}

				}
			}
		}
	}
	
	/**
	 * The login activity is started from the host activity with request code 120, and this
	 * fragment is registered with the activity first so the sign-in can be routed back to it.
	 */
	void startLoginActivity() {

		Intent signupIntent = new Intent(getActivity(), ZaltalinLoginActivity.class);
		((ZaltalinBaseActivity) getActivity()).setFragmentSignedInFrom(this);
		getActivity().startActivityForResult(signupIntent, 120);

	}
	
	/**
	 * Mirrors a follow change into every cached screen. The user master list entry always gets the
	 * new follow object; counts and follower/following lists change only when updateCount is true.
	 * restoreFollowStatus calls it with the old status to undo an earlier call.
	 */
	void updateFollowersFollowingCount(String followStatus, User followingUser, boolean updateCount) {
		
		Debug.v("ANOTHER PROFILE FRAG 2 :::::: followStatus = "+followStatus+" updateCount = "+updateCount);
		
		// The master-list lookup uses a probe User holding only the other user's id, relying on
		// User equality to find the real entry.
		User checkUser = new User();
		checkUser.setId(this.otherUserId);
		
		ArrayList<User> userMasterList = mApp.getUserServices().getUserMasterList();
		if(userMasterList != null) {
			int checkUserIndex = userMasterList.indexOf(checkUser);
			if(checkUserIndex != -1) {
				User checkUser1 = userMasterList.get(checkUserIndex);
				
				Follow follow = mApp.getUserServices().setFollowToMasterList(this.otherUserId, followStatus);
				checkUser1.setFollow(follow);
			}
		}
		if(updateCount) {
			AnotherUsersProfileScreen anotherUserScreen = new AnotherUsersProfileScreen();
			anotherUserScreen.setUniqueId(this.otherUserId);
			Object resultObj = mApp.checkObjectInScreenData(anotherUserScreen);
			
			Debug.v("ANOTHER PROFILE FRAG ::::: followStatus :::2222:::"+followStatus);
			
			// The other user's cached follower count goes up for "Accepted", down for "Not
			// Following" or "Disconnected", and stays put for "pending". Example: a failed follow
			// restored to "Not Following" takes 11 back to 10.
			if(resultObj != null) {
				int otherProfFollowersCnt = ((AnotherUsersProfileScreen) resultObj).getFollowersCount();
				if(followStatus.equalsIgnoreCase("Accepted")){
					Debug.v("ANOTHER PROFILE FRAG ::::: Incremented++ ::::::");
					otherProfFollowersCnt++;
				} else if( followStatus.equalsIgnoreCase("Not Following")
						 || followStatus.equalsIgnoreCase("Disconnected")) {
					Debug.v("ANOTHER PROFILE FRAG ::::: Decremented-- ::::::");
					otherProfFollowersCnt--;
				}
				((AnotherUsersProfileScreen) resultObj).setFollowersCount(otherProfFollowersCnt);
				((AnotherUsersProfileScreen) resultObj).setFollowStatus(followStatus);
				
				// The header takes the new follower count, but the uploaded and following counts
				// come from the fields, and mFollowersCount itself is not changed here.
				setProfileHeaderData(mZaltalinCount, otherProfFollowersCnt, mFollowingCount);
			}
			
			String loggedInUserId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
			
			// The logged-in user's own cached profile follows the same rule for its following
			// count, so visiting one's own profile later shows the change without a reload.
			ProfileScreen profileScreen = new ProfileScreen();
			profileScreen.setUniqueId(loggedInUserId);
			Object resultObj1 = mApp.checkObjectInScreenData(profileScreen);
			if(resultObj1 != null) {
				Debug.v("updateFollowersFollowingCount ::::::ProfileScreen:::getFollowingCount::::: "+((ProfileScreen)resultObj1).getFollowingCount());
				
				int myProfFollowingCnt = ((ProfileScreen)resultObj1).getFollowingCount();
				if(followStatus.equalsIgnoreCase("Accepted")){
					myProfFollowingCnt++;
				} else if( followStatus.equalsIgnoreCase("Not Following") 
						|| followStatus.equalsIgnoreCase("Disconnected")) {
					myProfFollowingCnt--;
				}
				((ProfileScreen) resultObj1).setFollowingCount(myProfFollowingCnt);
			}
			
			FollowersScreen followersScreen = new FollowersScreen();
			followersScreen.setUniqueId(this.otherUserId);
			Object resultObj2 = mApp.checkObjectInScreenData(followersScreen);
			
			Debug.v("FOLLOWERS LIST ADAPTER updateFollowersFollowingCount ::::::FollowersScreen:::otherUserId:::resultObj:: "+this.otherUserId+" && "+resultObj2);
			
			// The other user's cached followers list is toggled by membership: if the logged-in
			// user is present they are removed, otherwise a User built from the stored id and user
			// name is added, whatever the direction of the status change.
			if(resultObj2 != null) {
				ArrayList<User> followersList = ((FollowersScreen) resultObj2).getFollowersList();
				User user = new User();
				user.setId(loggedInUserId);
				
				if(followersList != null) {
					int userIndex = followersList.indexOf(user);
					
					Debug.v("FOLLOWERS LIST ADAPTER updateFollowersFollowingCount ::::::FollowersScreen:::userIndex::::: "+userIndex);
					
					if(userIndex != -1) {
						followersList.remove(userIndex);
					} else {
						
						String loginUserName = AppSharedPreference.createUserPreference().readString(getActivity(), "user_name", null);
						
						User loggedInUser = new User();
						loggedInUser.setId(loggedInUserId);
						loggedInUser.setUsername(loginUserName);
						Follow follow = mApp.getUserServices().setFollowToMasterList(loggedInUserId, null);
						loggedInUser.setFollow(follow);
						followersList.add(loggedInUser);
					}
				}
			}
			
			FollowingsScreen followingsScreen = new FollowingsScreen();
			followingsScreen.setUniqueId(loggedInUserId);
			Object resultObj3 = mApp.checkObjectInScreenData(followingsScreen);
			// The same toggle for the logged-in user's followings list. followingUser, the
			// screen's user data, must be non-null whenever this screen is cached, since its id is
			// read here.
			if(resultObj3 != null) {
				ArrayList<User> followingsList = ((FollowingsScreen) resultObj3).getFollowingsList();
				User user = new User();
				user.setId(followingUser.getId());
				
				if(followingsList != null) {
					int userIndex = followingsList.indexOf(user);
					
					Debug.v("FOLLOWERS LIST ADAPTER updateFollowersFollowingCount ::::::FollowersScreen:::userIndex::::: "+userIndex);
					
					if(userIndex != -1) {
						followingsList.remove(userIndex);
					} else {
						
						followingsList.add(followingUser);
					}
				}
			}
		}
	}
	

	/**
	 * Detects short taps on the header controls: ACTION_DOWN records the time and ACTION_UP acts
	 * only if at most 500 ms passed. Example: down at 1000 and up at 1400 switches tabs; up at
	 * 1600 only resets the start time. Returning true consumes every event, so these views get no
	 * other touch handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			actionUpTime = Calendar.getInstance().getTimeInMillis();
			if (actionUpTime - actionDownTime <= LONG_PRESS_TIME) {
				actionDownTime = 0;

				switch (v.getId()) {
				case R.id.zaltalinCountLayoutActivity:
				case R.id.ll_ZaltalinTabActivity:
					// Switching to the uploaded tab records tab 0 in both the screen and the stack
					// entry, which addToScreenFlowList must already have created, then shows the
					// pinned list before choosing what fills it.
					mZaltalinListType = 3; 
					mZaltalinVideoListAdapter.setSkitListType(mZaltalinListType);
					mZaltalinBlankStateListType = 6;
					mAnotherUsersProfileScreen.setTabSelected(0);
					mStackObjectDetails.setTabSelected(0);
					setTabColors(getResources().getColor(R.color.color_blue), getResources().getColor(R.color.new_color_black_opacity74) ,
							getResources().getColor(R.color.color_blue), getResources().getColor(R.color.color_black_95));
					
					showPinnedListView();
					
					ArrayList<BaseSkit> profileZaltalinList = mAnotherUsersProfileScreen.getZaltalinList();
					
					// A null list has never been fetched, so the adapter is emptied and page 0
					// with 10 items is requested; the reply then decides between list and blank
					// state.
					if(profileZaltalinList == null) {
						mZaltalinVideoListAdapter.clearZaltalinData();
						if (mActivityBlankStateAdapter != null) {
							mActivityBlankStateAdapter.setScreenType(2);
						}
						if(mAnotherUsersProfileScreen.getUniqueId() != null) {
							apiGetProfileZaltalin("0", "10", false, false, mZaltalinListType);
						}
					} else if(profileZaltalinList.size() > 0) {
						{
							mZaltalinVideoListAdapter.setZaltalinData(profileZaltalinList);
						}
						// A cached tab also gets back its own paging state. Example: the uploaded
						// tab reached page 2 with more to come; after visiting the liked tab and
						// returning, mCurrentPageNo is 2 again and the next load-more asks for
						// page 3.
						mCurrentPageNo = mTabPageNo[0];
						mHasNextPage = mTabHasNextPage[0];
						mStackObjectDetails.setHasNextPage(mHasNextPage);
					} else {
						showNormalListView();
						initializeBlankStateAdapter();
					}
					break;
				case R.id.followerCountLayoutActivity:
					
					// Both count tabs open lists for the profile being viewed, so otherUserId is
					// passed even though the followers method names its parameter loggedInUserId.
					onFollowersTabClick(otherUserId);
					
					break;
				case R.id.followingCountLayoutActivity:
					
					onFollowingsTabClick(otherUserId);
					
					break;
				// Mirrors the uploaded-tab branch with list type 12, blank type 7, tab index 1 and
				// paging slot 1.
				case R.id.ll_LikeTabActivity:
					mZaltalinListType = 12;
					mZaltalinVideoListAdapter.setSkitListType(mZaltalinListType);
					mZaltalinBlankStateListType = 7;
					mAnotherUsersProfileScreen.setTabSelected(1);
					mStackObjectDetails.setTabSelected(1);
					setTabColors(getResources().getColor(R.color.new_color_black_opacity74), getResources().getColor(R.color.color_blue) ,
							getResources().getColor(R.color.color_black_95), getResources().getColor(R.color.color_blue));
					
					showPinnedListView();
					
					ArrayList<BaseSkit> likedZaltalinList = mAnotherUsersProfileScreen.getLikedZaltalinList();
					
					if(likedZaltalinList == null) {
						mZaltalinVideoListAdapter.clearZaltalinData();
						if (mActivityBlankStateAdapter != null) {
							mActivityBlankStateAdapter.setScreenType(2);
						}
						if(mAnotherUsersProfileScreen.getUniqueId() != null) {
							apiGetProfileZaltalin("0", "10", false, false, mZaltalinListType);
						}
					} else if(likedZaltalinList.size() > 0) {
						{
							mZaltalinVideoListAdapter.setZaltalinData(likedZaltalinList);
						}
						mCurrentPageNo = mTabPageNo[1];
						mHasNextPage = mTabHasNextPage[1];
						mStackObjectDetails.setHasNextPage(mHasNextPage);
					} else {
						showNormalListView();
						initializeBlankStateAdapter();
					}
					break;
				
				}

			} else {
				actionDownTime = 0;
			}

		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			actionDownTime = Calendar.getInstance().getTimeInMillis();

		}
		
		return true;
	}
	
	/**
	 * Pushes the followers fragment and hands it the cached FollowersScreen for the id when the
	 * shared screen data has one, or else the new probe object, which is not added to the screen
	 * data here.
	 */
	void onFollowersTabClick(String loggedInUserId) {
		ZaltalinFollowersFragment followersFragment = (ZaltalinFollowersFragment) 
				((ZaltalinBaseActivity) getActivity()).pushInternalFollowersFragments(R.id.real_content, "FollowersFragment", false);
		ArrayList<Object> screenDataList = mApp.getScreenData();

		FollowersScreen requestedObj = new FollowersScreen();
		requestedObj.setUniqueId(loggedInUserId);
		int resultObjIndex = screenDataList.indexOf(requestedObj);
		followersFragment.updateToScreenFlowList(resultObjIndex != -1 ? screenDataList.get(resultObjIndex) : requestedObj);
	}
	
	/**
	 * Same as onFollowersTabClick for the followings fragment and FollowingsScreen.
	 */
	void onFollowingsTabClick(String userId) {
		ZaltalinFollowingsFragment followingsFragment = (ZaltalinFollowingsFragment) 
				((ZaltalinBaseActivity) getActivity()).pushInternalFollowingsFragments(R.id.real_content, "FollowingsFragment", false);
		ArrayList<Object> screenDataList = mApp.getScreenData();

		FollowingsScreen requestedObj = new FollowingsScreen();
		requestedObj.setUniqueId(userId);
		int resultObjIndex = screenDataList.indexOf(requestedObj);
		followingsFragment.updateToScreenFlowList(resultObjIndex != -1 ? screenDataList.get(resultObjIndex) : requestedObj);
	}
	
	/**
	 * Exactly one of the two swipe containers is visible: the pinned one for lists with zaltalin, the
	 * other for the blank state.
	 */
	void showPinnedListView() {
		mSwipeLayout.setVisibility(View.VISIBLE);
		mSwipeLayout2.setVisibility(View.GONE);
	}
	
	void showNormalListView() {
		mSwipeLayout.setVisibility(View.GONE);
		mSwipeLayout2.setVisibility(View.VISIBLE);
	}


	/**
	 * The caller supplies all four colors, so selecting a tab means passing blue for its text and
	 * divider and the muted colors for the other tab.
	 */
	private void setTabColors(int zaltalinTextColor, int likeTextColor, int zaltalinViewColor, int likeViewColor) {
		mZaltalinTv.setTextColor(zaltalinTextColor);
		mLikeTv.setTextColor(likeTextColor);
		mZaltalinVw.setBackgroundColor(zaltalinViewColor);
		mLikeVw.setBackgroundColor(likeViewColor);
	}

	
	/**
	 * Requests the other user's details, showing the progress bar only when this is not a
	 * pull-to-refresh, since the swipe container shows its own spinner. A successful reply updates
	 * the screen, preferences and pager and then requests the current tab's first page; any
	 * failure shows a dialog and the blank state with screen type 2.
	 */
	private void apiGetOtherUserDetails(final boolean isLoadMore, final boolean isPullToRefresh) {
		
		Debug.i("inside apiGetOtherUserDetails::::::::::::::::::::::::");
		String userId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
		String userName = AppSharedPreference.createUserPreference().readString(getActivity(), "user_name", null);
		
		if(!isPullToRefresh)
			mZaltalinProgressBar.setVisibility(View.VISIBLE);
		
		otherUserDetailsAsyncTask = mApp.getUserServices().getOtherUserDetails(getActivity(), userId, 
				otherUserId, userName, otherUserName, new BaseZaltalinServices.IServiceCallBack() {

			@Override
			public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {

				Debug.v("RandomCrashTest","getOtherUserDetails() jobDone getActivity() = "+getActivity());
				
				// A reply that arrives after the fragment has left its activity is dropped,
				// because every step below needs getActivity().
				if(getActivity() != null) {
					mZaltalinProgressBar.setVisibility(View.GONE);
					
					if(mSwipeLayout!=null) {
						if (mSwipeLayout.isRefreshing()) {
							mSwipeLayout.setRefreshing(false);
						}
					}
					
					if(mSwipeLayout2!=null) {
						if (mSwipeLayout2.isRefreshing()) {
							mSwipeLayout2.setRefreshing(false);
						}
					}
					
					if (errorCode == 0) {
	
						if (statusCode.equalsIgnoreCase("SK200")) {
	
							if (data != null && data instanceof User) {
	
								try {
	
									// The id returned by the server replaces the one used for the
									// request in the screen, the stack entry and the field, so
									// later list replies are matched against it.
									otherUserId = ((User)data).getId();
									mAnotherUsersProfileScreen.setUniqueId(otherUserId);
									mStackObjectDetails.setUniqueId(otherUserId);
									// Preferences are written before the pager is notified because
									// instantiateItem reads the thumbnail, description and
									// location from preferences when the pages are rebuilt.
									saveUserDetailsToSharedPrefs(data);
									mPagerAdapter.notifyDataSetChanged();
									mAnotherUsersProfileScreen.setUserdata((User)data);
									// Any exception in this block is caught, and the zaltalin
									// request below is then skipped.
									Follow follow = mAnotherUsersProfileScreen.getUserdata().getFollow();
									// A missing follow record stores a null status, which
									// followingIconOnClick treats as nothing to toggle.
									followStatus = follow != null ? follow.getMyFollowStatus() : null;
									mAnotherUsersProfileScreen.setFollowStatus(followStatus);
									Debug.v("", "followStatus in user profile fragment::::::::"+followStatus);
									privacyStatus = ((User)data).isPrivacyOn();
									Debug.v("", "privacyStatus in user profile fragment::::::::"+privacyStatus);
									Debug.v("", "apiGetOtherUserDetails::::updateTopBarUI:::::::");
									((ZaltalinBaseActivity) getActivity()).updateTopBarUI(23, followStatus, 
											otherUserName);
									
									// Zaltalin are fetched only after the details reply, so
									// otherUserId is the id the server returned.
									if(mAnotherUsersProfileScreen.getUniqueId() != null)
										apiGetProfileZaltalin("0", "10", isLoadMore, isPullToRefresh, mZaltalinListType);
	
								} catch (Exception je) {
									je.printStackTrace();
								}
	
							}
	
	
						} else {
							
							// A non-success status code turns the whole profile into the blank
							// state; initializeBlankStateAdapter builds a non-null adapter here as
							// long as the blank type is 6 or 7.
							mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);
							showNormalListView();
							initializeBlankStateAdapter();
							mActivityBlankStateAdapter.setScreenType(2);
							
						}
					} else {
	
						String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
						
						mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);
						showNormalListView();
						initializeBlankStateAdapter();
						mActivityBlankStateAdapter.setScreenType(2);
					}
				}
			}

		});

	}

	/**
	 * Copies the user's fields into "other_" preference keys, builds a location string, reloads
	 * the base URLs, thumbnail and counts back from preferences, and pushes the counts into the
	 * screen object and header. Non-User input changes nothing.
	 */
	public void saveUserDetailsToSharedPrefs(Object userData) {

		User userDetails = null;

		if (userData instanceof User) {
			userDetails = (User) userData;

		}

		if (userDetails != null) {
			Debug.v("", "userDetails is not null::::::::" + userDetails);

			AppSharedPreference.createUserPreference().writeString(getActivity(), "other_user_name",userDetails.getUsername());
			AppSharedPreference.createUserPreference().writeString(getActivity(), "other_country",userDetails.getCountry());
			AppSharedPreference.createUserPreference().writeString(getActivity(), "other_state",	userDetails.getState());
			AppSharedPreference.createUserPreference().writeString(getActivity(), "other_status",userDetails.getStatus());
			AppSharedPreference.createUserPreference().writeString(getActivity(), "other_area",userDetails.getArea());
			AppSharedPreference.createUserPreference().writeString(getActivity(), "other_state",userDetails.getState());
			AppSharedPreference.createUserPreference().writeString(getActivity(), "other_thumnail",userDetails.getThumnail());
			AppSharedPreference.createUserPreference().writeString(getActivity(), "other_cover", userDetails.getCover());
			// This key, semicolon included, is the exact key instantiateItem reads the description
			// from, so the two must change together.
			AppSharedPreference.createUserPreference().writeString(getActivity(), "other_profileDescription;",userDetails.getProfileDescription());
			AppSharedPreference.createUserPreference().writeInteger(getActivity(), "other_zaltalin_liked",userDetails.getZaltalinLiked());
			AppSharedPreference.createUserPreference().writeInteger(getActivity(), "other_zaltalin_uploaded",userDetails.getZaltalinUploaded());
			AppSharedPreference.createUserPreference().writeString(getActivity(), "other_rewards", userDetails.getRewards());
			AppSharedPreference.createUserPreference().writeString(getActivity(), "other_isFollowing",
					userDetails.getFollow() != null ? userDetails.getFollow().getMyFollowStatus() : null);
			AppSharedPreference.createUserPreference().writeInteger(getActivity(), "other_zaltalin_count", userDetails.getZaltalinCount());
			AppSharedPreference.createUserPreference().writeInteger(getActivity(), "other_followers_count", userDetails.getFollowersCount());
			AppSharedPreference.createUserPreference().writeInteger(getActivity(), "other_following_count", userDetails.getFollowingCount());
			
			country = userDetails.getCountry();
			state = userDetails.getState();
			// Location joins whichever parts are present: state "Ontario" and country "Canada"
			// give "Ontario, Canada", a country alone gives just the country, and neither gives an
			// empty string.
			String location = "";
			if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(state)) {
				location = state + ", " + country;
			} else if (!TextUtils.isEmpty(country) && TextUtils.isEmpty(state)) {
				location = country;
			} else if (TextUtils.isEmpty(country) && !TextUtils.isEmpty(state)) {
				location = state;
			} else if (TextUtils.isEmpty(country) && TextUtils.isEmpty(state)) {
				location = "";
			}
			AppSharedPreference.createUserPreference().writeString(getActivity(), "other_geoLocation", location);
			
			isLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "is_login", false);
			mVideoBaseUrl = AppSharedPreference.createLoginPreference().readString(getActivity(), "video_url", null);
			mImageBaseUrl = AppSharedPreference.createLoginPreference().readString(getActivity(), "image_url", null);
			mUserImageThumbnail = AppSharedPreference.createUserPreference().readString(getActivity(), "other_thumnail", null);
			
			// The uploaded count shown in the header comes from the "other_zaltalin_uploaded" key,
			// not from "other_zaltalin_count".
			mZaltalinCount = AppSharedPreference.createUserPreference().readInteger(getActivity(), "other_zaltalin_uploaded", 0);
			Debug.i("saveUserDetailsToSharedPrefs::::::: mZaltalinCount ::::::: "+mZaltalinCount);
			mFollowersCount = AppSharedPreference.createUserPreference().readInteger(getActivity(), "other_followers_count", 0);
			mFollowingCount = AppSharedPreference.createUserPreference().readInteger(getActivity(), "other_following_count", 0);
			
			mAnotherUsersProfileScreen.setFollowersCount(mFollowersCount);
			mAnotherUsersProfileScreen.setFollowingCount(mFollowingCount);
			mAnotherUsersProfileScreen.setZaltalinCount(mZaltalinCount);
			
			setProfileHeaderData(mZaltalinCount, mFollowersCount, mFollowingCount);
			
			
		}

	}

	/**
	 * Undoes an optimistic follow change: puts back the previous status, redraws the top bar,
	 * reruns the count update with the same updateCount flag so each count steps back by one, and
	 * shows the error message.
	 */
	private void restoreFollowStatus(String previousStatus, boolean updateCount, String message) {
		followStatus = previousStatus;
		mAnotherUsersProfileScreen.setFollowStatus(followStatus);
		((ZaltalinBaseActivity) getActivity()).updateTopBarUI(23, followStatus, otherUserName);
		updateFollowersFollowingCount(followStatus, mAnotherUsersProfileScreen.getUserdata(), updateCount);
		mZaltalinCustomDialog.showDialogWithMessage(getActivity(), message);
	}

	/**
	 * Sends the follow request with the other user's id and the logged-in user's id. A success
	 * reply only logs an analytics event; a non-success status or HTTP error restores the previous
	 * status and counts.
	 */
	private void callFollowAPI(String userId, String followerId, final String previousStatus, final boolean updateCount) {

		Debug.i("In profile fragment follow api ", "UserId:::::::::::::::::::OtherUserId********" + userId + "---------" + followerId);

		mApp.getUserServices().addFollowerInProfile(getActivity(), userId, followerId, false, new BaseZaltalinServices.IServiceCallBack() {

			@SuppressWarnings("unused")
			@Override
			public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {

				Debug.v("RandomCrashTest","callFollowAPI() jobDone getActivity() = "+getActivity());
				
				if(getActivity() != null) {
					
					if (errorCode == 0) {
	
						if (statusCode.equalsIgnoreCase("SK200")) {
	
							if (data != null && data instanceof JSONObject) {
								Debug.i("inside apiGetFriends::::data != null " + data);
	
								try {
	
									JSONObject followerDetails = null;
									if(((JSONObject) data).has("followerDetails"))
										followerDetails = ((JSONObject) data).optJSONObject("followerDetails");
	
									Debug.i("followStatus === " + followStatus);
									// The event is logged only when the status is "Accepted" at
									// reply time, that is for a follow of a public account, not
									// for a pending request to a private one.
									if(followStatus != null)
										if(followStatus.equalsIgnoreCase("Accepted")) 
										Intercom.client().logEvent("followed-user");
	
								} catch (Exception e) {
									e.printStackTrace();
								}
	
							}
						} else {
							Debug.v("", "httpError:::::::::" + statusMessage);
							restoreFollowStatus(previousStatus, updateCount, statusMessage);
						}
					} else {
	
						String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
						Debug.v("", "httpError::::::::::111:" + httpErrorMessage);
						restoreFollowStatus(previousStatus, updateCount, httpErrorMessage);
					}
				}
			}

		});
	}

	/**
	 * Same flow as callFollowAPI for unfollowing, without the analytics event; failure restores
	 * the previous "Accepted" or "pending" status and, for "Accepted", adds the counts back.
	 */
	private void callUnFollowAPI(String userId, String followerId, final String previousStatus, final boolean updateCount) {

		Debug.i("In profile fragment unfollow api","UserId:::::::::::::::::::OtherUserId********" + userId + "---------"+ followerId);

		mApp.getUserServices().unFollowFromProfile(getActivity(), userId, followerId, new BaseZaltalinServices.IServiceCallBack() {

			@SuppressWarnings("unused")
			@Override
			public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
				
				Debug.v("RandomCrashTest","callUnFollowAPI() jobDone getActivity() = "+getActivity());
				
				if(getActivity() != null) {
					if (errorCode == 0) {
						if (statusCode.equalsIgnoreCase("SK200")) {
		
							if (data != null && data instanceof JSONObject) {
								Debug.i("inside apiGetFriends::::data != null " + data);
								try {
	
									JSONObject followerDetails = null;
									if (statusMessage.equalsIgnoreCase("success")) {
										if(((JSONObject) data).has("followerDetails"))
											followerDetails = ((JSONObject) data).optJSONObject("followerDetails");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
		
						} else {
		
							Debug.v("", "httpError:::::::::" + statusMessage);
							restoreFollowStatus(previousStatus, updateCount, statusMessage);
						}
					} else {
		
						String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
						Debug.v("", "httpError::::::::::111:" + httpErrorMessage);
						restoreFollowStatus(previousStatus, updateCount, httpErrorMessage);
					}
				}

			}

		});
	}

	@SuppressWarnings("unused")
	private void callUnFollowForPendingRequest(String userId, String followerId, String request) {

		Debug.i("callUnFollowForPendingRequest:::::::" + userId + "----" + followerId + "----" + request);
		mApp.getUserServices().followUnFollowPendingUsers(getActivity(), userId, followerId, request, new BaseZaltalinServices.IServiceCallBack() {

			@Override
			public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {

				Debug.v("RandomCrashTest","callUnFollowForPendingRequest() jobDone getActivity() = "+getActivity());
				
				if(getActivity() != null) {
					
					if (errorCode == 0) {
	
						if (statusCode.equalsIgnoreCase("SK200")) {
	
							if (data != null && data instanceof JSONObject) {
	
								try {
	
									if (statusMessage.equalsIgnoreCase("success")) {
	
										Debug.i("inside success apiGetFriends::::data != null " + data);
									}
	
								} catch (Exception e) {
									e.printStackTrace();
								}
	
							}
	
	
						} else {
	
	
							Debug.v("", "httpError:::::::::" + statusMessage);
						}
					} else {
	
						String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
						Debug.v("", "httpError::::::::::111:" + httpErrorMessage);
					}
				}
			}
		});
	}
	
	/**
	 * Requests one page of the other user's uploaded or liked list, as selected by
	 * profileListType, showing the progress bar only for a first load. The reply updates paging
	 * state for that tab and then stores and shows the list, or stores it in another cached
	 * profile when it belongs to a different user.
	 */
	private void apiGetProfileZaltalin(String page, String size, final boolean isLoadMore,boolean isPullToRefresh , final int profileListType) {
		
		if(!isLoadMore && !isPullToRefresh)
			mZaltalinProgressBar.setVisibility(View.VISIBLE);
		
		String userId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
		
		Debug.v("", "User ID::::::Other User Id"+userId+":::::::::::"+otherUserId+":::::::::::::::::"+profileListType);
		
		profileZaltalinAsyncTask = mApp.getZaltalinServices().getOtherUserLikedZaltalin(getActivity(), userId, otherUserId, page, size, isLoadMore,
				profileListType, new BaseZaltalinServices.IServiceCallBack() {
					
					@Override
					public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {

						Debug.v("RandomCrashTest","apiGetProfileZaltalin() jobDone getActivity() = "+getActivity());
						
						if(getActivity() != null) {
						
							String tmpOtherUserId = "";
							
							if(mSwipeLayout != null)
								if (mSwipeLayout.isRefreshing()) {
									mSwipeLayout.setRefreshing(false);
								}	
							
							if(mSwipeLayout2 != null)
								if (mSwipeLayout2.isRefreshing()) {
									mSwipeLayout2.setRefreshing(false);
								}	
							
							// The load-more footer is finished on every reply, successful or not,
							// so the list can trigger the next load-more.
							mPinnedListView.onLoadMoreComplete();
							
							Debug.v("DailogBoxEmptyTest","apiGetProfileZaltalin() errorCode = "+(int) errorCode);
							
							if (errorCode == 0) {
								if (!TextUtils.isEmpty(statusCode) && statusCode.equalsIgnoreCase("SK200")) {
				
									if (data != null && data instanceof JSONObject) {
										
										try {
											
											JSONObject tmpJsonResultObj = null;
											JSONObject jsonObj = (JSONObject) data;
											
											// Missing paging fields default to page 0 with no next
											// page, which stops further load-more requests.
											mCurrentPageNo = jsonObj.has("number")? jsonObj.getInt("number"):0;
											mHasNextPage = jsonObj.has("hasNextPage")&& jsonObj.getBoolean("hasNextPage");
											mStackObjectDetails.setHasNextPage(mHasNextPage);
											// Type 12 saves into slot 1 and any other type into
											// slot 0, the slots onTouch reads back when a cached
											// tab is shown again.
											mTabPageNo[profileListType == 12 ? 1 : 0] = mCurrentPageNo;
											mTabHasNextPage[profileListType == 12 ? 1 : 0] = mHasNextPage;
											
											tmpJsonResultObj = jsonObj.has("result")? jsonObj.getJSONObject("result"):null;
											
											if(tmpJsonResultObj != null) {
												// A result without otherUserId yields " ", and no
												// result yields "", so such replies never match a
												// non-empty current id and go to the other-user
												// branch.
												tmpOtherUserId = tmpJsonResultObj.has("otherUserId") 
													? tmpJsonResultObj.getString("otherUserId") : " ";
											}

											
											ArrayList<BaseSkit> profileZaltalin;
											
											
											// The reply is matched against the profile now shown;
											// a reply for a profile already left, for example
											// after moving from user A to user B, falls to the
											// branch below.
											if (!TextUtils.isEmpty(mAnotherUsersProfileScreen.getUniqueId()) 
													&& mAnotherUsersProfileScreen.getUniqueId().equals(tmpOtherUserId)) {
												
												if(jsonObj.has("useruploadedZaltalin")) {
													profileZaltalin = parseZaltalin("useruploadedZaltalin", jsonObj);
													if (profileZaltalin != null) {
														@SuppressWarnings("unchecked")
														ArrayList<BaseSkit> clonedProfileZaltalin = (ArrayList<BaseSkit>) profileZaltalin.clone();
														// A first page replaces the cached list and a
														// load-more page is appended to it. The stored list
														// is a shallow clone, so it is a different instance
														// from the one parseZaltalin returned.
														if(!isLoadMore) {
															mAnotherUsersProfileScreen.clearProfileZaltalinObject();
															mAnotherUsersProfileScreen.setZaltalinList(clonedProfileZaltalin);
														}
														else {
															if(mAnotherUsersProfileScreen.getZaltalinList() == null)
																mAnotherUsersProfileScreen.setZaltalinList(clonedProfileZaltalin);
															else
																mAnotherUsersProfileScreen.getZaltalinList().addAll(clonedProfileZaltalin);
														}	
													}
												} else if(jsonObj.has("likedZaltalin")) {
													profileZaltalin = parseZaltalin("likedZaltalin", jsonObj);
													if (profileZaltalin != null) {
														@SuppressWarnings("unchecked")
														ArrayList<BaseSkit> clonedLikedZaltalin = (ArrayList<BaseSkit>) profileZaltalin.clone();
														if(!isLoadMore) {
															mAnotherUsersProfileScreen.clearLikedZaltalinObject();
															mAnotherUsersProfileScreen.setLikedZaltalinList(clonedLikedZaltalin);
														}
														else {
															if(mAnotherUsersProfileScreen.getLikedZaltalinList() == null)
																mAnotherUsersProfileScreen.setLikedZaltalinList(clonedLikedZaltalin);
															else
																mAnotherUsersProfileScreen.getLikedZaltalinList().addAll(clonedLikedZaltalin);
														}	
													}
												}
												// updating list
												int tabSelected = mAnotherUsersProfileScreen.getTabSelected();
												// The blank state is drawn only when the reply
												// carries the selected tab's key, so a liked-list
												// reply that arrives while the uploaded tab is
												// selected and empty does not turn that tab blank.
												if(tabSelected == 0 || tabSelected == 1 ) {
													
													if(tabSelected == 0) {
														if (mAnotherUsersProfileScreen.getZaltalinList() != null 
																&& mAnotherUsersProfileScreen.getZaltalinList().size() > 0) {
															mZaltalinVideoListAdapter.setZaltalinData(mAnotherUsersProfileScreen.getZaltalinList());
															showPinnedListView();
															Debug.v("userZaltalinInfo-api uploaded: ", "userName:"+mAnotherUsersProfileScreen.getOtherUserName()+ "-> "
																																	+mAnotherUsersProfileScreen.getZaltalinList().size());	
														} else {
															// blank state
															if(jsonObj.has("useruploadedZaltalin")) {
																initializeBlankStateAdapter();
																showNormalListView();
																Debug.v("userZaltalinInfo-api uploaded: ", "userName:"+mAnotherUsersProfileScreen.getOtherUserName()+ "-> No data");	
															}
														}
													} else {
														if (mAnotherUsersProfileScreen.getLikedZaltalinList() != null 
																&& mAnotherUsersProfileScreen.getLikedZaltalinList().size() > 0) {
															mZaltalinVideoListAdapter.setZaltalinData(mAnotherUsersProfileScreen.getLikedZaltalinList());
															showPinnedListView();
															Debug.v("userZaltalinInfo-api liked: ", "userName:"+mAnotherUsersProfileScreen.getOtherUserName()+ "-> "
																	+mAnotherUsersProfileScreen.getLikedZaltalinList().size());	
														}	else {
														if(jsonObj.has("likedZaltalin")) {	
														// blank state
																	initializeBlankStateAdapter();
																	showNormalListView();
																	Debug.v("userZaltalinInfo-api liked: ", "userName:"+mAnotherUsersProfileScreen.getOtherUserName()+ "-> No data");	
														}
														}
													}
												}
											} else {
												// saving other users data
												Debug.v("receive some other user data", tmpOtherUserId);
												
												// A reply for another user replaces that user's
												// cached list when its screen is still in the shared
												// screen data, with no appending even for a
												// load-more page, and nothing on screen changes.
												AnotherUsersProfileScreen requestedObj = new AnotherUsersProfileScreen();
												requestedObj.setUniqueId(tmpOtherUserId);
												int resultObjIndex = mApp.getScreenData().indexOf(requestedObj);
												if (resultObjIndex != -1) {
													AnotherUsersProfileScreen resultObj = (AnotherUsersProfileScreen) mApp.getScreenData().get(resultObjIndex);
													
													if(jsonObj.has("useruploadedZaltalin")) {
														profileZaltalin = parseZaltalin("useruploadedZaltalin", jsonObj);
														if (profileZaltalin != null) {
															@SuppressWarnings("unchecked")
															ArrayList<BaseSkit> clonedProfileZaltalin = (ArrayList<BaseSkit>) profileZaltalin.clone();
															resultObj.setZaltalinList(clonedProfileZaltalin);
														}
													} else if(jsonObj.has("likedZaltalin")) {
														profileZaltalin = parseZaltalin("likedZaltalin", jsonObj);
														if (profileZaltalin != null) {
															@SuppressWarnings("unchecked")
															ArrayList<BaseSkit> clonedLikedZaltalin = (ArrayList<BaseSkit>) profileZaltalin.clone();
															resultObj.setLikedZaltalinList(clonedLikedZaltalin);
														}
													}
												}
											}
												
			                                            
											}  catch (JSONException je) {
												je.printStackTrace();
											}
										
									}
			
			
								} else {
			
									// A non-success status or HTTP error shows a dialog and puts
									// the blank state in place with screen type 2.
									mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);
									showNormalListView();
									initializeBlankStateAdapter();
									mActivityBlankStateAdapter.setScreenType(2);
								}
							} else {
			
								String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
								
								mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);
								showNormalListView();
								initializeBlankStateAdapter();
								mActivityBlankStateAdapter.setScreenType(2);
							}
		
							// The progress bar is hidden only here, after an attached reply, so a
							// reply dropped for lack of an activity leaves it as it was.
							mZaltalinProgressBar.setVisibility(View.GONE);
						}

					}

				});

	}
	
	/**
	 * Picks the array under the given key ("likedZaltalin", "myUploadedZaltalin" or
	 * "useruploadedZaltalin") and parses each object through the service. An unknown key or
	 * missing array yields an empty list, a failing or null element is skipped, and only an error
	 * outside the loop returns null, which callers skip.
	 */
	private ArrayList<BaseSkit> parseZaltalin(String zaltalinType, JSONObject data) {
		JSONArray zaltalinArr = null;
		JSONObject jsonObj = null;
		ArrayList<BaseSkit> list = null;
		
		try {
			Debug.v("parseZaltalin():::::::::::::::::zaltalinType::::::::::::::::::::::" + zaltalinType);

			if (zaltalinType != null) {
				if (zaltalinType.equalsIgnoreCase("likedZaltalin")) {
					zaltalinArr = data.has("likedZaltalin") ? data.optJSONArray("likedZaltalin")
							: null;
				} else if (zaltalinType.equalsIgnoreCase("myUploadedZaltalin")) {
					zaltalinArr = data.has("myUploadedZaltalin") ? data
							.optJSONArray("myUploadedZaltalin") : null;
				} else if (zaltalinType.equalsIgnoreCase("useruploadedZaltalin")) {
					zaltalinArr = data.has("useruploadedZaltalin") ? data.optJSONArray("useruploadedZaltalin") : null;
				}
			}

			list = new ArrayList<BaseSkit>();

			if (zaltalinArr != null && zaltalinArr.length() > 0) {
				for (int i = 0; i < zaltalinArr.length(); i++) {

					try {
						jsonObj = zaltalinArr.optJSONObject(i);
						if (jsonObj != null) {
							
							Skit skit = mApp.getZaltalinServices().parseSkit(jsonObj);
							list.add(skit);	
						
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	

	/**
	 * Each resume registers this fragment as the home activity's current one, shows the top bar
	 * with the follow status ("Not Following" when none), hides the spotlight header and bottom
	 * navigation handling, applies the stored bottom-bar height as list margin and turns the
	 * scrollable header off.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Debug.v("HEADERTEST", "onResume Other user profile");
		
		((ZaltalinHomeActivity) getActivity()).setFromFragment(this);
		((ZaltalinBaseActivity) getActivity()).showTopBarView();
		((ZaltalinHomeActivity) getActivity()).hideBottomNavigations(false);
		
		followStatus = mAnotherUsersProfileScreen.getFollowStatus();
		if(followStatus == null)
			followStatus = "Not Following";
		Debug.v("", "onResume::::updateTopBarUI::::::: ");
		((ZaltalinBaseActivity) getActivity()).updateTopBarUI(23, followStatus, otherUserName);
		
		mExploreSpotLightHeader.setVisibility(View.GONE);
		int bottonBarHeight = AppSharedPreference.createGeneralPreferences().readInteger(getActivity(), "bottom_bar_height", 0);
		setListViewMargin(bottonBarHeight,this);
		
		if(mScrollableHeaderLayout !=null)
		mScrollableHeaderLayout.enableScrollableHeader(false);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	
	@Override
	public void dailogCallback(byte dailogStatus) {
		// Only the OK status is handled, by dismissing the dialog; other statuses are ignored.
		switch (dailogStatus) {
			case OK:
				if (mZaltalinCustomDialog != null) {
					mZaltalinCustomDialog.dismiss();
				}
				break;
	
			
		}
	}
	
	/**
	 * Both containers share this fragment as refresh listener and the same blue spinner, so a pull
	 * on either reloads the same profile.
	 */
	void initializeSwifeRefresh() {
		mSwipeLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.color_blue, R.color.color_blue, R.color.color_blue);
		
		mSwipeLayout2 = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container_nonpinned);
		mSwipeLayout2.setOnRefreshListener(this);
		mSwipeLayout2.setColorSchemeResources(R.color.color_blue, R.color.color_blue, R.color.color_blue);
		
	}
	
	/**
	 * A refresh reloads the details without the progress bar; the chained list request asks for
	 * page 0 with isLoadMore false, so the cached list for the tab is replaced rather than
	 * extended.
	 */
	@Override
	public void onRefresh() {
		apiGetOtherUserDetails(false, true);
	}

	
	@Override
	public void loadMoreCallback() {
	
		// Example: after a reply with number 0 and hasNextPage true, this asks for page "1" with
		// 10 items and isLoadMore true, so the reply is appended; with no next page the footer is
		// closed at once.
		if(mHasNextPage) {
			if(mAnotherUsersProfileScreen.getUniqueId() != null) {
				apiGetProfileZaltalin("" + (mCurrentPageNo + 1), "10", true, false, mZaltalinListType);
			}
				
		}
		else{
			mPinnedListView.onLoadMoreComplete();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		pauseCurrentlyPlayingVideo();
	}
	
	/**
	 * Called on pause so a video playing in the list does not keep playing while the fragment is
	 * hidden.
	 */
	public void pauseCurrentlyPlayingVideo() {
		if(mZaltalinVideoListAdapter != null)
			mZaltalinVideoListAdapter.pauseCurrentlyPlayingVideo();
	}

	/**
	 * Cancels outstanding details and list requests with interruption and hides the progress bar.
	 * Returns true only when the adapter dismissed an open more-options popup.
	 */
	public boolean onBackClicked(boolean isHardKeyDown) {
		Debug.v("", "onBackClicked OtherUserProfileFragment");
		
		if(otherUserDetailsAsyncTask != null && !otherUserDetailsAsyncTask.isCancelled()) {
			otherUserDetailsAsyncTask.cancel(true);
			mZaltalinProgressBar.setVisibility(View.INVISIBLE);
		}
		
		if(profileZaltalinAsyncTask != null && !profileZaltalinAsyncTask.isCancelled()) {
			profileZaltalinAsyncTask.cancel(true);
			mZaltalinProgressBar.setVisibility(View.INVISIBLE);
		}
		
		return handleMoreOptions();
	}
	
	private boolean handleMoreOptions() {
		Debug.v("MoreOptionsXXX", "OtherUsersProfileFragment onBackClicked()");
		boolean isMoreOptionsDismissed = false;
		if(mZaltalinVideoListAdapter != null)
			isMoreOptionsDismissed = mZaltalinVideoListAdapter.dismissMoreOptionsPopup();
		return isMoreOptionsDismissed;
	}
	
	/**
	 * Builds the two header pages from the "other_" preference values written by
	 * saveUserDetailsToSharedPrefs. getItemPosition returns POSITION_NONE so notifyDataSetChanged
	 * recreates both pages with fresh values. Each page built overwrites the fragment's page-view
	 * fields, which afterwards point at the last page instantiated.
	 */
	public class ViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

		private final int mPageCount;
		private final Activity mActivity;
		private RelativeLayout paginationLyt;
		

		public ViewPagerAdapter(Activity activity, int pageCount) {
			this.mActivity = activity;
			this.mPageCount = pageCount;
		}

		@Override
		public int getCount() {
			return mPageCount;
		}
		
		@Override
		public int getItemPosition(Object object) { 
		    return POSITION_NONE; 
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == ((View) obj);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Inflated without a parent and added to the container explicitly at the end of this
			// method.
			ViewGroup pagerGroup = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.fragment_profile_pagination,null);
			RelativeLayout rlDetails = (RelativeLayout) pagerGroup.findViewById(R.id.rl_profileDetails);
			mProfileIv = (ImageView) pagerGroup.findViewById(R.id.profileIv);
			profileLocationTextvw = (ZaltalinFontHelveticaNeue) pagerGroup.findViewById(R.id.tv_profile_location);
			profileDescTextvw = (ZaltalinFontHelveticaNeue) pagerGroup.findViewById(R.id.tv_profile_desc);
			paginationLyt = (RelativeLayout) pagerGroup.findViewById(R.id.rl_pagination);
			mHomeIcon = (ZaltalinSVGFont) pagerGroup.findViewById(R.id.homeIcon);
			
			// The fragment's thumbnail field is reloaded from preferences here, so a cleared
			// "other_thumnail" key also clears the field the page-change listener reads.
			mUserImageThumbnail = AppSharedPreference.createUserPreference().readString(getActivity(), "other_thumnail", null);
			profileDescription = AppSharedPreference.createUserPreference().readString(getActivity(),"other_profileDescription;", null);
			profileLocation = AppSharedPreference.createUserPreference().readString(getActivity(), "other_geoLocation", null);
			
			Debug.v("OtherProfileDefaultDataTest", "instantiateItem() mUserImageThumbnail = "+mUserImageThumbnail+" profileDescription "+profileDescription+" profileLocation "+profileLocation);

			if (!TextUtils.isEmpty(profileDescription)) {
				Debug.v("", "Value of  profile Description in viewpager:::::::::::" + profileDescription);
				profileDescTextvw.setText(profileDescription);
			}

			if (!TextUtils.isEmpty(profileLocation)) {
				
				Debug.v("", "Value of profile location in viewpager:::::::::::" + profileLocation);
				profileLocationTextvw.setText(profileLocation);
			}else{
					profileLocationTextvw.setText("");
			}

			// The placeholder profile icon shows only when there is no thumbnail, since the cover
			// image fills that role otherwise.
			if (!TextUtils.isEmpty(mUserImageThumbnail)) {
				Debug.i("isImageExist ::::::::::::::::::::::::");
				mProfileIv.setVisibility(View.INVISIBLE);
			} else {
				Debug.i("isImageExist ::::::::::::::::::::::ELSEEE::");
				mProfileIv.setVisibility(View.VISIBLE);
			}
			
			
			paginationLyt.setOnClickListener(this);
			// Touching the pagination area disables both swipe containers so swiping pages cannot
			// start a refresh; they are enabled again when a page is selected or the pinned list
			// sees a finger lift.
			paginationLyt.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							mSwipeLayout.setEnabled(false);
							mSwipeLayout2.setEnabled(false);
							break;
						default:
							break;
					}
					return false;
				}
			});
		
			
			// Page 0 hides the details block and shows only the cover; page 1 always hides the
			// placeholder icon.
			if (position == 0) {
				rlDetails.setVisibility(View.INVISIBLE);

				if (!TextUtils.isEmpty(mUserImageThumbnail)) {
					mcoverLyt.setBackgroundColor(0);
				} else {
					mcoverLyt.setBackgroundColor(getResources().getColor(R.color.new_color_black_solid74));
				}
			} else if (position == 1) {
				mProfileIv.setVisibility(View.INVISIBLE);
				
				// The home icon and location show only when both country and state are non-empty;
				// those fields stay null until the details reply, so before it both are hidden.
				if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(state)) {
					Debug.i("Elseeeeee ::::edit::::: country && state :::::::::::");

					mHomeIcon.setVisibility(View.VISIBLE);
					profileLocationTextvw.setVisibility(View.VISIBLE);
				} else {
					Debug.i("Ifffff :::edit:::::: country && state :::::::::::");
					mHomeIcon.setVisibility(View.INVISIBLE);
					profileLocationTextvw.setVisibility(View.INVISIBLE);
				}

			}

			container.addView(pagerGroup);
			return pagerGroup;

		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);

		}

		@Override
		public void onClick(View v) {
			// Only the pagination layout is given this listener here, and a click on it is just
			// logged.
			switch (v.getId()) {
			case R.id.profileIv:
				Debug.v("", "On Profile pic click");
				break;
			case R.id.rl_pagination:
				Debug.v("", "In pager click event::::::&&&&&&&+++++++++");

			}
		}

	}

}
