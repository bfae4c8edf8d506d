/*
 * Shows the user's reward balance from shared preferences and lets them redeem a typed amount as
 * airtime. checkRedeemPoints reads the stored minimum and balance and picks one of two panels: a
 * message saying how many more points are needed, or the redeem panel. It runs when the view is
 * first built, on every resume, and after a successful recharge. The text watcher enables the
 * redeem button only for whole numbers between that minimum and balance. redeemPoints then either
 * sends the recharge through the user services or passes the amount, number and network to
 * ZaltalinPersonaliseWalletActivity.
 */
package com.zaltalin.zaltalin.app.menu;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinProgressDialog;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;

import io.intercom.android.sdk.Intercom;

/**
 * Right-hand menu panel for redeeming wallet points. If no mobile number or network is stored, it
 * opens ZaltalinPersonaliseWalletActivity to finish the recharge.
 */
public class ZaltalinMenuRightFragment extends ZaltalinBaseFragment implements View.OnFocusChangeListener,View.OnClickListener,
        IDialogCallback
{
    private RelativeLayout mLayoutWalletMsg;
    private RelativeLayout mLayoutRedeemPoints;
    private EditText mEdtPoints;
    private TextView mBtnRedeem;
    private View mRootView;
    private TextView mTvPoints;
    private TextView mTvMorePoints;
    private TextView mTvRedeemablePoints;
    private ZaltalinCustomAlertDialog mZaltalinCustomDialog;
    /**
     * Placeholder token in the more-points template text, replaced by the shortfall in
     * checkRedeemPoints.
     */
    private final String MORE_POINTS_REQUIRED = "##";
    /**
     * Not a constant: reloaded from the login preference "minimum_points" (default 0) on each
     * checkRedeemPoints call, and read by the text watcher as the lower bound.
     */
    private int MIN_WALLET_POINTS ;
    private ZaltalinProgressDialog mZaltalinProgressDialog;
    /**
     * Balance parsed from the user preference "rewards"; the text watcher uses it as the upper
     * bound for an amount that enables the button.
     */
    private double mCurrentUserRewards;
    /**
     * Original text of tv_more_points, captured before it is first filled in, so each refresh
     * substitutes into the template rather than into an already-filled string.
     */
    private String mMorePointsTemplate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated once and kept for later onCreateView calls, so views, listeners and
        // the initial panel state are set up only on that first inflation.
        if(mRootView == null)
        {
            // Inflated with no parent so the same cached view can be handed back on later calls.
            mRootView = inflater.inflate(R.layout.menu_right_fragment,null);
            initViews();
            registerViewListeners();
            checkRedeemPoints();
        }
        else
        {
            // On reuse, the cached view may still be attached to its previous container. Detaching
            // it first lets the framework add it again without an IllegalStateException.
            ViewParent parent = mRootView.getParent();
            if (parent != null)
            {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void initViews()
    {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoRegular.ttf");
        mEdtPoints = (EditText) mRootView.findViewById(R.id.edt_points);
        mEdtPoints.setTypeface(tf);
        mLayoutWalletMsg = (RelativeLayout)mRootView.findViewById(R.id.layout_wallet_msg);
        mLayoutRedeemPoints = (RelativeLayout)mRootView.findViewById(R.id.layout_redeem_points);
        // These casts require the layout to declare these ids as ZaltalinFontHelveticaNeue, otherwise
        // a ClassCastException is thrown.
        mTvPoints = (ZaltalinFontHelveticaNeue)mRootView.findViewById(R.id.tv_points);
        mTvMorePoints = (ZaltalinFontHelveticaNeue)mRootView.findViewById(R.id.tv_more_points);
        mMorePointsTemplate = mTvMorePoints.getText().toString();
        mTvRedeemablePoints = (ZaltalinFontHelveticaNeue)mRootView.findViewById(R.id.tv_redeemable_points);
        mBtnRedeem = (ZaltalinFontHelveticaNeue)mRootView.findViewById(R.id.btn_redeem);
        // Both dialogs are created once per inflated view, and this fragment receives the alert's
        // button results through dailogCallback.
        mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(getActivity(),false);
        mZaltalinCustomDialog.setDialogCallback(this);
        mZaltalinProgressDialog = new ZaltalinProgressDialog(getActivity(), false);
    }

    @Override
    public void registerViewListeners()
    {
        mEdtPoints.setOnFocusChangeListener(this);
        mBtnRedeem.setOnClickListener(this);

        mEdtPoints.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count)
            {
                Debug.v("EdtPointsXXX", "onTextChanged() s = " + s.toString());
                // Every edit first disables the button, and only text that passes both checks
                // below enables it again.
                mBtnRedeem.setClickable(false);
                mBtnRedeem.setAlpha(0.5f);
                if (!TextUtils.isEmpty(s.toString()))
                {
                    int amount = 0;
                    try
                    {
                        // Text that is not an int, such as "12a" or "99999999999", throws here and
                        // leaves the button disabled.
                        amount = Integer.parseInt(s.toString());
                        Debug.i("amount ::::::::::: " + amount);
                    }
                    catch (NumberFormatException nfe)
                    {
                        nfe.printStackTrace();
                        return;
                    }

                    // Example: with a minimum of 500 and a balance of 1200.5, amounts 500 through
                    // 1200 enable the button, while 499 or 1201 leave it disabled. The int amount
                    // is compared directly with the double balance.
                    if (amount >= MIN_WALLET_POINTS && amount <= mCurrentUserRewards)
                    {
                        mBtnRedeem.setClickable(true);
                        mBtnRedeem.setAlpha(1.0f);
                    }
                }
            }
        });

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        switch(v.getId())
        {
            case R.id.edt_points:
               // White background while the field is focused, and the redeem-points rectangle when
               // focus leaves.
               if(hasFocus)
               {
                   mEdtPoints.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_white));
               }
               else
               {
                   mEdtPoints.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_redeem_points));
               }
                break;
            default:
                break;
        }
    }

    private void checkRedeemPoints()
    {
        // Reading the minimum on every call means a changed preference takes effect on the next
        // resume or refresh.
        MIN_WALLET_POINTS = AppSharedPreference.createLoginPreference().readInteger(getActivity(), "minimum_points", 0);
        Debug.i("inside checkRedeemPoints MIN_WALLET_POINTS:::::::::::::::::"+MIN_WALLET_POINTS);
        // Clearing the field runs the text watcher with empty text, which leaves the redeem button
        // disabled.
        mEdtPoints.setText("");
        String strCurrentRewards = AppSharedPreference.createUserPreference().readString(getActivity(), "rewards", "0");
        // An empty stored value counts as zero.
        mCurrentUserRewards = Double.parseDouble(TextUtils.isEmpty(strCurrentRewards) ? "0" : strCurrentRewards);
        Debug.i("inside checkRedeemPoints()======="+mCurrentUserRewards+" MIN_WALLET_POINTS === "+MIN_WALLET_POINTS);
        // Example: a balance of 320 with a minimum of 500 shows the message panel, with the token
        // replaced by "180.0" because the difference is a double. A balance of 500 or more shows
        // the redeem panel instead.
        if(mCurrentUserRewards < MIN_WALLET_POINTS)
        {
            String strpoints =  mMorePointsTemplate;
            strpoints = strpoints.replace(MORE_POINTS_REQUIRED,String.valueOf(MIN_WALLET_POINTS-mCurrentUserRewards));
            mLayoutWalletMsg.setVisibility(View.VISIBLE);
            mLayoutRedeemPoints.setVisibility(View.GONE);
            // Balance shown with two decimals, so 320 appears as "320.00".
            mTvPoints.setText(""+String.format("%.2f", mCurrentUserRewards));
            mTvMorePoints.setText(strpoints);
        }
        else
        {
            // Hint carries the minimum, e.g. "Minimum N500" for a minimum of 500.
            String pointsStr = "Minimum N" + MIN_WALLET_POINTS;
            mEdtPoints.setHint(pointsStr);
            mEdtPoints.setHintTextColor(getResources().getColor(R.color.color_minimum_points_txt));
            mLayoutWalletMsg.setVisibility(View.GONE);
            mLayoutRedeemPoints.setVisibility(View.VISIBLE);
            // Formatting is delegated to the host activity, so this cast needs the fragment to be
            // attached to a ZaltalinBaseActivity.
            mTvRedeemablePoints.setText(((ZaltalinBaseActivity)getActivity()).formatWalletPoints(mCurrentUserRewards));
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_redeem:
            redeemPoints();
                break;
        }
    }

    private void redeemPoints()
    {
        // The amount is parsed from the field at click time; it is not cached from the text
        // watcher.
        int amount = Integer.parseInt(mEdtPoints.getText().toString());
        String mobileNum =   AppSharedPreference.createUserPreference().readString(getActivity(), "mobile_number", "");
        String mobileNetwork =   AppSharedPreference.createUserPreference().readString(getActivity(), "mobile_network", "");
        String userId = AppSharedPreference.createLoginPreference().readString(getActivity(),"user_id",null);
        Debug.v("MobileNumberTest", "Right menu = amount === "+amount+"userId === "+userId + " mobileNum ====== " + mobileNum);

        // A missing number, the value "0", or an empty network sends the user to the personalise
        // screen, which collects the details and sends the recharge itself with the passed amount.
        if(TextUtils.isEmpty(mobileNum) || mobileNum.equals("0")||TextUtils.isEmpty(mobileNetwork))
        {
            Intent i = new Intent(getActivity(),ZaltalinPersonaliseWalletActivity.class);
            i.putExtra("Amount", amount);
            i.putExtra("MobileNumber", mobileNum);
            i.putExtra("MobileNetwork", mobileNetwork);
            startActivity(i);
        }

        else
        {
            mZaltalinProgressDialog.setMessage(getString(R.string.progress_recharge));
            mZaltalinProgressDialog.showProgressDialog();
            // This path passes only the user id and amount, with no number or network, and shows
            // progress until the callback arrives.
            mApp.getUserServices().doRecharge(getActivity(), userId, amount, new BaseZaltalinServices.IServiceCallBack() {

                @Override
                public void jobDone(byte errorCode, final String statusCode, String statusMessage, Object object)
                {
                    Debug.v("RandomCrashTest","doRecharge() jobDone getActivity() = " + getActivity());
                    // The callback can arrive after the fragment has been detached. getActivity()
                    // is null then, and the result is dropped without touching the views.
                    if(getActivity() != null)
                    {
                        if (mZaltalinProgressDialog != null)
                        {
                            mZaltalinProgressDialog.dismissProgressDialog();
                        }
                        if (errorCode == 0)
                        {
                            // "SK200" is the only status treated as success; any other status
                            // shows the server's message in the alert.
                            if(statusCode != null && statusCode.equalsIgnoreCase("SK200"))
                            {
                                AppUtils.hideSoftKeyboard(getActivity(), mEdtPoints);
                                Toast.makeText(getActivity(),getString(R.string.done), Toast.LENGTH_SHORT).show();
                                ((ZaltalinBaseActivity)getActivity()).updateWalletPoints();

                                // The Intercom event is logged only on a successful recharge.
                                Intercom.client().logEvent("redeemed-airtime");

                                //update wallet points
                                checkRedeemPoints();
                                ((ZaltalinBaseActivity)getActivity()).updateIntercomCustomAttributes();
                            }
                            else
                            {
                                mZaltalinCustomDialog.showDialogWithMessage(getActivity(), statusMessage);
                            }
                        }
                        else
                        {
                            // A non-zero errorCode means the request itself failed, and AppUtils
                            // maps the code to a readable message.
                            String httpErrorMessage = AppUtils.returnHttpErrorMessage(getActivity(),errorCode);
                            mZaltalinCustomDialog.showDialogWithMessage(getActivity(), httpErrorMessage);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void dailogCallback(byte dailogStatus) {
        switch (dailogStatus) {
            // OK only closes the alert; other statuses are ignored here.
            case OK:
                mZaltalinCustomDialog.dismiss();
                break;

            default:
                break;
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        Debug.i("inside MENU RIGHT Frag onResume===========");
        // Reads "rewards" from the login preference store. checkRedeemPoints below reads the user
        // preference store and sets this label again when it shows the redeem panel.
        String strWalletPoints = AppSharedPreference.createLoginPreference().readString(getActivity(), "rewards", "0");
        double walletPoints = Double.parseDouble(TextUtils.isEmpty(strWalletPoints) ? "0" : strWalletPoints);
        mTvRedeemablePoints.setText(((ZaltalinBaseActivity) getActivity()).formatWalletPoints(walletPoints));

       // Pan mode keeps the focused points field visible above the keyboard without resizing the
       // layout.
       getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Refreshes the minimum, balance and panels each time the fragment comes back, for example
        // after returning from the personalise screen.
        checkRedeemPoints();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Debug.i("inside Frag onPause===========");
    }

    @Override
    public void onStop() {
        super.onStop();
        Debug.i("inside Frag onStop===========");
        ((ZaltalinBaseActivity)getActivity()).hideSoftKeyboard(getActivity(), mEdtPoints);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.i("inside Frag onDestroy===========");
    }
}
