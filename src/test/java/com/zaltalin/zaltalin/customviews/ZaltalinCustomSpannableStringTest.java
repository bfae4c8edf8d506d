/*
 * Turns a comment holding one @mention and one #tag into spannable text and sets it on the custom
 * text view. It then clicks every clickable span found in it. The listener receives the span's
 * kind and the bare name, so the list should read "@ ada_k" then "# marathon2024".
 */
package com.zaltalin.zaltalin.customviews;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A comment's @mentions and #tags become spans that call back with the name they hold. */
@RunWith(RobolectricTestRunner.class)
public class ZaltalinCustomSpannableStringTest {

	@Test
	public void mentionAndTagSpansCallBackWithTheName() {
		Context context = RuntimeEnvironment.getApplication();
		List<String> clicks = new ArrayList<>();
		ZaltalinCustomSpannableTextView textView = new ZaltalinCustomSpannableTextView(context);
		textView.setSpannableTextClickListener((searchType, clickedStr) -> clicks.add(searchType + " " + clickedStr));
		// The expected names show that the trailing comma and "!" fall outside the spans, while
		// the tag's digits stay in.
		textView.setSpannableText(new ZaltalinCustomSpannableString(context).getSpannableString(null, null, "Great run @ada_k, see #marathon2024!"));

		Spanned text = (Spanned) textView.getText();
		// Each span is clicked directly; the assertion's order expects the mention's span to come
		// first.
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
			span.onClick(textView);
		}
		assertEquals(Arrays.asList("@ ada_k", "# marathon2024"), clicks);
	}
}
