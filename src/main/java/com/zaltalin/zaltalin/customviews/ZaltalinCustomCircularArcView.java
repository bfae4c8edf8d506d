/*
 * Draws a pie of filled wedges whose edges are cumulative angles in recordingSplits, a list that
 * starts as a single 0. setAngles moves the last edge to the current sweep, splitArc freezes that
 * sweep as an edge so a new wedge starts there, and resetRecordingSplits goes back to the single
 * 0. onDraw draws one wedge per pair of neighbouring edges, rotated by startAngle and inset from
 * the clip bounds by a pulsing amount, then invalidates again so it redraws every frame.
 * setArcColor must be called before the first draw, since onDraw recolors mPaint.
 */
package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.zaltalin.R;

import java.util.ArrayList;
import java.util.List;

public class ZaltalinCustomCircularArcView extends View {

	private float startAngle=0;
	private float sweepAngle=0;

	private Paint paint;

	private RectF clipRect;

    private final int colors[] = {R.color.rec_progress_arc1,R.color.rec_progress_arc2,R.color.rec_progress_arc3,R.color.rec_progress_arc4};

	private static final int OUTER_HALF = 5;
	private static final int REFLEX_TIME = 2000;
	private Paint mPaint;
	private List<Float> recordingSplits;

	public ZaltalinCustomCircularArcView(Context context) {
		super(context);
		init(context);
	}

	public ZaltalinCustomCircularArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZaltalinCustomCircularArcView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * This method initializes the paint with color, flush style etc.
	 */
	private void init(Context context) {
		// setting the paint properties.
		ArrayList<Paint> paintsList = new ArrayList<>();

		for (int paintCnt =0; paintCnt < colors.length-1; paintCnt++){
			paint = new Paint();

			paint.setColor(ContextCompat.getColor(context, colors[paintCnt]));

			paint.setStrokeWidth(1);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);

			paintsList.add(paint);
		}

		clipRect = new RectF();
		resetRecordingSplits();

	}

	/**
	 * This method receives the start and sweep angles and store it in member fields.
	 * This angles will be used in onDraw().
	 * @param startAngle
	 * @param sweepAngle
	 */
	public void setAngles(float startAngle, float sweepAngle){
		this.startAngle=startAngle;
		this.sweepAngle=sweepAngle;
		int size = recordingSplits.size();
		// Trace: [0] after setAngles(30) becomes [0,30]; setAngles(60) gives [0,60]; splitArc
		// gives [0,60,60]; setAngles(90) then gives [0,60,90], which draws two wedges of 60 and 30
		// degrees.
		if(size>1)
			recordingSplits.set(size-1, sweepAngle);
		else
			recordingSplits.add(sweepAngle);
	}

	/**
	 * Gets sweep angle
	 * @return
	 */
	public float getSweepAngle(){
		return sweepAngle;
	}

	public void setArcColor(Paint paint) {
		mPaint = paint;
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final Rect clipBounds = canvas.getClipBounds();
		// Folded into a triangle wave: tsDiff runs 0 to 3998 and is reflected above 2000, so
		// flutterDist climbs from 0 to 2000 and back within each 2000 ms. For example, ms%2000 =
		// 1500 gives tsDiff 3000 and flutterDist 1000.
		final int tsDiff = (int)(2*(System.currentTimeMillis()%REFLEX_TIME));
		int flutterDist= tsDiff>REFLEX_TIME?(REFLEX_TIME-(tsDiff-REFLEX_TIME)):tsDiff;
		float angle1=recordingSplits.get(0);
		float angle2;
		float sweep;
		for(int i=1;i<recordingSplits.size();i++){
			clipRect.set(clipBounds);
			updateClipRect(flutterDist, OUTER_HALF, REFLEX_TIME, clipRect,(i&1)==0);
			angle2=recordingSplits.get(i);
			sweep=angle2-angle1;
			// Wedge i takes colors[i % 4], so wedges 1 to 3 use the second to fourth colors and
			// wedge 4 wraps to the first.
			mPaint.setColor(ContextCompat.getColor(getContext(), colors[i%colors.length]));
			canvas.drawArc(clipRect, angle1+startAngle, sweep, true, mPaint);
			angle1=angle2;
		}
		postInvalidate(clipBounds.left, clipBounds.top, clipBounds.right,
				clipBounds.bottom);
	}

	/**
	 * Insets the rectangle on every side by the pulse in dp plus 2dp, then gives the 2dp back for
	 * odd wedges. With flutter 1000, xdp = 5*1000/2000 = 2 in integer math, so even wedges sit 4dp
	 * in and odd ones 2dp.
	 */
	private void updateClipRect(int tsDiff, int outerHalfDp,int reflexTime, RectF clipRect, boolean evenSlipt) {
		//convert dp to px
		float xdp = (outerHalfDp*tsDiff/reflexTime);

		int px = dpToPx((int)xdp, getContext());

		int px2 = dpToPx(2, getContext());

		this.clipRect.left +=  px+px2;
		this.clipRect.top +=  px+px2;
		this.clipRect.right -=  px+px2;
		this.clipRect.bottom -=  px+px2;

		if(!evenSlipt){
			this.clipRect.left -= px2;
			this.clipRect.top -= px2;
			this.clipRect.right += px2;
			this.clipRect.bottom += px2;
		}
	}

	private static int dpToPx(int dp, Context context) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Scales by the screen's horizontal dots per inch over 160, so on a 320 xdpi screen 2dp
		// becomes 4px.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	public void splitArc() {
		recordingSplits.add(sweepAngle);
	}

	public void resetRecordingSplits(){
		recordingSplits = new ArrayList<>();
		recordingSplits.add(0.0f);
	}
}
