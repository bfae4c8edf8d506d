/*
 * Loads a bundled font file from assets for the name given in XML or later through setFace. The
 * names are checked in a fixed order and the first match wins. A name with no match leaves a null
 * typeface, which falls back to the default.
 */
package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;

/**
 * TextView that picks its typeface from the ZaltalinCustomFont attribute, matched case-insensitively
 * against string resources.
 */
public class ZaltalinFontHelveticaNeue extends TextView implements ZaltalinAppConstants {

	/**
	 * Without an AttributeSet there is no font name to read, so the default typeface stays.
	 */
	public ZaltalinFontHelveticaNeue(Context context) {
		super(context);
	}

	public ZaltalinFontHelveticaNeue(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ZaltalinFontHelveticaNeue(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Run only from the XML constructors; the font is resolved once here, and later changes go
	 * through setFace.
	 */
	void init(Context context, AttributeSet attrs) {

		Resources resource = context.getResources();

		TypedArray typedArray = null;
		
		try {
			typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.ZaltalinCustomFont);

			// Index 2 of the ZaltalinCustomFont styleable holds the font name
			String zaltalinCustomFont = typedArray.getString(2);

			Typeface tf = null;

			// With no font attribute in XML nothing is changed; with one that matches no resource,
			// tf stays null.
			if (zaltalinCustomFont != null) {

				if (zaltalinCustomFont.equalsIgnoreCase(resource.getString(R.string.font_black))) {

					tf = Typeface.createFromAsset(getContext().getAssets(),
							"fonts/HelveticaNeueCondensedBlack.ttf");

				} else if (zaltalinCustomFont.equalsIgnoreCase(resource.getString(R.string.font_bold))) {

					tf = Typeface.createFromAsset(getContext().getAssets(),
							"fonts/HelveticaNeueCondensedBold.ttf");

				} else if (zaltalinCustomFont.equalsIgnoreCase(resource.getString(R.string.font_italic))) {

					tf = Typeface.createFromAsset(getContext().getAssets(),
							"fonts/HelveticaNeueItalic.ttf");

				} else if (zaltalinCustomFont.equalsIgnoreCase(resource.getString(R.string.font_light))) {

					tf = Typeface.createFromAsset(getContext().getAssets(),
							"fonts/HelveticaNeueLight.ttf");

				} else if (zaltalinCustomFont.equalsIgnoreCase(resource.getString(R.string.font_light_italic))) {

					tf = Typeface.createFromAsset(getContext().getAssets(),
							"fonts/HelveticaNeueLightItalic.ttf");

				} else if (zaltalinCustomFont.equalsIgnoreCase(resource.getString(R.string.font_medium))) {

					tf = Typeface.createFromAsset(getContext().getAssets(),
							"fonts/RobotoMedium.ttf");

				} else if (zaltalinCustomFont.equalsIgnoreCase(resource.getString(R.string.font_regular))) {

					tf = Typeface.createFromAsset(getContext().getAssets(),
							"fonts/RobotoRegular.ttf");

				} else if (zaltalinCustomFont.equalsIgnoreCase(resource.getString(R.string.font_roboto_thin))) {

					tf = Typeface.createFromAsset(getContext().getAssets(),
							"fonts/RobotoThin.ttf");

				} else if (zaltalinCustomFont.equalsIgnoreCase(resource.getString(R.string.font_roboto_light))) {

					tf = Typeface.createFromAsset(getContext().getAssets(),
							"fonts/RobotoLight.ttf");

				}

				// Style 0 is normal; a null tf here resets the view to the default typeface.
				setTypeface(tf ,0);
			}
		} finally {
			// The TypedArray must be recycled, and doing it in finally also covers createFromAsset
			// throwing on a missing font file.
			if (typedArray != null) {
				typedArray.recycle();
			}
		}

	}

	/**
	 * Knows only the medium and regular names; any other non-null name resets the view to the
	 * default typeface, and null leaves it unchanged.
	 */
	public void setFace(Context context, String zaltalinCustomFont) {
		if (zaltalinCustomFont != null) {

			Typeface tf = null;
			Resources resource = context.getResources();

			// Resources come from the passed context, while the assets below come from the view's
			// own context.
			if (zaltalinCustomFont.equalsIgnoreCase(resource.getString(R.string.font_medium))) {

				tf = Typeface.createFromAsset(getContext().getAssets(),
						"fonts/RobotoMedium.ttf");

			} else if (zaltalinCustomFont.equalsIgnoreCase(resource.getString(R.string.font_regular))) {

				tf = Typeface.createFromAsset(getContext().getAssets(),
						"fonts/RobotoRegular.ttf");

			}

			setTypeface(tf ,0);
		}
	}

}
