/*
 * EditText that keeps the latest typed text, trimmed, and hands it to an
 * IShareYourViewsDoneCallback when the keyboard's Done action fires. If a Skit has been set, each
 * edit also writes the untrimmed text into it. setShareViewsOnEditorActionCallback has to be
 * called before Done is pressed, since the callback is invoked without a null check.
 */
package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltalin.zaltalin.models.pojo.Skit;

public class ZaltalinShareYourViewsET extends EditText {
	
	private IShareYourViewsDoneCallback mShareYourViewsDoneCallback;
	private Skit mSkit;
	/**
	 * Null until the first text change, so pressing Done before any typing passes null.
	 */
	private String mEnteredText;
	
	public ZaltalinShareYourViewsET(Context context) {
		super(context);
		init(context);
	}
	
	public ZaltalinShareYourViewsET(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ZaltalinShareYourViewsET(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	void init(Context context) {
		
		ShareViewsTextWatcher shareViewsTextWatcher = new ShareViewsTextWatcher();
		removeTextChangedListener(shareViewsTextWatcher);
		addTextChangedListener(shareViewsTextWatcher);
		
		ShareViewsOnEditorAction shareViewsOnEditorAction = new ShareViewsOnEditorAction();
		setOnEditorActionListener(shareViewsOnEditorAction);
	}
	
	public void setZaltalin(Skit skit) {
		this.mSkit = skit;
	}
	
	public void setShareViewsOnEditorActionCallback(IShareYourViewsDoneCallback shareYourViewsDoneCallback) {
		this.mShareYourViewsDoneCallback = shareYourViewsDoneCallback;
	}
	
	private class ShareViewsOnEditorAction implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				if (mSkit != null) {
					// Both branches pass mSkit, which is null when setZaltalin was never called.
					mShareYourViewsDoneCallback.shareYourViewDoneCallback(mSkit, mEnteredText);
				} else {
					mShareYourViewsDoneCallback.shareYourViewDoneCallback(null, mEnteredText);
				}
	        }
			
			// Returning false lets the framework also apply its default handling for the action.
			return false;
		}
	}

	private class ShareViewsTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {/*NO OP*/}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			if (ZaltalinShareYourViewsET.this.mSkit != null) {
				// The Skit gets the raw text, while mEnteredText keeps the trimmed form: typing "
				// hi " stores " hi " in the Skit and "hi" here.
				ZaltalinShareYourViewsET.this.mSkit.setShareYourViews(s.toString());
				ZaltalinShareYourViewsET.this.mEnteredText = s.toString().trim();
			} else {
				ZaltalinShareYourViewsET.this.mEnteredText = s.toString().trim();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {/*NO OP*/}
		
	}
	
	public interface IShareYourViewsDoneCallback {
		void shareYourViewDoneCallback(Skit skit, String enteredText);
	}
}
