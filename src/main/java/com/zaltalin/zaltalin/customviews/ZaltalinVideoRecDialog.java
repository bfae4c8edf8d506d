/*
 * Inflates a recording-options popup with start-again, discard and cancel layouts and forwards
 * each click to one IDialogRecOptions callback, which tells them apart by view id.
 */
package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltalin.R;

public class ZaltalinVideoRecDialog implements View.OnClickListener {

	private final LayoutInflater mInflater;
	private IDialogRecOptions dialogRecCallback;
	private RelativeLayout mLayoutStartAgain, mLayoutDiscard, mLayoutCancel;
	
	public ZaltalinVideoRecDialog(Context c) {
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDialogRecOptionsCallback(IDialogRecOptions dialogRecCallback) {
		this.dialogRecCallback = dialogRecCallback;
	}

	public View getVideoRecordingOptionsView() {
		View videoRecOptionsView = mInflater.inflate(R.layout.video_recording_popup, null);

		mLayoutStartAgain = (RelativeLayout) videoRecOptionsView.findViewById(R.id.layout_start_again);
		mLayoutDiscard = (RelativeLayout) videoRecOptionsView.findViewById(R.id.layout_discard);
		mLayoutCancel = (RelativeLayout) videoRecOptionsView.findViewById(R.id.layout_cancel);
		
		// Keeps Cancel drawn above any siblings it overlaps.
		mLayoutCancel.bringToFront();
		mLayoutStartAgain.setOnClickListener(this);
		mLayoutDiscard.setOnClickListener(this);
		mLayoutCancel.setOnClickListener(this);

		return videoRecOptionsView;
	}

	public interface IDialogRecOptions {
		void dialogRecOptionCallback(View view);
	}
	
	@Override
	public void onClick(View v) {
		// Disabled first so a repeated tap on the same option is ignored. This happens even when
		// no callback is set, and nothing in this class re-enables the view.
		v.setEnabled(false);
		if (dialogRecCallback != null) {
			dialogRecCallback.dialogRecOptionCallback(v);
		}
	}
}
