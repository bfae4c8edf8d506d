/*
 * Draws a horizontal bar across the lower half of the view, split into four colored segments whose
 * widths come from whole-number percentage strings. Each nonzero share also gets its percent label
 * drawn just above the bar. inputPercentages replaces the strings, and onDraw parses them on each
 * pass and turns them into pixel widths of the canvas width less 20. The segments are laid end to
 * end from x = 10, and one shared Paint is recolored before each segment and before the labels.
 */
package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zaltalin.R;
import com.zaltalin.zaltalin.utils.Debug;

public class SocialMapView extends View 
{
	private Paint mPaint = new Paint();
	private Context context;
	private int w, h;
	
	/**
	 * Each must be a plain integer string, because onDraw's Integer.parseInt throws
	 * NumberFormatException otherwise.
	 */
	private String fbPercStr = "60", gPlusPercStr = "20", twitterPercStr = "18", skitPercStr = "2";
	private float fbPerc, gPlusPerc, twitterPerc, skitPerc;

	public SocialMapView(Context context) 
	{
		super(context);
		this.context = context;
	}
	
	public SocialMapView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
	}
	
	public SocialMapView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Only stores the strings; the widths are recomputed from them in the next onDraw.
	 */
	public void inputPercentages(String fbPerc, String gPlusPerc, String twitterPerc, String skitPerc)
	{
		fbPercStr = fbPerc;
		gPlusPercStr = gPlusPerc;
		twitterPercStr = twitterPerc;
		skitPercStr = skitPerc;
		
		Debug.v("SocialMapView", "inputPerc fbPerStr = " +fbPercStr+ " gPlusPercStr = " +gPlusPercStr+ 
				" twitterPercStr = " +twitterPercStr+ " skitPercStr = "+skitPercStr);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		int w = canvas.getWidth() - 20;
		int h = canvas.getHeight();
		mPaint.setAntiAlias(true);
		Debug.v("SocialMapView", "onDraw() w = "+ canvas.getWidth()+" h = "+ canvas.getHeight());
		
		// Integer math truncates before the value is stored as a float: for a 420-pixel canvas, w
		// is 400 and the defaults give 240, 80, 72 and 8, so the segments span 10–250, 250–330,
		// 330–402 and 402–410.
		fbPerc = (Integer.parseInt(fbPercStr) * w)/100;
		gPlusPerc = (Integer.parseInt(gPlusPercStr) * w)/100;
		twitterPerc = (Integer.parseInt(twitterPercStr) * w)/100;
		skitPerc = (Integer.parseInt(skitPercStr) * w)/100;
		
		Debug.v("SocialMapView", "onDraw() after calc fbRect = "+ fbPerc+" gPlusPerc = "+ gPlusPerc
				+" twitterPerc = "+twitterPerc+" skitPerc = "+skitPerc);
		
		// FB RECT
		if(fbPerc != 0)
		{
			mPaint.setColor(context.getResources().getColor(R.color.fb_blue));
			// The top edge is h/2 with integer division, so the bar fills the lower half down to
			// the bottom edge.
			canvas.drawRect(10f, h/2, fbPerc + 10f, h, mPaint);
		}
		
		// G+ RECT
		if(gPlusPerc != 0)
		{
			mPaint.setColor(context.getResources().getColor(R.color.gplus_red));
			canvas.drawRect(fbPerc + 10f, h/2, (gPlusPerc + fbPerc+10f), h, mPaint);
		}
		
		// TWITTER RECT
		if(twitterPerc != 0)
		{
			mPaint.setColor(context.getResources().getColor(R.color.twitter_blue));
			canvas.drawRect(gPlusPerc + fbPerc + 10f, h/2, (twitterPerc+gPlusPerc+fbPerc+10f), h, mPaint);
		}
		
		// ZALTALIN RECT
		if(skitPerc != 0)
		{
			mPaint.setColor(context.getResources().getColor(R.color.zaltalin_blue));
			canvas.drawRect(twitterPerc+gPlusPerc+fbPerc+10f, h/2,
					(twitterPerc+gPlusPerc+fbPerc+skitPerc+10f), h, mPaint);
		}
		
		mPaint.setColor(context.getResources().getColor(R.color.color_blue));
		mPaint.setTextSize(getResources().getDimension(R.dimen.socialmap_perc_textsize));
		
		// Labels share a baseline 15 pixels above the bar; each x is its segment's right end
		// without the 10 offset, less half its width and 5, giving 115 for the first label.
		if(fbPerc != 0)
			canvas.drawText(fbPercStr+"%", fbPerc/2 - 5f, h/2-15, mPaint);
		
		if(gPlusPerc != 0)
			canvas.drawText(gPlusPercStr+"%", (fbPerc+gPlusPerc)-(gPlusPerc/2)-5f, h/2-15, mPaint);
	
		if(twitterPerc != 0)
			canvas.drawText(twitterPercStr+"%", (fbPerc+gPlusPerc+twitterPerc)-(twitterPerc/2)-5f, h/2-15, mPaint);
		
		if(skitPerc != 0)
			canvas.drawText(skitPercStr+"%", (fbPerc+gPlusPerc+twitterPerc+skitPerc)-(skitPerc/2)-5f, h/2-15, mPaint);
	}
}
