package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws the app's icons: the icon_* strings it shows are glyphs of the icon font in
 * assets/fonts/ZaltalinIcons.ttf, so each one takes the text's size and colour.
 */
public class ZaltalinSVGFont extends TextView {

	public ZaltalinSVGFont(Context context) {
		super(context);
		init(context);
	}

	public ZaltalinSVGFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZaltalinSVGFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/ZaltalinIcons.ttf"));
	}
}
