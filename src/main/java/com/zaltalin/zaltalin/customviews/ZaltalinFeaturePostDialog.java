/*
 * Inflates a save/discard popup and forwards clicks on its back, save, discard and cancel layouts
 * to one IDialogFeaturePostOptions callback, which tells them apart by view id. With no callback
 * set, clicks are dropped.
 */
package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltalin.R;

public class ZaltalinFeaturePostDialog implements View.OnClickListener {

	private final LayoutInflater mInflater;
	private IDialogFeaturePostOptions dialogFeaturePostCallback;
	private RelativeLayout mLayoutBack,mLayoutSave, mLayoutDiscard, mLayoutCancel;


	public ZaltalinFeaturePostDialog(Context c) {
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDialogFeaturePostCallback(IDialogFeaturePostOptions dialogFeaturePostCallback) {
		this.dialogFeaturePostCallback = dialogFeaturePostCallback;
	}

	/**
	 * Each call inflates a new tree and repoints the layout fields at it, so only the latest
	 * view's layouts are held.
	 */
	public View getSaveDiscardOptionsView() {
		View saveDiscardOptionsView = mInflater.inflate(R.layout.view_save_discard_popup, null);

		mLayoutSave = (RelativeLayout) saveDiscardOptionsView.findViewById(R.id.layout_save);
		mLayoutDiscard = (RelativeLayout) saveDiscardOptionsView.findViewById(R.id.layout_discard);
		mLayoutCancel = (RelativeLayout) saveDiscardOptionsView.findViewById(R.id.layout_cancel);
		mLayoutBack = (RelativeLayout) saveDiscardOptionsView.findViewById(R.id.layout_back);
		
		// Raises Cancel above its siblings in z-order, so it is drawn on top where layouts
		// overlap.
		mLayoutCancel.bringToFront();
		mLayoutBack.setOnClickListener(this);
		mLayoutSave.setOnClickListener(this);
		mLayoutDiscard.setOnClickListener(this);
		mLayoutCancel.setOnClickListener(this);

		return saveDiscardOptionsView;
	}

	public interface IDialogFeaturePostOptions {
		void dialogFeaturePostOptionCallback(View view);
	}
	
	@Override
	public void onClick(View v) {
		if (dialogFeaturePostCallback != null) {
			dialogFeaturePostCallback.dialogFeaturePostOptionCallback(v);
		}
	}
}
