/*
 * Shows a list of brands with a logo, name, follower and campaign counts, and either a follow
 * toggle or a forward arrow. setBrands supplies the list and rereads the user id and login flag.
 * getView binds each row and makes this adapter the click listener of every follow icon, with the
 * row position stored in the icon's tag. onClick flips the follow state locally and then calls the
 * brand service. If the call fails, revertFollow undoes the flip by brand id and the shared alert
 * dialog is shown; its OK callback dismisses it. A tap while logged out starts the login activity
 * instead.
 */
package com.zaltalin.zaltalin.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.app.explore.ZaltalinExploreSearchFragment;
import com.zaltalin.zaltalin.app.menu.ZaltalinBrowseBrandsFragment;
import com.zaltalin.zaltalin.app.registration.ZaltalinLoginActivity;
import com.zaltalin.zaltalin.customviews.RoundedTransformation;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.Brand;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ZaltalinBrandsListAdapter extends BaseAdapter implements ZaltalinAppConstants, View.OnClickListener, IDialogCallback{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stays null until setBrands is called, and getCount reports 0 until then.
     */
    private ArrayList<Brand> mBrands = null;
    /**
     * Read once at construction and prefixed to every logo path.
     */
    private String mImageBaseUrl;
    /**
     * This field and mIsLoggedIn are refreshed only in setBrands, so a login change takes effect
     * here only after the next setBrands call.
     */
    private String mUserId;
    
    //Fragment instance to which this adapter works, i.e this may be Explore Search fragment or BrowseBrands fragment
    private Fragment mFragment ;
    
    private final int mFromScreen;
    private ZaltalinApplication mApp;
	private ZaltalinCustomAlertDialog mZaltalinCustomAlertDialog;
	private boolean mIsLoggedIn;

    public ZaltalinBrandsListAdapter(Context context, Fragment hostFragment, int fromScreen) {
        mFragment = hostFragment;
        mContext = context;
        mFromScreen = fromScreen;
        mApp = (ZaltalinApplication) mContext.getApplicationContext();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "image_url", null);
        initializeDialogs();
    }
    
    /**
     * Keeps the caller's list by reference. Follow toggles therefore change the caller's Brand
     * objects too.
     */
    public void setBrands(ArrayList<Brand> brands) {
    	Debug.v("", "updateData():::ListAdapter::setBrands()::::::"+ brands );
        mBrands = brands;
        mUserId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
        mIsLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(mContext, "is_login", false);
        notifyDataSetChanged();
    }
    
    /**
     * A single dialog is reused for every error message, and its callbacks come back to this
     * adapter.
     */
    private void initializeDialogs() {
        // Custom Alert dialog
        mZaltalinCustomAlertDialog = new ZaltalinCustomAlertDialog(mContext, false);
        mZaltalinCustomAlertDialog.setDialogCallback(this);
    }

    @Override
    public int getCount() {
        return (mBrands != null) ? mBrands.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws from the list itself.
        return (mBrands != null) ? mBrands.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Debug.i("TAG", "ZaltalinBrandsListAdapter getview~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_browse_brands_listrow, null);
            viewHolder.brandIv = (ImageView) convertView.findViewById(R.id.brandIv);
            viewHolder.brandName = (ZaltalinFontHelveticaNeue) convertView.findViewById(R.id.brandName);
            viewHolder.brandFollowersCount = (ZaltalinFontHelveticaNeue) convertView.findViewById(R.id.brandFollowersCount);
            viewHolder.brandCampaignsCount = (ZaltalinFontHelveticaNeue) convertView.findViewById(R.id.brandCampaignsCount);
            viewHolder.followIcon = (ImageView) convertView.findViewById(R.id.list_follow_icon);
            viewHolder.forwardArrowIcon = (ZaltalinSVGFont) convertView.findViewById(R.id.forwardArrowIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // 33: shown from the browse brands screen
        if(mFromScreen == 33) {
    		viewHolder.followIcon.setVisibility(View.GONE);
    		viewHolder.forwardArrowIcon.setVisibility(View.VISIBLE);
    	}else{
    		viewHolder.followIcon.setVisibility(View.VISIBLE);
    		viewHolder.forwardArrowIcon.setVisibility(View.GONE);
    	}
        
        // Rows are only requested when getCount is above 0, so mBrands is non-null here.
        String brandLogo = mBrands.get(position).getLogo();
        // Shows the placeholder until the image loads, then crops and rounds the logo to fit the
        // view.
        Picasso.with(mContext).load(mImageBaseUrl+brandLogo)
        .placeholder(R.drawable.userpic_placeholder_shape)
        .centerCrop().transform(new RoundedTransformation(100, 0)).fit()
        .into(viewHolder.brandIv);
        
        viewHolder.brandName.setText(mBrands.get(position).getName());
        // The empty-string prefix turns the int into text. Passing an int straight to setText
        // would treat it as a resource id.
        viewHolder.brandFollowersCount.setText(""+mBrands.get(position).getFollowBrand().getNoOfFollowersCnt());
        viewHolder.brandCampaignsCount.setText(""+mBrands.get(position).getNoOfCampaigns());
        // The tag is reset on each bind because a recycled row can now stand for a different
        // position; onClick reads it back.
        viewHolder.followIcon.setTag(position); // position
        viewHolder.followIcon.setOnClickListener(ZaltalinBrandsListAdapter.this);
        
        // Update the follow icon based on status
        updateFollowIconUI(position, viewHolder);

        return convertView;
    }
    
    /**
     * Picks the hover drawable for followed brands and the normal one otherwise, so a recycled
     * icon never keeps a stale image.
     */
    void updateFollowIconUI(int position, ViewHolder viewHolder){
    	boolean isFollowing = mBrands.get(position).getFollowBrand().getMyFollowStatus();
        if(isFollowing) {
        	viewHolder.followIcon.setImageResource(R.drawable.list_follow_icon_hover);
        } else {
        	viewHolder.followIcon.setImageResource(R.drawable.list_follow_icon_normal);
        }
    }

    class ViewHolder {
        ImageView brandIv;
        ZaltalinFontHelveticaNeue brandName;
        ZaltalinFontHelveticaNeue brandFollowersCount;
        ZaltalinFontHelveticaNeue brandCampaignsCount;
        ImageView followIcon;
        ZaltalinSVGFont forwardArrowIcon;
    }

	@Override
	public void onClick(View v) {
		// The tag set in getView gives the row that was tapped.
		final int position = (Integer) v.getTag();
		Debug.v("onClick() follow position ::::: "+position);
		// Without a network connection nothing changes locally and only the dialog is shown.
		if(!NetworkUtils.isNetworkAvailable(mContext)) {
			mZaltalinCustomAlertDialog.showDialogWithMessage(mContext, mContext.getString(R.string.dialog_no_network_error));
			return;
		}
		
		if(mIsLoggedIn) {
			boolean isFollowing = mBrands.get(position).getFollowBrand().getMyFollowStatus();
			final String brandId = mBrands.get(position).getId();
			
			// The status and count change locally before the request is sent. For example, 10
			// followers become 9 on unfollow. A failed request puts them back and shows a dialog.
			int followersCnt = mBrands.get(position).getFollowBrand().getNoOfFollowersCnt();
			// Update brand follow status and count and refresh the UI
			if(isFollowing){
				mBrands.get(position).getFollowBrand().setMyFollowStatus(false);
				mBrands.get(position).getFollowBrand().setNoOfFollowersCnt(followersCnt-1);
			}else{
				mBrands.get(position).getFollowBrand().setMyFollowStatus(true);
				mBrands.get(position).getFollowBrand().setNoOfFollowersCnt(followersCnt+1);
			}
			// Redraws the icon and count at once, before the service responds.
			notifyDataSetChanged();
			
			//Call the service to follow brands
			apiFollowBrand(!isFollowing, brandId);
		} else {
			// Start Login Activity when user is not logged in
			startLoginActivity();
		}
		
	}
	

	/**
	 * Both known host fragments use request code 116, and any other host uses 0. The result goes
	 * to the host activity, which must be a ZaltalinBaseActivity for the cast to succeed. The
	 * fragment is recorded there before launching.
	 */
	void startLoginActivity() {
		Intent signupIntent = new Intent(mContext, ZaltalinLoginActivity.class);
    	int requestCode = 0;
    	if(mFragment instanceof ZaltalinBrowseBrandsFragment) {
    		requestCode = 116; 
    	} else if(mFragment instanceof ZaltalinExploreSearchFragment) {
    		requestCode = 116; 
    	}
    	
    	// Remember the fragment the login was started from
    	 ((ZaltalinBaseActivity)mFragment.getActivity()).setFragmentSignedInFrom(mFragment);
    	// Start the login activity for a result
		mFragment.getActivity().startActivityForResult(signupIntent, requestCode);
	}


	/**
	 * isFollowing is the requested new state, the opposite of the state before the tap.
	 */
	void apiFollowBrand(final boolean isFollowing, final String brandId){
		Debug.v("apiFollowBrand()"
				+ ":::isFollowing::brandId:::::" + isFollowing +" &&&& "+brandId);
		mApp.getBrandsServices().followBrand(mContext, mUserId, isFollowing, brandId, 
				new BaseZaltalinServices.IServiceCallBack() {
					@Override
					public void jobDone(byte errorCode, String statusCode, String statusMessage,
							Object data) {
						try {
							if (errorCode == 0) {
								
								// Only the status code SK200 counts as success. Any other code
								// reverts the change and shows the server's message.
								if(!statusCode.equalsIgnoreCase("SK200")) {
									revertFollow(isFollowing, brandId);
									mZaltalinCustomAlertDialog.showDialogWithMessage(mContext, statusMessage);
								}
								
							} else {
								// A non-zero error code is turned into a readable message before
								// the revert.
								String errorMsg = AppUtils.returnHttpErrorMessage(mContext, errorCode);
								
								revertFollow(isFollowing, brandId);
								mZaltalinCustomAlertDialog.showDialogWithMessage(mContext, errorMsg);
							}
						} catch (Exception e) {
							// Any exception thrown while reverting or showing the dialog is caught
							// and printed here, not passed back to the service.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Matches by brand id rather than position because the list may have been replaced while the
	 * request was running. The revert applies only while the status still equals the requested
	 * value. For example, a follow that raised 10 to 11 sets the status back to false and 11 - 1 =
	 * 10. A brand the user has toggled back since is left alone.
	 */
	private void revertFollow(boolean isFollowing, String brandId) {
		if (mBrands == null) return;
		for (Brand brand : mBrands) {
			if (brandId.equals(brand.getId()) && brand.getFollowBrand().getMyFollowStatus() == isFollowing) {
				int cnt = brand.getFollowBrand().getNoOfFollowersCnt();
				brand.getFollowBrand().setMyFollowStatus(!isFollowing);
				brand.getFollowBrand().setNoOfFollowersCnt(isFollowing ? cnt - 1 : cnt + 1);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void dailogCallback(byte dailogStatus) {
       // OK dismisses the shared dialog, and every other status is ignored.
       switch (dailogStatus) {
       
		// 0: dialog dismissed
		case OK:
			
			if (mZaltalinCustomAlertDialog != null) {
				mZaltalinCustomAlertDialog.dismiss();
			}
			break;
			
		default:
			break;
		}
	}
}
