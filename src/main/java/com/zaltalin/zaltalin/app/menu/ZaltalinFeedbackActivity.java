/*
 * Lets a signed-in user send feedback made of a free-text message and one of three fixed
 * categories picked from a list dialog. The message box's text watcher keeps mFeedbackMessage
 * current and switches the Done button between a faded, unclickable state and an active one, so
 * Done can only fire while the text is non-empty. On Done, a missing category shows an error in
 * the shared custom dialog. Otherwise the message, the category and the user id read in onCreate
 * are posted through the app's service layer behind a progress dialog. A successful reply clears
 * the form and shows a toast, while an error code becomes a message in the same custom dialog,
 * whose OK button is handled by dailogCallback.
 */
package com.zaltalin.zaltalin.app.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZaltalinFeedbackActivity extends ZaltalinBaseActivity implements
		View.OnClickListener, IDialogCallback {

	private ZaltalinFontHelveticaNeue mDoneBtn, mSelectCategoryTv;
	private ZaltalinSVGFont mBack;
	private EditText mShareYourThoughtsEt;
	private String mFeedbackMessage;
	private ZaltalinCustomAlertDialog mZaltalinCustomDialog;
	private String mSelectedCategory, mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_settings_feedback);
		super.onCreate(savedInstanceState);
		// The id is read once here and sent with every post; it stays null if no user_id is
		// stored.
		mUserId = AppSharedPreference.createLoginPreference().readString(this,
				"user_id", null);
		initViews();
		registerViewListeners();
		// Runs after registerViewListeners has attached Done's click listener, so Done starts
		// faded and unclickable until text is typed.
		disableDoneButton();
	}

	/**
	 * Initializes views.
	 */
	@Override
	public void initViews() {
		mDoneBtn = (ZaltalinFontHelveticaNeue) findViewById(R.id.btn_feedback_done);
		mBack = (ZaltalinSVGFont) findViewById(R.id.back_icon);
		mShareYourThoughtsEt = (EditText) findViewById(R.id.et_share_your_thoughts);
		mSelectCategoryTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_select_category);
		mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(this, false);
	}

	/**
	 * Register views listeners.
	 */
	@Override
	public void registerViewListeners() {
		mDoneBtn.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSelectCategoryTv.setOnClickListener(this);
		mZaltalinCustomDialog.setDialogCallback(this);
		mShareYourThoughtsEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires for every edit, including the setText("") in setDefaultData, so clearing
				// the form after a send also disables Done again.
				mFeedbackMessage = s.toString();
				if (TextUtils.isEmpty(mFeedbackMessage)) {
					disableDoneButton();
				} else {
					enableDoneButton();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	void disableDoneButton() {
		mDoneBtn.setBackgroundColor(getResources().getColor(
				R.color.color_blue_opacity));
		// With no listener, taps on Done reach neither onClick nor the post.
		mDoneBtn.setOnClickListener(null);
	}

	void enableDoneButton() {
		mDoneBtn.setBackgroundColor(getResources()
				.getColor(R.color.color_blue));
		mDoneBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click handled here, the back icon included.
		hideSoftKeyboard(this, mShareYourThoughtsEt);
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.tv_select_category:
			showAlertDialogWithCategoriesList();
			break;

		case R.id.btn_feedback_done:
			// TextUtils.isEmpty treats null (nothing picked yet) and "" (reset after a send)
			// alike, so a category must be chosen again before each post.
			if (!TextUtils.isEmpty(mSelectedCategory)) {
				mZaltalinProgressDialog
						.setMessage(getString(R.string.progress_posting_feedback));
				mZaltalinProgressDialog.showProgressDialog();
				mApp.getZaltalinServices().feedback(this, mUserId,
						mFeedbackMessage, mSelectedCategory,
						new BaseZaltalinServices.IServiceCallBack() {

							@Override
							public void jobDone(byte errorCode,
									String statusCode, String statusMessage,
									Object object) {
								// A reply that arrives while the activity is finishing skips all
								// UI work, including dismissing the progress dialog.
								if (!isFinishing()) {
									// Called when server get response.
									if (mZaltalinProgressDialog != null
											&& mZaltalinProgressDialog.isShowing()) {
										mZaltalinProgressDialog
												.dismissProgressDialog();
									}
									if (errorCode == 0) {
										// If the call succeeds without a JSONObject, the progress
										// dialog is closed but the form keeps its contents and no
										// toast is shown.
										if (object != null
												&& object instanceof JSONObject) {
											JSONObject data = (JSONObject) object;
											try {

												setDefaultData();
												Toast.makeText(
														ZaltalinFeedbackActivity.this,
														"Feedback sent.",
														Toast.LENGTH_SHORT)
														.show();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

									} else {
										// A non-zero errorCode is mapped to user-facing text by
										// AppUtils and shown in the shared dialog; the form is
										// left as typed so the user can send again.
										String errorMsg = AppUtils
												.returnHttpErrorMessage(
														ZaltalinFeedbackActivity.this,
														errorCode);
										mZaltalinCustomDialog
												.showDialogWithMessage(
														ZaltalinFeedbackActivity.this,
														errorMsg);
									}
								}

							}
						});
			} else {
				mZaltalinCustomDialog
						.showDialogWithMessage(
								this,
								getString(R.string.empty_select_category));
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showTopBarView();
		updateTopBarUI(5);
	}

	@Override
	public void updateTopBarUI(int tabId) {
		super.updateTopBarUI(tabId);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Launch AlertDialog with list of categories.
	 */
	void showAlertDialogWithCategoriesList() {
		List<String> listCategories = new ArrayList<String>();
		listCategories.add("Suggest a New Feature");
		listCategories.add("Report a Bug");
		listCategories.add("General Comment");
		final CharSequence[] charList = listCategories
				.toArray(new String[listCategories.size()]);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getString(R.string.select_category));
		dialogBuilder.setItems(charList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The tapped index points into charList, so the stored category is exactly the
				// label shown, and that label is the string that gets posted.
				mSelectedCategory = charList[item].toString();
				mSelectCategoryTv.setText(mSelectedCategory);

			}
		});
		AlertDialog alertDialogObject = dialogBuilder.create();
		alertDialogObject.show();
	}

	@Override
	public void dailogCallback(byte dailogStatus) {
		// Only OK is handled, by dismissing the shared dialog; any other status leaves it open.
		switch (dailogStatus) {
		case OK:
			if (mZaltalinCustomDialog != null) {
				mZaltalinCustomDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets default data after posting feedback.
	 */
	void setDefaultData() {
		// Runs only after a successful post; the category label and the message hint go back to
		// their resource text.
		mSelectedCategory = "";
		mSelectCategoryTv.setText(getString(R.string.select_category));
		mShareYourThoughtsEt.setText("");
		mShareYourThoughtsEt.setHint(getString(R.string.share_your_thoughts));
	}
}
