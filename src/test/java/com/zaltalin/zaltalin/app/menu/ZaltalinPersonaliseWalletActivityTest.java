/*
 * Checks the wallet details screen. It sets the network from the spinner, refuses an invalid
 * mobile number, and with a valid one spends the points and stores the number and network on the
 * server.
 */
package com.zaltalin.zaltalin.app.menu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.models.pojo.User;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Give the wallet a mobile number and network, and recharge. */
public class ZaltalinPersonaliseWalletActivityTest extends ScreenTest {

	@Test
	public void rechargeSpendsPointsAfterAnInvalidNumberIsRefused() throws Exception {
		signIn(CHIOMA, "chioma");
		// The amount to recharge is passed in the Amount extra, 100 here.
		Intent intent = new Intent(mApp, ZaltalinPersonaliseWalletActivity.class).putExtra("Amount", 100);
		ZaltalinPersonaliseWalletActivity activity = Robolectric.buildActivity(ZaltalinPersonaliseWalletActivity.class, intent)
				.setup().get();
		TextView number = (TextView) activity.findViewById(R.id.edt_mobile_num);
		((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
		// Spinner position 1 sets the network label, the same value the server later stores.
		assertEquals("MTN", ((TextView) activity.findViewById(R.id.tv_network)).getText().toString());

		number.setText("12345678901");
		activity.findViewById(R.id.btn_done).performClick();
		assertEquals(activity.getString(R.string.dialog_alert_valid_mobile_number), alertMessage());
		// An invalid number raises the alert and also empties the field.
		assertEquals("", number.getText().toString());
		pressOk();

		number.setText("08031234567");
		activity.findViewById(R.id.btn_done).performClick();
		// A valid number starts the recharge, and the activity finishes once it is done.
		TestUtils.waitFor(activity::isFinishing);
		User chioma = serverUser(CHIOMA);
		// Rewards end at 20.
		assertEquals("20", chioma.getRewards());
		// The number is stored in its long form: 08031234567 loses its leading 0 and gains 234,
		// giving 2348031234567.
		assertEquals("2348031234567", chioma.getMobileNumber());
		assertEquals("MTN", chioma.getMobileNetwork());
	}
}
