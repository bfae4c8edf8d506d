/*
 * A Button whose three constructors each call init, which does nothing, so it behaves as a plain
 * Button; code added to init runs whichever constructor is used.
 */
package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ZaltalinCustomFontButton extends Button {

	public ZaltalinCustomFontButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public ZaltalinCustomFontButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public ZaltalinCustomFontButton(Context context) {
		super(context);

		init();
	}

	private void init() {
	}
}
