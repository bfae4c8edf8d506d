/*
 * Lets the signed-in user edit their stored profile and submit it to the server. On creation it
 * reads the saved profile from user preferences into one User object, fills the edit fields and
 * spinners from it, and loads the country list from the app cache or the server. Spinner
 * listeners, the date picker and the text fields write the user's choices into the on-screen views
 * and that User object. Saving collects those values, checks gender, date of birth and an optional
 * mobile number, and asks the server whether a changed number is unique. Only after the server
 * accepts the save does it update local preferences, return RESULT_OK and close.
 */
package com.zaltalin.zaltalin.app.profile;

import android.app.DatePickerDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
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
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.customviews.ZaltalinShareYourViewsET;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IUserDetailsCallback;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back, cancel and save icons, and its own dialog
 * callback so it can dismiss the shared alert dialog on OK.
 */
public class ZaltalinProfileEditActivity extends ZaltalinBaseActivity implements View.OnClickListener, IUserDetailsCallback, IDialogCallback {

    private TextView mStatusDropDownIcon, mDobDropDownIcon, mGenderDropDownIcon, mMobileNetDropDownIcon, mCountryDropDownIcon;
    private ZaltalinShareYourViewsET editProfileDesc;
    private ZaltalinShareYourViewsET mFirstNameEt, mLastNameEt, mMobileNumberEt, mStateEt;
    /**
     * Working copies of the profile fields: addUserData fills them from preferences, and
     * saveUserDetails overwrites them from the views before setUserData turns them into a User.
     */
    private String emailId, mobileNumber, mobileNetwork, firstName, dateOfBirth,
            gender, status, country, state, profileDescription, userName, lastName;
    private String profileLocation;
    /**
     * Written only by the date picker's onDateSet; the save path reads the birth date from the
     * mDob text instead.
     */
    private User user = new User();
    /**
     * Maps the date picker's zero-based month to two-digit text, so monthOfYear 0 becomes "01" and
     * 11 becomes "12".
     */
    private String[] monthArray = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    private Spinner netWorkSpinner, genderSpinner, statusSpinner, countrySpinner;
    private RelativeLayout rl_country, rl_dob;
    /**
     * Each spinner's last reported position, used to tell a real change of selection from a repeat
     * report of the same position.
     */
    private int iCurrentSelectedNetwork;
    private int iCurrentSelectedGender;
    private int iCurrentSelectedStatus;
    private int iCurrentSelectedCountry;
    private RelativeLayout mLayoutMainHead;
    private ScrollView mScrollList;
    /**
     * After mobileNumberValidation succeeds this holds the 13-digit form that is sent to the
     * server, such as "2348012345678".
     */
    private String checkMobileNumber;
    private ArrayList<String> mLocationList;
    private TextView mUserNameTxt, mEmailIdTxt, mMobileNetworkTxt, mMobileNumberTxt,
            mGenderTxt, mStateTxt, mCountryTxt;
    private TextView mUserName, mEmailId, mMobileNetwork, mFirstName, mLastName, mMobileNumber, mGender, mDob, mState, mCountry, mStatus;
    private TextView mBackTv;
    /**
     * Holds exactly one User, built from preferences in addUserData; the spinner listeners write
     * into it and saveUserDetails reads the username, email and mobile network from it.
     */
    private ArrayList<User> mUserDetailsArray;
    private ProgressBar mZaltalinProgressBar;
    private ZaltalinCustomAlertDialog mZaltalinCustomDialog;

    /**
     * Shared by all four spinners: touching any of them hides the soft keyboard, using
     * countrySpinner only to reach the window. Returning false lets the spinner still handle the
     * touch and open its list.
     */
    View.OnTouchListener mSpinnerOnTouchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            AppUtils.hideSoftKeyboard(ZaltalinProfileEditActivity.this,countrySpinner);
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist when the base
        // class's onCreate runs.
        setContentView(R.layout.activity_profile_editview);
        super.onCreate(savedInstanceState);
        // The same dialog instance is reused for every message, and the callback registered here
        // is what dismisses it on OK.
        mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(this, false);
        mZaltalinCustomDialog.setDialogCallback(this);
        updateTopBarUI(19);
        // initViews must run before registerViewListeners, because the listeners read
        // mUserDetailsArray.get(0), which initViews creates through addUserData.
        initViews();
        // Loads mLocationList before any country click can build the country adapter from it.
        getEditmode();
        registerViewListeners();
    }

    @Override
    public void initViews() {
        mBackTv = (ZaltalinSVGFont) findViewById(R.id.back_icon);
        findViewById(R.id.cancel_icon).setOnClickListener(this);
        findViewById(R.id.save_icon).setOnClickListener(this);
        mZaltalinProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        editProfileDesc = (ZaltalinShareYourViewsET) findViewById(R.id.edit_bio);
        mUserNameTxt = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_userNameTxt);
        mEmailIdTxt = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_emailIdText);
        mMobileNetworkTxt = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_mobileNetworkTxt);
        mMobileNumberTxt = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_mobileNoTxt);
        mGenderTxt = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_genderTxt);
        mStateTxt = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_stateTxt);
        mCountryTxt = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_countryTxt);
        mUserName = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_userName);
        mEmailId = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_emailId);
        mFirstName = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_firstName);
        mLastName = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_lastName);
        mMobileNetwork = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_mobileNetwork);
        mMobileNumber = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_mobileNumber);
        mGender = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_gender);
        mDob = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_dateOfBirth);
        mState = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_state);
        mCountry = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_country);
        mStatus = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_relationshipStatus);
        mGenderDropDownIcon = (ZaltalinSVGFont) findViewById(R.id.iv_genderDropDownIcon);
        mMobileNetDropDownIcon = (ZaltalinSVGFont) findViewById(R.id.iv_mobileNetdropDownIcon);
        mDobDropDownIcon = (ZaltalinSVGFont) findViewById(R.id.iv_dobDropDownIcon);
        mStatusDropDownIcon = (ZaltalinSVGFont) findViewById(R.id.iv_statusDropDownIcon);
        mCountryDropDownIcon = (ZaltalinSVGFont) findViewById(R.id.iv_countryDropDownIcon);
        rl_country = (RelativeLayout) findViewById(R.id.rl_CountrySpinner);
        rl_dob = (RelativeLayout) findViewById(R.id.rl_dob);
        netWorkSpinner = (Spinner) findViewById(R.id.networkSpinner);
        genderSpinner = (Spinner) findViewById(R.id.genderSpinner);
        statusSpinner = (Spinner) findViewById(R.id.statusSpinner);
        countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
        mFirstNameEt = (ZaltalinShareYourViewsET) findViewById(R.id.edit_FirstName);
        mLastNameEt = (ZaltalinShareYourViewsET) findViewById(R.id.edit_LastName);
        mMobileNumberEt = (ZaltalinShareYourViewsET) findViewById(R.id.edit_MobileNumber);
        mStateEt = (ZaltalinShareYourViewsET) findViewById(R.id.edit_State);
        mLayoutMainHead = (RelativeLayout) findViewById(R.id.layout_main_head);
        // Preferences are read and the one-item user list is built before the fields are filled
        // from it.
        addUserData();
        setUserDataInEditField();
        disableCursor();
    }

    /**
     * Despite its name, this method does not always turn the cursor off. On every layout pass it
     * measures the keyboard and shows the cursors in all five edit fields while the keyboard is up
     * and hides them while it is down.
     */
    public void disableCursor() {

        mLayoutMainHead.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mLayoutMainHead.getWindowVisibleDisplayFrame(r);
                // Root view height is the full window height, and the visible frame shrinks when
                // the keyboard opens.
                int screenHeight = mLayoutMainHead.getRootView().getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - (r.bottom - r.top);
                // The keyboard counts as shown when more than 100 px are hidden. Example: root
                // 1920, frame top 63 and bottom 1100 gives 1920 - 1037 = 883, so cursors show;
                // with bottom 1920 the result is 63, so cursors hide.
                if (keypadHeight > 100) {
                    if (mFirstNameEt != null) {
                        mFirstNameEt.setCursorVisible(true);
                    }
                    if (mLastNameEt != null) {
                        mLastNameEt.setCursorVisible(true);
                    }
                    if (mMobileNumberEt != null) {
                        mMobileNumberEt.setCursorVisible(true);
                    }
                    if (editProfileDesc != null) {
                        editProfileDesc.setCursorVisible(true);
                    }
                    if (mStateEt != null) {
                        mStateEt.setCursorVisible(true);
                    }


                    // keyboard is now showed
                } else {


                    if (mFirstNameEt != null) {
                        mFirstNameEt.setCursorVisible(false);
                    }
                    if (mLastNameEt != null) {
                        mLastNameEt.setCursorVisible(false);
                    }
                    if (mMobileNumberEt != null) {
                        mMobileNumberEt.setCursorVisible(false);
                    }
                    if (editProfileDesc != null) {
                        editProfileDesc.setCursorVisible(false);
                    }
                    if (mStateEt != null) {
                        mStateEt.setCursorVisible(false);
                    }
                    // keyboard is now hidden
                }
            }
        });
    }

    /**
     * Each value is null when its preference key was never written, and is passed on to the User
     * unchanged except for the "-" handling in setUserData.
     */
    private void addUserData() {

        userName = AppSharedPreference.createUserPreference().readString(this, "user_name", null);
        emailId = AppSharedPreference.createUserPreference().readString(this, "email", null);
        mobileNumber = AppSharedPreference.createUserPreference().readString(this, "mobile_number", null);
        mobileNetwork = AppSharedPreference.createUserPreference().readString(this, "mobile_network", null);
        firstName = AppSharedPreference.createUserPreference().readString(this, "first_name", null);
        lastName = AppSharedPreference.createUserPreference().readString(this, "last_name", null);
        Debug.v("ProfileEditActivity", "addUserData() firstName = " + firstName + " lastName = " + lastName);
        dateOfBirth = AppSharedPreference.createUserPreference().readString(this, "dataOfBirth", null);
        gender = AppSharedPreference.createUserPreference().readString(this, "gender", null);
        status = AppSharedPreference.createUserPreference().readString(this, "status", null);
        country = AppSharedPreference.createUserPreference().readString(this, "country", null);
        state = AppSharedPreference.createUserPreference().readString(this, "state", null);
        profileDescription = AppSharedPreference.createUserPreference().readString(this, "profileDescription;", null);
        profileLocation = AppSharedPreference.createUserPreference().readString(this, "geoLocation", null);

        // This local user shadows the field of the same name; only this one goes into
        // mUserDetailsArray.
        User user = setUserData();
        mUserDetailsArray = new ArrayList<>();
        mUserDetailsArray.add(user);
    }

    /**
     * Builds a fresh User from the working fields, turning the "-" placeholder for gender, mobile
     * network and status into an empty string. The save paths call it after saveUserDetails has
     * refreshed the fields, so it reflects the edited values.
     */
    private User setUserData() {
        if (gender != null && gender.equalsIgnoreCase("-")) {
            gender = "";
        }

        if (mobileNetwork != null && mobileNetwork.equalsIgnoreCase("-")) {
            mobileNetwork = "";

        }
        if (status != null && status.equalsIgnoreCase("-")) {
            status = "";
        }
        User user = new User();

        // Rewards are copied from preferences, defaulting to "0", so a save request carries the
        // stored value and not an empty one.
        String rewards = AppSharedPreference.createUserPreference().readString(this, "rewards" ,"0");
        user.setRewards(rewards);

        user.setUsername(userName);
        user.setEmail(emailId);
        user.setMobileNumber(mobileNumber);
        user.setMobileNetwork(mobileNetwork);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setDataOfBirth(dateOfBirth);
        user.setGender(gender);
        user.setStatus(status);
        user.setCountry(country);
        user.setState(state);
        user.setProfileDescription(profileDescription);

        Debug.v("UserName:::EmailId:::MobileNumber::", userName + emailId + mobileNumber + mobileNetwork + dateOfBirth + gender + firstName + lastName + state + status + country + " " + profileDescription);
        return user;
    }

    /**
     * Shows the stored profile in edit mode: editable fields become visible and the matching
     * read-only text views become INVISIBLE, so the layout keeps their space. Mobile network is
     * not filled here; its spinner listener sets it.
     */
    public void setUserDataInEditField() {

        User user = mUserDetailsArray.get(0);
        String mobileNumber=user.getMobileNumber();
        Debug.v("MobileNumber Check","Mobile number in Profile edit mode:::::::::::::"+mobileNumber);
        if(mobileNumber!=null)
        {
            // A 13-character stored number is shown in local form: "2348012345678" becomes "0" +
            // "8012345678" = "08012345678". A stored "0" is shown as empty.
            if(mobileNumber.length()==13)
            {
                mobileNumber = "0"+mobileNumber.substring(3);
            }
            else if(mobileNumber.equalsIgnoreCase("0"))
            {
                mobileNumber = "";
            }
        }
        Debug.v("","User name in Profile edit mode::::::::::::::"+user.getUsername());
        mUserName.setText(user.getUsername());
        mEmailId.setText(user.getEmail());
        mFirstNameEt.setText(user.getFirstName());
        mLastNameEt.setText(user.getLastName());
        editProfileDesc.setText(user.getProfileDescription());
        mMobileNumberEt.setText(mobileNumber);
        mGender.setText(user.getGender());
        mDob.setText(user.getDataOfBirth());
        mStateEt.setText(user.getState());
        mCountry.setText(user.getCountry());
        mStatus.setText(user.getStatus());

        mFirstNameEt.setVisibility(View.VISIBLE);
        mFirstName.setVisibility(View.INVISIBLE);
        mLastNameEt.setVisibility(View.VISIBLE);
        mLastName.setVisibility(View.INVISIBLE);
        mMobileNumberEt.setVisibility(View.VISIBLE);
        mMobileNumber.setVisibility(View.INVISIBLE);
        mStateEt.setVisibility(View.VISIBLE);
        mState.setVisibility(View.INVISIBLE);
        mGenderDropDownIcon.setVisibility(View.VISIBLE);
        mMobileNetDropDownIcon.setVisibility(View.VISIBLE);
        mDobDropDownIcon.setVisibility(View.VISIBLE);
        mStatusDropDownIcon.setVisibility(View.VISIBLE);
        mCountryDropDownIcon.setVisibility(View.VISIBLE);
        netWorkSpinner.setVisibility(View.VISIBLE);
        genderSpinner.setVisibility(View.VISIBLE);
        statusSpinner.setVisibility(View.VISIBLE);
        countrySpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void registerViewListeners() {
        // The bio field takes touches differently from the spinners; see the listener below.
        countrySpinner.setOnTouchListener(mSpinnerOnTouchListener);
        netWorkSpinner.setOnTouchListener(mSpinnerOnTouchListener);
        genderSpinner.setOnTouchListener(mSpinnerOnTouchListener);
        statusSpinner.setOnTouchListener(mSpinnerOnTouchListener);
        editProfileDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edit_bio) {
                    Debug.i("inside ET Touchhhhh:::::::::::::::::");
                    // Stops the parent scroll view from taking over drags that start in the bio
                    // field, so the field can scroll its own text. The block is lifted again on
                    // ACTION_UP, and returning false leaves normal editing to the field.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        mBackTv.setOnClickListener(this);

        mStateEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // GO or DONE on the keyboard in the state field saves directly. This path skips
                // the network check that the save icon performs.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    Debug.v("", "In keyboard done button click");
                    saveUserDetails();
                }
                return false;
            }
        });

        // Final so the anonymous listeners below can write the user's picks into the same User
        // that saveUserDetails later reads.
        final User userDetails = mUserDetailsArray.get(0);
        //------------------------------Mobile Network List Check--------------------------------------

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.mobile_network_array));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        netWorkSpinner.setAdapter(adapter);
        // Taken right after setAdapter, so it is the adapter's initial position; the first report
        // of that position takes the else branch.
        iCurrentSelectedNetwork = netWorkSpinner.getSelectedItemPosition();

        netWorkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long order) {
                // A different position means the user picked something: the picked item is styled,
                // shown in mMobileNetwork and stored in the shared User. A repeat of the last
                // position, such as the initial selection, instead shows the stored network or "-"
                // when none is stored.
                if (iCurrentSelectedNetwork != position) {
                    Debug.v("", "In onItemSelected::::::::&&&&&&&&");
                    TextView tv = (TextView) netWorkSpinner.getSelectedView();
                    tv.setTextColor(getResources().getColor(R.color.color_white_smoke));
                    tv.setTextSize(13);
                    netWorkSpinner.getSelectedItemPosition();
                    mMobileNetwork.setText(netWorkSpinner.getSelectedItem().toString());
                    userDetails.setMobileNetwork(mMobileNetwork.getText().toString().trim());
                } else {
                    Debug.v("", "In onItemSelected::::::::&&&&&&&&11111111111111");

                    if (!TextUtils.isEmpty(userDetails.getMobileNetwork())) {
                        Debug.v("", "In onItemSelected::::::::&&&&&&&&22222222222222");
                        mMobileNetwork.setText(userDetails.getMobileNetwork().toString());
                    } else {
                        mMobileNetwork.setText("-");
                    }
                }
                // Updated in both branches so the next report compares against this one.
                iCurrentSelectedNetwork = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        ArrayAdapter<String> genderAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.gender_array));
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);
        // Same scheme as the network spinner, applied to gender.
        iCurrentSelectedGender = genderSpinner.getSelectedItemPosition();
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long order) {
                if (iCurrentSelectedGender != position) {
                    TextView tv = (TextView) genderSpinner.getSelectedView();
                    tv.setTextColor(getResources().getColor(R.color.color_white_smoke));
                    tv.setTextSize(13);
                    genderSpinner.getSelectedItemPosition();
                    mGender.setText(genderSpinner.getSelectedItem().toString());
                    // saveUserDetails reads gender from mGender's text, so a "-" shown here
                    // becomes "" and blocks the save.
                    userDetails.setGender(mGender.getText().toString().trim());
                } else {

                    if (!TextUtils.isEmpty(userDetails.getGender())) {
                        mGender.setText(userDetails.getGender().toString());
                    } else {
                        mGender.setText("-");
                    }
                }
                iCurrentSelectedGender = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        ArrayAdapter<String> statusAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.relationship_status_array));
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusAdapter);
        // Same scheme as the network spinner, applied to relationship status.
        iCurrentSelectedStatus = statusSpinner.getSelectedItemPosition();
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long order) {
                if (iCurrentSelectedStatus != position) {
                    TextView tv = (TextView) statusSpinner.getSelectedView();
                    tv.setTextColor(getResources().getColor(R.color.color_white_smoke));
                    tv.setTextSize(13);
                    statusSpinner.getSelectedItemPosition();
                    mStatus.setText(statusSpinner.getSelectedItem().toString());
                    userDetails.setStatus(mStatus.getText().toString().trim());
                } else {
                    if (!TextUtils.isEmpty(userDetails.getStatus())) {
                        mStatus.setText(userDetails.getStatus().toString());
                    } else {
                        mStatus.setText("-");
                    }
                }
                iCurrentSelectedStatus = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The country adapter and its listener are built only when the country row is clicked,
        // from whatever mLocationList holds at that moment. Each click rebuilds them and resets
        // the remembered position.
        rl_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(ZaltalinProfileEditActivity.this, android.R.layout.simple_spinner_dropdown_item, mLocationList);
                countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                countrySpinner.setAdapter(countryAdapter);
                iCurrentSelectedCountry = countrySpinner.getSelectedItemPosition();
                countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long order) {
                        if (iCurrentSelectedCountry != position) {
                            TextView country_tv = (TextView) countrySpinner.getSelectedView();
                            country_tv.setTextColor(getResources().getColor(R.color.color_white_smoke));
                            country_tv.setTextSize(13);
                            mCountry.setText(countrySpinner.getSelectedItem().toString());
                            userDetails.setCountry(mCountry.getText().toString().trim());
                            // A new country clears the state field, since the state typed before
                            // no longer goes with the new country.
                            mStateEt.setText("");
                        } else {
                            // Unlike the other spinners, a repeat report with no stored country
                            // leaves the country text unchanged instead of showing "-".
                            if (!TextUtils.isEmpty(userDetails.getCountry())) {
                                mCountry.setText(userDetails.getCountry().toString());
                            }
                        }
                        iCurrentSelectedCountry = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });


        rl_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar newCalendar = Calendar.getInstance();
                DatePickerDialog fromDatePickerDialog = new DatePickerDialog(ZaltalinProfileEditActivity.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Day is not zero-padded and a trailing space is added, which trim
                        // removes. Example: day 5, month index 2, year 1990 gives "5-03-1990".
                        mDob.setText(dayOfMonth + "-" + monthArray[monthOfYear] + "-" + year + " ");
                        user.setDataOfBirth(mDob.getText().toString().trim());
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                // Blocks picking a date later than now.
                fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                fromDatePickerDialog.show();
            }
        });
    }

    /**
     * Takes the country list cached on the app object, and fetches it from the server only when
     * the cache is null. A non-empty list is stored back as a shallow clone, so the activity and
     * the cache hold separate ArrayList objects.
     */
    private void getEditmode() {
        mLocationList = mApp.getCountryList();
        if (mLocationList == null) {
            apiGetCountryList();
        } else {
            if (mLocationList.size() > 0) {
                mApp.setCountryList((ArrayList<String>) mLocationList.clone());
            }
        }
    }

    /**
     * Gathers the edited values, requires gender and date of birth, and then takes one of three
     * paths. With no mobile number it saves directly. If the number is valid and matches the
     * stored one, it saves directly. If the number is valid and has changed, it first asks the
     * server whether the number is unique. Validation failures show a dialog and send nothing.
     */
    public void saveUserDetails() {
        Debug.v("", "Click on Save button:::::::::::");
        boolean isMobileNoValid;
        User user = mUserDetailsArray.get(0);
        userName = user.getUsername();
        emailId = user.getEmail();
        firstName = mFirstNameEt.getText().toString().trim();
        lastName = mLastNameEt.getText().toString().trim();
        dateOfBirth = mDob.getText().toString().trim();
        gender = mGender.getText().toString().trim();
        status = mStatus.getText().toString().trim();
        mobileNumber = mMobileNumberEt.getText().toString().trim();
        // Mobile network comes from the shared User, which the spinner listener updates, and not
        // from a text view.
        mobileNetwork = user.getMobileNetwork();
        country = mCountry.getText().toString().trim();
        state = mStateEt.getText().toString().trim();
        // The combined location string is kept on the activity but not put into the User by
        // setUserData.
        profileLocation = state + "," + country;
        profileDescription = editProfileDesc.getText().toString().trim();

        if (gender != null && gender.equalsIgnoreCase("-")) {
            gender = "";
        }

        if (mobileNetwork != null && mobileNetwork.equalsIgnoreCase("-")) {
            Debug.v("", "mobileNetwork value&&&&" + mobileNetwork);
            mobileNetwork = "";

        }

        if (status != null && status.equalsIgnoreCase("-")) {
            status = "";
        }

        Debug.v("", "mobileNumber:::::mobileNetwork::::::gender:::profileDescription" + mobileNumber + ":::" + mobileNetwork + ":::" + gender + "::::::::" + profileDescription);

        // Both values are shown as text, and an unset gender shows "-", mapped to "" above, so it
        // reaches this dialog.
        if (TextUtils.isEmpty(gender) || TextUtils.isEmpty(dateOfBirth)) {
            mZaltalinCustomDialog.showDialogWithMessage(ZaltalinProfileEditActivity.this, getResources().getString(R.string.dialog_profile_data_empty));
        } else {


            String userId = AppSharedPreference.createLoginPreference().readString(this, "user_id", null);

            //----------------------------Mobile Number Validation-----------------------------------
            if (!TextUtils.isEmpty(mobileNumber)) {
                // mobileNumberValidation rewrites both mobileNumber and checkMobileNumber when it
                // accepts the input.
                isMobileNoValid = mobileNumberValidation();

                if (isMobileNoValid) {
                    String mobileNoFromPrefs = AppSharedPreference.createUserPreference().readString(this, "mobile_number", null);

                    if (!TextUtils.isEmpty(mobileNoFromPrefs)) {
                        // The stored number is put into the same 11-digit local form as the
                        // entered one, so "2348012345678" from preferences compares equal to an
                        // entered "08012345678".
                        if (mobileNoFromPrefs.length() == 13) {
                            mobileNoFromPrefs = "0" + mobileNoFromPrefs.substring(3);
                        } else if (mobileNoFromPrefs.equalsIgnoreCase("0")) {
                            mobileNoFromPrefs = "";
                        }
                    }
                    String enteredMobileNo = mMobileNumberEt.getText().toString().trim();
                    // A 10-digit entry such as "8012345678" gets a leading "0" so it can be
                    // compared with the local form.
                    if (enteredMobileNo.length() == 10) {
                        enteredMobileNo = "0" + enteredMobileNo;
                    }
                    // checkMobileNumber was just set by validation; parseLong needs it to be all
                    // digits.
                    long mobilenumber = Long.parseLong(checkMobileNumber);
                    // a number not yet stored counts as changed and must be checked for uniqueness
                    if (mobileNoFromPrefs == null || !mobileNoFromPrefs.equalsIgnoreCase(enteredMobileNo)) {
                        apiCheckMobileNumber(userId, mobilenumber);

                    } else {

                        User userToSave = setUserData();
                        // setUserData used the local form in mobileNumber, so the 13-digit form is
                        // put back before sending.
                        userToSave.setMobileNumber(checkMobileNumber);
                        apiSaveUserProfileData(userId, userToSave);
                    }


                } else {
                    Debug.v("", "mZaltalinCustomDialog:::::::::::" + mZaltalinCustomDialog);
                    mZaltalinCustomDialog.showDialogWithMessage(ZaltalinProfileEditActivity.this, getString(R.string.dialog_alert_valid_mobile_number));
                }
            }
            else {
                // With no number entered, the User carries an empty mobile number.
                apiSaveUserProfileData(userId, setUserData());
            }
        }
    }

    /**
     * Requires a non-empty mobileNumber because it reads the first character. A 10-digit number
     * not starting with "0" is accepted: "8012345678" gives mobileNumber "08012345678" and
     * checkMobileNumber "2348012345678". An 11-digit number starting with "0" is accepted with its
     * "0" swapped for the "234" prefix. A 13-digit number is accepted unchanged. Nine or fewer
     * digits show the dialog, and any other length returns false.
     */
    public boolean mobileNumberValidation() {
        boolean isMobileNoValid = false;
        checkMobileNumber = mobileNumber;
        char first_char = checkMobileNumber.charAt(0);

        if (checkMobileNumber.length() > 9) {
            if (checkMobileNumber.length() == 10) {
                if (first_char == '0')
                    isMobileNoValid = false;
                else {
                    mobileNumber = "0" + checkMobileNumber;
                    checkMobileNumber = "234" + checkMobileNumber;
                    isMobileNoValid = true;
                }
            } else if (checkMobileNumber.length() == 11) {
                if (first_char == '0') {
                    mobileNumber = "0" + checkMobileNumber.substring(1);
                    checkMobileNumber = "234" + checkMobileNumber.substring(1);
                    isMobileNoValid = true;

                } else
                    isMobileNoValid = false;

            } else if (checkMobileNumber.length() == 13)
                isMobileNoValid = true;
        } else
            mZaltalinCustomDialog.showDialogWithMessage(ZaltalinProfileEditActivity.this, getString(R.string.dialog_alert_valid_mobile_number));
        return isMobileNoValid;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back closes the screen without setting a result, while cancel sets RESULT_OK before
            // closing.
            case R.id.back_icon:
                finish();
                break;
            case R.id.cancel_icon:
                hideSoftKeyboard(this, view);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.save_icon:
                hideSoftKeyboard(this, view);
                // Saving from the icon requires a network connection; the keyboard action on the
                // state field does not check for one.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    mZaltalinCustomDialog.showDialogWithMessage(this, getString(R.string.dialog_http_connection_error));
                } else {
                    saveUserDetails();
                }
                break;
        }
    }

    /**
     * Only a zero return code together with the key "SK200" and a JSON object carrying a
     * "location" array replaces mLocationList. Any other return code or key shows a dialog, and
     * the progress bar is hidden in every case.
     */
    private void apiGetCountryList() {
        mZaltalinProgressBar.setVisibility(View.VISIBLE);
        String userId = AppSharedPreference.createLoginPreference().readString(this, "user_id", null);
        mApp.getUserServices().getCountryList(this, userId, new BaseZaltalinServices.IServiceCallBack() {
            @Override
            public void jobDone(byte returnCode, String key, String message, Object data) {
                mZaltalinProgressBar.setVisibility(View.GONE);
                if (returnCode == 0) {
                    if (key.equalsIgnoreCase("SK200")) {
                        if (data != null && data instanceof JSONObject) {
                            try {
                                JSONArray locationArr = null;
                                if (((JSONObject) data).has("location")) {
                                    locationArr = ((JSONObject) data).optJSONArray("location");
                                }
                                if (locationArr != null) {
                                    mLocationList = new ArrayList<>();
                                    for (int i = 0; i < locationArr.length(); i++) {
                                        // Each array element is stored as its string form,
                                        // whatever its JSON type.
                                        mLocationList.add(locationArr.get(i).toString());
                                    }
                                }
                                if (mLocationList != null) {
                                    // The cache gets a copy, so later changes to the activity's
                                    // list do not change the cached one.
                                    mApp.setCountryList((ArrayList<String>) mLocationList.clone());
                                }

                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                        }
                    } else {
                        mZaltalinCustomDialog.showDialogWithMessage(ZaltalinProfileEditActivity.this, message);
                    }
                } else {
                    String httpErrorMessage = AppUtils.returnHttpErrorMessage(ZaltalinProfileEditActivity.this, returnCode);
                    mZaltalinCustomDialog.showDialogWithMessage(ZaltalinProfileEditActivity.this, httpErrorMessage);
                }
            }
        });
    }

    /**
     * Sends the number in its 13-digit numeric form together with the user id, and saves the
     * profile only when the server says no user has it yet.
     */
    public void apiCheckMobileNumber(final String userId, long mobileNumber) {

        Debug.i("mobileNumber :::::::: " + mobileNumber);
        mZaltalinProgressBar.setVisibility(View.VISIBLE);
        mApp.getAuthenticationServices().isMobilenumberUnique(ZaltalinProfileEditActivity.this, userId, mobileNumber, new BaseZaltalinServices.IServiceCallBack() {
            @Override
            public void jobDone(byte returnCode, String key, String message, Object data) {
                mZaltalinProgressBar.setVisibility(View.GONE);
                try {
                    if (returnCode == 0) {
                        if (key.equalsIgnoreCase("SK200")) {

                            JSONObject mobileResp = ((JSONObject) data);
                            JSONObject resultObj = null;
                            boolean isNumExists;
                            String respIsUserExists = null;
                            if (mobileResp.has("result")) {
                                resultObj = mobileResp.optJSONObject("result");
                            }
                            // When "result" is absent, resultObj is null and this call throws. The
                            // catch at the end only prints the exception, so no dialog is shown.
                            if (resultObj.has("isUserExists"))
                                respIsUserExists = resultObj.getString("isUserExists");
                            Debug.i("isUserExists::::::::::: " + respIsUserExists);
                            // Boolean.valueOf returns false for null or any text other than
                            // "true", so a missing isUserExists value counts as not existing and
                            // the save goes ahead.
                            isNumExists = Boolean.valueOf(respIsUserExists);

                            if (!isNumExists) {
                                User user = setUserData();
                                // The User is rebuilt from the current fields, and the 13-digit
                                // form replaces the local form that setUserData put in.
                                user.setMobileNumber(checkMobileNumber);
                                apiSaveUserProfileData(userId, user);
                            } else {
                                mZaltalinCustomDialog.showDialogWithMessage(ZaltalinProfileEditActivity.this, "Sorry, this mobile number already exists.");
                            }

                        } else {
                            mZaltalinCustomDialog.showDialogWithMessage(ZaltalinProfileEditActivity.this, message);
                        }
                    } else {
                        String httpErrorMessage = AppUtils.returnHttpErrorMessage(ZaltalinProfileEditActivity.this, returnCode);
                        mZaltalinCustomDialog.showDialogWithMessage(ZaltalinProfileEditActivity.this, httpErrorMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the User to the server. Only a zero return code with the key "SK200" logs the
     * "updated-profile" event, copies the stored profile value onto the User, writes it to
     * preferences and closes with RESULT_OK.
     */
    public void apiSaveUserProfileData(String userId, final User user) {

        mZaltalinProgressBar.setVisibility(View.VISIBLE);

        mApp.getUserServices().saveUserDetails(ZaltalinProfileEditActivity.this, userId, user, new BaseZaltalinServices.IServiceCallBack() {
            @Override
            public void jobDone(byte returnCode, String key, String message, Object data) {

                mZaltalinProgressBar.setVisibility(View.GONE);
                if (returnCode == 0) {
                    if (key != null && key.equalsIgnoreCase("SK200")) {
                        if (key.equalsIgnoreCase("SK200")) {

                            Intercom.client().logEvent("updated-profile");

                            String profileValue = AppSharedPreference.createUserPreference().readString(ZaltalinProfileEditActivity.this, "profile_value", null);
                            user.setProfileValue(profileValue);
                            // Before the User is written to preferences, the 13-digit number sent
                            // to the server is swapped back for the local form kept in
                            // mobileNumber.
                            user.setMobileNumber(mobileNumber);
                            Debug.v("MobileNumberTest", "apiSaveUserProfileData() mobileNumber = " + mobileNumber);
                            saveUserDetailsToSharedPrefs(user, 6, null, null);
                            setResult(RESULT_OK);
                            // Finishing only after preferences are written means the calling
                            // screen, told RESULT_OK, reads the updated values.
                            finish();

                        } else {
                            mZaltalinCustomDialog.showDialogWithMessage(ZaltalinProfileEditActivity.this, message);
                        }
                    } else {
                        mZaltalinCustomDialog.showDialogWithMessage(ZaltalinProfileEditActivity.this, message);
                    }
                } else {
                    String httpErrorMessage = AppUtils.returnHttpErrorMessage(ZaltalinProfileEditActivity.this, returnCode);
                    mZaltalinCustomDialog.showDialogWithMessage(ZaltalinProfileEditActivity.this, httpErrorMessage);
                }
            }
        });
    }


    @Override
    public void dailogCallback(byte dialogStatus) {
        // Only OK dismisses the shared dialog; any other status is ignored.
        switch (dialogStatus) {
            case OK:
                if (mZaltalinCustomDialog != null) {
                    mZaltalinCustomDialog.dismiss();
                }
                break;


            default:
                break;

        }
    }

    @Override
    public void userDetailsCallback(boolean isJobDoneSuccess) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the top bar update from onCreate each time the screen comes back to the front.
        updateTopBarUI(19);
    }

    @Override
    public void updateTopBarUI(int tabId){

        super.updateTopBarUI(tabId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            // The hardware back key closes the screen without setting a result, like the back
            // icon.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }

        return false;

    }
}
