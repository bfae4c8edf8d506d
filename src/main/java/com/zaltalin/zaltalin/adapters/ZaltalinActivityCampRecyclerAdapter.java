/*
 * Shows brands as round logos in a RecyclerView, using a progress row for each null entry, and
 * handles single-tap selection, double-tap follow toggling and loading more on scroll. Touches on
 * a logo pass through a per-row BrandOnTouchListener into one shared GestureDetector. Because that
 * detector's listener is shared, each touch first loads it with its row's view, click listener and
 * position. A double tap changes the follow status and the follower count in place at once, then
 * calls the follow service, and reverts the change if the call fails. Load-more fires once when
 * the last visible row nears the end, and fires again only after setLoadMoreComplete clears the
 * flag.
 */
package com.zaltalin.zaltalin.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zaltalin.R;
import com.zaltalin.zaltalin.customviews.RoundedTransformation;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IRecyclerListener;
import com.zaltalin.zaltalin.interfaces.IRecyclerOnLoadMore;
import com.zaltalin.zaltalin.models.pojo.Brand;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ZaltalinActivityCampRecyclerAdapter extends RecyclerView.Adapter implements IDialogCallback {

    private static final String LOG = "ZaltalinActivityCampRecyclerAdapter";
    /**
     * -1 means no brand has been tapped yet; otherwise this is the position whose selection is
     * cleared on the next tap of a different brand.
     */
    int prevSelPos = -1;
    /**
     * Held by reference, not copied. A null entry stands for a progress row instead of a brand.
     */
    private ArrayList<Brand> mBrandsList;
    private final Context mContext;
    private final String mImageBaseUrl;
    private ZaltalinCustomAlertDialog mCustomAlertDialog;
    private IRecyclerListener mListener;
    /**
     * One gesture listener and one detector serve every row, so per-touch state lives in the
     * listener and is overwritten on each touch.
     */
    private final GestureTapListener mGestureTapListener;

    private final GestureDetector gestureDetector;

    private final ZaltalinApplication mApp;
    private final String mUserId;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private IRecyclerOnLoadMore onLoadMoreListener;
    private RecyclerView recyclerView;

    /**
     * True from the moment load-more fires until setLoadMoreComplete is called, which stops
     * repeated requests while one is pending.
     */
    boolean loading;
    int totalItemCount,lastVisibleItem;
    /**
     * With 20 items and the last visible position at 19, 20 <= 19 + 1 holds and load-more fires;
     * at position 18 it does not.
     */
    int visibleThreshold = 1;

    public ZaltalinActivityCampRecyclerAdapter(Context context) {
        mContext = context;
        mImageBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "image_url", null);
        mGestureTapListener = new GestureTapListener();
        gestureDetector = new GestureDetector(mContext, mGestureTapListener);
        mApp = (ZaltalinApplication)mContext.getApplicationContext();
        mUserId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
        initializeDialogs();
    }

    public void setBrandsDataSet(ArrayList<Brand> brandsList) {
        // Keeps the caller's list itself, so changes the caller makes later appear after the next
        // refresh.
        this.mBrandsList = brandsList;
        notifyDataSetChanged();
    }

    public void setItemClickListener(IRecyclerListener listener) {
        this.mListener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Only a LinearLayoutManager gets the scroll listener; with any other layout manager
        // load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    Debug.v(LOG, "RecyclerView onScrolled() loading = " + loading + " totalItemCount = " + totalItemCount + " lastVisibleItem = " + lastVisibleItem + " visibleThreshold = " + visibleThreshold);
                    // setOnLoadMoreListener must already have been called when this condition
                    // first holds, because the listener is invoked without a null check.
                    if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        //End has been reached
                        Debug.v(LOG, "RecyclerView onScrolled() LoadMore data");
                        onLoadMoreListener.onRecyclerLoadMore();
                        // The flag is raised after the callback returns and stays raised until
                        // setLoadMoreComplete, however much the list scrolls.
                        loading = true;
                    }
                }
            });
        }

    }

    public void setOnLoadMoreListener(IRecyclerOnLoadMore onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoadMoreComplete() {
        loading = false;
    }
    private void initializeDialogs() {
        // The dialog is built once and reports button presses back to dailogCallback, which
        // dismisses it on OK.
        mCustomAlertDialog = new ZaltalinCustomAlertDialog(mContext,false);
        mCustomAlertDialog.setDialogCallback(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        RecyclerView.ViewHolder vh;
        // The view type comes from getItemViewType, so a null brand entry is given the progress
        // layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_activity_recycler_listrow, parent, false);
            vh = new CampViewHolder(v);
        } else {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_progressbar_recycler_loadmore, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if(holder instanceof  CampViewHolder) {
            // Holders are recycled, so every bind also points the holder's click and touch
            // listeners at this position and holder.
            Brand brand = mBrandsList.get(position);
            Picasso.with(mContext).load(mImageBaseUrl + brand.getLogo()).
                    centerCrop().transform(new RoundedTransformation(100, 0)).fit().into(((CampViewHolder) holder).mBrandLogo);

            // The outer ring is blue when the user follows the brand and grey otherwise.
            boolean myFollowStatus = brand.getFollowBrand().getMyFollowStatus();

            if (myFollowStatus) {
                ((CampViewHolder) holder).mBrandLogoOuter.setBackgroundResource(R.drawable.camp_brandlogo_shape_blue);
            } else {
                ((CampViewHolder) holder).mBrandLogoOuter.setBackgroundResource(R.drawable.camp_brandlogo_shape_grey);
            }

            // The selected brand is drawn at full opacity and any other brand at 0.3.
            if(brand.isSelected()) {
                ((CampViewHolder) holder).mBrandLogo.setAlpha(1.0f);
            } else {
                ((CampViewHolder) holder).mBrandLogo.setAlpha(0.3f);
            }

            ((CampViewHolder) holder).brandOnClickListener.setPosition(position);
            ((CampViewHolder) holder).brandOnClickListener.setViewHolder(((CampViewHolder) holder));
            ((CampViewHolder) holder).brandOnTouchListener.setPosition(position);
            ((CampViewHolder) holder).mBrandLogo.setOnTouchListener(((CampViewHolder) holder).brandOnTouchListener);
        } else {
            ((ProgressViewHolder)holder).progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mBrandsList != null ? mBrandsList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // mBrandsList is non-null whenever this runs, since the item count is zero without it.
        return mBrandsList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * API call to follow or unfollow a brand
     *
     * @param follow
     * @param brandId
     */
    void apiFollowBrand(final boolean follow, final String brandId) {

        Debug.v("apiFollowBrand():::isFollowing::brandId:::::" + follow +" &&&& "+brandId);
        // An errorCode of 0 means the request completed, but the change counts only when
        // statusCode is "SK200". Any other status, or a non-zero errorCode, undoes the change made
        // in place and shows a message.
        mApp.getBrandsServices().followBrand(mContext, mUserId, follow, brandId, new    BaseZaltalinServices.IServiceCallBack() {
            @Override
            public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
                // An exception thrown while handling the result is caught and printed, so it does
                // not leave this callback.
                try {

                    if (errorCode == 0) {
                        if (!statusCode.equalsIgnoreCase("SK200")) {
                            revertFollow(follow, brandId);
                            mCustomAlertDialog.showDialogWithMessage(mContext, statusMessage);
                        }
                    } else {
                        revertFollow(follow, brandId);
                        String httpErrorMessage = AppUtils.returnHttpErrorMessage(mContext, errorCode);
                        mCustomAlertDialog.showDialogWithMessage(mContext, httpErrorMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Undoes a double-tap change for every brand with a matching id whose status still equals the
     * requested one, so a brand already flipped back is left as it is. For example, with follow
     * true, a status of true and 11 followers, the brand ends at false with 10.
     */
    private void revertFollow(boolean follow, String brandId) {
        if (mBrandsList == null) return;
        for (Brand brand : mBrandsList) {
            if (brand != null && brand.getId() != null && brand.getId().equals(brandId)
                    && brand.getFollowBrand().getMyFollowStatus() == follow) {
                int cnt = brand.getFollowBrand().getNoOfFollowersCnt();
                brand.getFollowBrand().setMyFollowStatus(!follow);
                brand.getFollowBrand().setNoOfFollowersCnt(follow ? cnt - 1 : cnt + 1);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * To handle the callbacks from the custom alert dailog interface callback.
     *
     * @param dailogStatus status of the pressed dialog button.
     */
    @Override
    public void dailogCallback(byte dailogStatus) {
        // Only the OK button is handled; any other status does nothing.
        switch (dailogStatus) {
            case OK:
                if(mCustomAlertDialog!=null){
                    mCustomAlertDialog.dismiss();
                }
                break;
        }
    }

    public class CampViewHolder extends RecyclerView.ViewHolder {
        public  ImageView mBrandLogo;
        public ImageView mBrandLogoOuter;
        public BrandOnClickListener brandOnClickListener;
        public BrandOnTouchListener brandOnTouchListener;
        public CampViewHolder(View rowView) {
            super(rowView);
            mBrandLogo = (ImageView)rowView.findViewById(R.id.brandLogoIv);
            mBrandLogoOuter = (ImageView)rowView.findViewById(R.id.brandLogoOuter);
            brandOnClickListener = new BrandOnClickListener();
            // The touch listener wraps the click listener, so a confirmed single tap reaches
            // onClick through the gesture detector.
            brandOnTouchListener = new BrandOnTouchListener(brandOnClickListener);
        }
    }

    /**
     * Position and holder are set on every bind, so a click always acts on the brand shown in that
     * row at present.
     */
    class BrandOnClickListener implements View.OnClickListener {
        private CampViewHolder holder;
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public void setViewHolder(CampViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            Debug.v(LOG, "BrandOnClickListener onClick");
            if(mListener != null){
                 // The tapped brand is marked selected even when it is already the current
                 // selection.
                 mBrandsList.get(position).setSelected(true);
                // onItemClick runs only when the tapped brand differs from the previous one, so
                // tapping the same brand again only redraws. The first tap skips the deselect step
                // because prevSelPos is still -1.
                if(prevSelPos != position) {
                    if(prevSelPos != -1) {
                        mBrandsList.get(prevSelPos).setSelected(false);
                    }
                    Brand brand = (mBrandsList != null ? mBrandsList.get(position) : null);
                    mListener.onItemClick(holder.mBrandLogo, position, brand);
                }
                 notifyDataSetChanged();
                prevSelPos = position;
            }
        }
    }

    /**
     * The position, view and click listener are written by BrandOnTouchListener just before each
     * event reaches the detector.
     */
    private class GestureTapListener extends GestureDetector.SimpleOnGestureListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        private View view;

        public void setView(View v) {
            view = v;
        }

        private View.OnClickListener onClickListener;

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Debug.v(LOG, "GestureListener onSingleTapConfirmed");
            // GestureDetector confirms a single tap only after the double-tap timeout passes, so a
            // double tap does not also select the brand.
            onClickListener.onClick(view);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Debug.v(LOG, "GestureListener onDoubleTap");
            // For example, a brand that is followed and has 10 followers becomes unfollowed with 9
            // before the request is sent.
            Brand brand = mBrandsList.get(position);
            boolean myFollowStatus = brand.getFollowBrand().getMyFollowStatus();
            String brandId = brand.getId();
            int followersCnt = brand.getFollowBrand().getNoOfFollowersCnt();
            if (myFollowStatus) {
                brand.getFollowBrand().setMyFollowStatus(false);
                brand.getFollowBrand().setNoOfFollowersCnt(followersCnt-1);
            } else {
                brand.getFollowBrand().setMyFollowStatus(true);
                brand.getFollowBrand().setNoOfFollowersCnt(followersCnt+1);
            }
            // Sends the new status, which is the opposite of the old one; revertFollow relies on
            // this value to find the change to undo.
            apiFollowBrand(!myFollowStatus, brandId);
            notifyDataSetChanged();
            return true;
        }
    }

    class BrandOnTouchListener implements View.OnTouchListener {
        private View.OnClickListener onClickListener;
        private int position;

        BrandOnTouchListener(View.OnClickListener onClickListener){
            this.onClickListener = onClickListener;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Debug.v(LOG, "BrandOnTouchListener onTouch");
            mGestureTapListener.setView(v);
            mGestureTapListener.setOnClickListener(onClickListener);
            mGestureTapListener.setPosition(position);
            // Returning true consumes every event, including the down event, so the detector sees
            // each whole gesture sequence.
            gestureDetector.onTouchEvent(event);
            return true;
        }
    }

    /**
     * Holds the spinner for the row shown where the brand list has a null entry.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        }
    }

}
