/*
 * Gives subclasses the application object and the shared header views taken from the host
 * activity, and resets the scrollable header each time a subclass resumes. The brand and user-name
 * helpers push a detail fragment through the host, then search the application's screen-data list
 * for a stored screen object with the same unique id. They reuse that object if found, or create a
 * new one, fill it with the clicked item's values and hand it to the pushed fragment.
 * setListViewMargin adjusts the bottom margin of the home activity's scrollable parent. Subclasses
 * supply initViews and registerViewListeners.
 */
package com.zaltalin.zaltalin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.zaltalin.R;
import com.zaltalin.zaltalin.app.activity.ZaltalinActivityCampaignsFragment;
import com.zaltalin.zaltalin.app.activity.ZaltalinActivityUsersFragment;
import com.zaltalin.zaltalin.app.activity.ZaltalinActivityUsersProfileFragment;
import com.zaltalin.zaltalin.app.browsebrands.ZaltalinBrandDetailsFragment;
import com.zaltalin.zaltalin.app.explore.ZaltalinExploreFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinProfileFragment;
import com.zaltalin.zaltalin.customviews.ListViewHeader;
import com.zaltalin.zaltalin.models.pojo.screens.AnotherUsersProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.BrandDetailsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ProfileScreen;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;

import java.util.ArrayList;

/**
 * Base for the app's fragments. The click helpers below cast the host to ZaltalinHomeActivity and
 * ZaltalinBaseActivity, so the host must be both.
 */
public abstract class ZaltalinBaseFragment extends Fragment implements ZaltalinAppConstants{
	/**
	 * Application object taken from the host in onCreate; it holds the screen-data list that the
	 * click helpers search.
	 */
	protected ZaltalinApplication mApp;	
	public ListViewHeader mScrollableHeaderLayout;
	public FragmentManager manager;
	public FragmentTransaction transaction;
	public RelativeLayout mHeaderLayout;	
	/**
	 * Top value of the scrollable header, read once in onCreate.
	 */
	public int mTopValue;
	
	public abstract void initViews();
	public abstract void registerViewListeners();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs in onCreate, so the host activity must already have set a content view that
		// contains the scrollable header. If findViewById returns null there, getTopValue below
		// throws.
		mApp = (ZaltalinApplication)getActivity().getApplication();
		mScrollableHeaderLayout = (ListViewHeader)getActivity().findViewById(R.id.scrollabel_header);
		mHeaderLayout = (RelativeLayout)getActivity().findViewById(R.id.list_header);
		mTopValue = mScrollableHeaderLayout.getTopValue();
		Debug.i("Base Frag", " base frag mTopValue ::::::::::: " + mTopValue);
	}
	
	/**
	 * Returns false by default; subclasses can override it to give their own answer.
	 */
	public boolean onBackPressed(){
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Puts the header back into its reset state each time the fragment resumes.
		if(null != mScrollableHeaderLayout){
			mScrollableHeaderLayout.resetHeader();
		}
	}
	
	/**
	 * Marks the brand as selected on the home activity and pushes the brand details fragment into
	 * real_content. It then passes that fragment a BrandDetailsScreen filled with the clicked
	 * brand's name, logo, tab, follow state and counts.
	 */
	public void onBrandClick(String uniqueId, String brandName, String brandLogo,
			boolean brandFollowId, int noOfFollowers, int noOfCampaigns,
			int tabSelected) {
		((ZaltalinHomeActivity)getActivity()).setSelectedBrandid(uniqueId);
		ZaltalinBrandDetailsFragment brandDetailsFragment = (ZaltalinBrandDetailsFragment)((ZaltalinBaseActivity)getActivity()).
				  pushInternalBrandDetailsFragments(R.id.real_content, "BrandDetailsFragment", false);
		ArrayList<Object> listMap = mApp.getScreenData();
		
		Object screenObj = null;
		BrandDetailsScreen objT = new BrandDetailsScreen();
		objT.setUniqueId(uniqueId);
		// indexOf matches through BrandDetailsScreen.equals, so a fresh object holding only the
		// unique id finds a stored screen only if equals compares by that id. If a match is found,
		// the stored object is updated in place and keeps any fields not set below.
		int indexofobj = listMap.indexOf(objT);
				
		// Reuse the stored screen state for this brand if there is one
		if(indexofobj != -1){
			screenObj = listMap.get(indexofobj);
		}else{
			screenObj = objT;
		}
		((BrandDetailsScreen)screenObj).setBrandName(brandName);
		((BrandDetailsScreen)screenObj).setBrandLogo(brandLogo);
		((BrandDetailsScreen)screenObj).setMainTabSelected(tabSelected);
		((BrandDetailsScreen)screenObj).setMyFollowStatus(brandFollowId);
		((BrandDetailsScreen)screenObj).setNoOfFollowersCnt(noOfFollowers);
		((BrandDetailsScreen)screenObj).setNoOfCampaignsCnt(noOfCampaigns);  
		// The chosen object, stored or new, is handed to the fragment; whether it gets added to
		// the list is up to updateToScreenFlowList.
		brandDetailsFragment.updateToScreenFlowList(screenObj);
	}
	/**
	 * Sets the scrollable parent's bottom margin to val. For the explore, activity-users and
	 * activity-campaigns fragments, the header view's height is subtracted when that view exists.
	 * Example: val 200 with a 60-pixel header gives 140 for those three fragments and 200 for any
	 * other. Nothing changes when the scrollable parent is null.
	 */
	public void setListViewMargin(int val, Fragment frag){
			ZaltalinHomeActivity mZaltalinHomeActivity = (ZaltalinHomeActivity) getActivity();
			Debug.e("ZaltalinBaseFragment", "from fragment::::::"+frag + "&& "+mZaltalinHomeActivity.mHeaderView);
			if(mZaltalinHomeActivity.mScrollableParent != null){
				int bottomMargin = val;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mZaltalinHomeActivity.mScrollableParent.getLayoutParams();
				if((frag instanceof ZaltalinExploreFragment || 
						frag instanceof ZaltalinActivityUsersFragment || 
						frag instanceof ZaltalinActivityCampaignsFragment )
						&&  mZaltalinHomeActivity.mHeaderView != null){
					bottomMargin = bottomMargin - mZaltalinHomeActivity.mHeaderView.getHeight();
				}
				params.bottomMargin = bottomMargin;
				// Setting the params again is what makes the new margin take effect.
				mZaltalinHomeActivity.mScrollableParent.setLayoutParams(params);
			}
		}
	/**
	* Opens the profile of the clicked user: the own profile page for the
	* logged-in user, otherwise the profile page of the other user.
	*/
	public void onUserNameClick(String uniqueId,String userName) {
		AppSharedPreference mAppPref = AppSharedPreference
			.createLoginPreference();
		// The logged-in user's id comes from the login preferences and is null if none is stored.
		// In that case equalsIgnoreCase returns false and the other user's page opens.
		String user_Id = mAppPref.readString(getActivity(),"user_id",null);
		// The clicked id is trimmed and compared without regard to case, so "ABC " matches a
		// stored "abc".
		if(uniqueId.trim().equalsIgnoreCase(user_Id)){
			ZaltalinProfileFragment zaltalinProfileFragment = (ZaltalinProfileFragment) ((ZaltalinBaseActivity)getActivity()).pushInternalProfileFragments(R.id.real_content, "tab_profile_identifier", false);
			ArrayList<Object> listMap = mApp.getScreenData();
			Object screenObj = null;
			ProfileScreen objT = new ProfileScreen();
			objT.setUniqueId(uniqueId);
			int indexofobj = listMap.indexOf(objT);
						
			// Reuse the stored screen state for this user if there is one
			if(indexofobj != -1){
				screenObj = listMap.get(indexofobj);
			}else{
				screenObj = objT;
			}
			((ProfileScreen)screenObj).setTabSelected(0);
			((ProfileScreen)screenObj).setShowMenu(false);
			zaltalinProfileFragment.updateToScreenFlowList(screenObj);
		}else{
			ZaltalinActivityUsersProfileFragment zaltalinActivityUserProfileFragment = (ZaltalinActivityUsersProfileFragment) ((ZaltalinBaseActivity)getActivity()).pushInternalActivityUserProfileFragments
					(R.id.real_content, "tab_activity_profile_identifier", false);
			
			ArrayList<Object> listMap = mApp.getScreenData();
			Object screenObj = null;
			AnotherUsersProfileScreen objT = new AnotherUsersProfileScreen();
			// In this branch the id is trimmed before the lookup, while the own-profile branch
			// looks up the id as given.
			objT.setUniqueId(uniqueId.trim());
			int indexofobj = listMap.indexOf(objT);
			// Reuse the stored screen state for this user if there is one
			if(indexofobj != -1){
				screenObj = listMap.get(indexofobj);
			}else{
				screenObj = objT;
			}
			((AnotherUsersProfileScreen)screenObj).setTabSelected(0);
			((AnotherUsersProfileScreen)screenObj).setShowMenu(false);
			((AnotherUsersProfileScreen)screenObj).setOtherUserName(userName);
			
			zaltalinActivityUserProfileFragment.updateToScreenFlowList(screenObj);
		}
	}
}
