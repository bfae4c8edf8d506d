/*
 * Builds a share panel and turns short taps on its four option layouts into one IDialogShare
 * callback. Callers set the position and callbacks, then call getShareView, whose views all send
 * their touches to onTouch on this object. onTouch times each press from ACTION_DOWN to ACTION_UP
 * in shared fields and forwards only presses of at most 500 ms.
 */
package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltalin.R;
import com.zaltalin.zaltalin.interfaces.IShareVideoCallback;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.Debug;

import java.util.Calendar;

public class ZaltalinDialogShareView implements View.OnTouchListener {

	private final LayoutInflater mInflater;
	/**
	 * Stamped on each option's tag, and stamped again at tap time, so a later setPosition also
	 * applies to views already inflated.
	 */
	private int mPosition;
	private IDialogShare mDialogShareCallback;
	private View.OnClickListener videoOnClickListener;
	private IShareVideoCallback shareVideoCallback;
	
	/**
	 * Upper bound in milliseconds for a press to count as a tap; a press of exactly 500 ms still
	 * counts.
	 */
	final int LONG_PRESS_TIME = 500;
	/**
	 * Times of the last press and release, shared by all option views because one listener serves
	 * them all.
	 */
	long actionDownTime, actionUpTime;
	
	public ZaltalinDialogShareView(Context c, ZaltalinApplication application, IShareVideoCallback shareVideoCallback) {
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.shareVideoCallback = shareVideoCallback;
	}

	public void setShareVideoCallback(IShareVideoCallback shareVideoCallback) {
		this.shareVideoCallback = shareVideoCallback;
	}

	public void setDialogShareCallback(IDialogShare dialogShareCallback) {
		this.mDialogShareCallback = dialogShareCallback;
	}
	
	public void setDialogShareOnclickCallback(View.OnClickListener videoOnClickListener) {
		this.videoOnClickListener = videoOnClickListener;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	public View getShareView() {
		View shareView = mInflater.inflate(R.layout.dialog_share_view, null);

		RelativeLayout shareParentLyt = (RelativeLayout) shareView.findViewById(R.id.dialog_share_parent_rl);
		LinearLayout facebookLyt = (LinearLayout) shareView.findViewById(R.id.facebookLyt);
		LinearLayout twitterLyt = (LinearLayout) shareView.findViewById(R.id.twitterLyt);
		RelativeLayout replayLyt = (RelativeLayout) shareView.findViewById(R.id.replayLyt);
		RelativeLayout closeLyt = (RelativeLayout) shareView.findViewById(R.id.closeLyt);

		facebookLyt.setTag(mPosition);
		twitterLyt.setTag(mPosition);
		replayLyt.setTag(mPosition);
		closeLyt.setTag(mPosition);
		
		// Touches on the parent are consumed by onTouch too, but its id matches no case below, so
		// they never reach the callback.
		shareParentLyt.setOnTouchListener(this);
		facebookLyt.setOnTouchListener(this);
		twitterLyt.setOnTouchListener(this);
		replayLyt.setOnTouchListener(this);
		closeLyt.setOnTouchListener(this);

		return shareView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		actionUpTime = Calendar.getInstance().getTimeInMillis();

		if(event.getAction() == MotionEvent.ACTION_UP){

			 actionUpTime = Calendar.getInstance().getTimeInMillis();

             // Only short taps trigger the callback; long presses are ignored
             if((actionUpTime - actionDownTime) <= LONG_PRESS_TIME){

            	// The reset means a stray ACTION_UP with no ACTION_DOWN gives a huge gap and is
            	// ignored. Example: down at 1000 and up at 1400 gives 400 ms and fires; up at 1600
            	// gives 600 ms and is dropped.
            	actionDownTime = 0;
     			
     			switch (v.getId()) {
     			case R.id.facebookLyt:
     			case R.id.twitterLyt:
     			case R.id.replayLyt:
     			case R.id.closeLyt:
     				
     				v.setTag(mPosition);
     				
     				// Read straight back from the tag just set, so it always equals mPosition.
     				final int tappedPos = Integer.parseInt(v.getTag().toString());
     				
     				Debug.v("", "dialogShareCallback()::::::::::11111111111::::::tappedPos::::position:::" + tappedPos + "&&&&&" + mPosition);
     				
 					if (mDialogShareCallback != null) {
 						mDialogShareCallback.dialogShareCallback(v, videoOnClickListener, shareVideoCallback);
 					}
            		break;
     			}
            }
		}else if(event.getAction() == MotionEvent.ACTION_DOWN){
			actionDownTime = Calendar.getInstance().getTimeInMillis();
		}
		
		// Returning true consumes every event, so the views' own click handling never runs and
		// this listener is the only route to the callback.
		return true;
	}

	public interface IDialogShare {
		void dialogShareCallback(View view, View.OnClickListener onClickListener, IShareVideoCallback mShareVideoCallback);
	}
}
