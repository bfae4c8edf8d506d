/*
 * Shows the settings list and sends each tap to a sub-screen. The root view is inflated once and
 * reused across onCreateView calls. Screen data arrives through updateToScreenFlowList. If the
 * view exists, the data is applied at once. Otherwise isFragmentNew defers it until onCreateView
 * has inflated the view. Applying the data pushes a stack entry onto the app's stack list. It then
 * either builds the item list and registers a new SettingsScreen in the shared screen data, or
 * reuses the list that was stored earlier.
 */
package com.zaltalin.zaltalin.app.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinSettingsOptionListAdapter;
import com.zaltalin.zaltalin.models.pojo.StackObjectDetails;
import com.zaltalin.zaltalin.models.pojo.screens.FindYourFriendsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.PrivacyScreen;
import com.zaltalin.zaltalin.models.pojo.screens.SettingsScreen;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;

import java.util.ArrayList;

/**
 * <h1>ZaltalinSettingsFragment.java</h1>
 * This class is used for the settings screen 
 * listing sub-sections of the settings
 */

public class ZaltalinSettingsFragment extends ZaltalinBaseFragment implements ZaltalinAppConstants.SettingsOptionsConstants {

	private ViewGroup mRootView;
	private ZaltalinSettingsOptionListAdapter mSettingsListadapter;
	private Intent intent;
	private boolean isFragmentNew;
	private SettingsScreen mSettingsScreen;
	private ArrayList<String> mSettingsItemArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		/** Reuse the root view if it was already inflated */
		if (mRootView == null) {
			mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_settings, null);

			initViews();		

		}else {
			// Remove from parent
			ViewParent vp = mRootView.getParent();
			// A reused root view may still be attached to its old container, and a view that
			// already has a parent cannot be added again. Detaching it first avoids that error.
			if (vp != null) {
				((ViewGroup) vp).removeView(mRootView);
			}
		}
		// This runs the work deferred by updateToScreenFlowList when it was called before
		// inflation. The flag is reset so the work runs only once.
		if (isFragmentNew) {
			isFragmentNew = false;
			addToScreenFlowList();
			createInstance(mSettingsScreen);
		}
		return mRootView;
	}
	
	/**
	 * Each call appends a new entry. Every updateToScreenFlowList call leads here, directly or
	 * deferred, so each visit adds one entry.
	 */
	public void addToScreenFlowList() {
		StackObjectDetails stackObjectDetails = new StackObjectDetails();
		stackObjectDetails
				.setFragmentType(13);
		stackObjectDetails
				.setFromTab(0);
		mApp.getStackList().add(stackObjectDetails);
	}
	
	/*
	 * Update screen data details in the stack
	 */
	public void updateToScreenFlowList(Object settingsScreen) {
		// A null argument passes the cast, and createInstance then builds a fresh SettingsScreen.
		mSettingsScreen = (SettingsScreen) settingsScreen;
		if (mRootView == null) {
			isFragmentNew = true;
		} else {
			isFragmentNew = false;
			addToScreenFlowList();
			createInstance(settingsScreen);
		}
		
	}
	
	/** Create or reuse the settings screen data 
	 *
	 * */
	private void createInstance(Object settingsScreen) {
		// Null means there is no cached screen. The new one is added to the app's screen data so
		// later lookups can find it.
		if(settingsScreen == null) {
			mSettingsScreen = new SettingsScreen();
			mApp.getScreenData().add(mSettingsScreen);
		}else {
			mSettingsScreen = (SettingsScreen) settingsScreen;
		}
		// A null list marks a screen whose items were never built. Otherwise the stored list is
		// shown again without rebuilding.
		if (mSettingsScreen.getSettingsItemsList() == null) {
			refreshData();
        } else {
        	updateData(mSettingsScreen);
        }
	}

	/**
	 * This depends on initViews having set mSettingsListadapter. createInstance is only reached
	 * once mRootView exists, and initViews runs right after inflation.
	 */
	void refreshData() {
		mSettingsItemArray = new ArrayList<String>();
		addListData();
		mSettingsScreen.setSettingsItemsList(mSettingsItemArray);
		mSettingsListadapter.setSettingsListItems(mSettingsItemArray);
	}

	@Override
	public void initViews() {
		ListView settingsItemLv = (ListView) mRootView.findViewById(R.id.settings_list_view);
		mSettingsListadapter = new ZaltalinSettingsOptionListAdapter(getActivity());
		// The item list is supplied later by refreshData or updateData through
		// setSettingsListItems.
		mSettingsListadapter.setSettingsListItems(mSettingsItemArray);
		settingsItemLv.setAdapter(mSettingsListadapter);
		settingsItemLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Login state is read on each tap, so a login or logout after the screen opened
				// still takes effect.
				boolean isLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "is_login", false);
				// Positions follow the order in addListData: 0 Find Your Friends, 2 Privacy, 3
				// Change Password, 4 Legal, 6 Rate. Positions 1 and 5 fall to the default case and
				// do nothing.
				switch (position) {
				case 0:
					if (isLoggedIn) {
						ZaltalinFindYourFriendsFragment findYourFriendsFragment = (ZaltalinFindYourFriendsFragment) ((ZaltalinHomeActivity) getActivity()).pushInternalFindYourFriendsFragments(R.id.real_content, "FindYourFriendsFragment", false);
						final FindYourFriendsScreen requestedObj = new FindYourFriendsScreen();
			
						final ArrayList<Object> screenDataList = mApp.getScreenData();
						Object resultObj;
						// indexOf matches through the screen class's equals. When a match is
						// found, the stored object with its data is passed on. Otherwise the
						// fresh, unregistered object is passed.
						final int resultObjIndex = screenDataList.indexOf(requestedObj);
						if (resultObjIndex != -1) {
							resultObj = screenDataList.get(resultObjIndex);
						}else {
							resultObj = requestedObj;
						}
			
						findYourFriendsFragment.updateToScreenFlowList(resultObj);
					}
					break;
				case 2:
					if (isLoggedIn) {
						
						ZaltalinPrivacyFragment zaltalinPrivacyFragment = (ZaltalinPrivacyFragment)  ((ZaltalinHomeActivity) getActivity()).pushInternalPrivacyFragments(R.id.real_content, "PrivacyFragment", false);
						
						final PrivacyScreen requestedObj = new PrivacyScreen();

						final ArrayList<Object> screenDataList = mApp.getScreenData();
						Object resultObj;
						final int resultObjIndex = screenDataList.indexOf(requestedObj);
						if (resultObjIndex != -1) {
							Debug.i("inside resultObjIndex != -1:::::::::");
							resultObj = screenDataList.get(resultObjIndex);
						}else {
							Debug.i("inside resultObjIndex != -1::::::::ELSEEE:");
							resultObj = requestedObj;
						}

						zaltalinPrivacyFragment.updateToScreenFlowList(resultObj);
					}
					
					break;
					
				case 3:
					boolean isSocialPrimaryLogin = AppSharedPreference.createLoginPreference().readBoolean(getActivity(), "isSocialPrimaryLogin", false);
					Debug.i("inside Security :::: "+isSocialPrimaryLogin);
					// Change Password opens only for logged-in users whose primary login is not
					// social.
					if (isLoggedIn && !isSocialPrimaryLogin) {
						intent = new Intent(getActivity(), ZaltalinSecurityActivity.class);
						startActivity(intent);
					}
					break;
				
				case 4:
					Debug.i("inside LEGAL::::::::::::");
					intent = new Intent(getActivity(), ZaltalinLegalActivity.class);
					startActivity(intent);
					break;
					
				case 6:
					goToPlayStore();
					break;

				default:
					break;
				}
				
			}
		});
	}
	
	void goToPlayStore(){

	    // The market scheme targets an installed store app. If no activity handles it,
	    // ActivityNotFoundException triggers the web URL for the same package id.
	    Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());


	    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);


	    // NO_HISTORY keeps the store out of the back stack once the user leaves it. MULTIPLE_TASK
	    // with NEW_DOCUMENT opens it as its own task.
	    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |

	            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |

	            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

	    try {

	        startActivity(goToMarket);

	    } catch (ActivityNotFoundException e) {

	        startActivity(new Intent(Intent.ACTION_VIEW,

	                Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));

	    }

	}


	@Override
	public void registerViewListeners() {
		
	}
	
	/**
	 * This order fixes the positions that onItemClick switches on, so reordering or inserting
	 * items changes which action each row runs.
	 */
	private void addListData() {
		mSettingsItemArray.add("Find Your Friends");
        mSettingsItemArray.add("Notifications");
        mSettingsItemArray.add("Privacy");
        mSettingsItemArray.add("Change Password");
        mSettingsItemArray.add("Legal");
        mSettingsItemArray.add("Version");
        mSettingsItemArray.add("Rate Zaltalin on the Play Store");
	}
	@Override
	public void onResume() {
		super.onResume();
		((ZaltalinHomeActivity) getActivity()).setFromFragment(this);
		((ZaltalinBaseActivity) getActivity()).showTopBarView();
		((ZaltalinHomeActivity) getActivity()).hideBottomNavigations(false);
		((ZaltalinHomeActivity) getActivity()).updateTopBarUI(13);
	}
	
	/**
	 * Update screen data when ever user navigates to the Settings Screen
	 * 
	 * @param screenObject
	 */
	public void updateData(Object screenObject) {
		// The cast fails for any object other than a SettingsScreen, and the stored list goes to
		// the adapter unchanged.
		SettingsScreen settingsScreen = (SettingsScreen) screenObject;
		
		Debug.v("", "updateData():::::else::::::"+settingsScreen.getSettingsItemsList());
		ArrayList<String> settingsItemsList = settingsScreen.getSettingsItemsList();
		mSettingsListadapter.setSettingsListItems(settingsItemsList);
	}
}
