/*
 * Puts a LoadMoreListView with a footer and 30 hashtag rows into a Robolectric activity, scrolls
 * it with setSelection and counts load-more calls in mPagesAsked. Reaching the end asks once.
 * Later scrolls ask nothing until onLoadMoreComplete is called, and after that the end asks again.
 */
package com.zaltalin.zaltalin.utils.pullandloadmore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.adapters.HashTagReferencingAdapter;
import com.zaltalin.zaltalin.models.pojo.HashTags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The paged lists ask for the next page when scrolled to their end, and not again while it loads. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewTest {

	private int mPagesAsked;

	@Test
	public void asksForTheNextPageAtItsEndAndNotWhileLoading() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<HashTags> hashTags = new ArrayList<>();
		// Row i gets the tag #run plus i and a count of i; the row checks below depend on this.
		for (int i = 0; i < 30; i++) {
			HashTags hashTag = new HashTags();
			hashTag.setHashTag("#run" + i);
			hashTag.setCount(i);
			hashTags.add(hashTag);
		}
		HashTagReferencingAdapter adapter = new HashTagReferencingAdapter(activity);
		adapter.setData(hashTags);
		LoadMoreListView list = new LoadMoreListView(activity);
		list.addFooter();
		list.setAdapter(adapter);
		list.setOnLoadMoreListener(() -> mPagesAsked++);
		activity.setContentView(list);
		// Idling the main looper runs the pending layout, so rows exist before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		// With no scroll yet, child 1 shows item 1, whose count of 1 gives the singular "1 post".
		View row = list.getChildAt(1);
		assertEquals("#run1", ((TextView) row.findViewById(R.id.hashtag_name)).getText().toString());
		assertEquals("1 post", ((TextView) row.findViewById(R.id.skit_count)).getText().toString());
		assertEquals(0, mPagesAsked);

		scrollTo(list, 29);
		assertEquals(1, mPagesAsked);
		scrollTo(list, 0);
		scrollTo(list, 29);
		assertEquals(1, mPagesAsked);

		// Ends the load in progress, so the next scroll to the end may ask again.
		list.onLoadMoreComplete();
		scrollTo(list, 0);
		scrollTo(list, 29);
		assertEquals(2, mPagesAsked);
	}

	/**
	 * Idling after each selection runs the scroll callbacks before the caller reads the count.
	 */
	private static void scrollTo(LoadMoreListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
