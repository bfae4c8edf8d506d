/*
 * Shows the performance figures of one skit: a brand header, share and like counts, and a
 * per-network breakdown panel. Screen data arrives through updateToScreenFlowList. If the view
 * does not exist yet, that work is deferred through isFragmentNew until onCreateView has built the
 * views. createInstance registers the PerformanceScreen in the app-wide screen list and then
 * either fetches SkitPerformance from the service or redraws from the copy cached on the screen
 * object. Two buttons switch between the share, likes and map views, and their labels record which
 * views they lead to. Pull-to-refresh fetches again without the progress overlay.
 */
package com.zaltalin.zaltalin.app.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.customviews.SocialMapView;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.SkitPerformance;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.screens.FollowBrand;
import com.zaltalin.zaltalin.models.pojo.screens.PerformanceScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Class to view zaltalin performance data details
 */
public class ZaltalinPerformanceFragment extends ZaltalinBaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, IDialogCallback {
	/**
	 * Kept across onCreateView calls, so inflation, initViews and registerViewListeners run only
	 * the first time.
	 */
	private ViewGroup mRootView;
	/**
	 * Set when screen data arrives before the view exists; onCreateView reads it, clears it, and
	 * then runs createInstance and addToScreenFlowList.
	 */
	private boolean isFragmentNew;
	private ZaltalinCustomAlertDialog mZaltalinCustomDialog;
	private ProgressBar mThumbnailProgressbar;
	private SwipeRefreshLayout mSwipeLayout;
	private TextView mBackTv;
	private View mIncludedMapLyt, mIncludedShareLikeLyt;

	private ImageView mBrandIcon;
	private TextView mBrandName, mPerformanceIv, mPerformanceTxt,
			mPerformanceValueTxt, mPerformanceMaxValueTxt,
			mPerformanceDetailedTxt;
	private TextView mBrandTagLabelTxt;
	private SocialMapView mSocialMediaStaticsLyt;
	private Button mPerformanceTopBtn, mPerformanceBottomBtn;
	private TextView mMapPerformanceIv, mMapPerformanceTxt,
			mMapPerformanceDetailedTxt;
	/**
	 * Base URL read from login preferences; each brand logo path from SkitPerformance is appended
	 * to it to build the image URL.
	 */
	private String mImageBaseUrl;
	/**
	 * Taken from the PerformanceScreen unique id; it is both the key of the performance request
	 * and the id stored in the stack entry.
	 */
	private String mSkitId;
	/**
	 * Null until a fetch succeeds or cached screen data is restored; while it is null the three
	 * set*Data methods show placeholder text.
	 */
	private SkitPerformance skitPerformanceData;
	private RelativeLayout mBrandLayout;

	/**
	 * The same object is held in the app screen list, so the SkitPerformance stored on it survives
	 * and is reused when the screen is opened again.
	 */
	private PerformanceScreen mPerformanceScreen;

	/**
	 * Function to Inflate the layout
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates the layout and wires it up once; later calls reuse the cached
		// view tree.
		if (mRootView == null) {
			mRootView = (ViewGroup) inflater.inflate(
					R.layout.activity_skit_performance, null);
			initViews();
			registerViewListeners();
		} else {
			// A reused view may still be attached to its previous container, and the framework
			// throws if a child that already has a parent is added again, so it is detached first.
			ViewParent parent = mRootView.getParent();
			if (parent != null) {
				ViewGroup parentViewGroup = (ViewGroup) parent;
				parentViewGroup.removeView(mRootView);
			}
		}
		// Completes the work that updateToScreenFlowList deferred because the views did not exist
		// yet when data arrived.
		if (isFragmentNew) {
			isFragmentNew = false;
			// Set the updated screen parameters and store the object for future
			// usage
			// by the object itself
			createInstance(mPerformanceScreen);
			addToScreenFlowList();
		}
		return mRootView;
	}

	/**
	 * This method will be called to indicate the changes are complete and fresh
	 * screen can be loaded now
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Intimate the class form where the fragment is opened
		((ZaltalinHomeActivity) getActivity()).setFromFragment(this);
		((ZaltalinBaseActivity) getActivity()).showTopBarView();
		((ZaltalinHomeActivity) getActivity()).hideBottomNavigations(true);
		((ZaltalinHomeActivity) getActivity())
				.updateTopBarUI(32);

		ZaltalinHomeActivity homeActivity = ((ZaltalinHomeActivity) getActivity());
		// Set Margin
		if (homeActivity.mScrollableParent != null) {
			// The margin is density times zero, so it is always 0; for example a density of 3.0
			// gives 0 px, which removes any bottom margin on the scrollable parent.
			final float scale = getResources().getDisplayMetrics().density;
			int marginPixels = (int) (scale
					* 0.0F);

			// The cast requires the scrollable parent to sit inside a RelativeLayout.
			RelativeLayout.LayoutParams layoutParameters = (RelativeLayout.LayoutParams) homeActivity.mScrollableParent
					.getLayoutParams();
			layoutParameters.bottomMargin = marginPixels;
			homeActivity.mScrollableParent.setLayoutParams(layoutParameters);
		}
	}

	/**
	 * Function to update the latest screen updates and set them accordingly
	 */
	public void updateToScreenFlowList(Object resultObj) {
		mPerformanceScreen = (PerformanceScreen) resultObj;
		// createInstance can reach updateUI, which writes to the views, so it must wait until
		// initViews has run in onCreateView.
		if (mRootView == null) {
			isFragmentNew = true;
		} else {
			isFragmentNew = false;
			// Set the updated screen parameters and store the object for future
			// usage
			// by the object itself
			createInstance(mPerformanceScreen);
			addToScreenFlowList();
		}
	}

	/**
	 * Function to create a new instance of the current screen
	 * 
	 * @param performanceScreen
	 *            Holds the data to maintain the screen updates
	 */
	private void createInstance(Object performanceScreen) {
		// With null input an empty screen is created and mSkitId keeps its previous value, which
		// may be null.
		if (performanceScreen == null) {
			mPerformanceScreen = new PerformanceScreen();
		} else {
			mPerformanceScreen = (PerformanceScreen) performanceScreen;
			mSkitId = mPerformanceScreen.getUniqueId();
		}
		// Add the performance screen object and its data to Master List
		ArrayList<Object> screenDataList = mApp.getScreenData();
		// Add the screen object in the Master list first time
		int indexOf = screenDataList.indexOf(mPerformanceScreen);
		if (indexOf == -1) {
			mApp.getScreenData().add(mPerformanceScreen);
		}
		// If the screen data is fetched first time then
		// Use the below method to fetch new and latest data
		if (mPerformanceScreen.getSkitPerformance() == null) {
			refreshData(false);
		}
		// else use already populated data to update the UI.
		else {
			updateData(mPerformanceScreen);
		}
	}

	/**
	 * Function to refresh the performance details
	 * 
	 * @param isPullToRefresh
	 *            holds the status of swipe layout to view the skit performance
	 *            details
	 */
	void refreshData(boolean isPullToRefresh) {
		// The user id is read from login preferences and is passed on as-is, even when it is null.
		String loggedInUserId = AppSharedPreference.createLoginPreference()
				.readString(getActivity(), "user_id", null);
		Debug.v("", "loggedInUserId = " + loggedInUserId);
		Debug.v("", "skitId = " + mSkitId);
		getZaltalinPerformanceDetails(loggedInUserId, mSkitId, isPullToRefresh);
	}

	/**
	 * This method will be used to update the current screen with new data
	 * 
	 * @param screenObject
	 *            holds the data to maintain the screen updates
	 */
	public void updateData(Object screenObject) {
		PerformanceScreen performanceScreen = (PerformanceScreen) screenObject;
		// Redraws from the cached SkitPerformance and always starts on the share view.
		skitPerformanceData = performanceScreen.getSkitPerformance();
		updateUI();
	}

	/**
	 * Add the performance screen and its corresponding flag to stack
	 */
	private void addToScreenFlowList() {
		// Records fragment type 32, the tab checked at this moment and the skit id.
		StackObjectDetails objectDetails = new StackObjectDetails();
		objectDetails.setFragmentType(32);
		objectDetails.setFromTab((((ZaltalinHomeActivity) getActivity())
				.getTabHost().getCheckedRadioButtonId()));
		objectDetails.setUniqueId(mSkitId);
		// Each call appends a new entry; updateToScreenFlowList adds one whenever the view already
		// exists.
		mApp.getStackList().add(objectDetails);
	}

	/**
	 * Instantiate all views here as this will be called only once in the life
	 * time of the fragment
	 */
	@Override
	public void initViews() {
		// Setup refresh listener which triggers new data loading
		mSwipeLayout = (SwipeRefreshLayout) mRootView
				.findViewById(R.id.swipe_container);
		// A swipe gesture calls onRefresh on this fragment.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.color_blue,
				R.color.color_blue, R.color.color_blue);
		mImageBaseUrl = AppSharedPreference.createLoginPreference()
				.readString(getActivity(), "image_url", null);
		// The logged-in user name is inserted into the formatted brand tag message further down.
		String loggedInUserName = AppSharedPreference.createUserPreference()
				.readString(getActivity(), "user_name", null);
		// Alert dialog
		mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
		// Presses on the alert dialog's buttons are routed to dailogCallback.
		mZaltalinCustomDialog.setDialogCallback(this);
		// Back Icon
		mBackTv = (ZaltalinSVGFont) mRootView.findViewById(R.id.back_icon);
		// Zaltalin Performance Object
		mBrandIcon = (ImageView) mRootView.findViewById(R.id.brand_icon);
		mBrandName = (ZaltalinFontHelveticaNeue) mRootView
				.findViewById(R.id.brand_name);
		mBrandTagLabelTxt = (ZaltalinFontHelveticaNeue) mRootView
				.findViewById(R.id.brand_tag_label_txt);
		mBrandLayout = (RelativeLayout) mRootView
				.findViewById(R.id.brand_layout);

		mIncludedShareLikeLyt = mRootView.findViewById(R.id.share_like_lyt);
		mPerformanceIv = (ZaltalinSVGFont) mIncludedShareLikeLyt
				.findViewById(R.id.performance_iv);
		mPerformanceTxt = (ZaltalinFontHelveticaNeue) mIncludedShareLikeLyt
				.findViewById(R.id.performance_txt);
		mPerformanceValueTxt = (ZaltalinFontHelveticaNeue) mIncludedShareLikeLyt
				.findViewById(R.id.performance_value_txt);
		mPerformanceMaxValueTxt = (ZaltalinFontHelveticaNeue) mIncludedShareLikeLyt
				.findViewById(R.id.performance_max_value_txt);
		mPerformanceDetailedTxt = (ZaltalinFontHelveticaNeue) mIncludedShareLikeLyt
				.findViewById(R.id.performance_detailed_txt);

		mIncludedMapLyt = mRootView.findViewById(R.id.map_lyt);
		mMapPerformanceIv = (ZaltalinSVGFont) mIncludedMapLyt
				.findViewById(R.id.map_performance_iv);
		mMapPerformanceTxt = (ZaltalinFontHelveticaNeue) mIncludedMapLyt
				.findViewById(R.id.map_performance_txt);
		mSocialMediaStaticsLyt = (SocialMapView) mIncludedMapLyt
				.findViewById(R.id.social_media_stat_lyt);
		mMapPerformanceDetailedTxt = (ZaltalinFontHelveticaNeue) mIncludedMapLyt
				.findViewById(R.id.map_performance_detailed_txt);

		mPerformanceTopBtn = (Button) mRootView
				.findViewById(R.id.performance_top_btn);
		mPerformanceBottomBtn = (Button) mRootView
				.findViewById(R.id.performance_bottom_btn);
		mThumbnailProgressbar = (ProgressBar) mRootView
				.findViewById(R.id.thumbnailProgressbar);
		// Display clickable text in brand tag label text view
		String performanceDetailedStr = String.format(
				getString(R.string.performance_welldone_user),
				loggedInUserName);
		SpannableString ss = new SpannableString(performanceDetailedStr);
		ClickableText clickableText = new ClickableText();
		// Characters from index 11 to the end are styled by ClickableText; the formatted string
		// must be at least 11 characters long or setSpan throws.
		ss.setSpan(clickableText, 11, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mBrandTagLabelTxt.setText(ss);
		// Without LinkMovementMethod the TextView would not pass touches on to the span.
		mBrandTagLabelTxt.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Register all views for listeners
	 */
	@Override
	public void registerViewListeners() {
		mPerformanceTopBtn.setOnClickListener(this);
		mPerformanceBottomBtn.setOnClickListener(this);
		mBrandIcon.setOnClickListener(this);
	}

	/**
	 * Styles the clickable part of the brand tag label
	 */
	class ClickableText extends ClickableSpan {
		String clicked;

		public ClickableText() {
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The clickable part is drawn without an underline and in the blue color resource.
			ds.setUnderlineText(false);
			ds.setColor(getResources().getColor(R.color.color_blue));
		}

		@Override
		public void onClick(View tv) {
		}

	}
	/**
	 * Get Skit Performance Details
	 */
	public void getZaltalinPerformanceDetails(String userId, String skitId,
										   boolean isPullToRefresh) {
		// The overlay is shown only for fetches that are not pull-to-refresh, because a swipe
		// already shows the SwipeRefreshLayout spinner.
		if (!isPullToRefresh)
			displayProgress(true);
		mApp.getZaltalinServices().getZaltalinPerformance(getActivity(), userId, skitId,
				new BaseZaltalinServices.IServiceCallBack() {

					@Override
					public void jobDone(byte errorCode,
										String status,
										String statusDescription,
										Object data) {

						Debug.v("RandomCrashTest",
								"getZaltalinPerformanceDetails() jobDone getActivity() = "
										+ getActivity());

						// getActivity is null when the fragment was detached before the reply
						// arrived; the whole callback is skipped then, so no view or dialog is
						// touched.
						if (getActivity() != null) {
							displayProgress(false);
							// The refresh of the swipe layout is done
							if (  mSwipeLayout != null &&  mSwipeLayout.isRefreshing())
								mSwipeLayout.setRefreshing(false);
							if (errorCode == 0) {
								// Success needs both errorCode 0 and status SK200; any other
								// result shows statusDescription in the dialog.
								if (status.equalsIgnoreCase("SK200")) {
									skitPerformanceData = (SkitPerformance) data;
									// Stored on the screen object so that reopening the screen
									// reuses it without a new fetch.
									mPerformanceScreen
											.setSkitPerformance(skitPerformanceData);
									// Update UI
									updateUI();
									// Display brand and share/like layouts
									mBrandLayout.setVisibility(View.VISIBLE);
								    mIncludedShareLikeLyt.setVisibility(View.VISIBLE);
									mPerformanceBottomBtn
											.setVisibility(View.VISIBLE);
									mPerformanceTopBtn
											.setVisibility(View.VISIBLE);
								} else {
									mZaltalinCustomDialog.showDialogWithMessage(
											getActivity(),
											statusDescription);
								}
							} else {
								mZaltalinCustomDialog.showDialogWithMessage(
										getActivity(),
										statusDescription);
							}
						}
					}
				});
	}
	/**
	 * Update UI Screen
	 */
	private void updateUI() {
		// Set share data as default
		setShareData();
	}

	private void displayProgress(boolean show) {
		// Showing the overlay hides the content views; hiding it only hides the bar and leaves the
		// content views as they are.
		if (show) {
			mThumbnailProgressbar.setVisibility(View.VISIBLE);
			mBrandLayout.setVisibility(View.INVISIBLE);
			mIncludedShareLikeLyt.setVisibility(View.INVISIBLE);
			mPerformanceBottomBtn.setVisibility(View.INVISIBLE);
			mPerformanceTopBtn.setVisibility(View.INVISIBLE);
		} else {
			mThumbnailProgressbar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// Button labels decide the target view; for example in the share view the top button reads
		// likes and the bottom button reads map.
		switch (view.getId()) {
		case R.id.performance_bottom_btn:
			// If the bottom label is the map text the map view opens, otherwise the likes view.
			if (mPerformanceBottomBtn.getText().toString()
					.equals(getString(R.string.performance_map_txt)))
				setMapsData();
			else
				setLikeData();
			break;
		case R.id.performance_top_btn:
			// If the top label is the likes text the likes view opens, otherwise the share view.
			if (mPerformanceTopBtn.getText().toString()
					.equals(getString(R.string.performance_likes_txt)))
				setLikeData();
			else
				setShareData();
			break;
		case R.id.brand_icon:
			// Without a network connection a dialog is shown and no navigation happens.
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				mZaltalinCustomDialog.showDialogWithMessage(getActivity(),
						getString(R.string.dialog_http_connection_error));
				break;
			} else {
				// Navigation happens only after performance data has loaded.
				if (skitPerformanceData != null) {
					// Fetch brand details and navigate to that brand screen
				    String brandIcon = skitPerformanceData.getBrandLogo();
					String brandId = skitPerformanceData.getBrandId();
					String brandName = skitPerformanceData.getBrandName();
					skitPerformanceData.getBrandBanner();

					// Get follow & likes data of brand
					FollowBrand followBrandObj = new FollowBrand();
					followBrandObj.setBrandId(brandId);
					if (mApp.getBrandsServices()
							.getFollowMasterList() != null) {
						int checkIndex = mApp
								.getBrandsServices().getFollowMasterList()
								.indexOf(followBrandObj);
						// When a match is found the stored object, with its follow status and
						// counts, replaces the key; otherwise the new object's default values are
						// passed on.
						if (checkIndex != -1) {
							followBrandObj = (FollowBrand) mApp
									.getBrandsServices().getFollowMasterList()
									.get(checkIndex);
							followBrandObj.getMyFollowStatus();
							followBrandObj.getNoOfFollowersCnt();
						}
					}
					// Navigate user to Next Navigation screen
					int navTabSelected = -1;
					onBrandClick(brandId, brandName,
							brandIcon, followBrandObj.getMyFollowStatus(),
							followBrandObj.getNoOfFollowersCnt(),
							followBrandObj.getNoOfCampaignsCnt(),
							navTabSelected);
				}
				break;
			}
		}
	}

	/**
	 * Set Share Data
	 */
	private void setShareData() {
		// In the share view the top button leads to likes and the bottom button to map.
		mPerformanceTopBtn
				.setText(getString(R.string.performance_likes_txt));
		mPerformanceBottomBtn.setText(getString(R.string.performance_map_txt));
		mIncludedShareLikeLyt.setVisibility(View.VISIBLE);
		mIncludedMapLyt.setVisibility(View.INVISIBLE);
		mPerformanceIv.setText(getString(R.string.icon_share));
		mPerformanceTxt
				.setText(getString(R.string.performance_share_txt));
		if (skitPerformanceData != null) {
			// Update Skit Data
			Picasso.with(getActivity())
					.load(mImageBaseUrl + skitPerformanceData.getBrandLogo())
					.placeholder(R.drawable.video_placeholder)
					.into(mBrandIcon);
			String brandTitle = String.format(
					getString(R.string.performance_skit_brand),
					skitPerformanceData.getBrandName());
			mBrandName.setText(brandTitle);
			// The share count is turned into text by concatenation with an empty string.
			mPerformanceValueTxt.setText(""
					+ skitPerformanceData.getShareCount());
			// The paid engagement value fills the maximum label; the detailed text combines brand
			// name, paid engagement and share count.
			String maxShare = String.format(
					getString(R.string.performance_skit_paid_engagement),
					skitPerformanceData.getPaidEngagement());
			mPerformanceMaxValueTxt.setText(maxShare);
			String shareDetailedTxt = String.format(
					getString(R.string.performance_share_detail_txt),
					skitPerformanceData.getBrandName(),
					skitPerformanceData.getPaidEngagement(),
					skitPerformanceData.getShareCount());
			mPerformanceDetailedTxt.setText(shareDetailedTxt);
		} else {
			// Placeholder text used until performance data has been loaded.
			mBrandName.setText("Featured by -");
			mPerformanceValueTxt.setText("0");
			mPerformanceMaxValueTxt.setText("OUT OF 0");
			mPerformanceDetailedTxt
					.setText("- set you video up to 0 shares. So far, you've got - shares");
		}
	}

	/**
	 * Set Like Data
	 */
	private void setLikeData() {
		// In the likes view the top button leads to share and the bottom button to map; the same
		// panel is reused with the like icon and like count.
		mPerformanceTopBtn
				.setText(getString(R.string.performance_share_txt));
		mPerformanceBottomBtn.setText(getString(R.string.performance_map_txt));
		mIncludedShareLikeLyt.setVisibility(View.VISIBLE);
		mIncludedMapLyt.setVisibility(View.INVISIBLE);
		mPerformanceIv.setText(getString(R.string.icon_like));
		mPerformanceTxt.setText(getString(R.string.performance_likes_txt));
		if (skitPerformanceData != null) {
			// Update Skit Data
			Picasso.with(getActivity())
					.load(mImageBaseUrl + skitPerformanceData.getBrandLogo())
					.placeholder(R.drawable.video_placeholder)
					.into(mBrandIcon);
			String brandTitle = String.format(
					getString(R.string.performance_skit_brand),
					skitPerformanceData.getBrandName());
			mBrandName.setText(brandTitle);
			mPerformanceValueTxt.setText(""
					+ skitPerformanceData.getLikeCount());
			String maxShare = String.format(
					getString(R.string.performance_skit_paid_engagement),
					skitPerformanceData.getPaidEngagement());
			mPerformanceMaxValueTxt.setText(maxShare);
			String performanceShareTxt = String.format(
					getString(R.string.performance_like_detail_txt),
					skitPerformanceData.getBrandName(),
					skitPerformanceData.getPaidEngagement(),
					skitPerformanceData.getLikeCount());
			mPerformanceDetailedTxt.setText(performanceShareTxt);

		} else {
			mBrandName.setText("Featured by -");
			mPerformanceValueTxt.setText("0");
			mPerformanceMaxValueTxt.setText("OUT OF 0");
			mPerformanceDetailedTxt
					.setText("- will give you a point for each of your first - shares. So far, you've got - hearts");
		}
	}

	/**
	 * Set Map Data
	 */
	private void setMapsData() {
		// In the map view the top button leads to share and the bottom button to likes.
		mPerformanceTopBtn
				.setText(getString(R.string.performance_share_txt));
		mPerformanceBottomBtn.setText(getString(R.string.performance_likes_txt));

		// The share and like panel and the map panel occupy the view in turn: one is visible and
		// the other invisible.
		mIncludedShareLikeLyt.setVisibility(View.INVISIBLE);
		mIncludedMapLyt.setVisibility(View.VISIBLE);

		if (skitPerformanceData != null) {
			// Update Skit Data
			Picasso.with(getActivity())
					.load(mImageBaseUrl + skitPerformanceData.getBrandLogo())
					.placeholder(R.drawable.video_placeholder)
					.into(mBrandIcon);
			String brandTitle = String.format(
					getString(R.string.performance_skit_brand),
					skitPerformanceData.getBrandName());
			mBrandName.setText(brandTitle);
			// SocialMapView receives four percentage strings to draw its breakdown.
			mSocialMediaStaticsLyt.inputPercentages(
					"50",
					"10",
					"38",
					"2");
			String mapPercentData = String.format(
					getString(R.string.performance_map_detail_txt),
					"Facebook");
			mMapPerformanceDetailedTxt.setText(mapPercentData );
		} else {
			mBrandName.setText("Featured by -");
			mSocialMediaStaticsLyt.inputPercentages(
					"40",
					"20",
					"38",
					"2");
			mMapPerformanceDetailedTxt
					.setText("You're doing quite well on Faceboook in particular.  Keep sharing for more likes");
		}
	}

	@Override
	public void dailogCallback(byte action) {
		// Only the OK action is handled, and it dismisses the dialog.
		switch (action) {
		case OK:
			if (mZaltalinCustomDialog != null)
				mZaltalinCustomDialog.dismiss();
			break;
		}
	}

	/**
	 * Swipe To Refresh
	 */
	@Override
	public void onRefresh() {
		// Fetches again without the progress overlay; the callback stops the swipe spinner once
		// the reply arrives.
		refreshData(true);
	}


}
