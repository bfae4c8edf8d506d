/*
 * Exercises the login screen as a guest reaches it from Home. loginFromProfileTab builds Home,
 * taps its Profile tab, and starts the login screen from the intent Home asked a result for,
 * keeping Home's controller, that request and the login screen in fields. submit and personalise
 * each fill in a form, press its button, wait until an alert shows or the screen finishes, and
 * return the alert text or null. assertHome expects that null, checks the successful result, and
 * replays Home's start according to Home's launch mode. Its singleTask branch reads the fields
 * that loginFromProfileTab sets, so every test opens the login through that helper first.
 */
package com.zaltalin.zaltalin.app.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.LoginActivity;
import com.zaltalin.R;
import com.zaltalin.zaltalin.HomeScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.app.getstarted.ZaltalinTermsAndConditions;
import com.zaltalin.zaltalin.app.profile.ZaltalinProfileFragment;
import com.zaltalin.zaltalin.gcm.GCMIntentService;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Switching between sign-up and login, email sign-up through the terms and
 * the personalise step, email login, Facebook and Google sign-in, and the push registration id
 * that a login sends. Sign-up and login start from a guest's tap on Home's Profile tab, and end
 * on the Home that Android then shows.
 */
public class ZaltalinLoginActivityTest extends HomeScreenTest {

	/**
	 * Home's controller, kept so that a singleTask Home can later be handed the login's result and
	 * then the new Home intent.
	 */
	private ActivityController<ZaltalinHomeActivity> mHome;
	/**
	 * The login screen the Profile tab opened; assertHome takes its result code and intent even
	 * when the success came from a later screen such as personalise.
	 */
	private ZaltalinLoginActivity mLogin;
	/**
	 * The start-for-result request Home made; its intent goes back with the result in assertHome.
	 */
	private IntentForResult mLoginRequest;

	@Test
	public void emailSignUpGoesThroughTermsAndPersonaliseToHome() throws Exception {
		ZaltalinLoginActivity login = loginFromProfileTab();
		// The sign-in tab relabels the button as login and shows the forgot-password link; the
		// sign-up tab sets them back, with the link made INVISIBLE so that it keeps its space.
		login.findViewById(R.id.rl_signin_tab).performClick();
		assertEquals(login.getString(R.string.login), text(login, R.id.btn_signup));
		assertEquals(View.VISIBLE, login.findViewById(R.id.tv_forgot_password).getVisibility());
		login.findViewById(R.id.rl_signup_tab).performClick();
		assertEquals(login.getString(R.string.signup), text(login, R.id.btn_signup));
		assertEquals(View.INVISIBLE, login.findViewById(R.id.tv_forgot_password).getVisibility());
		TextView note = login.findViewById(R.id.tv_bottomtext);
		((Spanned) note.getText()).getSpans(0, note.length(), ClickableSpan.class)[0].onClick(note);
		assertEquals(login.getString(R.string.still_under_dev), answer(login));

		// The address needs a dot after the @, not just any character there.
		assertEquals(login.getString(R.string.dialog_alert_valid_emailid), submit(login, "eve@examplecom", "eve-secret-5"));
		// A well-formed address that is already registered gets the unique-account alert instead.
		assertEquals(login.getString(R.string.dialog_alert_uniq_account), submit(login, "ada@example.com", "eve-secret-5"));
		// A new address passes, the screen finishes, and the activity it started next is the terms
		// screen.
		submit(login, "eve@example.com", "eve-secret-5");
		Intent terms = shadowOf(login).getNextStartedActivity();
		assertEquals(ZaltalinTermsAndConditions.class.getName(), terms.getComponent().getClassName());

		// Declining the terms goes back to the login screen; accepting them goes on.
		ZaltalinTermsAndConditions declined = Robolectric.buildActivity(ZaltalinTermsAndConditions.class, terms).setup().get();
		declined.findViewById(R.id.btn_cancel).performClick();
		assertTrue(declined.isFinishing());
		assertEquals(ZaltalinLoginActivity.class.getName(), shadowOf(declined).getNextStartedActivity().getComponent().getClassName());
		ZaltalinTermsAndConditions accepted = Robolectric.buildActivity(ZaltalinTermsAndConditions.class, terms).setup().get();
		accepted.findViewById(R.id.btn_accept).performClick();
		Intent personalise = shadowOf(accepted).getNextStartedActivity();

		ZaltalinPersonaliseSignupActivity screen = Robolectric.buildActivity(ZaltalinPersonaliseSignupActivity.class, personalise).setup().get();
		// With no date of birth and spinner position 0, Done gives the mandatory-fields alert.
		assertEquals(screen.getString(R.string.dialog_profile_mandatory_fields), personalise(screen, "eve", false, 0));
		// "_eve" is refused by the username rule even with the date and a gender set.
		assertEquals(screen.getString(R.string.dialog_alert_username_range), personalise(screen, "_eve", true, 2));
		assertEquals(screen.getString(R.string.username_exist), personalise(screen, "ada", true, 2));
		// A valid form returns null, assertHome follows the start to Home, and shown must find a
		// fragment on it.
		assertTrue(shown(assertHome(screen, personalise(screen, "eve", true, 2))) != null);
		assertEquals("eve@example.com", AppSharedPreference.createUserPreference().readString(mApp, "email", null));
		assertEquals("Female", AppSharedPreference.createUserPreference().readString(mApp, "gender", null));
		// The picker was set with month 4, which is May because DatePicker counts months from
		// zero; the stored "7-05-1995" puts the day first, pads the month and leaves the day
		// unpadded.
		assertEquals("7-05-1995", AppSharedPreference.createUserPreference().readString(mApp, "dataOfBirth", null));
	}

	@Test
	public void emailLoginAnswersMistakesThenSendsThePushIdAndOpensHome() throws Exception {
		// A package for Google's services framework, installed before the login screen starts so
		// that the screen begins a push registration, checked on the line below.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		ZaltalinLoginActivity login = loginFromProfileTab(gsf);
		// Google's services answer the registration the screen asked for.
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(mApp).getNextStartedService().getAction());
		// The REGISTRATION broadcast in the app's category carries the id; after idle its receiver
		// has started a service, which the test runs through GCMIntentService so that the id gets
		// stored.
		mApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory("com.zaltalin")
				.putExtra("registration_id", "gcm-ada-1"));
		idle();
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(mApp).getNextStartedService()).create().handleIntent();
		assertEquals("gcm-ada-1", AppUtils.getGCMRegistrationId(mApp));

		login.findViewById(R.id.rl_signin_tab).performClick();
		// Empty fields get the email-and-password alert without reaching the backend.
		assertEquals(login.getString(R.string.dialog_alert_emailId_Paswd), submit(login, "", ""));
		// A wrong password for a known account is refused, and the password field is cleared.
		assertEquals(login.getString(R.string.dialog_password_not_match), submit(login, "ada@example.com", "ada-secret-9"));
		assertEquals("", text(login, R.id.et_paswd));
		assertEquals(login.getString(R.string.dialog_account_not_exist), submit(login, "zed@example.com", "zed-secret-1"));
		// dayo's address belongs to an account made through Facebook; the expected text is that
		// plural with quantity 1 and the name Facebook filled in.
		assertEquals(login.getResources().getQuantityString(R.plurals.dialog_account_exist_on_social_login, 1, "Facebook"), submit(login, "dayo@example.com", "dayo-secret-4"));
		ZaltalinHomeActivity home = assertHome(login, submit(login, "ada@example.com", "ada-secret-1"));
		// Home comes back with the Profile tab checked, and the test waits until its count shows
		// "2" before checking the fragment's type.
		assertTrue(home.mRadioProfile.isChecked());
		View profile = shown(home).getView();
		TestUtils.waitFor(() -> "2".equals(((TextView) profile.findViewById(R.id.zaltalinCountValue)).getText().toString()));
		assertTrue(shown(home) instanceof ZaltalinProfileFragment);
		assertEquals("ada", AppSharedPreference.createUserPreference().readString(mApp, "user_name", null));
		// The push id reaches the backend after login, in the background, so the test polls the
		// server's device ids for it.
		TestUtils.waitFor(() -> mServer.deviceIds(ADA).contains("gcm-ada-1"));
	}

	@Test
	public void facebookHandsOverToItsSdkAndANewGoogleAccountSignsUp() throws Exception {
		ZaltalinLoginActivity login = loginFromProfileTab();
		// Facebook is handed to its SDK's LoginActivity; cancelling there leaves the login screen
		// open.
		login.findViewById(R.id.rl_facebook).performClick();
		IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), facebook.intent.getComponent().getClassName());
		shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertFalse(login.isFinishing());

		// Names the Google account the sign-in finds, one the backend does not yet know.
		System.setProperty("zaltalin.google.account", "eve.new@gmail.com");
		login.findViewById(R.id.rl_googleplus).performClick();
		TestUtils.waitFor(login::isFinishing);
		Intent terms = shadowOf(login).getNextStartedActivity();
		// An unknown Google account goes to the terms screen with zaltalinSignup set to 2 and
		// marks Google as the primary login.
		assertEquals(2, terms.getIntExtra("zaltalinSignup", 0));
		assertTrue(AppSharedPreference.createSocialPreference().readBoolean(mApp, "is_google_primary_login", false));
		ZaltalinTermsAndConditions accepted = Robolectric.buildActivity(ZaltalinTermsAndConditions.class, terms).setup().get();
		accepted.findViewById(R.id.btn_accept).performClick();

		ZaltalinPersonaliseSignupActivity screen = Robolectric.buildActivity(ZaltalinPersonaliseSignupActivity.class,
				shadowOf(accepted).getNextStartedActivity()).setup().get();
		// Gender position 0 and the literal username "null" both get the mandatory-fields alert.
		assertEquals(screen.getString(R.string.dialog_profile_mandatory_fields), personalise(screen, "eve_g", true, 0));
		assertEquals(screen.getString(R.string.dialog_profile_mandatory_fields), personalise(screen, "null", true, 1));
		assertTrue(shown(assertHome(screen, personalise(screen, "eve_g", true, 1))) != null);
		String userId = AppSharedPreference.createLoginPreference().readString(mApp, "user_id", null);
		// The backend now holds the chosen username and spinner position 1 as Male.
		assertEquals("eve_g", serverUser(userId).getUsername());
		assertEquals("Male", serverUser(userId).getGender());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Fills in the login form and presses its button; returns the alert it answers with, or null when the screen moves on. */
	private static String submit(ZaltalinLoginActivity login, String email, String password) throws Exception {
		((TextView) login.findViewById(R.id.et_emailid)).setText(email);
		((TextView) login.findViewById(R.id.et_paswd)).setText(password);
		login.findViewById(R.id.btn_signup).performClick();
		// Waiting on either outcome covers alerts raised during the click and those that only come
		// after a backend reply.
		TestUtils.waitFor(() -> alertMessage() != null || login.isFinishing());
		// A finished screen has no alert to dismiss, so null is returned without pressing OK.
		return login.isFinishing() ? null : answer(login);
	}

	/** The alert on screen, dismissed with OK. */
	private static String answer(Activity activity) {
		String message = alertMessage();
		pressOk();
		return message;
	}

	/** Fills in the personalise step (a date of birth of 7 May 1995 when dob, the gender at that spinner position) and presses Done. */
	private static String personalise(ZaltalinPersonaliseSignupActivity screen, String username, boolean dob, int gender) throws Exception {
		((TextView) screen.findViewById(R.id.et_username)).setText(username);
		if (dob) {
			screen.findViewById(R.id.et_dob).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// Month 4 with day 7 gives 7 May 1995, because the picker counts months from zero.
			picker.updateDate(1995, 4, 7);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		((Spinner) screen.findViewById(R.id.spinner)).setSelection(gender);
		// Lets the spinner's posted selection callback run before Done reads the gender.
		idle();
		screen.findViewById(R.id.btn_done).performClick();
		TestUtils.waitFor(() -> alertMessage() != null || screen.isFinishing());
		return screen.isFinishing() ? null : answer(screen);
	}

	/** The login that a guest's tap on Home's Profile tab opens (request 110), once these packages are on the device. */
	private ZaltalinLoginActivity loginFromProfileTab(PackageInfo... installed) {
		mHome = Robolectric.buildActivity(ZaltalinHomeActivity.class).setup();
		// Lets Home finish its startup work before the Profile tab is tapped.
		settle();
		mHome.get().mRadioProfile.performClick();
		mLoginRequest = shadowOf(mHome.get()).getNextStartedActivityForResult();
		// The packages go in after Home has started but before the login screen's setup runs.
		for (PackageInfo info : installed) {
			shadowOf(mApp.getPackageManager()).installPackage(info);
		}
		mLogin = Robolectric.buildActivity(ZaltalinLoginActivity.class, mLoginRequest.intent).setup().get();
		return mLogin;
	}

	/**
	 * The screen closed with a successful login and opened Home. Follows that start as Android does
	 * for Home's launch mode in the manifest: with singleTask the guest's Home comes to the front
	 * (the screens above it have closed) and takes the login's result, then the intent; otherwise a
	 * new Home starts on top. Returns the Home the user sees.
	 */
	private ZaltalinHomeActivity assertHome(Activity activity, String alert) throws Exception {
		assertNull(alert);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZaltalinHomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("isLoginSuccess", false));
		assertTrue(AppSharedPreference.createLoginPreference().readBoolean(mApp, "is_login", false));
		// The launch mode comes from the manifest through the package manager.
		if (mApp.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
			// Not singleTask: a second Home is built from the intent on top and becomes the one
			// shown.
			ZaltalinHomeActivity top = Robolectric.buildActivity(ZaltalinHomeActivity.class, home).setup().get();
			settle();
			return top;
		}
		// singleTask: the guest's Home takes the login screen's own result, even when personalise
		// sent the intent, and then receives the intent through newIntent.
		shadowOf(mHome.get()).receiveResult(mLoginRequest.intent, shadowOf(mLogin).getResultCode(), shadowOf(mLogin).getResultIntent());
		mHome.newIntent(home);
		settle();
		return mHome.get();
	}
}
