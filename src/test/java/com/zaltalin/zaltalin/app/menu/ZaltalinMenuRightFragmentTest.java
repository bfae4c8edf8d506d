/*
 * Checks the wallet menu's redeem flow. The points amount gates the redeem button, and a
 * redemption then updates both the server balance and the wallet label.
 */
package com.zaltalin.zaltalin.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.HomeScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The wallet menu: redeeming points as airtime to the stored mobile number. */
public class ZaltalinMenuRightFragmentTest extends HomeScreenTest {

	@Test
	public void anAmountInRangeIsRedeemedAndTheWalletRefreshed() throws Exception {
		ZaltalinHomeActivity home = startHome(ADA, "ada");
		// Login details are stored before the menu opens, with the user's stored mobile number as
		// the airtime target.
		storeLoginDetails(home, ADA);
		tap(home.findViewById(R.id.slider_menu_right));
		settle();
		EditText points = (EditText) home.findViewById(R.id.edt_points);
		View redeem = home.findViewById(R.id.btn_redeem);

		// At 50 points redeem is not clickable, and at 200 it is. The range check runs as the text
		// changes, before any tap.
		points.setText("50");
		assertFalse(redeem.isClickable());
		points.setText("200");
		assertTrue(redeem.isClickable());
		redeem.performClick();
		TestUtils.waitFor(() -> home.getString(R.string.done).equals(ShadowToast.getTextOfLatestToast()));
		// The balance is checked on the server. The label is compared against the activity's own
		// formatting of 300, so the test doesn't fix the format.
		assertEquals("300", serverUser(ADA).getRewards());
		assertEquals(home.formatWalletPoints(300), ((TextView) home.findViewById(R.id.tv_redeemable_points)).getText().toString());
	}
}
