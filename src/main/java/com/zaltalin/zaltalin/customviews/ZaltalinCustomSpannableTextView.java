/*
 * Shows comment text built by ZaltalinCustomSpannableString and relays span clicks to a registered
 * ISpannableTextClickListener. Each setSpannableText call installs a LinkClickMovementMethod. It
 * hands a touch to LinkMovementMethod, and so to the ClickableSpans, only when the finger lifts
 * within 500 ms of going down. textCallBackListener strips the leading @ or # from mention and
 * hashtag clicks before notifying the listener.
 */
package com.zaltalin.zaltalin.customviews;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Calendar;

public class ZaltalinCustomSpannableTextView extends TextView {
    private static final String ELLIPSIS = "…";
    private ISpannableTextClickListener mSpannableTextClickListener;

    public ZaltalinCustomSpannableTextView(Context context) {
        super(context);
    }

    public ZaltalinCustomSpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ZaltalinCustomSpannableTextView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }



    /**
     * With no listener set, clicks are dropped.
     */
    public void setSpannableTextClickListener(ISpannableTextClickListener spannableTextClickListener) {
        mSpannableTextClickListener = spannableTextClickListener;
    }






    /**
     * To set the spannable text for comments
     *
     * @param
     */
    public void setSpannableText(SpannableString spannableText) {
        setText(spannableText);
        setMovementMethod(new LinkClickMovementMethod());
    }

    /**
     * To set the spannable text for comments
     *
     * @param
     */
    public void setSpannableText(String spannableText) {
        setText(spannableText);
        setMovementMethod(new LinkClickMovementMethod());
    }

    /**
     * This interface helps to notify the clicks on the mentioned text.
     */
    public interface ISpannableTextClickListener {
        public void spannableTextClickCallback(String searchType,
                                               String clickedStr);
    }

    /*
     * This callback provides the user clicked text on spannable text view (ex :
     * #cricet).
     */
    public void textCallBackListener(String searchType, String clickedStr) {
        if (null != mSpannableTextClickListener) {
            // A non-null search type means a mention or hashtag, so "#cricket" is reported as
            // "cricket"; a null one is the user name and passes unchanged.
            if (searchType != null)
                mSpannableTextClickListener.spannableTextClickCallback(
                        searchType, clickedStr.substring(1, clickedStr.length()));
            else
                mSpannableTextClickListener.spannableTextClickCallback(
                        searchType, clickedStr);
        }

    }

    @Override
    public boolean onPreDraw() {
        return super.onPreDraw();
    }

    private class LinkClickMovementMethod extends LinkMovementMethod {
        final int LONG_PRESS_TIME = 500;
        long actionDownTime;
        long actionUpTime;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            boolean val = true;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                actionUpTime = Calendar.getInstance().getTimeInMillis();
                // Example: down at t and up at t+300 ms reaches LinkMovementMethod and fires the
                // click, while up at t+700 is consumed without one. An up with no down seen finds
                // actionDownTime 0, so it is always swallowed.
                if (actionUpTime - actionDownTime <= LONG_PRESS_TIME) {
                    actionDownTime = 0;
                    val = super.onTouchEvent(widget, buffer, event);

                } else {
                    actionDownTime = 0;
                }

            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                actionDownTime = Calendar.getInstance().getTimeInMillis();
            }
            // Down, move and other events are consumed here and never forwarded; only a quick up
            // reaches the superclass.
            return val;

        }
    }
}
