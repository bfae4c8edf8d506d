/*
 * Binds a list of User objects to profile rows for a ZaltalinProfileFragment, each row showing
 * labelled fields such as username, email, mobile number, gender, date of birth, state, country
 * and status. setData and setCountryList copy the given lists into the adapter's own lists and
 * redraw the rows. getView caches each row's text views in a ViewHolder on the view's tag, so
 * recycled rows skip the lookups. The user most recently bound is kept in a field and returned by
 * getUpdatedUserDetails. displayCountryListAlert shows the country list in a dialog and writes the
 * picked entry into a row's country view.
 */
package com.zaltalin.zaltalin.app.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.utils.Debug;

import java.util.ArrayList;

class ZaltalinUserProfileListAdapter extends BaseAdapter{
    private final Activity mContext;
    private final LayoutInflater mInflator;
    private ZaltalinProfileFragment profileFragment;
    /**
     * Replaced on each getView call, so it holds the last row bound, or the User created at
     * construction if no row has been bound yet.
     */
    private User user = new User();
    private ArrayList<User> userData;
    private String[] monthArray = {"JAN", "FEB", "MAR", "APR",
            "MAY", "JUN", "JUL", "AUG", "SEP",
            "OCT", "NOV", "DEC"};
    private int iCurrentSelectedGender;
    private int iCurrentSelectedNetwork;
    private int iCurrentSelectedCountry;
    private int iCurrentSelectedStatus;
    private boolean checkIsEditMode;
    // For Updating data
    private ArrayList<User> mData;
    private ArrayList<String> mCountryList;
    /**
     * Constructor for initializing the member variables
     */
    public ZaltalinUserProfileListAdapter(ZaltalinProfileFragment fragment) {

        profileFragment = fragment;
        mContext = profileFragment.getActivity();
        mInflator = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = new ArrayList<User>();
        mCountryList = new ArrayList<String>();

    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the adapter; null
     * leaves the country list empty.
     */
    public void setCountryList(ArrayList<String> locationList) {
        mCountryList.clear();
        if (locationList != null) {
            mCountryList.addAll(locationList);
        }
        notifyDataSetChanged();
    }

    public User getUpdatedUserDetails() {
        return user;
    }

    /**
     * Clear the existing data and add the new list of elements
     *
     * @param itemValueList - New list of users
     */
    public void setData(ArrayList<User> itemValueList) {
        // Copies the entries rather than keeping the caller's list; null clears all rows.
        mData.clear();
        if (itemValueList != null) {
            mData.addAll(itemValueList);
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean isEditMode) {
        checkIsEditMode = isEditMode;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View oldView, ViewGroup parent) {
        View mView = oldView;
        ViewHolder viewHolder;
        // Inflates with a null parent and caches every text view in a ViewHolder on the tag; a
        // recycled view reuses its holder, so every field below must be set again on each bind.
        if (mView == null) {
            mView = mInflator.inflate(R.layout.fragment_profile_userprofile,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.mUserNameTxt = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_userNameTxt);
            viewHolder.mEmailIdTxt = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_emailIdText);
            viewHolder.mMobileNetworkTxt = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_mobileNetworkTxt);
            viewHolder.mMobileNumberTxt = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_mobileNoTxt);
            viewHolder.mGenderTxt = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_genderTxt);
            viewHolder.mStateTxt = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_stateTxt);
            viewHolder.mCountryTxt = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_countryTxt);

            viewHolder.mUserName = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_userName);
            viewHolder.mEmailId = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_emailId);
            viewHolder.mFirstName = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_firstName);
            viewHolder.mLastName = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_lastName);
            viewHolder.mMobileNetwork = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_mobileNetwork);
            viewHolder.mMobileNumber = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_mobileNumber);
            viewHolder.mGender = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_gender);
            viewHolder.mDob = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_dateOfBirth);
            viewHolder.mState = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_state);
            viewHolder.mCountry = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_country);
            viewHolder.mStatus = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_relationshipStatus);
            viewHolder.mDobTxt = (ZaltalinFontHelveticaNeue) mView.findViewById(R.id.tv_dobTxt);
            mView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) mView.getTag();
        }

        user = mData.get(position);


        String mobileNumber = user.getMobileNumber();
        Debug.v("", "Mobile number in list adapter:::::::::::::" + mobileNumber);

        if(mobileNumber !=null)
        {
            // A 13-character number loses its first three characters and gains a leading "0", so
            // "0001234567890" shows as "01234567890"; the value "0" shows as blank, and other
            // values, including null, are shown unchanged.
            if(mobileNumber.length()==13)
            {
                mobileNumber = "0"+mobileNumber.substring(3);
                Debug.v("", "Mobile number in list adapter:::::::::::::" + mobileNumber);
            }
            else {
                if(mobileNumber.equalsIgnoreCase("0"))
                {
                    mobileNumber = "";
                }
            }
        }

        Debug.v("", "User name in list adapter:::::::::::::" + user.getUsername());
        viewHolder.mUserName.setText(user.getUsername());
        viewHolder.mEmailId.setText(user.getEmail());
        viewHolder.mFirstName.setText(user.getFirstName());
        viewHolder.mLastName.setText(user.getLastName());
        viewHolder.mMobileNetwork.setText(user.getMobileNetwork());
        viewHolder.mMobileNumber.setText(mobileNumber);
        viewHolder.mGender.setText(user.getGender());
        viewHolder.mDob.setText(user.getDataOfBirth());
        viewHolder.mState.setText(user.getState());
        viewHolder.mCountry.setText(user.getCountry());
        viewHolder.mStatus.setText(user.getStatus());

        // Labels are reset on every bind along with the values.
        viewHolder.mUserNameTxt.setText(mContext.getString(R.string.user_name));
        viewHolder.mEmailIdTxt.setText(mContext.getString(R.string.email_Id));
        viewHolder.mMobileNumberTxt.setText(mContext.getString(R.string.mobile_number));
        viewHolder.mMobileNetworkTxt.setText(mContext.getString(R.string.mobile_network));
        viewHolder.mGenderTxt.setText(mContext.getString(R.string.gender_r));
        viewHolder.mCountryTxt.setText(mContext.getString(R.string.country));
        viewHolder.mStateTxt.setText(mContext.getString(R.string.state));
        viewHolder.mDobTxt.setText(mContext.getString(R.string.dateOfBirth));

        // Visibility is reset to VISIBLE on every bind so a recycled row shows these fields even
        // if its view was hidden earlier.
        viewHolder.mFirstName.setVisibility(View.VISIBLE);
        viewHolder.mLastName.setVisibility(View.VISIBLE);
        viewHolder.mMobileNumber.setVisibility(View.VISIBLE);
        viewHolder.mState.setVisibility(View.VISIBLE);


        return mView;
    }


    static class ViewHolder {
        private TextView mUserNameTxt, mEmailIdTxt, mMobileNetworkTxt, mMobileNumberTxt, mGenderTxt, mStateTxt, mCountryTxt, mDobTxt;
        private TextView mUserName, mEmailId, mFirstName, mLastName, mMobileNetwork, mMobileNumber, mGender, mDob, mState, mCountry, mStatus;
    }


    /**
     * Fills the dialog from mCountryList in list order, so the clicked index selects the same
     * entry in mCountryList; an empty country list gives a dialog with no items.
     */
    void displayCountryListAlert(String arrayName, String title, final ViewHolder viewHolder, int field) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);

        String[] array = new String[0];

        if (mCountryList != null) {
            array = new String[mCountryList.size()];
            array = mCountryList.toArray(array);
        }

        builder.setItems(array,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int index) {
                        // Writes only into the given row's country text view; mData and the user
                        // field are not changed here.
                        viewHolder.mCountry.setText(mCountryList.get(index).toString());
                    }
                });


        AlertDialog alert = builder.create();
        alert.show();

    }

}
