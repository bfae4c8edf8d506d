/*
 * Binds a list of HashTag items to list rows. Each row shows the tag name, three counters, up to
 * three profile pictures and up to three story thumbnails. getView reuses inflated rows through a
 * ViewHolderRow stored in the view tag, fills the texts, and chooses which avatars to show by
 * comparing user ids. It loads images with Picasso from base URLs read once in the constructor.
 * Short taps on the tag name or a thumbnail call the home activity's onHashTagNameClick with a
 * skit index, and avatar clicks go to onUserNameClick, which opens either the own-profile or
 * another-user profile fragment. Until setStoriesListData is called the adapter reports zero rows.
 */
package com.zaltalin.zaltalin.app.explore;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.app.activity.ZaltalinActivityUsersProfileFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinProfileFragment;
import com.zaltalin.zaltalin.customviews.RoundedTransformation;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.HashTag;
import com.zaltalin.zaltalin.models.pojo.screens.AnotherUsersProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ProfileScreen;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements IDialogCallback so the alert dialog created in initializeDialogs reports its result
 * back to dailogCallback.
 */
public class ZaltalinExploreStoriesListAdapter extends BaseAdapter implements ZaltalinAppConstants, IDialogCallback {
    private final Activity mContext;
    private final Fragment mFragment;
    /**
     * Null until setStoriesListData is called; the adapter keeps the caller's list reference and
     * does not copy it.
     */
    private ArrayList<HashTag> mStoriesListData;
    private final LayoutInflater mInflator;
    private final ListView mPinnedListView;
    private ZaltalinApplication mApp;
    private ZaltalinCustomAlertDialog mZaltalinCustomAlertDialog;

    /**
     * Both base URLs come from the login preference with a null default and are prefixed to the
     * relative paths returned by each HashTag entry.
     */
    private final String mVideoBaseUrl;
    private final String mImageBaseUrl;
    private final float mScreenDensity;
    /**
     * Used in two units: as dp in the thumbnail's left padding, multiplied by density, and as raw
     * pixels subtracted from the thumbnail width.
     */
    private final int IMAGE_PADDING = 1;
    /**
     * Number of thumbnail slots per row. It sizes the width split and the number of child
     * ImageViews created in storiesEmptyLyt.
     */
    private final int IMAGE_MAX = 3;
    /**
     * Layout weight given to each of the three thumbnails inside storiesEmptyLyt.
     */
    private final float IMAGE_WEIGHT = 0.25f;
    private int mImageDimen;


    public ZaltalinExploreStoriesListAdapter(Activity context, Fragment fragment, ListView pinnedListView) {
        mContext = context;
        mFragment = fragment;
        mInflator = mContext.getLayoutInflater();
        mApp = (ZaltalinApplication) mContext.getApplicationContext();

        mVideoBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "video_url", null);
        mImageBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "image_url", null);
        mScreenDensity = UIUtils.getDensity(mContext);
        // Integer division, then one pixel less. For example, a 1080 px wide screen gives 1080 / 3
        // - 1 = 359 px per square thumbnail.
        mImageDimen = UIUtils.getDeviceWidth(mContext) / IMAGE_MAX - IMAGE_PADDING;
        mPinnedListView = pinnedListView;
        // Runs last, after mContext is assigned, because the dialog is built on that activity.
        initializeDialogs();
    }

    private void initializeDialogs() {
        // Registers this adapter as the callback, so the dialog's button status arrives in
        // dailogCallback.
        mZaltalinCustomAlertDialog = new ZaltalinCustomAlertDialog(mContext, false);
        mZaltalinCustomAlertDialog.setDialogCallback(this);
    }

    public void setStoriesListData(ArrayList<HashTag> storiesListData) {
        // Replacing the reference and notifying makes the ListView rebind its visible rows against
        // the new list.
        this.mStoriesListData = storiesListData;
        notifyDataSetChanged();
    }

    @Override
    public void dailogCallback(byte dailogStatus) {
        // Only the OK status dismisses the dialog. Every other status is ignored.
        switch (dailogStatus) {
            case OK:
                if (mZaltalinCustomAlertDialog != null) {
                    mZaltalinCustomAlertDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows before data arrives.
        return mStoriesListData != null ? mStoriesListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or empty. Otherwise it indexes directly, so position
        // must be below getCount().
        return (mStoriesListData != null) ? (mStoriesListData.size() > 0) ? (mStoriesListData.get(position)) : (null) : (null);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderRow viewHolderRow;
        final View retView;
        // A recycled row already carries its ViewHolderRow in its tag, so the child lookups and
        // the tag listener below run only once per inflated row.
        if (convertView != null) {
            retView = convertView;
            viewHolderRow = (ViewHolderRow) retView.getTag();
        } else {
            viewHolderRow = new ViewHolderRow();
            // Inflating with a null parent means the root's layout_ attributes in the row XML get
            // no parent to apply to.
            retView = mInflator.inflate(R.layout.fragment_explore_stories_list_row, null);
            viewHolderRow.storiesEmptyLyt = (LinearLayout) retView.findViewById(R.id.storiesEmptyLyt);

            viewHolderRow.profileIv1 = (ImageView) retView.findViewById(R.id.profileIv1);
            viewHolderRow.profileIv2 = (ImageView) retView.findViewById(R.id.profileIv2);
            viewHolderRow.profileIv3 = (ImageView) retView.findViewById(R.id.profileIv3);
            viewHolderRow.zaltalin_count = (ZaltalinFontHelveticaNeue) retView.findViewById(R.id.zaltalin_count);
            viewHolderRow.likes_count = (ZaltalinFontHelveticaNeue) retView.findViewById(R.id.likes_count);
            viewHolderRow.views_count = (ZaltalinFontHelveticaNeue) retView.findViewById(R.id.views_count);
            viewHolderRow.hashTagsTv = (ZaltalinFontHelveticaNeue) retView.findViewById(R.id.hashTagsTv);

            //On hash tag text view click listeners
            viewHolderRow.hashTagsTv.setOnTouchListener(new View.OnTouchListener() {
                // Per-row touch state. actionDownTime is reset to 0 after every UP, so an UP with
                // no recorded DOWN gives a huge difference and counts as no tap.
                long actionDownTime;
                long actionUpTime;
                final int LONG_PRESS_TIME = 500;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        actionUpTime = Calendar.getInstance().getTimeInMillis();
                        // A tap counts only if the finger lifts within 500 ms. For example, down
                        // at 1000 and up at 1400 gives 400, which fires; up at 1600 gives 600 and
                        // is ignored.
                        if ((actionUpTime - actionDownTime) <= LONG_PRESS_TIME) {
                            actionDownTime = 0;
                            // Tapping the tag name itself always asks to scroll to the first skit,
                            // index 0.
                            int skitPosToScroll = 0;
                            ((ZaltalinHomeActivity) mFragment.getActivity()).onHashTagNameClick(((ZaltalinFontHelveticaNeue) v).getText().toString(), skitPosToScroll);
                        } else {
                            actionDownTime = 0;
                        }

                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        actionDownTime = Calendar.getInstance().getTimeInMillis();
                    }
                    // Returning true consumes every event, so the view's own click and long-click
                    // handling never runs.
                    return true;
                }
            });

            retView.setTag(viewHolderRow);
        }

        //Header views
        HashTag hashTag = (HashTag) getItem(position);

        Debug.v("getItemView::::::::rowview:::::::::::::::::" + hashTag.getName() + " && " + position);
        String hashTagName = "" + hashTag.getName();
        String totalLikes = "" + hashTag.getTotalLikes();
        String totalZaltalin = "" + hashTag.getTotalZaltalin();
        String totalViews = "" + hashTag.getTotalViews();
        viewHolderRow.zaltalin_count.setText(totalZaltalin);
        viewHolderRow.likes_count.setText(totalLikes);
        viewHolderRow.views_count.setText(totalViews);
        viewHolderRow.hashTagsTv.setText(hashTagName);
        // Profile Images
        ArrayList<HashTag.HashTagUserDetails> hashTagUserDetailsList = hashTag.getHashTagUserDetailsList();
        Debug.v("getItemView::::::::headerview::::::hashTagUserDetailsList:::::::::::" + (hashTagUserDetailsList != null ? hashTagUserDetailsList.size() : 0));
        // Every avatar is hidden first, because a recycled row may still show avatars from a
        // previous item. Each branch below then reveals only what it needs.
        if (hashTagUserDetailsList != null) {
            //Hide all profile images first
            viewHolderRow.profileIv1.setVisibility(View.GONE);
            viewHolderRow.profileIv2.setVisibility(View.GONE);
            viewHolderRow.profileIv3.setVisibility(View.GONE);
            //Show based upon condition
            if (hashTagUserDetailsList.size() == 1) {
                viewHolderRow.profileIv1.setVisibility(View.VISIBLE);
            } else if (hashTagUserDetailsList.size() == 2) {
                viewHolderRow.profileIv1.setVisibility(View.VISIBLE);
                viewHolderRow.profileIv2.setVisibility(View.VISIBLE);
                //Check whether two profile pic are same, if same
                //then don't show profileIv2 view
                String firstUserId = hashTagUserDetailsList.get(0).getUser().getId();
                String secUserId = hashTagUserDetailsList.get(1).getUser().getId();
                // Ids are compared ignoring case. If either id is empty, both avatars stay
                // visible.
                if (!(TextUtils.isEmpty(firstUserId)) && !(TextUtils.isEmpty(secUserId)) && (firstUserId.equalsIgnoreCase(secUserId))) {
                    viewHolderRow.profileIv2.setVisibility(View.GONE);
                }
            } else if (hashTagUserDetailsList.size() == 3) {
                String firstUserId = hashTagUserDetailsList.get(0).getUser().getId();
                String secUserId = hashTagUserDetailsList.get(1).getUser().getId();
                String thirdUserId = hashTagUserDetailsList.get(2).getUser().getId();
                if (!(TextUtils.isEmpty(firstUserId)) && !(TextUtils.isEmpty(secUserId)) && !(TextUtils.isEmpty(thirdUserId))) {
                    // Cases traced with ids: A,A,A shows iv1 only; A,A,B shows iv1 and iv3; A,B,A
                    // or A,B,B shows iv1 and iv2; A,B,C shows all three.
                    if (firstUserId.equalsIgnoreCase(secUserId) && secUserId.equalsIgnoreCase(thirdUserId) && firstUserId.equalsIgnoreCase(thirdUserId)) {
                        Debug.v("ExploreStoriesProfileTest", "1 2 3 are same");
                        viewHolderRow.profileIv1.setVisibility(View.VISIBLE);
                    } else if (firstUserId.equalsIgnoreCase(secUserId)) {
                        Debug.v("ExploreStoriesProfileTest", "1 2 are same");
                        viewHolderRow.profileIv1.setVisibility(View.VISIBLE);
                        viewHolderRow.profileIv3.setVisibility(View.VISIBLE);
                    } else if (firstUserId.equalsIgnoreCase(thirdUserId) || secUserId.equalsIgnoreCase(thirdUserId)) {
                        Debug.v("ExploreStoriesProfileTest", "1 3 [or] 2 3are same");
                        viewHolderRow.profileIv1.setVisibility(View.VISIBLE);
                        viewHolderRow.profileIv2.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderRow.profileIv1.setVisibility(View.VISIBLE);
                        viewHolderRow.profileIv2.setVisibility(View.VISIBLE);
                        viewHolderRow.profileIv3.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Images and click listeners are bound by index, even on avatars hidden above. Each
            // listener captures that entry's userName as a final local, so clicks open the right
            // user after recycling.
            for (int i = 0; i < hashTagUserDetailsList.size(); i++) {
                String userThumbnail = hashTagUserDetailsList.get(i).getUser().getThumnail();
                final String userName = hashTagUserDetailsList.get(i).getUser().getUsername();
                if (i == 0) {
                    // The relative thumbnail path is appended to the image base URL. fit() sizes
                    // the image to the target view, and the placeholder shows while loading.
                    Picasso.with(mContext).load(mImageBaseUrl + userThumbnail).placeholder(R.drawable.userpic_placeholder_shape).fit().transform(new RoundedTransformation(100, 0)).into(viewHolderRow.profileIv1);
                    viewHolderRow.profileIv1.setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUserNameClick(userName);
                        }
                    }));
                }

                if (i == 1) {
                    Picasso.with(mContext).load(mImageBaseUrl + userThumbnail).placeholder(R.drawable.userpic_placeholder_shape).fit().transform(new RoundedTransformation(100, 0)).into(viewHolderRow.profileIv2);
                    viewHolderRow.profileIv2.setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUserNameClick(userName);
                        }
                    }));
                }
                if (i == 2) {
                    Picasso.with(mContext).load(mImageBaseUrl + userThumbnail).placeholder(R.drawable.userpic_placeholder_shape).fit().transform(new RoundedTransformation(100, 0)).into(viewHolderRow.profileIv3);
                    viewHolderRow.profileIv3.setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUserNameClick(userName);
                        }
                    }));
                }
            }
        } else {
            // A null detail list hides the avatars. Listeners from an earlier binding stay
            // attached, but gone views receive no clicks.
            viewHolderRow.profileIv1.setVisibility(View.GONE);
            viewHolderRow.profileIv2.setVisibility(View.GONE);
            viewHolderRow.profileIv3.setVisibility(View.GONE);
        }

        //NEW STORIES FRAME LAYOUT IMAGES
        if (hashTagUserDetailsList != null) {
            ImageView skitThumbnailIv;
            // The thumbnail ImageViews are created only on a row's first binding. Later bindings
            // find IMAGE_MAX children and reuse them.
            if (viewHolderRow.storiesEmptyLyt.getChildCount() == 0) {
                viewHolderRow.storiesEmptyLyt.removeAllViews();
                for (int i = 0; i < IMAGE_MAX; i++) {
                    skitThumbnailIv = new ImageView(mContext);
                    // Each thumbnail is a square of mImageDimen pixels, and the weight shares the
                    // row width among the three.
                    skitThumbnailIv.setLayoutParams(new LinearLayout.LayoutParams(mImageDimen, mImageDimen, IMAGE_WEIGHT));
                    // Padding is only on the left side. For example, at density 3.0 it is (int)(1
                    // * 3.0) = 3 px.
                    skitThumbnailIv.setPadding((int) (IMAGE_PADDING * mScreenDensity), 0, 0, 0);
                    skitThumbnailIv.setOnClickListener(null);
                    viewHolderRow.storiesEmptyLyt.addView(skitThumbnailIv);
                }
            }

            //Hide first
            for (int i = 0; i < IMAGE_MAX; i++) {
                // Every slot is hidden before the entries reveal theirs, so a row that earlier
                // showed three skits and now has one shows only one.
                viewHolderRow.storiesEmptyLyt.getChildAt(i).setVisibility(View.GONE);
            }

            String skitThumbnailStr;
            Debug.v("getItemView:::::::::STORIES:::::::::::::::::::" + hashTagUserDetailsList.size());
            // Entry index equals child index, so the list must hold at most IMAGE_MAX entries;
            // only that many children exist.
            for (int hashTagDetailsCnt = 0; hashTagDetailsCnt < hashTagUserDetailsList.size(); hashTagDetailsCnt++) {
                skitThumbnailStr = hashTagUserDetailsList.get(hashTagDetailsCnt).getSkit().getSkitThumbnail();
                skitThumbnailIv = (ImageView) viewHolderRow.storiesEmptyLyt.getChildAt(hashTagDetailsCnt);
                viewHolderRow.storiesEmptyLyt.getChildAt(hashTagDetailsCnt).setVisibility(View.VISIBLE);
                // Skit thumbnails use the video base URL, not the image base URL, and are
                // center-cropped into the square.
                Picasso.with(mContext).load(mVideoBaseUrl + skitThumbnailStr)
                        .fit()
                        .placeholder(R.drawable.video_placeholder)
                        .centerCrop()
                        .into(skitThumbnailIv);
                // Storing the entry index in the tag lets the touch listener read which skit was
                // tapped from the view itself.
                viewHolderRow.storiesEmptyLyt.getChildAt(hashTagDetailsCnt).setTag(hashTagDetailsCnt);

                //On story thumbnail images clicked
                viewHolderRow.storiesEmptyLyt.getChildAt(hashTagDetailsCnt).setOnTouchListener(new View.OnTouchListener() {
                    long actionDownTime;
                    long actionUpTime;
                    final int LONG_PRESS_TIME = 500;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            actionUpTime = Calendar.getInstance().getTimeInMillis();
                            if ((actionUpTime - actionDownTime) <= LONG_PRESS_TIME) {
                                actionDownTime = 0;
                                Debug.v("HASHTAGIMPL", "getItemView:::::::::STORIES:::::: skit position = " + v.getTag() + " hashTagName = " + ((HashTag) getItem(position)).getName() + " getView pos = " + position);
                                String hashTagName = ((HashTag) getItem(position)).getName();
                                // The tag holds the boxed Integer set above, used here as the skit
                                // index to scroll to.
                                int skitPosToScroll = (Integer) v.getTag();
                                ((ZaltalinHomeActivity) mFragment.getActivity()).onHashTagNameClick(hashTagName, skitPosToScroll);
                            } else {
                                actionDownTime = 0;
                            }

                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            actionDownTime = Calendar.getInstance().getTimeInMillis();
                        }
                        return true;
                    }
                });

            }

        } else {
            // With no detail list, only the thumbnails that already exist are hidden. A freshly
            // inflated row has none yet.
            for (int i = 0; i < viewHolderRow.storiesEmptyLyt.getChildCount(); i++) {
                viewHolderRow.storiesEmptyLyt.getChildAt(i).setVisibility(View.GONE);
            }
        }

        return retView;
    }


    /**
     * Cached child views kept in the row's tag, so findViewById runs once per inflated row instead
     * of on every bind.
     */
    private class ViewHolderRow {
        ImageView profileIv1;
        ImageView profileIv2;
        ImageView profileIv3;

        ZaltalinFontHelveticaNeue zaltalin_count;
        ZaltalinFontHelveticaNeue likes_count;
        ZaltalinFontHelveticaNeue views_count;
        ZaltalinFontHelveticaNeue hashTagsTv;

        LinearLayout storiesEmptyLyt;
    }

    private void onUserNameClick(String userName) {
        // Read on every click, not cached, so it reflects the current stored login name.
        String loggedinUserName = AppSharedPreference.createUserPreference().readString(mContext, "user_name", null);

        // If either name is null, the click does nothing.
        if (userName != null && loggedinUserName != null) {
            // Only the tapped name is trimmed, and the comparison ignores case. A match means the
            // user tapped their own avatar.
            if (userName.trim().equalsIgnoreCase(loggedinUserName)) {
                // mContext must be a ZaltalinBaseActivity, or this cast throws. The pushed
                // fragment is returned and fed the screen state below.
                ZaltalinProfileFragment zaltalinProfileFragment = (ZaltalinProfileFragment) ((ZaltalinBaseActivity) mContext).pushInternalProfileFragments(R.id.real_content, "tab_profile_identifier", false);
                ArrayList<Object> screenDataList = mApp.getScreenData();

                ProfileScreen requestedObj = new ProfileScreen();
                requestedObj.setUserName(userName);
                // indexOf relies on ProfileScreen's equals to find stored state for this user. If
                // found, that stored object is reused instead of the new one.
                int resultObjIndex = screenDataList.indexOf(requestedObj);
                if (resultObjIndex != -1) {
                    requestedObj = (ProfileScreen) screenDataList.get(resultObjIndex);
                }
                // Whether the object is reused or new, it is reset to the first tab with the menu
                // hidden before being handed to the fragment.
                requestedObj.setTabSelected(0);
                requestedObj.setShowMenu(false);

                zaltalinProfileFragment.updateToScreenFlowList(requestedObj);
            } else {
                // Another user's profile goes through a separate push method and a separate
                // fragment tag.
                ZaltalinActivityUsersProfileFragment zaltalinActivityUserProfileFragment = (ZaltalinActivityUsersProfileFragment) ((ZaltalinBaseActivity) mContext).pushInternalActivityUserProfileFragments(R.id.real_content, "tab_activity_profile_identifier", false);
                ArrayList<Object> screenDataList = mApp.getScreenData();

                AnotherUsersProfileScreen requestedObj = new AnotherUsersProfileScreen();
                requestedObj.setOtherUserName(userName);
                // Same lookup pattern as the own-profile branch, using AnotherUsersProfileScreen's
                // equals.
                int resultObjIndex = screenDataList.indexOf(requestedObj);
                if (resultObjIndex != -1) {
                    requestedObj = (AnotherUsersProfileScreen) screenDataList.get(resultObjIndex);
                }
                requestedObj.setTabSelected(0);
                requestedObj.setShowMenu(false);
                // Set again so that a reused stored object carries the name that was just tapped.
                requestedObj.setOtherUserName(userName);

                zaltalinActivityUserProfileFragment.updateToScreenFlowList(requestedObj);
            }

        }
    }

    /**
     * Click listener whose target user is set later through setUserName. If it is never set,
     * userName stays null and onUserNameClick does nothing.
     */
    class ProfileClickListener implements View.OnClickListener {
        private String userName;

        public void setUserName(String userName) {
            this.userName = userName;
        }

        @Override
        public void onClick(View v) {
            onUserNameClick(userName);
        }
    }


}
