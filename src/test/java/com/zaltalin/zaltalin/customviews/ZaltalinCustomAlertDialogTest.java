/*
 * Shows the two kinds of custom alert dialog on a bare activity and records every code their
 * callbacks receive in one list. The request dialog is checked for its message, then its cancel,
 * deny and approve buttons are clicked in turn. The OK-only dialog gets its callback through a
 * setter. The list's final order shows each button reports its own code, in click order.
 */
package com.zaltalin.zaltalin.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The alert dialogs show their message and call back with the code of the button pressed. */
@RunWith(RobolectricTestRunner.class)
public class ZaltalinCustomAlertDialogTest {

	/**
	 * Shared by both dialogs' callbacks, so the final assertion sees all four codes in sequence.
	 */
	private final List<Byte> mCodes = new ArrayList<>();

	@Test
	public void eachButtonCallsBackWithItsCode() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		ZaltalinCustomAlertDialog requestDialog = new ZaltalinCustomAlertDialog(activity, false, "Let ada follow you?", (byte) 9, mCodes::add);
		requestDialog.showDialog();
		assertTrue(requestDialog.isShowing());
		assertEquals("Let ada follow you?", ((TextView) requestDialog.findViewById(R.id.messageTv)).getText().toString());
		// All three buttons are clicked on the same dialog, and the assertion expects each click
		// to call back, even after the first.
		requestDialog.findViewById(R.id.cancelTv).performClick();
		requestDialog.findViewById(R.id.denyTv).performClick();
		requestDialog.findViewById(R.id.approveTv).performClick();

		// Built without a message. showDialogWithMessage supplies the text and shows the dialog.
		ZaltalinCustomAlertDialog okDialog = new ZaltalinCustomAlertDialog(activity, false);
		okDialog.setDialogCallback(mCodes::add);
		okDialog.showDialogWithMessage(activity, "Saved.");
		okDialog.findViewById(R.id.okTv).performClick();

		assertEquals(Arrays.asList(IDialogCallback.CANCEL, IDialogCallback.DENY, IDialogCallback.APPROVE, IDialogCallback.OK), mCodes);
	}
}
