/*
 * Shows a horizontal strip of brands as a header above two stacked alternative lists: a
 * blank-state list and a pinned list of the selected brand's campaign trailers. Only one list is
 * visible at a time. The screen model arrives through updateActivityCampaigns; createInstance then
 * either shows the brands it already holds or calls refreshData, which fetches brand page 0.
 * Tapping a brand fetches page 0 of that brand's trailers. Results are shallow-cloned into
 * mActivityScreen and shown either in the pinned list or as a blank state. The brand strip and the
 * trailer list page independently, each through its own page number and hasNextPage flag kept from
 * the last response.
 */
package com.zaltalin.zaltalin.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.adapters.ZaltalinActivityCampBlankStateAdapter;
import com.zaltalin.zaltalin.adapters.ZaltalinActivityCampRecyclerAdapter;
import com.zaltalin.zaltalin.adapters.ZaltalinPinnedSectionAdapter;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomVideoListView;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IRecyclerListener;
import com.zaltalin.zaltalin.interfaces.IRecyclerOnLoadMore;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.Brand;
import com.zaltalin.zaltalin.models.pojo.screens.ActivityScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;
import com.zaltalin.zaltalin.utils.pullandloadmore.LoadMoreListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaltalinActivityCampaignsFragment extends ZaltalinBaseFragment
		implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, IDialogCallback
		, IUserLoginCallback, IRecyclerListener, LoadMoreListView.OnLoadMoreListener, IRecyclerOnLoadMore 
{

	/**
	 * Tag passed to every Debug call made by this fragment.
	 */
	static final String LOG = "ActivityCampaignsFragment";
	
	private RelativeLayout mActivityCampaignsMainLyt;

	private ViewGroup rootView;

	private ZaltalinCustomVideoListView mPinnedListView;

	private LoadMoreListView mNormalListView;

	private ActivityScreen mActivityScreen;

	private ZaltalinCustomAlertDialog mZaltalinCustomDialog;

	/**
	 * Set when the screen model arrives before rootView exists, so onCreateView runs
	 * createInstance once the views are built, and only once.
	 */
	private boolean isFragmentNew;

	/**
	 * While false, createInstance calls refreshData whenever the screen has no brands, whatever
	 * the user id.
	 */
	private boolean isBlankStateLoaded = false;

	private SwipeRefreshLayout mSwipeRefreshPinnedLyt;

	private SwipeRefreshLayout mSwipeRefreshNormalLyt;

	private ProgressBar mProgressBar;

	private ZaltalinPinnedSectionAdapter mVideoListAdapter;

	private ZaltalinActivityCampBlankStateAdapter mBlankStateAdapter;

	/**
	 * Login user id seen at the last refresh, first read in onCreate. createInstance compares it
	 * case-insensitively with the current login to decide whether brands must be reloaded, then
	 * stores the new id.
	 */
	private String previousLoggedInUserId;

	/**
	 * Id sent with every trailer request. It is set only by onItemClick with a non-null brand, and
	 * is null before that.
	 */
	private String mSelectedBrandId;

	/**
	 * Passed with the blank-state type to the blank-state adapter.
	 */
	private String mSelectedBrandName;

	/**
	 * Trailer request in flight, as returned by the service. apiGetCampaignsTrailerZaltalin
	 * cancels it before starting another, so a new brand or page request replaces the previous
	 * one.
	 */
	private AsyncTask campTrailerAsyncTask;

	//================================================================
	//RecyclerView variables
	//================================================================
	private ZaltalinActivityCampRecyclerAdapter mRecyclerAdapter;

	/**
	 * Value of "number" in the last brand response, or 0 when absent. The next brand page
	 * requested is this plus one.
	 */
	private int mBrandPageNo;

	/**
	 * True only when the last brand response carried hasNextPage true; a missing key counts as
	 * false. It gates onRecyclerLoadMore.
	 */
	private boolean mBrandHasNextPage;
	
	/**
	 * Value of "number" in the last trailer response, or 0 when absent; onLoadMore requests this
	 * plus one.
	 */
	private int mCampPageNo;
	
	/**
	 * Trailer counterpart of mBrandHasNextPage; it gates onLoadMore.
	 */
	private boolean mCampHasNextPage;

	/**
	 * Height of the brand strip, measured once after its first layout pass.
	 */
	private int rvHeight;

	//================================================================
	//BlankState context
	//================================================================
	private final byte DEFAULT = 0;
	/**
	 * BLANK_STATE is shown when a brand has no trailers. DEFAULT, above, is shown while brands
	 * load, and as a dialog status it dismisses the dialog in dailogCallback.
	 */
	private final byte BLANK_STATE = 1;

	// For pagination
	final String PAGE = "0";
	/**
	 * PAGE is the first page, and SIZE asks for ten items per request, for both brands and
	 * trailers.
	 */
	final String SIZE = "10";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		previousLoggedInUserId = AppSharedPreference.createLoginPreference()
				.readString(getActivity(), "user_id", null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// The inflated view is kept across view re-creations. When it is reused, it is first
		// detached from its old parent, because a View can have only one parent and adding it
		// again would throw IllegalStateException.
		if (rootView == null) 
		{

			// Inflate the layout for this fragment
			rootView = (ViewGroup) inflater.inflate(
					R.layout.fragment_activity_campaigns, null);
			// Order matters: initViews finds the list views and main layout that
			// registerViewListeners and setLayoutHeight use.
			initViews();
			initializeSwifeRefresh();
			registerViewListeners();
			setLayoutHeight();
			
		} else 
		{
			ViewParent parent = rootView.getParent();
			if (parent != null) 
			{
				((ViewGroup) parent).removeView(rootView);
			}
		}

		// Runs the createInstance call that updateActivityCampaigns deferred because the views did
		// not exist yet.
		if (isFragmentNew) 
		{
			isFragmentNew = false;
			createInstance();
		}

		return rootView;

	}

	@Override
	public void onResume() 
	{
		super.onResume();

		// Clears any refresh spinner still running, so none stays visible when the fragment
		// returns.
		if (mSwipeRefreshNormalLyt != null && mSwipeRefreshPinnedLyt != null) 
		{
			mSwipeRefreshNormalLyt.setRefreshing(false);
			mSwipeRefreshPinnedLyt.setRefreshing(false);
		}

		if (mScrollableHeaderLayout != null) 
		{
			mScrollableHeaderLayout.enableScrollableHeader(true);
		}
		// Bottom bar height is read from preferences, defaulting to 0, and passed to the inherited
		// setListViewMargin.
		int bottonBarHeight = AppSharedPreference.createGeneralPreferences().readInteger(getActivity(), "bottom_bar_height",
				0);
		setListViewMargin(bottonBarHeight,this);

	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Debug.v(LOG, "onDestroy()");
	}

	@Override
	public void initViews() 
	{
		Debug.v(LOG, "initViews()");

		mActivityCampaignsMainLyt  = (RelativeLayout) rootView
				.findViewById(R.id.activity_campaigns_lyt);
		mPinnedListView = (ZaltalinCustomVideoListView) rootView
				.findViewById(R.id.campaigns_pinned_listview);
		mNormalListView = (LoadMoreListView) rootView
				.findViewById(R.id.campaigns_normal_listview);
		mProgressBar =  (ProgressBar) rootView
				.findViewById(R.id.progressbar);


		// The brand strip is inflated once and added as the header of both lists, so it stays on
		// top whichever list is visible. Headers are added before setAdapter, which older ListView
		// versions require.
		View recyclerHeaderView = getRecyclerView(getActivity());

		mPinnedListView.addHeaderView(recyclerHeaderView);
		mNormalListView.addHeaderView(recyclerHeaderView);

		initializePinnedListAdapter();
		initializeNormalListAdapter();

		mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
		mZaltalinCustomDialog.setDialogCallback(this);
	}


	/**
	 * The pinned adapter starts with null data and list type 9; the same type is sent with each
	 * trailer request.
	 */
	private void initializePinnedListAdapter() 
	{
		mVideoListAdapter = new ZaltalinPinnedSectionAdapter( this);
		mVideoListAdapter.setListView(mPinnedListView);
		mVideoListAdapter.setUserLoginCallback(this);
		mVideoListAdapter.setSkitListType(9);
		mPinnedListView.setAdapter(mVideoListAdapter);
		mVideoListAdapter.setZaltalinData(null);		
	}

	private void initializeNormalListAdapter()
	{
		// The normal list only ever holds the blank-state adapter; its type is switched through
		// showBlankStateAdapter.
		mBlankStateAdapter = new ZaltalinActivityCampBlankStateAdapter(getActivity());
		mNormalListView.setAdapter(mBlankStateAdapter);
	}

	private View getRecyclerView(Context context) 
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The strip is inflated with the pinned list as parent only for layout params and is not
		// attached. addHeaderView attaches it later.
		View recyclerRootView = inflater.inflate(R.layout.fragment_activity_campaigns_recyclerview,
				mPinnedListView, false);

		initializeRecyclerView(recyclerRootView);

		return recyclerRootView;
	}

	void initializeRecyclerView(View recyclerRootView)
	{
		final RecyclerView rv = (RecyclerView) recyclerRootView
				.findViewById(R.id.campaigns_recycler_view);
		rv.setHasFixedSize(true);
		// While a finger is down or moving on the horizontal strip, both swipe layouts are
		// disabled so a sideways drag is not taken as pull-to-refresh. ACTION_UP enables them
		// again. Returning false lets the RecyclerView still handle the touch and scroll.
		rv.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					Debug.v("RecyclerViewXXXX", "RecyclerView ACTION_MOVE");
					mSwipeRefreshNormalLyt.setEnabled(false);
					mSwipeRefreshPinnedLyt.setEnabled(false);
					break;
				case MotionEvent.ACTION_UP:
					Debug.v("RecyclerViewXXXX", "RecyclerView ACTION_UP");
					mSwipeRefreshNormalLyt.setEnabled(true);
					mSwipeRefreshPinnedLyt.setEnabled(true);
					break;
				}
				return false;
			}
		});

		ViewTreeObserver viewTreeObserver = rv.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) 
		{
			// One-shot listener: it removes itself on its first call, so rvHeight is captured
			// once, after layout. Before layout, getHeight returns 0.
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() 
				{
					rv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					rvHeight = rv.getHeight();
					Debug.v(LOG, "rvHeight = "+rvHeight);
				}
			});
		}

		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv.setLayoutManager(llm);

		// The adapter starts empty; its item clicks and load-more requests are routed to this
		// fragment.
		mRecyclerAdapter = new ZaltalinActivityCampRecyclerAdapter(getActivity());
		mRecyclerAdapter.setBrandsDataSet(null);
		mRecyclerAdapter.setRecyclerView(rv);
		mRecyclerAdapter.setItemClickListener(this);
		mRecyclerAdapter.setOnLoadMoreListener(this);
		rv.setAdapter(mRecyclerAdapter);		
	}

	/**
	 * A touch on either list enables both swipe layouts again, undoing the disable set by the
	 * strip's listener.
	 */
	View.OnTouchListener listOntouchListener = new View.OnTouchListener() 
	{

		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				Debug.v("mNormalListViewXXXX", "RecyclerView ACTION_MOVE");
				mSwipeRefreshNormalLyt.setEnabled(true);
				mSwipeRefreshPinnedLyt.setEnabled(true);
				break;
			}
			return false;
		}
	};

	@Override
	public void registerViewListeners() 
	{
		// Only the pinned list pages; the normal list shows only the blank state.
		mPinnedListView.setOnLoadMoreListener(this);
		mNormalListView.setOnTouchListener(listOntouchListener);

		mPinnedListView.setOnTouchListener(listOntouchListener);
	}

	void initializeSwifeRefresh() 
	{
		mSwipeRefreshPinnedLyt = (SwipeRefreshLayout) rootView
				.findViewById(R.id.campaigns_swipe_container);
		mSwipeRefreshPinnedLyt.setOnRefreshListener(this);
		mSwipeRefreshPinnedLyt.setColorSchemeResources(R.color.color_blue,
				R.color.color_blue, R.color.color_blue);

		mSwipeRefreshNormalLyt = (SwipeRefreshLayout) rootView
				.findViewById(R.id.campaigns_swipe_container_nonpinned);
		mSwipeRefreshNormalLyt.setOnRefreshListener(this);

		mSwipeRefreshNormalLyt.setColorSchemeResources(R.color.color_blue,
				R.color.color_blue, R.color.color_blue);

	}

	public void updateData() {

	}

	/**
	 * Receives the screen model. If the view is not built yet, loading waits for onCreateView;
	 * otherwise it starts immediately.
	 */
	public void updateActivityCampaigns(Object screenObject) 
	{
		Debug.v(LOG, "updateActivityCampaigns() screenObject = "+screenObject);

		mActivityScreen = (ActivityScreen) screenObject;

		if (rootView == null) 
		{
			isFragmentNew = true;
		} else 
		{
			isFragmentNew = false;
			createInstance();
		}
	}


	/**
	 * Stored brands are shown without any request. With no brands, a refresh happens unless the
	 * blank state is loaded and the same user is still logged in. For example, with previous "42",
	 * current "42" and isBlankStateLoaded true, nothing is fetched.
	 */
	private void createInstance() 
	{
		Debug.v(LOG, "createInstance()");
		
		ArrayList<Brand>  brandsList =  mActivityScreen.getBrandsList();
		ArrayList<BaseSkit>  campaignZaltalin = mActivityScreen.getCampaignZaltalin();
		String currentlyLoggedInUserId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);
		
		Debug.v(LOG, "createInstance() previousLoggedInUserId = "+previousLoggedInUserId+" currentlyLoggedInUserId = "+currentlyLoggedInUserId
				+" isBlankStateLoaded = "+isBlankStateLoaded);

		if (brandsList == null) 
		{
			if (!isBlankStateLoaded || !currentlyLoggedInUserId.equalsIgnoreCase(previousLoggedInUserId)) 
			{
				refreshData();
				previousLoggedInUserId = currentlyLoggedInUserId;
			}
		} else 
		{
			mRecyclerAdapter.setBrandsDataSet(brandsList);
		}
	}

	/**
	 * Both flags are false, so the centre progress bar shows. The normal list shows the DEFAULT
	 * blank state until brands arrive.
	 */
	private void refreshData() 
	{
		Debug.v(LOG, "refreshData()");
		getBrandsByCampaignRecency(PAGE, SIZE, false, false);

		showBlankStateAdapter(DEFAULT);
	}

	private void setLayoutHeight() 
	{
		// Forces the main layout to fill its parent in both directions.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		mActivityCampaignsMainLyt.setLayoutParams(params);
		
	}

	@Override
	public void onClick(View v) 
	{

	}

	@Override
	public void onRefresh() 
	{
		// Offline: shows the connection error and stops any spinner, since no request will run to
		// stop it.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) 
		{
			mZaltalinCustomDialog.showDialogWithMessage(getActivity(), 
					getString(R.string.dialog_http_connection_error));

			if (mSwipeRefreshPinnedLyt != null
					&& mSwipeRefreshPinnedLyt.isRefreshing()) {
				mSwipeRefreshPinnedLyt.setRefreshing(false);
			}
			if (mSwipeRefreshNormalLyt != null
					&& mSwipeRefreshNormalLyt.isRefreshing()) {
				mSwipeRefreshNormalLyt.setRefreshing(false);
			}
		} else 
		{
			// Marks the pinned adapter as refreshing; the trailer callback clears the mark.
			if (mVideoListAdapter != null) 
			{
				mVideoListAdapter.setOnRefreshPage(true);
			}
			
			ArrayList<Brand>  brandsList = mActivityScreen.getBrandsList();
			ArrayList<BaseSkit>  campaignZaltalin = mActivityScreen.getCampaignZaltalin();
			
			Debug.v(LOG, "onRefresh() brandsList = "+brandsList);
			Debug.v(LOG, "onRefresh() campaignZaltalin = "+campaignZaltalin);
			
			// With no brands loaded, brand page 0 is loaded. With brands but no campaign
			// zaltalin, brand page 0 is reloaded. Otherwise page 0 of the selected brand's trailers
			// is reloaded.
			if (brandsList != null) 
			{
				if (campaignZaltalin == null) 
				{
					// A true pull flag keeps the centre progress bar hidden, because the swipe
					// spinner is already showing.
					getBrandsByCampaignRecency(PAGE, SIZE, false, true);
				}else 
				{
					apiGetCampaignsTrailerZaltalin(PAGE, SIZE,false,true);
				}
			} else 
			{
				getBrandsByCampaignRecency(PAGE, SIZE, false, true);
			}
		}
	}

	@Override
	public void dailogCallback(byte dailogStatus) 
	{
		// Only status DEFAULT (0) is handled; any other status leaves the dialog as it is.
		switch (dailogStatus) 
		{
		case DEFAULT:
			if (mZaltalinCustomDialog != null) {
				mZaltalinCustomDialog.dismiss();
			}
			break;
		}
	}

	//================================================================
	//Show Blank State Adapter
	//@param blankStateType
	//================================================================
	private void showBlankStateAdapter(byte blankStateType) 
	{
		// The two swipe layouts are alternatives: the blank state shows the normal list and hides
		// the pinned one.
		mSwipeRefreshNormalLyt.setVisibility(View.VISIBLE);
		mSwipeRefreshPinnedLyt.setVisibility(View.GONE);

		mBlankStateAdapter.setType(blankStateType,mSelectedBrandName);
	}

	void showPinnedListAdapter(ArrayList<BaseSkit>  campaignsList) 
	{
		// The reverse of showBlankStateAdapter: the pinned list becomes visible and receives the
		// trailers.
		mSwipeRefreshNormalLyt.setVisibility(View.GONE);
		mSwipeRefreshPinnedLyt.setVisibility(View.VISIBLE);
		
		mVideoListAdapter.setZaltalinData(campaignsList);
	}

	@Override
	public void userLoginCallback() {

	}


	@Override
	public void onItemClick(View view, int position, Brand brand) 
	{
		Debug.v(LOG, "onRecyclerItemClick :::::::::: position = "+position+" brand = "+brand);
		// A null brand keeps the previous selection, so the request reloads the brand chosen
		// before, or runs with a null id.
		if (brand != null) 
		{
			mSelectedBrandId = brand.getId();
			mSelectedBrandName = brand.getName();
		}
		// Always page 0 with both flags false, so the progress bar shows and the trailer list is
		// replaced.
		apiGetCampaignsTrailerZaltalin(PAGE, SIZE, false, false);
	}

	@Override
	public void onLoadMore() 
	{
		// Requests the next trailer page. For example, a last response with number 2 and
		// hasNextPage true requests page "3". Otherwise the load-more footer is ended at once.
		if (mCampHasNextPage) {
			apiGetCampaignsTrailerZaltalin(""+(mCampPageNo +1), SIZE, true, false);
		}else 
		{
			mPinnedListView.onLoadMoreComplete();
		}		
	}
	
	private void  getBrandsByCampaignRecency(String page, String size, boolean isLoadMore, boolean isPullToRefresh)
	{
		Debug.v(LOG, "apiGetBrands():::page::size::"+page +" && "+size);

		// The centre progress bar is only for first loads; paging and pull-to-refresh have their
		// own indicators.
		if (!isLoadMore && ! isPullToRefresh) 
		{
			mProgressBar.setVisibility(View.VISIBLE);	
		}
		String mUserId = AppSharedPreference
				.createLoginPreference()
				.readString(getActivity(), "user_id", null);

		// Results arrive through jobDone2, which carries both the raw JSON and the parsed model;
		// jobDone does nothing here.
		mApp.getBrandsServices().getBrandsByCampaignRecency(getActivity(), mUserId,
				page, size,isLoadMore, new BaseZaltalinServices.IServiceCallback2() {

					@Override
					public void jobDone(byte errorCode, String statusCode,
							String statusMessage, Object data) 
					{
					}

					@Override
					public void jobDone2(byte errorCode,String statusCode,
							String statusMessage, Object jsonData,
							Object modelData) 
					{
						Debug.v("RandomCrashTest","getBrands() jobDone getActivity() = "+getActivity());

						// getActivity is null once the fragment is detached, and the response is
						// then dropped.
						if (getActivity() != null ) 
						{
							// Removes the trailing null entry that onRecyclerLoadMore appended.
							// For example, 10 brands plus null gives size 11, and index 10 is
							// removed.
							if (isLoadMore) 
							{
								ArrayList<Brand> brandsList = mActivityScreen.getBrandsList();

								Debug.v(LOG, "onRecyclerLoadMore jobDone2() BEFORE PARSE brandsList = "+brandsList);
								if (brandsList != null) 
								{
									brandsList.remove(brandsList.size() - 1);
									mRecyclerAdapter.notifyDataSetChanged();
								}

								mRecyclerAdapter.setLoadMoreComplete();
							}

							// Whatever the outcome, both swipe layouts are enabled again and their
							// spinners stopped.
							if (mSwipeRefreshPinnedLyt != null
									&& mSwipeRefreshNormalLyt != null)
							{	
								mSwipeRefreshNormalLyt.setEnabled(true);
								mSwipeRefreshPinnedLyt.setEnabled(true);
								if (mSwipeRefreshPinnedLyt.isRefreshing())
								{
									mSwipeRefreshPinnedLyt.setRefreshing(false);
								}	
								if (mSwipeRefreshNormalLyt.isRefreshing())
								{
									mSwipeRefreshNormalLyt.setRefreshing(false);
								}
							}

							mProgressBar.setVisibility(View.GONE);
							// errorCode 0 means the call completed. "SK200" is the server's
							// success status. Any other status shows the server message, and a
							// nonzero errorCode shows a mapped HTTP error.
							if(errorCode == 0)
							{
								if (statusCode.equalsIgnoreCase( "SK200"))
								{	
									if (jsonData != null && jsonData instanceof JSONObject)
									{
										try
										{
											JSONObject jsonObj = (JSONObject)jsonData;

											// Missing keys fall back to page 0 and no next page.
											mBrandPageNo = jsonObj.has("number") ? jsonObj.getInt("number") : 0;
											mBrandHasNextPage = (jsonObj.has("hasNextPage") && jsonObj.getBoolean("hasNextPage")) ? true : false;

											Debug.v(LOG, "jobDone2() ::: modelData::"+modelData);
											if (modelData != null)
											{
												// The parsed list is shallow-cloned, and the clone
												// replaces the stored brand list as a whole rather
												// than being appended to it.
												ArrayList<Brand> clonedBrandsList = (ArrayList<Brand>)((ArrayList<Brand>) modelData).clone();										
												mActivityScreen.setBrandsList( clonedBrandsList);

												Debug.v(LOG, "onRecyclerLoadMore jobDone2() AFTER PARSE brandsList = "+mActivityScreen.getBrandsList());

												mRecyclerAdapter.setBrandsDataSet(clonedBrandsList);
											}
										}catch (JSONException je)
										{
											je.printStackTrace();
										}	
									}
									
								} else 
								{
									mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);
								}
							} else 
							{
								String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
								mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);
							}
						}
					}
				});

	}

	void apiGetCampaignsTrailerZaltalin(String page, String size, boolean isLoadMore, boolean isPullToRefresh) 
	{
		// Cancels the previous trailer request, passing true so its thread may be interrupted, and
		// hides the bar. The bar is shown again below for first loads.
		if (campTrailerAsyncTask != null && !campTrailerAsyncTask.isCancelled()) 
		{
			campTrailerAsyncTask.cancel(true);
			mProgressBar.setVisibility(View.GONE);
			Debug.v("", "apiGetCampaignsTrailerZaltalin() ACTIVITY CAMPAIGNS CampaignTrailer api TASK CANCELLED");
		}

		if (!isLoadMore && ! isPullToRefresh) 
		{
			mProgressBar.setVisibility(View.VISIBLE);	
		}
		String userId = AppSharedPreference.createLoginPreference().readString(getActivity(), "user_id", null);

		// List type 9 matches the pinned adapter's setSkitListType(9). The returned task is kept
		// so the next call can cancel it.
		campTrailerAsyncTask = mApp.getZaltalinServices().getBrandCampTrailerZaltalin(getActivity(), userId,
				mSelectedBrandId, page, size, isLoadMore, 9,
				new BaseZaltalinServices.IServiceCallBack() 
				{

					@Override
					public void jobDone(byte errorCode, String statusCode,
							String statusMessage, Object data) 
					{
						if (getActivity() != null) 
						{
							// Clears the refreshing mark that onRefresh set.
							if (mVideoListAdapter != null) 
							{
								mVideoListAdapter.setOnRefreshPage(false);
							}

							if (mSwipeRefreshPinnedLyt != null
									&& mSwipeRefreshNormalLyt != null)
							{	
								mSwipeRefreshNormalLyt.setEnabled(true);
								mSwipeRefreshPinnedLyt.setEnabled(true);
								if (mSwipeRefreshNormalLyt.isRefreshing())
								{
									mSwipeRefreshNormalLyt.setRefreshing(false);
								}	
								if (mSwipeRefreshPinnedLyt.isRefreshing())
								{
									mSwipeRefreshPinnedLyt.setRefreshing(false);
								}
							}

							mProgressBar.setVisibility(View.GONE);
							// Ends the load-more footer on every response, whatever its outcome.
							mPinnedListView.onLoadMoreComplete();

							if(errorCode == 0)
							{
								if (statusCode.equalsIgnoreCase( "SK200"))
								{
									if (data != null && data instanceof JSONObject)
									{
										try
										{
											JSONObject jsonObj = (JSONObject)data;

											// Same defaults as for brands: page 0 and no next page
											// when the keys are absent.
											mCampPageNo = jsonObj.has("number") ? jsonObj.getInt("number") : 0;
											mCampHasNextPage = (jsonObj.has("hasNextPage") && jsonObj.getBoolean("hasNextPage")) ? true : false;
										}catch (JSONException je)
										{
											je.printStackTrace();
										}	
									}

									// Trailers are read from the services object, not from the
									// callback data, then shallow-cloned into the screen model. A
									// null or empty list shows BLANK_STATE; otherwise the pinned
									// list shows the stored copy.
									ArrayList<BaseSkit> brandDetailZaltalinList = mApp.getZaltalinServices().getBrandDetailZaltalinList();
									
									ArrayList<BaseSkit> clonedCampaignZaltalin = brandDetailZaltalinList != null
											? (ArrayList<BaseSkit>) brandDetailZaltalinList.clone() : null;

									mActivityScreen.setCampaignZaltalin( clonedCampaignZaltalin);

									if (brandDetailZaltalinList != null && brandDetailZaltalinList.size() > 0 ) 
									{
										showPinnedListAdapter(mActivityScreen.getCampaignZaltalin());
									}else 
									{
										showBlankStateAdapter(BLANK_STATE);
									}
								} else 
								{
									mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);

									if (mApp != null && mApp.getZaltalinServices() != null) 
									{
									}
								}
							} else 
							{
								String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(), errorCode);
								mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);
							}
						}		
					}
				});
	}

	/**
	 * Appends a null entry and refreshes the strip before requesting the next brand page. For
	 * example, with mBrandPageNo 0, page "1" is requested. The load-more flag keeps the progress
	 * bar hidden and makes the callback remove the null entry.
	 */
	@Override
	public void onRecyclerLoadMore() 
	{
		Debug.v(LOG, "onRecyclerLoadMore() mBrandHasNextPage = "+mBrandHasNextPage+" mBrandPageNo = "+ mBrandPageNo);
		if (mBrandHasNextPage) 
		{
			mActivityScreen.getBrandsList().add(null);
			mRecyclerAdapter.notifyDataSetChanged();

			 getBrandsByCampaignRecency(""+(mBrandPageNo +1), SIZE, true, false);
		}		
	}

	/**
	 * Returns true only when the pinned adapter reports that it dismissed its more-options popup.
	 * It returns false otherwise, including when the adapter is null.
	 */
	public boolean  onBackClicked() 
	{
		Debug.v("MoreOptionsXXX", "FeaturedFragment onBackClicked()");
		boolean isMoreOptionsDismissed = false;
		
		if (mVideoListAdapter != null) 
		{
			isMoreOptionsDismissed = mVideoListAdapter.dismissMoreOptionsPopup();
		}
		
		return isMoreOptionsDismissed;
	}
}
