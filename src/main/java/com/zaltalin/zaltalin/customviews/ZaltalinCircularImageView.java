package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltalin.R;

/**
 * ImageView that shows its image cut to the largest circle that fits, optionally ringed by a border
 * (attributes border, border_width, border_color) and casting a shadow (attribute shadow).
 */
public class ZaltalinCircularImageView extends ImageView {

	/**
	 * Room left around the circle for the shadow, in px.
	 */
	private static final float SHADOW_RADIUS = 4f;

	private final Paint mImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final boolean mHasBorder, mHasShadow;
	private final int mBorderWidth;

	public ZaltalinCircularImageView(Context context) {
		this(context, null);
	}

	public ZaltalinCircularImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZaltalinCircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZaltalinCircularImageView, defStyle, 0);
		mHasBorder = typedArray.getBoolean(R.styleable.ZaltalinCircularImageView_border, false);
		mBorderWidth = mHasBorder ? typedArray.getDimensionPixelSize(R.styleable.ZaltalinCircularImageView_border_width, 0) : 0;
		mBorderPaint.setColor(typedArray.getColor(R.styleable.ZaltalinCircularImageView_border_color, Color.WHITE));
		mHasShadow = typedArray.getBoolean(R.styleable.ZaltalinCircularImageView_shadow, false);
		typedArray.recycle();

		if (mHasShadow) {
			// Shadow layers are drawn in software only.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			mBorderPaint.setShadowLayer(SHADOW_RADIUS, 0f, SHADOW_RADIUS / 2, Color.argb(0x66, 0, 0, 0));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (getDrawable() == null || width == 0 || height == 0) {
			return;
		}
		// The image is first drawn as a plain ImageView would draw it (scale type, padding), then
		// used as the fill of the circle.
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		super.onDraw(new Canvas(image));
		mImagePaint.setShader(new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

		float radius = Math.min(width, height) / 2f - (mHasShadow ? SHADOW_RADIUS : 0);
		if (mHasBorder || mHasShadow) {
			canvas.drawCircle(width / 2f, height / 2f, radius, mBorderPaint);
		}
		canvas.drawCircle(width / 2f, height / 2f, radius - mBorderWidth, mImagePaint);
	}
}
