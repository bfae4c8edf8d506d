/*
 * Inflates a popup with two panels, a more-options list (promote, edit, report, delete) and a
 * promote list (copy URL, Twitter, WhatsApp, Facebook), plus a shared cancel row.
 * getMoreOptionsView must run before showMoreOptions or showPromoteOptions, because it sets the
 * layout fields they use. setIsFeatured must come before getMoreOptionsView, and setSkit before
 * showMoreOptions. showMoreOptions toggles Edit and Delete by comparing the skit owner with the
 * logged-in user id read once at construction. Every option's click goes to a single
 * IDialogMoreOptions callback.
 */
package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltalin.R;
import com.zaltalin.zaltalin.models.pojo.Skit;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;

public class ZaltalinMoreOptionsDialog implements View.OnClickListener {

	private final LayoutInflater mInflater;
	private LinearLayout mMoreOptionsParent;
	private LinearLayout mPromoteOptionsParent;
	private IDialogMoreOptions dialogMoreOptionsCallback;
	private RelativeLayout mLayoutPromote, mLayoutEdit, mLayoutReport, mLayoutDelete;
	private RelativeLayout mLayoutCancel;
	private RelativeLayout mLayoutCopyUrl, mLayoutTwitter, mLayoutWhatsApp, mLayoutFacebook;
	private ZaltalinFontHelveticaNeue mPromoteTv;
	private Skit skit;
	private final Context mContext;
	/**
	 * Read once from the login preferences under "user_id"; null when none is stored, which skips
	 * the ownership check in showMoreOptions.
	 */
	private final String mLoggedinUserId;
	/**
	 * Screen density, cached to turn dp margins into pixels.
	 */
	private final float mDensity;
	private boolean isFeatured;
	/**
	 * Set true by showMoreOptions; nothing in this class clears it, so callers do that through the
	 * setter.
	 */
	private boolean moreOptionsMenuOpened;

	public ZaltalinMoreOptionsDialog(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoggedinUserId = AppSharedPreference.createLoginPreference().readString(context, "user_id", null);
		mDensity = mContext.getResources().getDisplayMetrics().density;
	}

	public void setMoreOptionsClickCallback(IDialogMoreOptions dialogMoreOptionsCallback) {
		this.dialogMoreOptionsCallback = dialogMoreOptionsCallback;
	}

	public void setSkit(Skit skit) {
		this.skit = skit;
	}
	
	public void setIsFeatured(boolean isFeatured) {
		this.isFeatured = isFeatured;
	}

	public View getMoreOptionsView() {
		View moreOptionsView = mInflater.inflate(R.layout.video_moreoptions_popup, null);

		mMoreOptionsParent = (LinearLayout) moreOptionsView.findViewById(R.id.layout_more_options);
		mPromoteOptionsParent = (LinearLayout) moreOptionsView.findViewById(R.id.layout_promote_options);

		mLayoutCancel = (RelativeLayout) moreOptionsView.findViewById(R.id.layout_cancel);

		mLayoutPromote = (RelativeLayout) moreOptionsView.findViewById(R.id.layout_promote);
		mLayoutEdit = (RelativeLayout) moreOptionsView.findViewById(R.id.layout_Edit);
		mLayoutReport = (RelativeLayout) moreOptionsView.findViewById(R.id.layout_Report);
		mLayoutDelete = (RelativeLayout) moreOptionsView.findViewById(R.id.layout_delete);
		mPromoteTv = (ZaltalinFontHelveticaNeue) moreOptionsView.findViewById(R.id.tv_promote);
		
		mLayoutCopyUrl = (RelativeLayout) moreOptionsView.findViewById(R.id.layout_copyURL);
		mLayoutTwitter = (RelativeLayout) moreOptionsView.findViewById(R.id.layout_twitter);
		mLayoutWhatsApp = (RelativeLayout) moreOptionsView.findViewById(R.id.layout_whatsapp);
		mLayoutFacebook = (RelativeLayout) moreOptionsView.findViewById(R.id.layout_facebook);

		mLayoutCancel.bringToFront();
		// The label is fixed at inflate time, so setIsFeatured has to be called before this method
		// for it to take effect.
		if(isFeatured){
			mPromoteTv.setText("Promote");
		}else{
			mPromoteTv.setText("Share");
		}
		
		mLayoutPromote.setOnClickListener(this);
		mLayoutEdit.setOnClickListener(this);
		mLayoutReport.setOnClickListener(this);
		mLayoutDelete.setOnClickListener(this);
		
		mLayoutCopyUrl.setOnClickListener(this);
		mLayoutTwitter.setOnClickListener(this);
		mLayoutWhatsApp.setOnClickListener(this);
		mLayoutFacebook.setOnClickListener(this);
		
		mLayoutCancel.setOnClickListener(this);

		return moreOptionsView;
	}

	/**
	 * Swaps the panels and leaves moreOptionsMenuOpened as it was.
	 */
	public void showPromoteOptions() {
		mPromoteOptionsParent.setVisibility(View.VISIBLE);
		mMoreOptionsParent.setVisibility(View.GONE);
	}
	
	public void setMoreOptionsMenuOpened(boolean moreOptionsOpened) {
		Debug.v("MoreOptionsXXX", "MoreOptionsDialog setMoreOptionsMenuOpened() = "+moreOptionsOpened);
		this.moreOptionsMenuOpened = moreOptionsOpened;
	}
	
	public boolean isMoreOptionsMenuOpened() {
		Debug.v("MoreOptionsXXX", "MoreOptionsDialog isMoreOptionsMenuOpened() = "+moreOptionsMenuOpened);
		return moreOptionsMenuOpened;
	}

	/**
	 * Shows the more options menu. Edit and Delete are shown only when
	 * the Skit was uploaded by the logged-in user; otherwise they are hidden.
	 */
	public void showMoreOptions() {
		setMoreOptionsMenuOpened(true);
		
		mMoreOptionsParent.setVisibility(View.VISIBLE);
		mPromoteOptionsParent.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutReport.getLayoutParams();
		LinearLayout.LayoutParams paramsDelete = (LinearLayout.LayoutParams) mLayoutDelete.getLayoutParams();

		// The dp values are scaled to pixels. With density 2.0 the sides are 50 px, and the bottom
		// set below becomes 20 px for the owner or 40 px otherwise.
		int left = (int) (mDensity * 25);
		int top = (int) (mDensity * 0);
		int right = (int) (mDensity * 25);
		String skitUploadedUserId = null;
		
		if (skit != null) {
			skitUploadedUserId = skit.getUserId();
		}
		
		// If either id is empty, as with no skit set or no logged-in user, Edit, Delete and the
		// Report margins stay as the layout or an earlier call left them.
		if (!TextUtils.isEmpty(mLoggedinUserId) && !TextUtils.isEmpty(skitUploadedUserId)) {
			
			// The ids are compared case-insensitively.
			if (mLoggedinUserId.equalsIgnoreCase(skitUploadedUserId)) {
				mLayoutEdit.setVisibility(View.VISIBLE);
				mLayoutDelete.setVisibility(View.VISIBLE);
				
				int bottom = (int) (mDensity * 10);
				// params is the live object from getLayoutParams, so the new margins take effect
				// with the setLayoutParams call below.
				params.setMargins(left, top, right, bottom);
				
			} else {
				mLayoutEdit.setVisibility(View.GONE);
				mLayoutDelete.setVisibility(View.GONE);
				
				int bottom = (int) (mDensity * 20);
				params.setMargins(left, top, right, bottom);
			}
			
			mLayoutReport.setLayoutParams(params);

			// Reached only in the owner branch, since Delete is made visible there and hidden
			// otherwise.
			if (mLayoutDelete.getVisibility() == View.VISIBLE) {
				mLayoutDelete.setLayoutParams(paramsDelete);
			}
		}

	}

	public interface IDialogMoreOptions {

		/**
		 * Receives the clicked view; the implementer tells the options apart by its id.
		 */
		void moreOptionsClickCallback(View view);

	}

	@Override
	public void onClick(View v) {
		if (dialogMoreOptionsCallback != null) {
			dialogMoreOptionsCallback.moreOptionsClickCallback(v);
		}
	}
}
