/*
 * Collects a username, date of birth and gender during signup, checks them, then runs a chain of
 * server calls that ends by opening the home screen. onCreate reads the intent extras:
 * credentials, the signup mode and the two flags isGender and isDob. initViews then uses the flags
 * to decide which of the date and gender rows are shown. Pressing done runs validation_check,
 * whose rules depend on the mode and on those visibilities, and only on success calls
 * apiIsUserNameUnique. Server callbacks end in getUserDetails, after which userDetailsCallback
 * starts the home activity and finishes this one.
 */
package com.zaltalin.zaltalin.app.registration;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.customviews.ZaltalinShareYourViewsET;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IUserDetailsCallback;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click, touch, dialog and user-details listener, so one instance receives button
 * clicks, scroll-view touches, the dialog's OK and the end of the server chain.
 */
public class ZaltalinPersonaliseSignupActivity extends ZaltalinBaseActivity implements View.OnClickListener, IDialogCallback, IUserDetailsCallback, View.OnTouchListener {

    /**
     * Gender has two rows: a spinner row and a text row that mirrors the spinner's selection;
     * validation and the request read the text view, not the spinner.
     */
    private RelativeLayout mrlGenderSpinner, mrlGenderText;
    private ZaltalinFontHelveticaNeue tv_subtitle, mDateofBirthEt, mgenderTextVw, mDoneTv;
    private View dobDivider, genderDivider;
    private ScrollView mScrollView;
    private Spinner mGenderSpnr;
    private ZaltalinSVGFont mBackTv;
    private ZaltalinShareYourViewsET mUsernameEt;
    private ProgressBar mZaltalinProgressBar;
    private ZaltalinCustomAlertDialog mCustomDialog;
    /**
     * emailId and password come from the launching intent and are only sent by the mode 1 signup
     * request; they stay null if the extras are absent.
     */
    private String emailId, password, mSubTitle;
    private int isSocialSignup;//1 for signup,2 for social signup

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it already exists when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_personalise_signup);
        super.onCreate(savedInstanceState);

        Debug.v("", "Value of Mapp::::::::::::::" + mApp);

        Intent intent = getIntent();
        if (intent.hasExtra("zaltalinSignupTitle")) {
            mSubTitle = intent.getStringExtra("zaltalinSignupTitle");
            tv_subtitle = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_subtitle);
            tv_subtitle.setText(mSubTitle);
        }
        emailId = (intent).getStringExtra("emailId");
        password = (intent).getStringExtra("password");
        // -1 is the fallback when the caller sends no "zaltalinSignup" extra.
        isSocialSignup = (intent).getIntExtra("zaltalinSignup", -1);
        // Both flags default to false and must be read before initViews, which shows or hides the
        // date and gender rows from them.
        isGender = (intent).getBooleanExtra("isGender",false);
        isDob = (intent).getBooleanExtra("isDob",false);
        Debug.i("isSocialSignup::::::::::" + isSocialSignup);

        // The dialog is created before any validation or server callback can use it; its button
        // presses come back through dailogCallback.
        mCustomDialog = new ZaltalinCustomAlertDialog(ZaltalinPersonaliseSignupActivity.this, false);
        mCustomDialog.setDialogCallback(this);

        initViews();
        registerViewListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Debug.v("", "onDestroy ZaltalinPersonalise::::::::::::::" + mApp);
    }

    @Override
    public void initViews() {

        mZaltalinProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mUsernameEt = (ZaltalinShareYourViewsET) findViewById(R.id.et_username);
        mDateofBirthEt = (ZaltalinFontHelveticaNeue) findViewById(R.id.et_dob);
        mGenderSpnr = (Spinner) findViewById(R.id.spinner);
        mgenderTextVw = (ZaltalinFontHelveticaNeue) findViewById(R.id.text_test);
        mrlGenderSpinner = (RelativeLayout) findViewById(R.id.rl_gender);
        mrlGenderText = (RelativeLayout) findViewById(R.id.rl_textgender);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);



        // Spinner items come from the gender_array resource, and the same item layout is used for
        // the closed and the drop-down views.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.gender_array));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mGenderSpnr.setAdapter(adapter);
        mGenderSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int clickedPosition, long l) {

                // Android also calls this for the initial selection, so the text view is filled
                // with the first item as soon as the adapter is set.
                int position = mGenderSpnr.getSelectedItemPosition();
                mgenderTextVw.setText(mGenderSpnr.getSelectedItem().toString());

                // The placeholder "Select your gender" gets one colour and any real choice
                // another; validation_check and apiIsUserNameUnique treat the placeholder as an
                // empty gender.
                if (mGenderSpnr.getSelectedItem().toString().equalsIgnoreCase("Select your gender")) {
                    mgenderTextVw.setTextColor(getResources().getColor(R.color.new_color_black_solid74));
                } else {
                    mgenderTextVw.setTextColor(getResources().getColor(R.color.new_color_black_opacity30));
                }

                Debug.v("", "Selected Text::::::::::" + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mBackTv = (ZaltalinSVGFont) findViewById(R.id.back_icon);
        mDoneTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.btn_done);

        dobDivider = findViewById(R.id.divider2);
        genderDivider = findViewById(R.id.divider3);

        // With isGender set and isDob clear, both gender rows and their divider are hidden and
        // only the date field remains; the next block is the mirror case. When both flags are
        // equal, neither block runs and the layout's own visibilities stand. These visibilities
        // later decide what validation_check reads in mode 2.
        if (isGender && !isDob) {
            Debug.i("inside isGender && !isDob::::::::::::::::");
            mrlGenderSpinner.setVisibility(View.GONE);
            mrlGenderText.setVisibility(View.GONE);
            genderDivider.setVisibility(View.GONE);
            mDateofBirthEt.setVisibility(View.VISIBLE);
        }
        if (!isGender && isDob) {
            Debug.i("inside !isGender && isDob::::::::::::::::");
            mrlGenderSpinner.setVisibility(View.VISIBLE);
            mrlGenderText.setVisibility(View.VISIBLE);
            dobDivider.setVisibility(View.GONE);
            mDateofBirthEt.setVisibility(View.GONE);
        }

        // The picker opens on today's date.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so monthArray maps it to a two-digit month: picking 5
                // March 1990 gives "5-03-1990 ", with the day unpadded and a trailing space that
                // the later trim() calls remove.
                mDateofBirthEt.setText(dayOfMonth + "-" + monthArray[monthOfYear] + "-" + year + " ");

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The maximum is the current time, so a future birth date can't be picked.
        fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * Indexes 0 to 11 line up with DatePicker's zero-based month numbers.
     */
    private String[] monthArray = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

    private DatePickerDialog fromDatePickerDialog;

    @Override
    public void registerViewListeners() {
        // Touches on the scroll view go to onTouch below, which hides the keyboard.
        mScrollView.setOnTouchListener(this);
        mDateofBirthEt.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        mDoneTv.setOnClickListener(this);
        // The cursor stays hidden until the first touch on the username field turns it on through
        // userNameEtTouchListener.
        mUsernameEt.setCursorVisible(false);
        mUsernameEt.setOnTouchListener(userNameEtTouchListener);
        mUsernameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the IME action to the field's default handling.
                return false;
            }
        });
    }


    /**
     * Returns false, so after the cursor is shown the field still takes focus and handles the
     * touch normally.
     */
    View.OnTouchListener userNameEtTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            mUsernameEt.setCursorVisible(true);
            return false;
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                // With onBackPressed left empty, this icon is how the user leaves the screen by
                // hand.
                finish();
                break;
            case R.id.et_dob:
                fromDatePickerDialog.show();
                break;
            case R.id.btn_done:
                // The keyboard is hidden first; the server chain starts only when validation
                // passes, and a failed check has already shown its own dialog.
                hideSoftKeyboard(ZaltalinPersonaliseSignupActivity.this, view);
                if (validation_check()) {
                    apiIsUserNameUnique();
                }
                break;
        }
    }

    /**
     * isvalid is a field, so its value carries over between presses; a mode other than 1 or 2,
     * such as the -1 fallback, matches no case in validation_check and returns whatever it last
     * held, false at first.
     */
    private boolean isvalid = false;
    private boolean isGender;
    private boolean isDob;

    /**
     * Returns true only when the fields the mode requires are filled and the username fits the
     * pattern; in modes 1 and 2 every false result comes with a dialog.
     */
    private boolean validation_check() {
        String name = mUsernameEt.getText().toString().trim();
        String dob = null;
        String gender = null;
        switch (isSocialSignup) {
            case 1:

                dob = mDateofBirthEt.getText().toString().trim();

                gender = mgenderTextVw.getText().toString().trim();

                // The placeholder counts as no gender chosen.
                if(gender.equalsIgnoreCase("Select your gender")) {
                    gender = "";
                }

                // In mode 1 all three fields are mandatory whatever their visibility, and any
                // empty one brings up the mandatory-fields message.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(dob) || TextUtils.isEmpty(gender)) {
                    if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase("null") && !TextUtils.isEmpty(dob) && !TextUtils.isEmpty(gender)) {
                        mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, getResources().getString(R.string.dialog_profile_mandatory_fields));
                        isvalid = false;
                    } else {
                        mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, getResources().getString(R.string.dialog_profile_mandatory_fields));
                        isvalid = false;
                    }

                } else {

                    isvalid = true;

                    // The bracketed classes are unions, so the name must start and end with a
                    // letter or digit and may hold letters, digits, "/" and "_" in between.
                    // matches() needs the whole string: "ab" and "a_b" pass, while "a", "_ab" and
                    // "ab_" fail, so at least two characters are needed.
                    String expression = "^[[a-z][A-Z][0-9]][[a-z][A-Z][0-9]/_]*[[a-z][A-Z][0-9]]";

                    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(name);

                    if (matcher.matches()) {
                        isvalid = true;
                    } else {
                        isvalid = false;
                        mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, getResources().getString(R.string.dialog_alert_username_range));
                    }
                }
                break;
            case 2:

                Debug.i("inside RegistrationType.SOCIALSIGNUP::::::::::::::::::::::");
                boolean isUsernameValid = false;
                // An empty name or "null" skips this block and leaves isUsernameValid false.
                if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase("null")) {
                    // Same pattern as mode 1; here a failing name returns false at once, leaving
                    // isvalid as it was.
                    String expression = "^[[a-z][A-Z][0-9]][[a-z][A-Z][0-9]/_]*[[a-z][A-Z][0-9]]";

                    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(name);

                    if (matcher.matches()) {
                        Debug.i("inside isUsernameValid = true");
                        isUsernameValid = true;
                    } else {
                        Debug.i("inside isUsernameValid = false");
                        mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, getResources().getString(R.string.dialog_alert_username_range));
                        return false;
                    }
                }

                // The date is read only when its field is shown, and the gender only when its text
                // row is shown; a hidden field leaves its value null, which TextUtils.isEmpty
                // counts as empty.
                if (mDateofBirthEt.getVisibility() == View.VISIBLE) {
                    Debug.i("inside mDateofBirthEt = true");
                    dob = mDateofBirthEt.getText().toString().trim();
                }

                if(mrlGenderText.getVisibility() == View.VISIBLE) {
                    Debug.i("inside mgenderTextVw = true");
                    gender = mgenderTextVw.getText().toString().trim();

                    if(gender.equalsIgnoreCase("Select your gender")) {
                        gender = "";
                    }
                }

                // Each branch requires only what initViews left visible. With isGender alone the
                // date is required, with isDob alone the gender is required, and when both flags
                // are equal both are required. An empty or "null" username leaves isUsernameValid
                // false and fails every branch with the mandatory-fields message.
                if (isDob && isGender) {
                    Debug.i("inside BOTH = true");
                    if (TextUtils.isEmpty(dob) || TextUtils.isEmpty(gender) || !isUsernameValid) {
                        mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, getResources().getString(R.string.dialog_profile_mandatory_fields));
                        isvalid = false;
                    } else {
                        isvalid = true;
                    }
                } else if (!isDob && isGender) {
                    Debug.i("inside mgender = true");
                    if (TextUtils.isEmpty(dob) || !isUsernameValid) {
                        mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, getResources().getString(R.string.dialog_profile_mandatory_fields));
                        isvalid = false;
                    } else {
                        isvalid = true;
                    }

                } else if (isDob && !isGender) {
                    Debug.i("inside isDob = true");
                    if (TextUtils.isEmpty(gender) || !isUsernameValid) {
                        mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, getResources().getString(R.string.dialog_profile_mandatory_fields));
                        isvalid = false;
                    } else {
                        isvalid = true;
                    }

                } else if (!isDob && !isGender) {
                    Debug.i("inside BOTH = false");
                    if (TextUtils.isEmpty(dob) || TextUtils.isEmpty(gender) || !isUsernameValid) {
                        mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, getResources().getString(R.string.dialog_profile_mandatory_fields));
                        isvalid = false;
                    } else {
                        isvalid = true;
                    }
                }

                break;
        }
        return isvalid;
    }

    @Override
    public void dailogCallback(byte dailogStatus) {
        switch (dailogStatus) {
            case OK:
                if (mCustomDialog != null) mCustomDialog.dismiss();
                break;
        }
    }

    /**
     * The calls are chained: checkUsername, then zaltalinSignUp (1) or setDobGender (2), then
     * getUserDetails. The progress bar stays up along the chain and is hidden on each error path
     * that shows a dialog.
     */
    private void apiIsUserNameUnique() {
        // The progress bar is shown before the first request goes out.
        mZaltalinProgressBar.setVisibility(View.VISIBLE);

        final String userName = mUsernameEt.getText().toString().trim();

        // Unlike validation_check, this reads both fields whatever their visibility, so a hidden
        // field sends whatever text it holds; the gender placeholder becomes "".
        String temp = "";
        String gender = "";
        String dateOfBirth = "";
        if (mDateofBirthEt != null) {
            temp = mDateofBirthEt.getText().toString().trim();
            dateOfBirth = temp;
        }
        if(mgenderTextVw != null) {
            gender = mgenderTextVw.getText().toString().trim();
            if(gender.equalsIgnoreCase("Select your gender")) {
                gender = "";
            }
        }

        Debug.v("", "Value of username:::::::;" + userName);

        // Copied into final locals so the anonymous callbacks below can use them.
        final String genderValue = gender;
        final String birthDate = dateOfBirth;

        mApp.getAuthenticationServices().checkUsername(ZaltalinPersonaliseSignupActivity.this, userName, new BaseZaltalinServices.IServiceCallBack() {
            @Override
            public void jobDone(byte errorCode, String statusCode, String statusMessage, Object resultData) {

                // Only errorCode 0 with status "SK200" continues. A non-zero errorCode is turned
                // into a message by AppUtils.returnHttpErrorMessage, and any other status shows
                // the server's own message; both hide the progress bar.
                if (errorCode == 0) {
                    if (statusCode.equalsIgnoreCase("SK200")) {

                        // Availability is judged from "is_user_exist" in the login preferences,
                        // read after checkUsername answers, with false as the default; true shows
                        // username_exist and stops the chain.
                        boolean isUserExist = AppSharedPreference.createLoginPreference().readBoolean(ZaltalinPersonaliseSignupActivity.this, "is_user_exist", false);
                        Debug.v("Is user Exist::::::::::" + isUserExist);

                        if (!isUserExist) {

                            // Mode 1 creates the account with the intent's email and password;
                            // mode 2 sends the username, birth date and gender for the user id
                            // already stored.
                            switch (isSocialSignup) {
                                case 1:
                                    Debug.i("inside SIGNUP::::::::::::");
                                    mApp.getAuthenticationServices().zaltalinSignUp(ZaltalinPersonaliseSignupActivity.this, userName, password, emailId, birthDate, genderValue, new BaseZaltalinServices.IServiceCallBack() {
                                        @Override
                                        public void jobDone(byte errorCode, String statusCode, String statusMessage, Object resultData) {
                                            Debug.i("inside SIGNUP:::::::jobDone:::::");
                                            mZaltalinProgressBar.setVisibility(View.GONE);
                                            // user_id is read when the signup response arrives and
                                            // before errorCode is checked, so it holds whatever
                                            // the preferences store at that moment.
                                            String userId = AppSharedPreference.createLoginPreference().readString(ZaltalinPersonaliseSignupActivity.this,"user_id",null);
                                            if (errorCode == 0) {
                                                if (statusCode.equalsIgnoreCase("SK200")) {
                                                    // The bar is hidden above and shown again here on
                                                    // success, so it stays up while getUserDetails runs;
                                                    // userDetailsCallback hides it at the end.
                                                    mZaltalinProgressBar.setVisibility(View.VISIBLE);
                                                    String regId = AppUtils.getGCMRegistrationId(ZaltalinPersonaliseSignupActivity.this);
                                                    Debug.i("test", "Personalise regId ::::::::::::: " + regId);
                                                    // Device registration is tried only with a non-empty
                                                    // id; its result is ignored, and getUserDetails is
                                                    // called without waiting for it.
                                                    if (!TextUtils.isEmpty(regId)) {
                                                        mApp.getUserServices().registerDeviceIdToServer(ZaltalinPersonaliseSignupActivity.this, userId, regId, true, new BaseZaltalinServices.IServiceCallBack() {
                                                            @Override
                                                            public void jobDone(byte errorCode, String statusCode, String statusMessage, Object resultData) {
                                                            }
                                                        });
                                                    }
                                                    getUserDetails(userId,null,1,ZaltalinPersonaliseSignupActivity.this,null);
                                                } else {

                                                    mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, statusMessage);

                                                }
                                            } else {
                                                String httpErrorMessage = AppUtils.returnHttpErrorMessage(ZaltalinPersonaliseSignupActivity.this, errorCode);
                                                mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, httpErrorMessage);
                                            }
                                        }
                                    });
                                    break;
                                case 2:
                                    // In mode 2 the user id is read from login preferences before
                                    // setDobGender is sent, and the same value is used for that
                                    // request and for getUserDetails.
                                    String socialUserId = AppSharedPreference.createLoginPreference().readString(ZaltalinPersonaliseSignupActivity.this,"user_id",null);
                                    Debug.v("CALLING", "setDobGender()::::1::::userId::::::statusMessage:::::::::::" + socialUserId);

                                    mApp.getAuthenticationServices().setDobGender(ZaltalinPersonaliseSignupActivity.this, socialUserId, userName, birthDate, genderValue, new BaseZaltalinServices.IServiceCallBack() {
                                        @Override
                                        public void jobDone(byte errorCode, String statusCode, String statusMessage, Object resultData) {
                                            mZaltalinProgressBar.setVisibility(View.GONE);
                                            if (errorCode == 0) {
                                                if (statusCode.equalsIgnoreCase("SK200")) {
                                                    mZaltalinProgressBar.setVisibility(View.VISIBLE);
                                                    getUserDetails(socialUserId,null,1,ZaltalinPersonaliseSignupActivity.this,null);
                                                } else {
                                                    mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, statusMessage);

                                                }
                                            } else {
                                                String httpErrorMessage = AppUtils.returnHttpErrorMessage(ZaltalinPersonaliseSignupActivity.this, errorCode);
                                                mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, httpErrorMessage);
                                            }
                                        }
                                    });

                                    break;
                            }


                        } else {
                            mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, getResources().getString(R.string.username_exist));
                            mZaltalinProgressBar.setVisibility(View.GONE);
                        }

                    } else {
                        mZaltalinProgressBar.setVisibility(View.GONE);
                        mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, statusMessage);
                    }
                } else {
                    mZaltalinProgressBar.setVisibility(View.GONE);
                    String httpErrorMessage = AppUtils.returnHttpErrorMessage(ZaltalinPersonaliseSignupActivity.this, errorCode);
                    mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseSignupActivity.this, httpErrorMessage);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the base activity's top bar each time the screen returns to the foreground.
        updateTopBarUI(8);
    }

    @Override
    public void updateTopBarUI(int tabId) {
        // Only delegates to the base activity.
        super.updateTopBarUI(tabId);
    }


    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super for every key.
        return false;
    }

    @Override
    public void userDetailsCallback(final boolean isJobDoneSuccess) {
        Debug.i("TAG","inside userDetailsCallback ::::::::::::::::");
        Intent loginIntent = new Intent(this, ZaltalinHomeActivity.class);
        loginIntent.putExtra("isLoginSuccess", true);
        setResult(RESULT_OK, loginIntent);
        startActivity(loginIntent);
        finish();
        mZaltalinProgressBar.setVisibility(View.GONE);
    }

    /**
     * Sends an implicit broadcast with only the action set, so it reaches any receiver registered
     * for that action.
     */
    public void broadcastSignupIntent() {
        Debug.i("inside broadcastSignupIntent() ::::::::::::::::::");

        Intent intent = new Intent();
        intent.setAction("com.zaltalin.SIGNUP_BROADCAST_INTENT");
        sendBroadcast(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        Debug.i("SCROLL TOUCHHHHHHHHH::::::::::::::::::");
        hideSoftKeyboard(ZaltalinPersonaliseSignupActivity.this, v);
        return false;
    }

}
