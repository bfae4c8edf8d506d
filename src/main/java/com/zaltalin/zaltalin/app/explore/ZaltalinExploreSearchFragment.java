/*
 * A search screen with three tabs (people, brands, hashtags) that share one text field and one
 * load-more list. Typing is debounced: each change cancels the pending Timer and schedules
 * callSelectedTabApis 500 ms later, posted back through mHandler. Clearing the field cancels every
 * in-flight request and empties the lists. Each api method cancels its previous request,
 * URL-encodes the text, and in its callback updates the shared paging fields, its adapter and a
 * cloned list in mExploreScreen. mExploreScreen is the state that updateData later restores. The
 * text watcher is detached in onPause and attached again exactly once by onResume, the field's
 * touch handler or updateDefaultData.
 */
package com.zaltalin.zaltalin.app.explore;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinBrandsListAdapter;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.models.pojo.Brand;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.pojo.screens.ExploreSearchScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;
import com.zaltalin.zaltalin.utils.pullandloadmore.LoadMoreListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for tab and icon clicks, swipe refresh, dialog buttons, list
 * load-more and the keyboard's action key, so all these events come back into the methods below.
 */
public class ZaltalinExploreSearchFragment extends ZaltalinBaseFragment implements IUserLoginCallback, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,IDialogCallback,LoadMoreListView.OnLoadMoreListener,TextView.OnEditorActionListener{

	private ViewGroup mRootView;
	private ZaltalinCustomAlertDialog mZaltalinCustomDialog;
	/**
	 * The tab values are used as switch case labels, so they must stay final ints set from
	 * literals. The same values are stored through StackObjectDetails.setTabSelected and read back
	 * from ExploreSearchScreen.getTabSelected.
	 */
	final int PEOPLE_TAB = 0;
	final int BRANDS_TAB = 1;
	final int HASH_TAGS_TAB = 2;
	/**
	 * One paging state is shared by all three tabs, and the last response of any tab overwrites
	 * it. onLoadMore requests mCurrentPageNo + 1 while mHasNextPage is true.
	 */
	private int mCurrentPageNo;
	private int mTotalPages;
	private boolean mHasNextPage;
	/**
	 * Debounce timer. A new Timer is created for every non-empty keystroke and the previous one is
	 * cancelled, so at most one search is pending.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * The latest text of the search field, or null after updateDefaultData. It is read by every
	 * search path; a null value makes the api methods do nothing.
	 */
	private String mEnteredSearchText;
	/**
	 * Created with the looper of the thread that builds the fragment. The timer task posts through
	 * it so that callSelectedTabApis, which touches views, runs there and not on the Timer's own
	 * thread.
	 */
	private Handler mHandler = new Handler();

	private RelativeLayout mExploreSearchHeader;
	private LoadMoreListView mLoadMoreListView;
	private EditText mSearchEt;
	private ZaltalinSVGFont mSearchIcon;
	private TextView mPeopleTv, mBrandsTv, mHashTagsTv, mBackIv;
	private ProgressBar mZaltalinProgressBar;
	private ZaltalinSearchPeopleListAdapter mUsersListAdapter;
	private ZaltalinBrandsListAdapter mBrandsListAdapter;
	private ZaltalinSearchHashTagsListAdapter mHashTagsListAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	private RelativeLayout mEmptyLyt;

	/**
	 * Selects which search callSelectedTabApis, onRefresh and onLoadMore run, and which
	 * strCurrent* field the watcher updates.
	 */
	private int selectedHeader = 0;
	/**
	 * The last request started for each tab. It is kept so it can be cancelled when a newer search
	 * starts or the field is emptied.
	 */
	private AsyncTask searchHashTagsAsyncTask;
	private AsyncTask searchUsersAsynTask;
	private AsyncTask searchBrandsAsyncTask;
	private String strOldPeopleSearch;
	private String strOldHashTagSearch;
	private String strOldBrandSearch;
	/**
	 * The term each tab last searched for. The watcher updates only the visible tab's term.
	 * Example: typing "nike" on people sets only strCurrentPeopleSearch. Switching to brands finds
	 * strCurrentBrandSearch null, stores "nike" and searches brands. Switching back to people
	 * matches "nike" ignoring case, so no new request is made.
	 */
	private String strCurrentPeopleSearch;
	private String strCurrentHashTagSearch;
	private String strCurrentBrandSearch;
	/**
	 * Set when updateExploreToScreenFlowList runs before the view exists. onCreateView then
	 * performs the adapter and screen setup once and resets it.
	 */
	boolean isFragmentNew;
	/**
	 * Holds the saved result lists, the selected tab and the login state. The watcher, the tab
	 * setters and the callbacks all dereference it, so it must be set before text changes or tab
	 * switches.
	 */
	private ExploreSearchScreen mExploreScreen;
	/**
	 * Created in addExploreToScreenFlowList. Every tab setter writes the selected tab into it, so
	 * those setters require that method to have run first.
	 */
	private StackObjectDetails stackObjectDetails;
	private String mUserId;
	/**
	 * True after updateData restored a screen, false after updateExploreToScreenFlowList. onResume
	 * uses it to decide whether to clear the field.
	 */
	private boolean isFromUpdateData;
	private int previouslySelectedHeader = 0 ;

	public ZaltalinExploreSearchFragment() {
		// Required empty public constructor
	}

	/**
	 * Only stores the index. Highlighting, the hint, the adapter swap and any new search happen in
	 * setPeopleTab, setBrandsTab and setHashTagsTab.
	 */
	public void setSelectedHeader(int tabPosition) {
		selectedHeader = tabPosition;
	}

	@Override
	public void initViews(){

		mExploreSearchHeader =(RelativeLayout)mRootView.findViewById(R.id.include_explore_search_header);
		mLoadMoreListView =(LoadMoreListView)mRootView.findViewById(R.id.searchListView);
		mEmptyLyt =(RelativeLayout)mRootView.findViewById(R.id.include_explore_search_emptyLyt);
		mZaltalinProgressBar =(ProgressBar)mRootView.findViewById(R.id.progressbar);

		// The three tab labels are looked up inside the included header layout, not directly in
		// the root view.
		mPeopleTv =(TextView)mExploreSearchHeader.findViewById(R.id.peopleTv);
		mBrandsTv =(TextView)mExploreSearchHeader.findViewById(R.id.brandsTv);
		mHashTagsTv =(TextView)mExploreSearchHeader.findViewById(R.id.hashTagsTv);
		mBackIv =(TextView)mRootView.findViewById(R.id.back_icon);
		mSearchEt =(EditText)mRootView.findViewById(R.id.searchEt);
		mSearchEt.setFreezesText(false);
		// Initial hint only. refreshData(false) goes through setPeopleTab, which replaces it with
		// the people hint while the text is empty.
		mSearchEt.setHint(getString(R.string.search_for_brands));
		mSearchIcon =(ZaltalinSVGFont)mRootView.findViewById(R.id.searchIcon);
		// One dialog instance shows every validation, server and network message. dailogCallback
		// dismisses it on OK.
		mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
		mZaltalinCustomDialog.setDialogCallback(this);

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void registerViewListeners() {

		mLoadMoreListView.setOnLoadMoreListener(this);
		mPeopleTv.setOnClickListener(this);
		mBrandsTv.setOnClickListener(this);
		mHashTagsTv.setOnClickListener(this);
		mBackIv.setOnClickListener(this);
		mSearchIcon.setOnClickListener(this);
		mSearchEt.setOnEditorActionListener(this);
		Debug.v("mSearchEtXXX", "addListener@registerViewListeners on " + mSearchEt);
		mSearchEt.addTextChangedListener(mTextWatcher);
		mSearchEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// On finger lift the watcher is removed and then added. TextView keeps a list of
				// watchers and add appends, so removing first leaves exactly one attached, even if
				// onPause had removed it.
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					Debug.v("SESF", "mSearchEt onTouch() ACTION_UP ::: ");
					Debug.v("mSearchEtXXX", "removeListener@onTouch on " + mSearchEt);
					mSearchEt.removeTextChangedListener(mTextWatcher);
					Debug.v("mSearchEtXXX", "addListener@onTouch on " + mSearchEt);
					mSearchEt.addTextChangedListener(mTextWatcher);
				}
				// Returning false lets the EditText still handle the touch for cursor placement
				// and the keyboard.
				return false;
			}
		});
		// Any touch on the result list hides the soft keyboard; see mOnTouchListener.
		mLoadMoreListView.setOnTouchListener(mOnTouchListener);
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s,int start, int before, int count) {
			Debug.v("mSearchEtXXX", "txt:" + s+" trace:"+Arrays.toString(Thread.currentThread().getStackTrace()));
			Debug.v("SearchDefaultUpdateTest", "onTextChanged() mEnteredSearchText = " + mEnteredSearchText + "  s.toString() = " + s.toString());
			// The text is stored before the branch below, so the debounced search later reads this
			// value even if it is empty.
			mEnteredSearchText = s.toString();
			if (selectedHeader ==PEOPLE_TAB) {
				strCurrentPeopleSearch = mEnteredSearchText;

			} else if (selectedHeader ==BRANDS_TAB) {
				strCurrentBrandSearch = mEnteredSearchText;

			} else if (selectedHeader ==HASH_TAGS_TAB) {
				strCurrentHashTagSearch = mEnteredSearchText;

			}

			// Restarting the timer on each change debounces input. Example: "a" at t schedules a
			// search at t+500; "b" at t+100 cancels it and schedules t+600; only "ab" is searched.
			// No minimum length applies on this path.
			if (!TextUtils.isEmpty(mEnteredSearchText)) {
				hideEmptyView();
				stopTimerTask();
				startTimer();
			} else {
				// With empty text, the pending timer and all three requests are cancelled and the
				// spinner is hidden. The saved lists are cleared and the adapters emptied, so
				// stale results cannot reappear. This relies on mExploreScreen and all adapters
				// being set already.
				stopTimerTask();
				if(searchUsersAsynTask != null) {
					Debug.v("", "apiSearchUsers()::: searchUsersAsynTask CANCELLED when edit text is EMPTY ::");
					searchUsersAsynTask.cancel(true);
				}
				if(searchHashTagsAsyncTask != null) {
					Debug.v("", "apiSearchHashTag()::: searchHashTagsAsyncTaskh CANCELLED when edit text is EMPTY ::");
					searchHashTagsAsyncTask.cancel(true);
				}
				if(searchBrandsAsyncTask != null) {
					Debug.v("", "apiSearchBrands()::: searchBrandsAsyncTaskh CANCELLED when edit text is EMPTY ::");
					searchBrandsAsyncTask.cancel(true);
				}
				if (mZaltalinProgressBar != null) {
					mZaltalinProgressBar.setVisibility(View.GONE);
				}
				Debug.v("SESF", "onTextChanged() mExploreScreen = " + mExploreScreen);
				mExploreScreen.setUsersList(null);
				mExploreScreen.setHastagsList(null);
				mExploreScreen.setBrandsList(null);
				mUsersListAdapter.setUsersListData(mExploreScreen.getUsersList());
				mHashTagsListAdapter.setHashTagsListData(mExploreScreen.getHastagsList());
				mBrandsListAdapter.setBrands(new ArrayList<Brand>());
				showEmptyView();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Strips a leading '#' when the trimmed text is longer than one character. Example: "#fun "
	 * has trimmed length 4, and substring(1, 4) gives "fun". A lone "#" or text without '#' is
	 * returned unchanged.
	 */
	private String hashTagSearchText(String text) {
		if (text != null && text.startsWith("#") && text.trim().length() > 1) {
			return text.substring(1, text.trim().length());
		}
		return text;
	}

	/**
	 * Starts a first-page search of size 10 for the current tab. isLoadMore and isPullToRefresh
	 * are false, so the central spinner is shown.
	 */
	void callSelectedTabApis() {
		Debug.v("Explore search", "callSelectedTabApis = " + mEnteredSearchText);
		switch (selectedHeader) {
			case PEOPLE_TAB:
				apiSearchUsers(mEnteredSearchText, "0", "10", false, false);
				break;
			case BRANDS_TAB:
				apiSearchBrands(mEnteredSearchText, "0", "10", false, false);
				break;
			case HASH_TAGS_TAB:

				// a leading # is stripped before the hashtag search is sent
				if (mEnteredSearchText != null && mEnteredSearchText.startsWith("#")) {
					// Example: "#abc " trims to length 5 and sends "abc". A lone "#" has length 1,
					// so no hashtag request is made at all, unlike onRefresh and onLoadMore, which
					// send "#" as it stands.
					int strSearchLength = mEnteredSearchText.trim().length();
					if (strSearchLength > 1) {
						String finalSearchStr = mEnteredSearchText.substring(1, mEnteredSearchText.trim().length());
						Debug.v("SESF", "callSelectedTabApis HASH_TAGS_TAB finalSearchStr = " + finalSearchStr);
						apiSearchHashTags(finalSearchStr, "0", "10", false, false);
					}
				} else {
					apiSearchHashTags(mEnteredSearchText, "0", "10", false, false);
				}
				break;
		}
	}

	void startTimer() {
		// A cancelled Timer cannot schedule again because schedule throws IllegalStateException,
		// so a new Timer is made on every start.
		mTimer = new Timer();
		initializeTimerTask();
		mTimer.schedule(mTimerTask, 500); // 500 milliseconds
	}

	/**
	 * Timer.cancel discards the scheduled task. Nulling the field makes a repeated stop harmless.
	 */
	void stopTimerTask() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * A fresh TimerTask is needed per schedule because a TimerTask cannot be scheduled twice.
	 */
	void initializeTimerTask() {
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callSelectedTabApis();
					}
				});
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Debug.v("SearchDefaultUpdateTest", "onCreate()");
		super.onCreate(savedInstanceState);
	}

	/**
	 * The inflated root is kept across view recreations, so views, listeners and list contents
	 * persist.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Debug.v("SearchDefaultUpdateTest", "onCreateView() mRootView =  " + mRootView);
		if(mRootView ==null){
			mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_exploresearch_main, null);

			// Order matters: the swipe container and the views must exist before
			// registerViewListeners attaches listeners to them.
			initializeSwifeRefresh();
			initViews();
			registerViewListeners();
		}else{
			// A reused root may still be attached to its previous container, and a view can have
			// only one parent. It is detached here before being returned.
			ViewParent parent = mRootView.getParent();
			if (parent != null) {
				ViewGroup vp = (ViewGroup) parent;
				vp.removeView(mRootView);
			}
		}
		// Deferred setup for a screen that arrived before the view existed. Adapters must exist
		// and the stack entry must be added before createInstance, because refreshData(false)
		// reaches setPeopleTab, which sets the adapter and writes to stackObjectDetails.
		if(isFragmentNew){
			isFragmentNew=false;
			initializeAdapter();
			addExploreToScreenFlowList();
			createInstance(mExploreScreen);
		}
	return mRootView;
}
	@Override
	public void onResume() {
		super.onResume();
		Debug.v("SearchDefaultUpdateTest", "onResume()");

		// When updateData has just restored a saved screen, the field is not cleared. Clearing it
		// would wipe the restored lists through the watcher, which is only attached again.
		if (!isFromUpdateData) {
			// updateDefaultData(false) attaches the watcher and then clears the field. With the
			// watcher attached, the clear runs the empty-text branch, which cancels requests and
			// shows the empty view.
			updateDefaultData(false);
		} else {
			// Remove then add, so the watcher detached in onPause returns exactly once.
			mSearchEt.removeTextChangedListener(mTextWatcher);
			mSearchEt.addTextChangedListener(mTextWatcher);
		}

		// Pan mode keeps the window size fixed while the keyboard is open.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		((ZaltalinHomeActivity) getActivity()).setFromFragment(this);
		((ZaltalinBaseActivity) getActivity()).hideTopBarView();
		((ZaltalinHomeActivity) getActivity()).hideBottomNavigations(false);
		((ZaltalinHomeActivity) getActivity()).updateTopBarUI(1);
		if(mScrollableHeaderLayout!=null)
			mScrollableHeaderLayout.enableScrollableHeader(false);

		// The bottom bar height comes from preferences and defaults to 0. It is used as the list's
		// margin.
		int bottonBarHeight = AppSharedPreference.createGeneralPreferences().readInteger(getActivity(), "bottom_bar_height", 0);
		setListViewMargin(bottonBarHeight , this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Debug.v("SearchDefaultUpdateTest", "onPause()");
		((ZaltalinBaseActivity) getActivity()).hideSoftKeyboard(getActivity(), mSearchEt);
		Debug.v("mSearchEtXXX", "removeListener@onPause on " + mSearchEt);
		// Detached so text changes while the fragment is paused cannot start searches or clear the
		// saved lists.
		mSearchEt.removeTextChangedListener(mTextWatcher);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Debug.v("SearchDefaultUpdateTest", "onDestroy()");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Debug.v("SearchDefaultUpdateTest", "onDestroy()");
	}


	private void initializeSwifeRefresh(){

		mSwipeLayout = (SwipeRefreshLayout)mRootView.findViewById(R.id.swipe_container);
		// The fragment handles pull-to-refresh itself in onRefresh.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.color_blue, R.color.color_blue, R.color.color_blue);
	}

	public void updateData(Object screenObject) {
		Debug.v("","refreshData() in EXPLORE FRAG:::updateData()::::::**isRefreshData***" + mApp.isRefreshData());
		// Anything that is not an ExploreSearchScreen is ignored, and isFromUpdateData is left
		// unchanged.
		if (screenObject instanceof ExploreSearchScreen) {
			isFromUpdateData = true;
			Debug.i("updateData :::: " + strOldPeopleSearch);
			mExploreScreen = (ExploreSearchScreen) screenObject;

			boolean currentLoginStatus = AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "is_login", false);

			// If the screen was saved while logged out and the user is now logged in, the saved
			// results are wiped and the current tab is searched again. With null text,
			// refreshData(true) makes no request.
			if (!mExploreScreen.isPreviousLoggedIn() && currentLoginStatus) {
				refreshData(true);
			} else {
				// Otherwise the saved tab is reselected, which swaps the adapter. Only
				// setBrandsTab reloads its adapter from the saved list; the people and hashtag
				// adapters keep what they already hold.
				int tabSelected = mExploreScreen.getTabSelected();
				switch (tabSelected) {
					case PEOPLE_TAB:
						setPeopleTab();
						break;

					case HASH_TAGS_TAB:
						setHashTagsTab();
						break;

					case BRANDS_TAB:
						setBrandsTab();
						break;

				}

				// Only written.
				previouslySelectedHeader = selectedHeader;

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.peopleTv:
				setSelectedHeader(PEOPLE_TAB);
				setPeopleTab();
				break;
			case R.id.brandsTv:
				setSelectedHeader(BRANDS_TAB);
				setBrandsTab();
				break;
			case R.id.hashTagsTv:
				setSelectedHeader(HASH_TAGS_TAB);
				setHashTagsTab();
				break;
			case R.id.back_icon:
				onBackClicked(false);
				break;
			// The keyboard is hidden first. A search needs at least 3 characters after trimming:
			// "ab" shows the minimum-characters dialog, and null text does nothing.
			case R.id.searchIcon:
				((ZaltalinBaseActivity) getActivity()).hideSoftKeyboard(getActivity(), mSearchEt);
				if(mEnteredSearchText !=null){
					if (mEnteredSearchText.trim().length() > 2) {
						callSelectedTabApis();
					}else{
						mZaltalinCustomDialog.showDialogWithMessage(
								getActivity(), getString(R.string.minimum_chars));
					}

				}

				break;
			default:
				break;
		}

		previouslySelectedHeader = selectedHeader ;

	}


	/**
	 * Clears the search with the watcher removed, so the current lists are left as they are. For
	 * the on-screen back icon (false) the activity's back handling is also called; for a hardware
	 * key it is not called here.
	 */
	public void onBackClicked(boolean isHardKeydown) {
		Debug.v("SESF","onBackClicked() isHardKeydown = "+isHardKeydown);
		updateDefaultData(true);

		if(!isHardKeydown)
			((ZaltalinHomeActivity) getActivity()).handleOnKeyDown(true);
	}

	/**
	 * Resets the field and every per-tab term. isBackPressed chooses whether the watcher is
	 * detached or attached exactly once before the text is cleared. That decides whether clearing
	 * leaves the lists as they are or runs the empty-text branch.
	 */
	public void updateDefaultData(boolean isBackPressed) {
		Debug.v("SearchDefaultUpdateTest", "updateDefaultData()");
		if (isBackPressed) {
			Debug.v("mSearchEtXXX", "removeListener@updateDefaultData on " + mSearchEt);
			mSearchEt.removeTextChangedListener(mTextWatcher);
		} else {
			Debug.v("mSearchEtXXX", "addListener@updateDefaultData on " + mSearchEt);
			mSearchEt.removeTextChangedListener(mTextWatcher);
			mSearchEt.addTextChangedListener(mTextWatcher);
		}
		Debug.v("SearchDefaultUpdateTest", "Before setText(EMPTY_STR)");
		mSearchEt.setText("");
		mEnteredSearchText = null;

		strCurrentPeopleSearch = null;
		strCurrentHashTagSearch = null;
		strCurrentBrandSearch = null;

	}

	public void setPeopleTab() {
		stackObjectDetails.setTabSelected(PEOPLE_TAB);
		highlightPeopleTab();
		setSelectedHeader(PEOPLE_TAB);
		Debug.v("SESF","setPeopleTab() mEnteredSearchText = "+mEnteredSearchText+" strCurrentHashTagSearch = "+strCurrentPeopleSearch);
		// Three cases. Empty text only sets the hint. Text that differs, ignoring case, from this
		// tab's last term, or no term yet, starts a search. The same term reuses the adapter's
		// existing rows.
		if (TextUtils.isEmpty(mEnteredSearchText)) {
			mSearchEt.setHint(getString(R.string.search_for_people));
		}else if (TextUtils.isEmpty(strCurrentPeopleSearch) || !mEnteredSearchText.equalsIgnoreCase(strCurrentPeopleSearch)) {
			Debug.i("inside PPL EMPTY::::::");
			strCurrentPeopleSearch = mEnteredSearchText;
			callSelectedTabApis();
		}
		mLoadMoreListView.setAdapter(mUsersListAdapter);
		// No row click action is set for this tab, which also removes a handler left by the
		// hashtag or brands tab.
		mLoadMoreListView.setOnItemClickListener(null);
		Debug.v("SearchDefaultUpdateTest", "END OF setPeopleTab()");
	}

	void setHashTagsTab() {
		stackObjectDetails.setTabSelected(HASH_TAGS_TAB);
		highlightHashtagsTab();
		setSelectedHeader(HASH_TAGS_TAB);
		Debug.v("selectedHeader:::3::::::" + selectedHeader);
		Debug.v("SESF","setHashTagsTab() mEnteredSearchText = "+mEnteredSearchText+" strCurrentHashTagSearch = "+strCurrentHashTagSearch);
		if (TextUtils.isEmpty(mEnteredSearchText)) {
			mSearchEt.setHint(getString(R.string.search_for_hashtags));
		}else if (TextUtils.isEmpty(strCurrentHashTagSearch) || !mEnteredSearchText.equalsIgnoreCase(strCurrentHashTagSearch)) {
			Debug.i("inside HASH EMPTY::::::");
			strCurrentHashTagSearch = mEnteredSearchText;
			callSelectedTabApis();
		}

		mLoadMoreListView.setAdapter(mHashTagsListAdapter);
		mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
				// The adapter's items are the hashtag strings themselves. The activity is asked to
				// open that tag at scroll position 0.
				int skitPosToScroll = 0;
				String clickedText = (String) parent.getAdapter().getItem(position);
				((ZaltalinHomeActivity) getActivity()).onHashTagNameClick(clickedText, skitPosToScroll);
			}
		});
		Debug.v("setHashTagsTab::::::::::::::::::::::::::::::::::"+mExploreScreen.getHastagsList());
	}

	public void setBrandsTab() {
		stackObjectDetails.setTabSelected(BRANDS_TAB);
		highlightBrandsTab();
		setSelectedHeader(BRANDS_TAB);
		Debug.v("selectedHeader:::2::::::" + selectedHeader);
		if (TextUtils.isEmpty(mEnteredSearchText)) {
			mSearchEt.setHint(getString(R.string.search_for_brands));
		} else if (TextUtils.isEmpty(strCurrentBrandSearch) || !mEnteredSearchText.equalsIgnoreCase(strCurrentBrandSearch)) {
			Debug.i("inside BRAND EMPTY::::::");
			strCurrentBrandSearch = mEnteredSearchText;
			callSelectedTabApis();
		}

		mLoadMoreListView.setAdapter(mBrandsListAdapter);
		mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Without a network connection, an error dialog is shown and no navigation
				// happens.
				if(!NetworkUtils.isNetworkAvailable(getActivity())){
					mZaltalinCustomDialog.showDialogWithMessage(
							getActivity(), getString(R.string.dialog_http_connection_error));
				}else {

					Object brandItemObject = parent.getItemAtPosition(position);
					// The instanceof check also covers a null item, such as a row outside the
					// data.
					if (brandItemObject != null && brandItemObject instanceof Brand) {
						Brand selectedBrand = (Brand) brandItemObject;
						String brandId = selectedBrand.getId();
						String brandName = selectedBrand.getName();
						String brandLogo = selectedBrand.getLogo();
						// A brand without follow info is passed on as not followed, with 0
						// followers and 0 campaigns.
						boolean myFollowStatus = selectedBrand.getFollowBrand() != null ?selectedBrand.getFollowBrand().getMyFollowStatus() : false;
						int noOfFollowersCnt =  selectedBrand.getFollowBrand() != null ? selectedBrand.getFollowBrand().getNoOfFollowersCnt() : 0;
						int noOfCampaignsCnt =  selectedBrand.getFollowBrand() != null ? selectedBrand.getFollowBrand().getNoOfCampaignsCnt() : 0;

						// The id of the activity's checked navigation tab is passed along with the
						// brand.
						int navTabSelected = ((ZaltalinHomeActivity) getActivity()).getTabHost().getCheckedRadioButtonId();
						onBrandClick(brandId, brandName, brandLogo,myFollowStatus,noOfFollowersCnt,noOfCampaignsCnt, navTabSelected);
					}
				}
			}
		});

		// Refills the adapter from the saved list, or shows the empty view. A search started just
		// above is asynchronous, so at this point the saved list may still hold the previous
		// results.
		if(mExploreScreen.getBrandsList()!= null && mExploreScreen.getBrandsList().size()>0){
			hideEmptyView();
			mBrandsListAdapter.setBrands(mExploreScreen.getBrandsList());
		}else{
			showEmptyView();
		}

		
	}

	public void updateExploreToScreenFlowList(Object exploreSearchScreen){
		// This path always clears the flag, so the next onResume clears the field.
		isFromUpdateData = false;
		mExploreScreen = (ExploreSearchScreen)exploreSearchScreen;
		Debug.v("","FEATURED FRAG:::updateToScreenFlowList():: mRootView::::  "+exploreSearchScreen +"===="+mExploreScreen);
		// Without a view yet, setup is deferred to onCreateView. Otherwise the stack entry and
		// screen are set up now. A null screen object is handled by createInstance.
		if(mRootView ==null){
			isFragmentNew = true;
		}else{
			isFragmentNew = false;
			addExploreToScreenFlowList();
			createInstance(exploreSearchScreen);
		}
	}

	private void addExploreToScreenFlowList(){
		// Each call appends a new stack entry for this fragment to the app-wide stack list, tagged
		// with the explore tab.
		stackObjectDetails = new StackObjectDetails();
		stackObjectDetails.setFragmentType(24);
		stackObjectDetails.setFromTab(R.id.rb_explore);
		mApp.getStackList().add(stackObjectDetails);
	}


	private void createInstance(Object object) {
		// A null object creates a new screen and registers it in the app's screen data. Either
		// way, refreshData(false) then resets the screen and shows the people tab.
		if(object == null){
			mExploreScreen = new ExploreSearchScreen();
			mApp.getScreenData().add(mExploreScreen);

		}else{
			mExploreScreen = (ExploreSearchScreen)object;

		}
		refreshData(false);

	}

	public void initializeAdapter() {
		// All three adapters receive the fragment as their second argument.
		mBrandsListAdapter = new ZaltalinBrandsListAdapter(getActivity(), this, 24);
		mUsersListAdapter = new ZaltalinSearchPeopleListAdapter(getActivity(), this);
		mHashTagsListAdapter = new ZaltalinSearchHashTagsListAdapter(getActivity(), this);
	}

	public void refreshData(boolean isLoginCallback) {
		Debug.v("SearchDefaultUpdateTest", "refreshData()");
		// The saved results are wiped first. The current login status is then recorded, so a later
		// updateData can detect that the user logged in since.
		mExploreScreen.clearObject();
		boolean currentLoginStatus = AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "is_login", false);
		mExploreScreen.setPreviousLoggedIn(currentLoginStatus);
		// true re-runs the current tab's search with the current text; false resets to the people
		// tab.
		if (isLoginCallback) {
			callSelectedTabApis();
		}else{
			setPeopleTab();

		}
	}


	@Override
	public void userLoginCallback() {

	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// The Done key goes through the search icon's click, so the 3-character minimum and the
		// keyboard hiding apply. Returning false leaves the event unconsumed.
		if (actionId == EditorInfo.IME_ACTION_DONE)
			mSearchIcon.performClick();
		return false;
	}




	void apiSearchBrands(String searchText,String pageNo,String pageSize,final boolean isLoadMore, boolean isPullToRefresh) {
		Debug.v("","apiSearchBrands():::page::size::"+pageNo+" && "+pageSize);
		// A null term returns without a request or a spinner. The central spinner is shown only
		// for a fresh search; load-more and pull-to-refresh use their own indicators.
		if (searchText != null) {
			mUserId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
			if (!isLoadMore && !isPullToRefresh)
				mZaltalinProgressBar.setVisibility(View.VISIBLE);

			// The previous brand request is cancelled before a new one starts.
			if (searchBrandsAsyncTask != null) {
				Debug.v("", "apiSearchBrands()::: searchBrandsAsyncTask CANCELLED ::");
				searchBrandsAsyncTask.cancel(true);
			}

			try {
				// The term is percent-encoded for the request URL. Example: "a b" becomes "a+b"
				// and "#x" becomes "%23x".
				searchText = URLEncoder.encode(searchText, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			searchBrandsAsyncTask = mApp.getBrandsServices().searchBrand(getActivity(), searchText,mUserId,pageNo,pageSize,isLoadMore, new BaseZaltalinServices.IServiceCallBack() {
				@Override
				public void jobDone(byte errorCode, String statusCode,
									String statusMessage, Object extraData) {
					Debug.v("RandomCrashTest", "searchBrand() jobDone getActivity() = " + getActivity());
					// A response that arrives after the fragment has left its activity is ignored.
					if (getActivity() != null) {
						// Every indicator is reset before the result is checked, so a failure also
						// stops the spinner and the load-more footer.
						if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
							mSwipeLayout.setRefreshing(false);
						}
						mZaltalinProgressBar.setVisibility(View.GONE);
						mLoadMoreListView.onLoadMoreComplete();

						if (errorCode == 0) {
							Debug.i("inside if http_successs:::::::::::::::::");
							// Only the status "SK200" counts as success; any other status shows
							// the server's message.
							if (statusCode.equalsIgnoreCase("SK200")) {
								if (extraData != null && extraData instanceof JSONObject) {
									try {
										JSONObject jsonObj = (JSONObject)extraData;
										// Missing keys default to page 0, 0 pages and no next
										// page, so onLoadMore stops requesting.
										mCurrentPageNo =jsonObj.has("number")?jsonObj.getInt("number"):0;
										mTotalPages =jsonObj.has("totalPages")?jsonObj.getInt("totalPages"):0;
										mHasNextPage =jsonObj.has("hasNextPage")?jsonObj.getBoolean("hasNextPage"):false;
									} catch (JSONException je) {
										je.printStackTrace();
									}
								}

								// The adapter gets the service's list itself. The screen stores a
								// shallow copy, so later changes to the service's list do not
								// alter the saved state.
								ArrayList<Brand> brandsList = mApp.getBrandsServices().getSearchBrands();
								mBrandsListAdapter.setBrands(brandsList);
								mExploreScreen.setBrandsList((ArrayList<Brand>)brandsList.clone());
								hideEmptyView();

							} else {
								mZaltalinCustomDialog.showDialogWithMessage(
										getActivity(), statusMessage);
							}
						} else {
							Debug.i("inside if HTTP NETWORK FAULURE:::::::::::::::::");
							// Transport-level failures are mapped from the error code to a
							// message.
							String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
							mZaltalinCustomDialog.showDialogWithMessage(
									getActivity(), httpErrorMessage);
						}
					}

				}
			});
		}
	}

	/**
	 * Same flow as apiSearchBrands, against the user service, filling the people adapter and the
	 * saved users list.
	 */
	void apiSearchUsers(String searchText,String pageNo,String pageSize,final boolean isLoadMore,boolean isPullToRefresh) {
		Debug.v("","apiSearchUsers():::page::size::"+pageNo+" && "+pageSize);
		if (searchText != null) {
			mUserId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
			if (!isLoadMore && !isPullToRefresh)
				mZaltalinProgressBar.setVisibility(View.VISIBLE);

			if (searchUsersAsynTask != null) {
				Debug.v("", "apiSearchUsers()::: searchUsersAsynTask CANCELLED ::");
				searchUsersAsynTask.cancel(true);
			}
			try {
				searchText = URLEncoder.encode(searchText, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			searchUsersAsynTask = mApp.getUserServices().searchUsers(getActivity(), searchText,mUserId,pageNo,pageSize,isLoadMore, new BaseZaltalinServices.IServiceCallBack() {
				@Override
				public void jobDone(byte errorCode, String statusCode,
									String statusMessage, Object extraData) {
					Debug.v("RandomCrashTest", "searchUsers() jobDone getActivity() = " + getActivity());
					if (getActivity() != null) {
						if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
							mSwipeLayout.setRefreshing(false);
						}
						mZaltalinProgressBar.setVisibility(View.GONE);
						mLoadMoreListView.onLoadMoreComplete();
						if (errorCode == 0) {
							if (statusCode.equalsIgnoreCase("SK200")) {
								if (extraData != null && extraData instanceof JSONObject) {
									try {
										JSONObject jsonObj = (JSONObject)extraData;
										mCurrentPageNo =jsonObj.has("number")?jsonObj.getInt("number"):0;
										mTotalPages =jsonObj.has("totalPages")?jsonObj.getInt("totalPages"):0;
										mHasNextPage =jsonObj.has("hasNextPage")?jsonObj.getBoolean("hasNextPage"):false;
									} catch (JSONException je) {
										je.printStackTrace();
									}
								}

								ArrayList<User> usersList = mApp.getUserServices().getSearchUsers();
								mUsersListAdapter.setUsersListData(usersList);
								mExploreScreen.setUsersList((ArrayList<User>)usersList.clone());
								hideEmptyView();

							} else {
								mZaltalinCustomDialog.showDialogWithMessage(
										getActivity(), statusMessage);
							}
						} else {
							String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
							mZaltalinCustomDialog.showDialogWithMessage(
									getActivity(), httpErrorMessage);
						}
					}

				}
			});
		}
	}

	/**
	 * Same flow as apiSearchBrands, using the user service's hashtag search. Callers pass the term
	 * already stripped of its leading '#'.
	 */
	void apiSearchHashTags(String searchText,String pageNo,String pageSize,final boolean isLoadMore,boolean isPullToRefresh) {
		Debug.v("","apiSearchUsers():::page::size::"+pageNo+" && "+pageSize);
		if (searchText != null) {
			mUserId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
			if (!isLoadMore && !isPullToRefresh)
				mZaltalinProgressBar.setVisibility(View.VISIBLE);

			if (searchHashTagsAsyncTask != null) {
				Debug.v("", "apiSearchHashTags()::: searchHashTagsAsyncTask CANCELLED ::");
				searchHashTagsAsyncTask.cancel(true);
			}
			try {
				searchText = URLEncoder.encode(searchText, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			searchHashTagsAsyncTask = mApp.getUserServices().searchHashTags(getActivity(), searchText,mUserId,pageNo,pageSize,isLoadMore, new BaseZaltalinServices.IServiceCallBack() {
				@Override
				public void jobDone(byte errorCode, String statusCode,
									String statusMessage, Object extraData) {
					Debug.v("RandomCrashTest", "searchHashTags() jobDone getActivity() = " + getActivity());
					if (getActivity() != null) {
						if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
							mSwipeLayout.setRefreshing(false);
						}
						mZaltalinProgressBar.setVisibility(View.GONE);
						mLoadMoreListView.onLoadMoreComplete();
						if (errorCode == 0) {
							if (statusCode.equalsIgnoreCase("SK200")) {
								if (extraData != null && extraData instanceof JSONObject) {
									try {
										JSONObject jsonObj = (JSONObject)extraData;
										mCurrentPageNo =jsonObj.has("number")?jsonObj.getInt("number"):0;
										mTotalPages =jsonObj.has("totalPages")?jsonObj.getInt("totalPages"):0;
										mHasNextPage =jsonObj.has("hasNextPage")?jsonObj.getBoolean("hasNextPage"):false;
									} catch (JSONException je) {
										je.printStackTrace();
									}
								}

								ArrayList<String> hashTagsSearchList = mApp.getUserServices().getHashTagsSearchList();
								mHashTagsListAdapter.setHashTagsListData(hashTagsSearchList);
								mExploreScreen.setHastagsList((ArrayList<String>)hashTagsSearchList.clone());
								hideEmptyView();

							} else {
								mZaltalinCustomDialog.showDialogWithMessage(
										getActivity(), statusMessage);
							}
						} else {
							String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
							mZaltalinCustomDialog.showDialogWithMessage(
									getActivity(), httpErrorMessage);
						}
					}

				}
			});
		}
	}

	@Override
	public void dailogCallback(byte code) {

		switch (code) {

			// Only OK is handled: it dismisses the shared dialog.
			case OK:
				if (mZaltalinCustomDialog != null) {
					mZaltalinCustomDialog.dismiss();

				}
				break;
		}
	}

	@Override
	public void onRefresh() {
		Debug.i("inside onRefresh :::::::::::: ");
		// Empty or null text stops the spinner and shows a message rather than searching.
		if(TextUtils.isEmpty(mEnteredSearchText)){
			if(mSwipeLayout!=null && mSwipeLayout.isRefreshing()){
				mSwipeLayout.setRefreshing(false);
			}
			// The check avoids opening the message again while it is already showing.
			if (mZaltalinCustomDialog != null && !mZaltalinCustomDialog.isShowing()) {
				mZaltalinCustomDialog.showDialogWithMessage(getActivity(), getResources().getString(R.string.search_empty));
			}
		} else {
			// Re-requests the first page with isPullToRefresh true, so only the swipe indicator
			// shows. The callback stops that indicator.
			switch (selectedHeader) {
				case PEOPLE_TAB:
					apiSearchUsers(mEnteredSearchText, "0", "10", false, true);
					break;
				case BRANDS_TAB:
					apiSearchBrands(mEnteredSearchText, "0", "10", false, true);
					break;
				case HASH_TAGS_TAB:
					apiSearchHashTags(hashTagSearchText(mEnteredSearchText), "0", "10", false, true);
					break;

			}
		}
	}

	/**
	 * Hides the keyboard on any touch of the list. Returning false lets scrolling and row clicks
	 * proceed.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			AppUtils.hideSoftKeyboard(getActivity(),mSearchEt);
			return false;
		}
	};

	void showEmptyView(){

		// The whole swipe container, and the list inside it, is swapped out for the empty layout.
		mSwipeLayout.setVisibility(View.GONE);
		mEmptyLyt.setVisibility(View.VISIBLE);
	}

	void hideEmptyView(){

		mSwipeLayout.setVisibility(View.VISIBLE);
		mEmptyLyt.setVisibility(View.GONE);
	}
	/**
	 * Highlights Explore headers  people Tab
	 */

	void highlightPeopleTab() {
		mPeopleTv.setTextColor(getResources().getColor(R.color.color_blue));
		mBrandsTv.setTextColor(getResources().getColor(R.color.new_color_black_solid74));
		mHashTagsTv.setTextColor(getResources().getColor(R.color.new_color_black_solid74));
	}

	/**
	 * Highlights Explore headers Brands Tab
	 */
	void highlightBrandsTab() {
		mPeopleTv.setTextColor(getResources().getColor(R.color.new_color_black_solid74));
		mBrandsTv.setTextColor(getResources().getColor(R.color.color_blue));
		mHashTagsTv.setTextColor(getResources().getColor(R.color.new_color_black_solid74));
	}
	/**
	 * Highlights Explore headers HashTags Tab
	 */
	void highlightHashtagsTab() {
		mPeopleTv.setTextColor(getResources().getColor(R.color.new_color_black_solid74));
		mBrandsTv.setTextColor(getResources().getColor(R.color.new_color_black_solid74));
		mHashTagsTv.setTextColor(getResources().getColor(R.color.color_blue));
	}

	@Override
	public void onLoadMore() {
		// Example: a first response with number 0 and hasNextPage true makes the next call request
		// page "1". Without a next page the footer is completed at once so it does not keep
		// spinning.
		Debug.v("","onLoadMore()::::::::mHasNextPage:::;"+mHasNextPage);
		switch (selectedHeader) {
			case PEOPLE_TAB:
				if(mHasNextPage)
					apiSearchUsers(mEnteredSearchText, ""+(mCurrentPageNo+1), "10", true, false);
				else
					mLoadMoreListView.onLoadMoreComplete();
				break;
			case BRANDS_TAB:
				if(mHasNextPage)
					apiSearchBrands(mEnteredSearchText, ""+(mCurrentPageNo+1), "10", true, false);
				else
					mLoadMoreListView.onLoadMoreComplete();
				break;
			case HASH_TAGS_TAB:
				if(mHasNextPage)
					apiSearchHashTags(hashTagSearchText(mEnteredSearchText),  ""+(mCurrentPageNo+1), "10", true, false);
				else
					mLoadMoreListView.onLoadMoreComplete();
				break;
		}
	}



}
