/*
 * Collects a mobile number and network for a pending airtime redemption and submits them with the
 * amount in one updateAndDoRecharge request. initObj reads the amount, number and network from the
 * launching intent and prefills the form. The spinner copies its choice into tv_network, which is
 * where the network is read from on submit. updateMobileNoAndRecharge validates the field, calling
 * checkUniqueMobileNumber to build a local form and a "234"-prefixed form of the number, then
 * calls the service. The flags isDataNotValid and isRechargeSuccess record the outcome so
 * dailogCallback can decide whether closing an alert also finishes the activity.
 */
package com.zaltalin.zaltalin.app.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;

public class ZaltalinPersonaliseWalletActivity extends ZaltalinBaseActivity implements View.OnClickListener,IDialogCallback
,View.OnFocusChangeListener,View.OnTouchListener
{

    private TextView mTvWalletSubtitle;
    private EditText mEdtMobileNum;
    /**
     * Token in the subtitle text, replaced by the user's name in initObj.
     */
    private final String USER_NAME = "##";
    private TextView mBtnDone;
    private TextView mTvNetwork;
    private TextView mBtnBack;
    private Spinner mNetworkSpinner;
    private ZaltalinCustomAlertDialog mCustomDialog;
    /**
     * Points to redeem, taken from the "Amount" intent extra; 0 if the extra is absent.
     */
    private int mAmount;
    private String userId;

    /**
     * Number in its "234"-prefixed form, set by checkUniqueMobileNumber and sent to the service as
     * a long.
     */
    private String mMobileNumWithCode;
    /**
     * Holds the raw field text when checkUniqueMobileNumber starts, and the local form with a
     * leading zero once it succeeds.
     */
    private String mMobileNumWithoutCode;
    private String mMobileNetwork;
    private boolean isRechargeSuccess = false;
    /**
     * Set when local validation fails, so that dismissing the resulting alert keeps the form open.
     */
    private boolean isDataNotValid = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_personalise_wallet);
        super.onCreate(savedInstanceState);
        initViews();
        registerViewListeners();
        // initObj runs last because it fills views found by initViews and builds the spinner
        // adapter it then searches.
        initObj();
    }

    @Override
    public void initViews()
    {
        mTvWalletSubtitle = (TextView)findViewById(R.id.tv_wallet_subtitle);
        mEdtMobileNum = (EditText)findViewById(R.id.edt_mobile_num);
        mBtnDone      = (TextView)findViewById(R.id.btn_done);
        mNetworkSpinner = (Spinner)findViewById(R.id.spinner);
        mTvNetwork = (TextView)findViewById(R.id.tv_network);
        mBtnBack = (ZaltalinSVGFont)findViewById(R.id.back_icon);
    }

    private void initObj()
    {
        Intent intent =  getIntent();
        mAmount = intent.getIntExtra("Amount", 0);
        String mobileNetwork = intent.getStringExtra("MobileNetwork");
        String mobileNumber = intent.getStringExtra("MobileNumber");
        Debug.v("","mobileNetwork "+mobileNetwork +" mobileNum "+ mobileNumber);

        userId =  AppSharedPreference.createLoginPreference().readString(this,"user_id",null);
        String userName = AppSharedPreference.createUserPreference().readString(this, "user_name",null);
        // An absent or empty user_name is shown as an empty name.
        userName = TextUtils.isEmpty(userName) ? "" : changeToUpperCase(userName);
        // Example: a subtitle "Hi ##" with the stored name "user" becomes "Hi User".
        String strSubTitle = mTvWalletSubtitle.getText().toString();
        strSubTitle = strSubTitle.replace(USER_NAME,userName);
        mTvWalletSubtitle.setText(strSubTitle);

        mCustomDialog = new ZaltalinCustomAlertDialog(this,false);
        mCustomDialog.setDialogCallback(this);
        // The adapter must exist before the prefilled network is looked up below.
        setValueToSpinner();
        if(!TextUtils.isEmpty(mobileNumber))
        {
            // A 13-character number is taken to be the prefixed form, so "2341234567890" drops its
            // first three characters and gains a leading zero, giving "01234567890". Numbers of
            // any other length are shown as stored.
            if (mobileNumber.length() == 13)
            {
            mobileNumber = mobileNumber.substring(3);
                mEdtMobileNum.setText("0" + mobileNumber);
            }
            else
            {
                mEdtMobileNum.setText(mobileNumber);
            }
        }
        if(!TextUtils.isEmpty(mobileNetwork))
        {
            // Matches the stored network against the array entries; the selection listener then
            // copies the chosen text into tv_network.
            int position = ((ArrayAdapter)mNetworkSpinner.getAdapter()).getPosition(mobileNetwork);
            mNetworkSpinner.setSelection(position);
        }
    }

    private void setValueToSpinner()
    {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.mobile_network_array));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mNetworkSpinner.setAdapter(adapter);
        // tv_network is the value read on submit, so its text is kept in step with the spinner
        // selection.
        mNetworkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mNetworkSpinner.getSelectedItemPosition();
                mTvNetwork.setText(mNetworkSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void isUniqueMobileNumber()
    {
    }

    @Override
    public void registerViewListeners() {
        mBtnDone.setOnClickListener(this);
        mEdtMobileNum.setOnFocusChangeListener(this);
        // Touching the spinner hides the keyboard through onTouch.
        mNetworkSpinner.setOnTouchListener(this);
        mBtnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId()){
            case R.id.back_icon:
            Debug.i("back click:::::::::::::::::::");
            finish();
                break;
            case R.id.btn_done:
            updateMobileNoAndRecharge();
                break;
        }
    }

    private String changeToUpperCase(String name)
    {
       // Capitalises only the first character. initObj calls this only for non-empty names, which
       // substring(0,1) requires.
       String upperCaseStr = name.substring(0,1).toUpperCase() + name.substring(1);
       return upperCaseStr;
    }

    /**
     * Normalises the typed number and reports whether it is accepted. Ten characters not starting
     * with '0', e.g. "1234567890", become "01234567890" and "2341234567890". Eleven characters
     * starting with '0', e.g. "01234567890", give the same two results. Nine or fewer characters
     * show an alert here and return false. Ten starting with '0', eleven not starting with it, and
     * twelve or more return false with no alert from this method.
     */
    public boolean checkUniqueMobileNumber() {
        boolean isMobileNoValid = false;

        mMobileNumWithCode = mMobileNumWithoutCode;
        // The caller only calls this with non-empty text, which charAt(0) requires.
        char first_char = mMobileNumWithCode.charAt(0);
        if (mMobileNumWithCode.length() > 9)
        {
            if (mMobileNumWithCode.length() == 10)
            {
                if (first_char != '0')
                {
                    mMobileNumWithoutCode = "0" + mMobileNumWithCode;
                    mMobileNumWithCode = "234" + mMobileNumWithCode;
                    isMobileNoValid = true;
                }
                else
                {
                    isMobileNoValid = false;
                }
            }

            else if (mMobileNumWithCode.length() == 11)
            {
                if (first_char != '0')
                {
                    isMobileNoValid = false;
                }

                else
                {
                    mMobileNumWithoutCode = "0" + mMobileNumWithCode.substring(1);
                    mMobileNumWithCode = "234" + mMobileNumWithCode.substring(1);
                    isMobileNoValid = true;
                }
            }

        }
        else
        {
            mCustomDialog.showDialogWithMessage(this, "Please enter valid mobile number ");
        }
        return isMobileNoValid;
    }

    private void updateMobileNoAndRecharge()
    {
        // Cleared on every submit so that an earlier validation failure cannot stop OK from
        // finishing the activity after a server alert.
        isDataNotValid = false;
        mMobileNetwork = mTvNetwork.getText().toString();
        // "-" in tv_network counts as no network chosen.
        if(mMobileNetwork.equalsIgnoreCase("-"))
        {
            mMobileNetwork="";
        }
        mMobileNumWithoutCode = mEdtMobileNum.getText().toString();
        if(mMobileNumWithoutCode != null && mMobileNumWithoutCode.length() > 0 && !mMobileNumWithoutCode.equals(""))
        {
            boolean isMobileNumValid = checkUniqueMobileNumber();
            if(isMobileNumValid)
            {
                if(mMobileNetwork != null && mMobileNetwork.length() > 0 && !mMobileNetwork.equals(""))
                {
                    Debug.i("amount === "+mAmount+"userId === "+userId + " mMobileNumWithCode == "+mMobileNumWithCode);
                    mZaltalinProgressDialog.setMessage(getString(R.string.progress_recharge));
                    mZaltalinProgressDialog.showProgressDialog();
                    // The prefixed number goes as a long, together with the network, amount and
                    // user id, in one request that both updates the stored details and recharges.
                    mApp.getUserServices().updateAndDoRecharge(this, userId, Long.parseLong(mMobileNumWithCode), mMobileNetwork, mAmount,
                            new BaseZaltalinServices.IServiceCallBack() {

                                @Override
                                public void jobDone(byte errorCode, String statusCode, String statusMessage, Object object) {

                                    if (mZaltalinProgressDialog != null) {
                                        mZaltalinProgressDialog.dismissProgressDialog();
                                    }
                                    if (errorCode == 0) {
                                        // A null status code with errorCode 0 shows nothing; only
                                        // the progress dialog is closed.
                                        if (statusCode != null) {

                                            // On success the activity finishes at once with a
                                            // toast and no alert, so dailogCallback takes no part
                                            // in that case.
                                            if (statusCode.equalsIgnoreCase("SK200")) {
                                                Debug.i("inside SUCCESSSSS::::::::::::");
                                                isRechargeSuccess = true;
                                                updateIntercomCustomAttributes();
                                                AppUtils.hideSoftKeyboard(ZaltalinPersonaliseWalletActivity.this, mEdtMobileNum);
                                                Toast.makeText(ZaltalinPersonaliseWalletActivity.this, getString(R.string.done), Toast.LENGTH_SHORT).show();
                                                finish();
                                                updateWalletPoints();
                                            } else if (statusCode.equalsIgnoreCase("SK500"))
                                            {
                                                // "SK500" gets a fixed unable-to-process message
                                                // instead of the server's text.
                                                isRechargeSuccess = false;
                                                mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseWalletActivity.this, getResources().getString(R.string.unable_to_process));
                                            } else {
                                                isRechargeSuccess = false;
                                                mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseWalletActivity.this, statusMessage);
                                            }
                                        }
                                    } else {
                                        // A non-zero errorCode is a request failure, mapped to a
                                        // message by AppUtils. isDataNotValid is still false here,
                                        // so OK on this alert finishes the activity.
                                        String httpErrorMessage = AppUtils.returnHttpErrorMessage(ZaltalinPersonaliseWalletActivity.this, errorCode);
                                        mCustomDialog.showDialogWithMessage(ZaltalinPersonaliseWalletActivity.this, httpErrorMessage);
                                    }
                                }
                            });
                }
                else
                {
                    // No network chosen: the flag keeps the screen open when the alert is
                    // dismissed.
                    isDataNotValid = true;
                    mCustomDialog.showDialogWithMessage(this, getResources().getString(R.string.select_network_text));
                }
            }
            else
            {
                isDataNotValid = true;
                // The rejected number is cleared so the user types it again.
                mEdtMobileNum.setText("");
                mCustomDialog.showDialogWithMessage(this, getResources().getString(R.string.dialog_alert_valid_mobile_number));
            }
        }
        else
        {
            // Empty field: the flag keeps the screen open once the alert is dismissed.
            isDataNotValid = true;
            mCustomDialog.showDialogWithMessage(this, getResources().getString(R.string.enter_mobile_number));
        }

    }

    /**
     * On status 0: if any validation failure has been flagged, the dialog is only dismissed.
     * Otherwise the activity finishes and refreshes wallet points, whatever the recharge result.
     * Each request from updateMobileNoAndRecharge sets isDataNotValid back to false first.
     */
    @Override
    public void dailogCallback(byte dailogStatus)
    {
        switch (dailogStatus) {
            case OK:
                Debug.i("inside dialog CALLBACKKKKKKKKK::::::::::::"+isDataNotValid);
                if(mCustomDialog != null)
                {
                    if (isDataNotValid)
                    {
                        mCustomDialog.dismiss();
                    }
                    else
                    {
                        mCustomDialog.dismiss();
                        if(isRechargeSuccess)
                        {
                            Debug.i("inside isRechargeSuccess:::::::::::::");
                            finish();
                            updateWalletPoints();
                        }
                        else
                        {
                            Debug.i("inside isRechargeSuccess:::::::NOOOOO::::::");

                            finish();
                            updateWalletPoints();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        updateTopBarUI(27);

    }

    @Override
    public void updateTopBarUI(int tabId)
    {
        super.updateTopBarUI(tabId);
    }


    @Override
    public void onBackPressed() {
        // Back only finishes the activity, without the wallet-point refresh that the OK path runs.
        finish();
    }

    @Override
    public void onFocusChange(View view , boolean isFocus) {
        if(isFocus)
        {
            Debug.i("inside isFocus :::::::::::::::");
        }
        else
        {
            Debug.i("inside isFocus ::::::::::ELSEEEE:::::");
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Debug.i("inside onTOUCH:::::::::::::::::::::::::::::::::");
        // Returning false lets the spinner still handle the touch and open its list after the
        // keyboard is hidden.
        hideSoftKeyboard(this,view);
        return false;
    }
}
