/*
 * Binds a list of comments to rows that show the commenter's round thumbnail, the elapsed time and
 * the comment text as a clickable span. Base URLs are read from the login preferences once, in the
 * constructor, and `setComments` supplies the list that `getView` reads and also writes back into.
 * Taps on the thumbnail or on a user-name span both end in `onCommentUserNameClick`, which opens
 * either the logged-in user's profile fragment or another user's profile fragment. Before opening
 * it, that method reuses any saved screen state held in the application's screen data list.
 * Hashtag spans go to the home activity instead.
 */
package com.zaltalin.zaltalin.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.app.activity.ZaltalinActivityUsersProfileFragment;
import com.zaltalin.zaltalin.app.featured.ZaltalinCommentsFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinProfileFragment;
import com.zaltalin.zaltalin.customviews.RoundedTransformation;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomSpannableString;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomSpannableTextView;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.Comment;
import com.zaltalin.zaltalin.models.pojo.screens.AnotherUsersProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ProfileScreen;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Acts as its own dialog callback and its own span-click listener, so every row's text view
 * reports clicks back to `spannableTextClickCallback` here.
 */
public class ZaltalinCommentsListAdapter extends BaseAdapter implements ZaltalinAppConstants, IDialogCallback, ZaltalinCustomSpannableTextView.ISpannableTextClickListener {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference; `getView` stores each built span back into these
     * `Comment` objects, so the caller's items change as rows are shown.
     */
    private ArrayList<Comment> mComments;
    /**
     * Prefix joined directly to each thumbnail path to form the Picasso URL; it is null if the
     * preference was never written.
     */
    private final String mImageBaseUrl;
    private final String mVideoBaseUrl;
    private final ZaltalinCommentsFragment mCommentsFragment;
    private ZaltalinCustomSpannableString mCustomSpannableStr;
    private ZaltalinCustomAlertDialog mZaltalinCustomAlertDialog;
    private final ZaltalinApplication mApp;

    /**
     * The base URLs are read only here, so preference changes made after the adapter is built are
     * not picked up.
     */
    public ZaltalinCommentsListAdapter(Context context, ZaltalinCommentsFragment commentsFragment) {
        mContext = context;
        mCustomSpannableStr = new ZaltalinCustomSpannableString(mContext); //To initialize Custom Spannable class object
        mCommentsFragment = commentsFragment;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AppSharedPreference.createLoginPreference().readString(context, "image_url", null);
        mVideoBaseUrl = AppSharedPreference.createLoginPreference().readString(context, "video_url", null);
        mImageBaseUrl = AppSharedPreference.createLoginPreference().readString(context, "image_url", null);
        mApp = (ZaltalinApplication) mContext.getApplicationContext();
        initializeDialogs();
    }

    private void initializeDialogs() {
        mZaltalinCustomAlertDialog = new ZaltalinCustomAlertDialog(mContext, false);
        mZaltalinCustomAlertDialog.setDialogCallback(this);
    }

    /**
     * Replacing the list and notifying redraws every visible row from the new data.
     */
    public void setComments(ArrayList<Comment> comments) {
        mComments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be attached before `setComments` is
        // called.
        return mComments != null ? mComments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return com.zaltalin.zaltalin.adapters.ZaltalinCommentsListAdapter.this.mComments
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across `setComments` calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call but replaced by the stored tag when a recycled row
        // is reused.
        ZaltalinCommentsListAdapter.ViewHolder viewholder = new ZaltalinCommentsListAdapter.ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_comments_listrow,
                    null);
            viewholder.profileiv = (ImageView) convertView.findViewById(R.id.profileiv);
            viewholder.commentTv = (ZaltalinCustomSpannableTextView) convertView
                    .findViewById(R.id.commentsTv);
            viewholder.timeTv = (ZaltalinFontHelveticaNeue) convertView
                    .findViewById(R.id.timeTv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ZaltalinCommentsListAdapter.ViewHolder) convertView
                    .getTag();

        }
        String userid = mComments.get(position).getUserData().getId();
        String mLoggedInUserId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);

        String thumbnail = null;

        // For the viewer's own comments the thumbnail comes from the user preferences, so a newly
        // changed picture shows up even on older comments. If no `user_id` is stored,
        // `equalsIgnoreCase(null)` returns false and the comment's own thumbnail is used.
        if (userid.equalsIgnoreCase(mLoggedInUserId)) {
            thumbnail = AppSharedPreference.createUserPreference().readString(mContext, "thumnail", null);
        } else {
            thumbnail = mComments.get(position).getUserData().getThumnail();
        }

        Picasso.with(mContext).load(mImageBaseUrl + thumbnail).centerCrop()
                .transform(new RoundedTransformation(100, 0))
                .placeholder(R.drawable.userpic_placeholder_shape).fit().into(viewholder.profileiv);

        String commentEllapsedTime = mComments.get(position).getEllapsedTime();
        // A null or empty time hides the view with `GONE`, so it takes no space in the row.
        if (!TextUtils.isEmpty(commentEllapsedTime)) {
            viewholder.timeTv.setVisibility(View.VISIBLE);
            viewholder.timeTv.setText(commentEllapsedTime);
        } else {
            viewholder.timeTv.setVisibility(View.GONE);
        }

        //For comment username onClick - Start
        String commentUserName = mComments.get(position).getUserData().getUsername();
        // The name is kept on the view's tag and read when the click happens; it is rewritten on
        // every bind, so a recycled row opens the profile of the comment it currently shows.
        viewholder.profileiv.setTag(commentUserName);

        viewholder.profileiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.v("CommentsLA", "profile image click = " + v.getTag().toString());
                onCommentUserNameClick(v.getTag().toString());
            }
        });

        viewholder.commentTv.setSpannableTextClickListener(this);
        SpannableString commentSpanStr = mComments.get(position).getMessage();
        // Only the first bind of a comment builds its span; writing it back with `setMessage` lets
        // later scrolls reuse it instead of rebuilding.
        if (commentSpanStr == null) {
            commentSpanStr = mCustomSpannableStr.getSpannableString(null, commentUserName, commentUserName.trim() + " " + mComments.get(position).getMessage());
        }
        viewholder.commentTv.setSpannableText(commentSpanStr);
        mComments.get(position).setMessage(commentSpanStr);
        //For comment username onClick - End
        return convertView;
    }

    /**
     * Caches the three row views so `findViewById` runs only when a row is first inflated.
     */
    static class ViewHolder {
        ZaltalinCustomSpannableTextView commentTv;
        ImageView profileiv;
        ZaltalinFontHelveticaNeue timeTv;
    }

    /**
     * Strips every "@" and compares the trimmed name, ignoring case, with the stored `user_name`;
     * nothing happens when no user name is stored.
     */
    void onCommentUserNameClick(String commentedUserName) {
        String mLoggedinUserName = AppSharedPreference.createUserPreference().readString(mContext, "user_name", null);
        commentedUserName = commentedUserName.replace("@", "");
        if (commentedUserName != null && mLoggedinUserName != null) {
            if (commentedUserName.trim().equalsIgnoreCase(mLoggedinUserName)) {
                ((ZaltalinBaseActivity) mCommentsFragment.getActivity()).getCurrentTab();
                // Own-profile branch: casts the fragment's activity to open the profile tab's
                // fragment in `R.id.real_content`.
                ZaltalinProfileFragment mProfileFragment = (ZaltalinProfileFragment) ((ZaltalinBaseActivity) mCommentsFragment.getActivity()).pushInternalProfileFragments(R.id.real_content, "tab_profile_identifier", false);
                ArrayList<Object> screenDataList = mApp.getScreenData();
                ProfileScreen profileScreen = (ProfileScreen) null;
                ProfileScreen tmpScreen = new ProfileScreen();
                tmpScreen.setUserName(commentedUserName);
                // `indexOf` matches a throwaway screen against saved ones through the screen
                // class's `equals`, so an earlier state for this user is reused when present.
                int index = screenDataList.indexOf(tmpScreen);
                if (index != -1) {
                    profileScreen = (ProfileScreen) screenDataList.get(index);
                } else {
                    profileScreen = tmpScreen;
                }

                // Both new and reused screens are reset to the first tab with the menu hidden
                // before being handed on.
                profileScreen.setTabSelected(0);
                profileScreen.setShowMenu(false);
                mProfileFragment.updateToScreenFlowList(profileScreen);
            } else {
                // This branch casts `mContext` rather than the fragment's activity, so the context
                // given to the constructor must be a `ZaltalinBaseActivity`.
                ZaltalinActivityUsersProfileFragment mActivityUserProfileFragment = (ZaltalinActivityUsersProfileFragment) ((ZaltalinBaseActivity) mContext).pushInternalActivityUserProfileFragments(R.id.real_content, "tab_activity_profile_identifier", false);
                ArrayList<Object> screenDataList = mApp.getScreenData();
                AnotherUsersProfileScreen profileScreen = (AnotherUsersProfileScreen) null;
                AnotherUsersProfileScreen tmpScreen = new AnotherUsersProfileScreen();
                tmpScreen.setOtherUserName(commentedUserName);
                int index = screenDataList.indexOf(tmpScreen);
                if (index != -1) {
                    profileScreen = (AnotherUsersProfileScreen) screenDataList.get(index);
                } else {
                    profileScreen = tmpScreen;
                }
                profileScreen.setTabSelected(0);
                profileScreen.setShowMenu(false);
                profileScreen.setOtherUserName(commentedUserName);
                mActivityUserProfileFragment.updateToScreenFlowList(profileScreen);
            }
        }
    }

    @Override
    public void dailogCallback(byte dailogStatus) {

        // Only `OK` is handled, and it just closes the alert; other statuses are ignored.
        switch (dailogStatus) {
            case OK:
                if (null != mZaltalinCustomAlertDialog)
                    mZaltalinCustomAlertDialog.dismiss();
                break;
        }
    }

    @Override
    public void spannableTextClickCallback(
            String clickedSearchType,
            String clickedText
    ) {
        Debug.v("", "spannableTextClickCallback():::clickedSearchType:::" + clickedSearchType + " " + clickedText);
        // A null or non-"#" type is treated as a user mention. "#" re-adds the prefix and asks the
        // home activity to open that tag at position 0; that path requires the fragment's activity
        // to be a `ZaltalinHomeActivity`.
        if (clickedSearchType == null) {
            onCommentUserNameClick(clickedText);
        } else if (clickedSearchType.equalsIgnoreCase("#")) {
            int skitPosToScroll = 0;
            ((com.zaltalin.zaltalin.ZaltalinHomeActivity) mCommentsFragment.getActivity()).onHashTagNameClick("#" + clickedText, skitPosToScroll);
        } else {
            onCommentUserNameClick(clickedText);
        }
    }

}
