/*
 * Shows an activity screen that switches between a users child fragment and a campaigns child
 * fragment in one container, and highlights the matching tab label. The root view is inflated once
 * and kept, so a later onCreateView reuses it after detaching it from its old parent. A screen
 * object, passed through updateToScreenFlowList or created empty, is added to the app's screen
 * data list, and a stack entry of fragment type 2 is pushed or reused on the app's stack list;
 * each time this happens the users tab is loaded. Tab clicks and updateData pick the child to show
 * and write that choice to the stack entry.
 */
package com.zaltalin.zaltalin.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.screens.ActivityScreen;
import com.zaltalin.zaltalin.utils.Debug;

import java.util.ArrayList;

public class ZaltalinActivityFragment extends ZaltalinBaseFragment implements View.OnClickListener,IDialogCallback{

	private ViewGroup mRootView;
	/**
	 * Stays true until the screen has been registered, and is set back to true by
	 * updateToScreenFlowList when no view exists yet, so that onCreateView does the registration
	 * later.
	 */
	private boolean isFragmentNew = true;//mRootView == null
	
	private RelativeLayout mExploreSpotLightHeader;
	private TextView mCampaignsTv,mUsersTv;
	private ZaltalinCustomAlertDialog mZaltalinCustomDialog;
	private ActivityScreen mActivityScreen;
	
	private StackObjectDetails mStackObjectDetails;
	private String mUserId;
	
	private int TAB_CAMPAIGNS = 0;
	private int TAB_USERS = 1;
	/**
	 * Tab indices as read from ActivityScreen.getTabSelected(); the users tab is selected at
	 * first.
	 */
	private int selectedTab = TAB_USERS;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Debug.v("", "ZaltalinActivityFragment onCreate()");
		super.onCreate(savedInstanceState);
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Debug.v("", "ZaltalinActivityFragment onCreateView()");
		// The cached view and its child fragments are kept, so a fragment coming back from the
		// back stack shows the same views instead of inflating new ones.
		if(mRootView == null){//initViews only if it is not in stack
			
			mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_activity_main, null);
			
			initViews();
			registerViewListeners();
			
		}else
		{
			// A view that still has a parent cannot be added to the new container; adding it would
			// throw IllegalStateException, so it is detached first.
			ViewParent p = mRootView.getParent();
			if (p != null) {
			    ViewGroup parent = (ViewGroup)p;
			    parent.removeView(mRootView);
			}
			
			Debug.v("NOTIFICATION","ACTIVITY FRAG onCreateView isFromNotification = "+((ZaltalinHomeActivity)getActivity()).isFromNotification);
			
			if( ((ZaltalinHomeActivity)getActivity()).isFromNotification)
			{
				loadUsersFragment();
			}
		}
		
		/**
		 * addtoflowlist like below
		 * pass the same in updateToScreenFlowList
		 */
		if(isFragmentNew)
		{
			// The flag is cleared first so registration runs only once per new screen;
			// createInstance must run before addToScreenFlowList because it sets mUserId, which
			// becomes the stack entry's unique id.
			isFragmentNew = false;
			createInstance(mActivityScreen);
			addToScreenFlowList();
		}
		
		return mRootView;
	}
	
	/**
	 * Stores the screen. When the view is not built yet, it only sets the flag, because
	 * loadUsersFragment colours the tab labels, and those exist only after initViews.
	 */
	public void updateToScreenFlowList(Object activityScreen)
	{
		
		Debug.v("GCM", "ACTIVITY FRAGMENT updateToScreenFlowList activityScreen = "+activityScreen);
		mActivityScreen = (ActivityScreen)activityScreen;
		Debug.v("","ACTIVITY FRAG::: updateToScreenFlowList():: mRootView::::  "+activityScreen+"===="+mActivityScreen.getUsersList());
		if(mRootView == null)//set flag only
		{
			isFragmentNew = true;
			
		}else
		{
			isFragmentNew = false;
			createInstance(activityScreen);
			addToScreenFlowList();
		}
	}
	
	
	/**
	 * The new entry holds type 2, the activity tab id, mUserId and the users tab. If the top of
	 * the stack already has type 2, that entry is adopted and the new one is dropped, so repeated
	 * calls add no duplicates: with [A(type 1)] a new entry is appended, but with [A, B(type 2)]
	 * the field becomes B and keeps B's tab.
	 */
	private void addToScreenFlowList()
	{
		Debug.v("ActivityFragment","addToScreenFlowList");
		/**
		 * adding to screen flow list
		 */
		
		mStackObjectDetails = new StackObjectDetails();
		mStackObjectDetails.setFragmentType(2);
		mStackObjectDetails.setFromTab(R.id.rb_activity);
		mStackObjectDetails.setUniqueId(mUserId);
		mStackObjectDetails.setTabSelected(TAB_USERS);
		
		
		// reuse the top stack entry if it already belongs to this fragment type
		if(mApp.getStackList().size() > 0)
		{
			// Only the last element is checked; a type 2 entry deeper in the stack does not stop a
			// new push.
			StackObjectDetails sod = mApp.getStackList().get(mApp.getStackList().size()-1); 
			if( sod.getFragmentType() == 2 )
			{
				mStackObjectDetails = sod;
			}else
			{
				mApp.getStackList().add(mStackObjectDetails);
			}
		}else
		{
			mApp.getStackList().add(mStackObjectDetails);
		}
	}
	
	
	/**
	 * A null argument gives a fresh ActivityScreen. indexOf compares with equals, so the screen is
	 * added to the screen data list only if no equal object is in it. The users tab is then always
	 * loaded.
	 */
	private void createInstance(Object activityScreen)
	{
		
		/**
		 * create or reuse the screen object
		 */
		if( activityScreen == null)
		{
			mActivityScreen = new ActivityScreen();
		}else
		{
			mActivityScreen = (ActivityScreen)activityScreen;
		}
		
		/**
		 * update screen data list
		 */
		
		mUserId = mActivityScreen.getUniqueId();
		ArrayList<Object> screenDataList = mApp.getScreenData();
		if( screenDataList.indexOf(mActivityScreen) == -1)
		{
			mApp.getScreenData().add(mActivityScreen);
		}
		
		loadUsersFragment();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		Debug.v("", "ZaltalinActivityFragment onDestroyView()");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Debug.v("", "ZaltalinActivityFragment onDestroy()");
	}

	@Override
	public void initViews() 
	{
		RelativeLayout activityUsersLyt = (RelativeLayout) mRootView.findViewById(R.id.activityUsersLyt); 
		mCampaignsTv = (TextView) mRootView.findViewById(R.id.tv_campaigns); 
		mUsersTv = (TextView) mRootView.findViewById(R.id.tv_users);
		
		// The dialog calls back into dailogCallback, which dismisses it on OK.
		mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(getActivity(), false);
		mZaltalinCustomDialog.setDialogCallback(ZaltalinActivityFragment.this);
	}

	@Override
	public void registerViewListeners() {
		mCampaignsTv.setOnClickListener(ZaltalinActivityFragment.this);
		mUsersTv.setOnClickListener(ZaltalinActivityFragment.this);
	}

	/**
	 * Tab values other than 0 or 1 change nothing. mActivityScreen is not replaced here, so the
	 * child fragment receives the stored screen, not screenObj.
	 */
	public void updateData(Object screenObj)
	{
		Debug.v("ActivityFragment","updateData() screenObj = "+screenObj);
		ActivityScreen activityScreen = (ActivityScreen)screenObj;
		
		int tabSelected = activityScreen.getTabSelected();
		
		Debug.v("ActivityFragment","updateData() activityScreen UNIQUE ID = "+activityScreen.getUniqueId()+" TAB SELECTED = "+tabSelected);
		
		if( tabSelected == TAB_CAMPAIGNS)
		{
			loadCampaignsFragment();
		}else if( tabSelected == TAB_USERS)
		{
			loadUsersFragment();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		((ZaltalinHomeActivity)getActivity()).setFromFragment(this);
		
		
		((ZaltalinBaseActivity) getActivity()).showTopBarView();
		((ZaltalinHomeActivity)getActivity()).updateTopBarUI(2);
		((ZaltalinHomeActivity)getActivity()).hideBottomNavigations(false);
		if (mScrollableHeaderLayout!=null) {
			mScrollableHeaderLayout.enableScrollableHeader(true);
		}
	  }
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		case R.id.tv_campaigns:
			Debug.v("ActivityFragment", "selectedTab = "+selectedTab);
			// Clicking the tab that is already active does nothing; a switch also writes the new
			// tab to the stack entry.
			if(selectedTab == TAB_USERS)
			{
				loadCampaignsFragment();
				mStackObjectDetails.setTabSelected(TAB_CAMPAIGNS);
			}
			break;
		
		case R.id.tv_users:
			Debug.v("ActivityFragment", "selectedTab = "+selectedTab);
			
			
			// The same rule for the users tab, written as a check against anything other than
			// users.
			if(selectedTab != TAB_USERS)
			{
				loadUsersFragment();
				mStackObjectDetails.setTabSelected(TAB_USERS);
			}
			break;
		

		default:
			break;
		}
	}
	
	/**
	 * The active label turns white and the other is dimmed; highlightPeopleTv does the reverse.
	 */
	void highlightCampaignsTv()
	{
		mCampaignsTv.setTextColor(getResources().getColor(android.R.color.white));
		mUsersTv.setTextColor(getResources().getColor(R.color.new_color_white_opacity54));
		
	}
	
	void highlightPeopleTv()
	{
		mCampaignsTv.setTextColor(getResources().getColor(R.color.new_color_white_opacity54));
		mUsersTv.setTextColor(getResources().getColor(android.R.color.white));
		
	}
	
	
	/**
	 * The child is looked up by tag in the child FragmentManager. An existing instance is put back
	 * and committed allowing state loss; a new one is also added to the back stack. Commit runs
	 * asynchronously, so the update below reaches the instance before the transaction has run.
	 */
	private void loadCampaignsFragment() 
	{
		selectedTab = TAB_CAMPAIGNS;
		
		highlightCampaignsTv();
		
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ZaltalinActivityCampaignsFragment campaignsFragment = (ZaltalinActivityCampaignsFragment) fm.findFragmentByTag("ActivityCampaignsFragment");
		if (campaignsFragment != null) 
		{
		    ft.replace(R.id.activityUsersLyt, campaignsFragment, "ActivityCampaignsFragment");
		    ft.commitAllowingStateLoss();
		} else 
		{
			campaignsFragment = new ZaltalinActivityCampaignsFragment();
		    ft.replace(R.id.activityUsersLyt, campaignsFragment, "ActivityCampaignsFragment");
		    ft.addToBackStack(null);
		    ft.commit();
		}
		
		// The child receives the current screen object, which may be a fresh empty one from
		// createInstance.
		campaignsFragment.updateActivityCampaigns(mActivityScreen);
	}
	
	/**
	 * Mirrors loadCampaignsFragment for the users child, using the tag ActivityUsersFragment; it
	 * is public so it can be called from outside this class.
	 */
	public void loadUsersFragment() 
	{
		selectedTab = TAB_USERS;
		
		highlightPeopleTv();
		
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ZaltalinActivityUsersFragment usersFragment = (ZaltalinActivityUsersFragment) fm.findFragmentByTag("ActivityUsersFragment");
		if (usersFragment != null) 
		{
			Debug.v("loadUsersFragment():::::IF::::");
		    ft.replace(R.id.activityUsersLyt, usersFragment, "ActivityUsersFragment");
		    ft.commitAllowingStateLoss();
		} else 
		{
			Debug.v("loadUsersFragment():::::ELSE::::");
			usersFragment = new ZaltalinActivityUsersFragment();
			ft.replace(R.id.activityUsersLyt, usersFragment, "ActivityUsersFragment");
		    ft.addToBackStack(null);
		    ft.commit();
		}
		
		Debug.v("loadUsersFragment()::::AFTER STACK COUNT ***************************:::::"+mActivityScreen);
		
		// The update is passed directly to the child instance, whether or not its transaction has
		// run yet.
		usersFragment.updateActivityUsers(mActivityScreen);
	}
	
	
	@Override
	public void dailogCallback(byte dailogStatus) {
		switch (dailogStatus) {
		case OK:
			if (mZaltalinCustomDialog!=null) {
				mZaltalinCustomDialog.dismiss();
			}
			
			break;
		}

	}

}
