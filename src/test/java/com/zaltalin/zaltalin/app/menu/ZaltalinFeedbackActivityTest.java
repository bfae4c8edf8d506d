/*
 * Checks that the feedback screen refuses a message with no category, then sends it once a
 * category is picked and resets both fields.
 */
package com.zaltalin.zaltalin.app.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Send a categorised feedback form. */
public class ZaltalinFeedbackActivityTest extends ScreenTest {

	@Test
	public void feedbackNeedsACategoryThenIsSent() throws Exception {
		signIn(ADA, "ada");
		ZaltalinFeedbackActivity activity = Robolectric.buildActivity(ZaltalinFeedbackActivity.class).setup().get();
		TextView message = (TextView) activity.findViewById(R.id.et_share_your_thoughts);
		TextView category = (TextView) activity.findViewById(R.id.tv_select_category);

		message.setText("The upload button is hard to find.");
		activity.findViewById(R.id.btn_feedback_done).performClick();
		// With text but no category, done only raises the select-category alert.
		assertEquals(activity.getString(R.string.empty_select_category), alertMessage());
		pressOk();

		category.performClick();
		// Tapping the category field opens a list dialog. Item 1 is the bug-report category, and
		// the field then shows its label.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Report a Bug", category.getText().toString());
		activity.findViewById(R.id.btn_feedback_done).performClick();
		// Sending is asynchronous, so the success toast is polled for. Afterwards the message is
		// empty and the category shows its prompt again.
		TestUtils.waitFor(() -> "Feedback sent.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", message.getText().toString());
		assertEquals(activity.getString(R.string.select_category), category.getText().toString());
	}
}
