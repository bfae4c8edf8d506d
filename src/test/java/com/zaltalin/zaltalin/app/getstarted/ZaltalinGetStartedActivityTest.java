/*
 * Checks the intro pager's dots and that the intro stops coming back once finished. Each launch
 * builds a fresh activity, but they share the app's stored state, so the outcome of one launch
 * decides the next. A back press before the end lets the intro show again. Get started on the last
 * page makes the next launch finish at once and start the home screen with only the
 * reorder-to-front flag.
 */
package com.zaltalin.zaltalin.app.getstarted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The dots move through the intro pages, and once Get started is pressed the launcher goes straight to Home. */
public class ZaltalinGetStartedActivityTest extends ScreenTest {

	@Test
	public void dotsPickThePageAndOnlyGetStartedStopsTheIntroComingBack() {
		ZaltalinGetStartedActivity first = Robolectric.buildActivity(ZaltalinGetStartedActivity.class).setup().get();
		ViewPager pager = first.findViewById(R.id.pager);
		// The dots count from 1 and the pager from 0, so bottom_circle_3 selects item 2.
		first.findViewById(R.id.bottom_circle_3).performClick();
		idle();
		assertEquals(2, pager.getCurrentItem());
		// Only the selected dot is blue: the third dot has the blue color and the first does not.
		int blue = first.getResources().getColor(R.color.color_blue);
		assertEquals(blue, ((TextView) first.findViewById(R.id.bottom_circle_3)).getCurrentTextColor());
		assertFalse(blue == ((TextView) first.findViewById(R.id.bottom_circle_1)).getCurrentTextColor());

		// Back before the last page: the intro shows again on the next launch.
		first.onBackPressed();
		assertTrue(first.isFinishing());
		ZaltalinGetStartedActivity second = Robolectric.buildActivity(ZaltalinGetStartedActivity.class).setup().get();
		assertFalse(second.isFinishing());
		second.findViewById(R.id.bottom_circle_4).performClick();
		idle();
		// On the last page the dot bar is GONE, which leaves Get started.
		assertEquals(View.GONE, second.findViewById(R.id.layout_bottom).getVisibility());
		second.findViewById(R.id.btn_getStarted).performClick();

		ZaltalinGetStartedActivity third = Robolectric.buildActivity(ZaltalinGetStartedActivity.class).setup().get();
		// After Get started, a launch finishes during setup and has no pager to find.
		assertTrue(third.isFinishing());
		assertNull(third.findViewById(R.id.pager));
		Intent home = shadowOf(third).getNextStartedActivity();
		assertEquals(ZaltalinHomeActivity.class.getName(), home.getComponent().getClassName());
		// The flags must equal FLAG_ACTIVITY_REORDER_TO_FRONT exactly, with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, home.getFlags());
	}
}
