/*
 * Shows a screen for linking Facebook, Google Plus and Twitter accounts as secondary logins, with
 * one row per network that shows an arrow while unlinked and a done mark once linked. initViews
 * binds the rows, then checkLoginDone rebuilds each row's state from stored preference flags, and
 * a Settings origin hides the skip and Done controls. Tapping a row records socialType and
 * socialConnectTxt, then starts an inherited login call that is passed this activity as the
 * IUserLoginCallback. userLoginCallback then branches on the inherited secondaryLoginStatusCode
 * and on socialType, either marking the row done and saving a flag or showing a dialog. Back, Done
 * and the skip link all return RESULT_OK, and Done and skip also send a broadcast.
 */
package com.zaltalin.zaltalin.app.registration;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinTwitterActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.NetworkUtils;

/**
 * @Description This Secondary Login Activity provide an option for user to connect or login Via Facebook,
 *              Google Plus and Twitter.
 */

public class ZaltalinSecondaryLoginActivity extends ZaltalinBaseActivity implements View.OnClickListener,
                                              View.OnFocusChangeListener, IDialogCallback, IUserLoginCallback {

    /**
     * Each network has a clickable row, an arrow glyph shown while unlinked, a done layout shown
     * once linked, and an icon and label whose colors switch to the network's opacity color
     * resource when linked.
     */
    private RelativeLayout mFacebookLyt, mGoogleLyt, mTwitterLyt;
    private TextView mBackBtn, getDoneTv;
    private RelativeLayout mFacebookDoneLyt, mGoogleDoneLyt, mTwitterDoneLyt;
    private ZaltalinSVGFont mGoogleArrowLyt, mFacebookArrowLyt, mTwitterArrowLyt;
    private TextView fb_IconTv, google_IconTv, tw_IconTv;
    private TextView connectGoogleTv, connectFbTv, connectTwTv;
    private TextView mSkipTv;

    /**
     * Holds the comingFrom intent extra, or null when the extra is absent. A case-insensitive
     * "Settings" hides skip and Done, and any non-empty value changes the top bar id chosen in
     * onResume.
     */
    private String comingFrom;

    /**
     * onCreate builds a dialog that reports back to this activity. The Twitter no-network and
     * SK509 paths replace it with dialogs that carry their own callbacks, and later
     * showDialogWithMessage calls use whichever instance is current.
     */
    private ZaltalinCustomAlertDialog mCustomDialog;

    /**
     * Set on each row tap before the login starts. userLoginCallback compares socialType against
     * the login strings to pick the row, and socialConnectTxt fills the SK509 account-link
     * message.
     */
    private String socialType;
    private String socialConnectTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the view hierarchy already exists while the
        // base class's onCreate runs.
        setContentView(R.layout.activity_secondary_login);
        super.onCreate(savedInstanceState);
        mCustomDialog = new ZaltalinCustomAlertDialog(this,false);
        mCustomDialog.setDialogCallback(this);
        // initViews must run before registerViewListeners, because registerViewListeners
        // dereferences the view fields that initViews assigns.
        initViews();
        registerViewListeners();
    }

    @Override
    public void registerViewListeners() {
        mBackBtn.setOnClickListener(this);

        mFacebookLyt.setOnClickListener(this);
        mGoogleLyt.setOnClickListener(this);
        mTwitterLyt.setOnClickListener(this);

        // The skip text gets no listener here, because its taps go through the ClickableText span
        // instead.
        getDoneTv.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // Reset on every call, so a missing extra leaves comingFrom null rather than holding an
        // earlier value.
        comingFrom=null;
        Intent intent=getIntent();
        if(intent.hasExtra("comingFrom")) {
            comingFrom = intent.getStringExtra("comingFrom");
        }
        Debug.i("inside intializeViews(View view):::::::::::::::::::::");

        mTwitterLyt = (RelativeLayout) findViewById(R.id.ll_twitter);
        mFacebookLyt = (RelativeLayout) findViewById(R.id.rl_facebook);
        mGoogleLyt = (RelativeLayout) findViewById(R.id.rl_googlePlus);

        mTwitterArrowLyt = (ZaltalinSVGFont) findViewById(R.id.btn_nextTw);
        mFacebookArrowLyt = (ZaltalinSVGFont) findViewById(R.id.btn_nextFb);
        mGoogleArrowLyt = (ZaltalinSVGFont) findViewById(R.id.btn_nextGoogle);

        mTwitterDoneLyt = (RelativeLayout) findViewById(R.id.rl_twDoneIcon);
        mFacebookDoneLyt = (RelativeLayout) findViewById(R.id.rl_fbDoneIcon);
        mGoogleDoneLyt = (RelativeLayout) findViewById(R.id.rl_googleDoneIcon);

        tw_IconTv = (ZaltalinSVGFont) findViewById(R.id.tv_twitterIcon);
        fb_IconTv = (ZaltalinSVGFont) findViewById(R.id.tv_fbIcon);
        google_IconTv = (ZaltalinSVGFont) findViewById(R.id.tv_googleIcon);

        connectTwTv = (TextView) findViewById(R.id.tv_connecttw);
        connectGoogleTv = (TextView) findViewById(R.id.tv_connectGoogle);
        connectFbTv = (TextView) findViewById(R.id.tv_connectfb);

        mBackBtn = (ZaltalinSVGFont) findViewById(R.id.back_icon);

        getDoneTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_getDone);
        mSkipTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_skip);

        // Runs only after all row views are bound, since it changes their visibility, enabled
        // state and colors.
        checkLoginDone();

        //set <skip> as Clickable Text
        SpannableString ss = new SpannableString(getResources().getString(R.string.secondarylogin_skip));

        // The span covers the whole string, from index 0 to its length, so a tap anywhere on the
        // text triggers ClickableText. LinkMovementMethod is what delivers taps to a
        // ClickableSpan; without it the text would not react.
        ss.setSpan(new ClickableText(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSkipTv.setText(ss);
        mSkipTv.setMovementMethod(LinkMovementMethod.getInstance());
        mSkipTv.setVisibility(View.VISIBLE);
        // TextUtils.isEmpty returns true for both null and "", so equalsIgnoreCase is only reached
        // with a real value, and "settings" in any letter case also matches.
        if(!TextUtils.isEmpty(comingFrom)){
            if(comingFrom.equalsIgnoreCase("Settings")){
                mSkipTv.setVisibility(View.INVISIBLE);
                getDoneTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void dailogCallback(byte dailogStatus) {
        // Only OK dismisses the dialog; every other status is ignored and leaves it showing.
        switch (dailogStatus) {
            case OK:

                mCustomDialog.dismiss();
                break;
            default:
                break;
        }
    }

    public void changeLayout() {
        Debug.i("inside changeLayout::::++++++++:::::");
        // setMargins takes pixels, so the 40 is a raw pixel top margin, not dp.
        RelativeLayout.LayoutParams compParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Add margins between Rules
        compParams.setMargins(0, 40, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Back and Done both finish with RESULT_OK, but only Done also sends the signup broadcast.
        // That broadcast still runs after finish, because finish only schedules the activity's
        // end.
        switch (view.getId()) {
            case R.id.back_icon:
                Debug.i("back button::::::click::::::");
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.rl_facebook:
                // socialType and socialConnectTxt must be set before the login call, because
                // userLoginCallback reads them to choose the row and build its message.
                socialType = getString(R.string.facebook_login);
                socialConnectTxt = getResources().getString(R.string.facebook_txt);
                loginWithFB(4, this);
                break;
            case R.id.rl_googlePlus:
                socialType = getString(R.string.google_login);
                socialConnectTxt = getResources().getString(R.string.google_plus_txt);
                loginToGooglePlus(4, this);
                break;
            case R.id.ll_twitter:
                Debug.i("ll_twitter:::::click::::::");
                socialType = getString(R.string.twitter_login);
                socialConnectTxt = getResources().getString(R.string.twitter_txt);

                // Only the Twitter path checks connectivity here. With no network it shows the
                // error dialog and starts no login, although socialType has already been updated.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    mCustomDialog = new ZaltalinCustomAlertDialog(this, false,
                            getString(R.string.dialog_no_network_error),
                            (byte) 7, new IDialogCallback() {
                        @Override
                        public void dailogCallback(byte dailogStatus) {
                            switch (dailogStatus) {
                                case OK:
                                    mCustomDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    mCustomDialog.showDialog();
                } else {
                    // An existing Twitter login reuses the stored token and user id. Otherwise
                    // ZaltalinTwitterActivity runs under request code 108, and its result is handled
                    // in onActivityResult.
                    boolean isLoggedIn = AppSharedPreference.createSocialPreference().readBoolean(this, "is_twitter_loggedin", false);
                    Debug.i("isLoggedIn ::::::::::: " + isLoggedIn);
                    if (!isLoggedIn) {
                        Debug.i("inside if (!isLoggedIn) ::::::::::: ");
                        Intent twIntent = new Intent(this, ZaltalinTwitterActivity.class);
                        startActivityForResult(twIntent, 108);
                    } else {
                        // Missing preferences fall back to "", so apiSecondaryLogin can receive an
                        // empty id and token.
                        String accessToken = AppSharedPreference.createSocialPreference().readString(this, "oauth_token", "");
                        String socialId = AppSharedPreference.createSocialPreference().readString(this, "userId", "");
                        apiSecondaryLogin(socialId, accessToken, getString(R.string.twitter_login), this);
                    }
                }
                break;
            case R.id.tv_getDone:
                setResult(RESULT_OK);
                finish();
                broadcastSignupIntent();
                break;
        }

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }


    void checkLoginDone() {
        Debug.i("inside checkLoginDone::::::111");
        // Google alone also counts a primary-login flag. Secondary flags come from the social
        // preference, and the connected_* flags come from the user preference.
        boolean is_google_primary_login = AppSharedPreference.createSocialPreference().readBoolean(this, "is_google_primary_login", false);
        boolean is_google_secondary_login = AppSharedPreference.createSocialPreference().readBoolean(this, "is_google_secondary_login", false);
        boolean is_fb_secondary_login = AppSharedPreference.createSocialPreference().readBoolean(this, "is_fb_secondary_login", false);
        boolean is_tw_secondary_login = AppSharedPreference.createSocialPreference().readBoolean(this, "is_tw_secondary_login", false);

        boolean is_connectedWithFb = AppSharedPreference.createUserPreference().readBoolean(this, "connected_fb", false);
        boolean is_connectedWithGmail = AppSharedPreference.createUserPreference().readBoolean(this, "connected_gmail", false);
        boolean is_connectedWithTwitter = AppSharedPreference.createUserPreference().readBoolean(this, "connected_tw", false);

        // Every row is first reset to its arrow state, so visibility is recomputed from the flags
        // on each call. Enabled state and text colors are not reset, so a row disabled earlier
        // stays disabled.
        mGoogleArrowLyt.setVisibility(View.VISIBLE);
        mGoogleDoneLyt.setVisibility(View.INVISIBLE);
        mFacebookArrowLyt.setVisibility(View.VISIBLE);
        mFacebookDoneLyt.setVisibility(View.INVISIBLE);
        mTwitterArrowLyt.setVisibility(View.VISIBLE);
        mTwitterDoneLyt.setVisibility(View.INVISIBLE);

        //1 done
        if (is_google_primary_login || is_google_secondary_login || is_connectedWithGmail) {
            Debug.i("inside if::::::111");
            mGoogleArrowLyt.setVisibility(View.INVISIBLE);
            mGoogleDoneLyt.setVisibility(View.VISIBLE);
            mGoogleLyt.setEnabled(false);
            google_IconTv.setTextColor(getResources().getColor(R.color.color_google_plus_btn_bg_opacity));
            connectGoogleTv.setTextColor(getResources().getColor(R.color.color_google_plus_btn_bg_opacity));
        }

        //2 done
        if (is_fb_secondary_login || is_connectedWithFb) {
            Debug.i("inside if::::::222");
            mFacebookArrowLyt.setVisibility(View.INVISIBLE);
            mFacebookDoneLyt.setVisibility(View.VISIBLE);
            mFacebookLyt.setEnabled(false);
            fb_IconTv.setTextColor(getResources().getColor(R.color.color_fb_btn_bg_opacity));
            connectFbTv.setTextColor(getResources().getColor(R.color.color_fb_btn_bg_opacity));
        }

        //3 done
        if (is_tw_secondary_login || is_connectedWithTwitter) {
            Debug.i("inside if::::::333");
            mTwitterArrowLyt.setVisibility(View.INVISIBLE);
            mTwitterDoneLyt.setVisibility(View.VISIBLE);
            // bringToFront moves the done layout to the end of its parent's child list, so it
            // draws over overlapping siblings; only the Twitter row does this.
            mTwitterDoneLyt.bringToFront();
            mTwitterLyt.setEnabled(false);
            tw_IconTv.setTextColor(getResources().getColor(R.color.color_twitter_txt_opacity));
            connectTwTv.setTextColor(getResources().getColor(R.color.color_twitter_txt_opacity));
        }

        //ALL DONE
        if ((is_google_primary_login || is_google_secondary_login) && is_fb_secondary_login && is_tw_secondary_login
                || (is_connectedWithFb && is_connectedWithGmail && is_connectedWithTwitter)) {
            // && binds tighter than ||, so this branch is taken when the Google (primary or
            // secondary), Facebook and Twitter secondary flags are all set, or when all three
            // connected_* flags are set. A mix, such as Google and Facebook by secondary flag and
            // Twitter only by connected_tw, lands in the else branch.
            Debug.i("inside if::::::444");
        } else {
            Debug.i("inside elseee::::::111");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Any non-empty comingFrom selects top bar id 30; otherwise id 8 is used.
        if(!TextUtils.isEmpty(comingFrom)){
            Debug.i("inside comingFrom onResume:::::::::");
            if(comingFrom.equalsIgnoreCase("Settings")){
            }
            updateTopBarUI(30);
        }else {
            Debug.i("inside comingFrom onResume:::::::::elseee");
            updateTopBarUI(8);
        }
    }

    @Override
    public void updateTopBarUI(int tabId) {
        // Delegates straight to the base implementation.
        super.updateTopBarUI(tabId);
    }

    @Override
    public void onBackPressed() {
        // The system back press returns RESULT_OK like the back icon, without the broadcast that
        // Done sends.
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 108 reaches the Twitter secondary login. A
        // cancelled Twitter activity does nothing and leaves the row unchanged.
        if (resultCode == RESULT_OK) {
            Debug.i("inside resultCode == RESULT_OK:::::::::::::");
            switch (requestCode) {
                case 108:
                    // Reads the same social-preference keys that the already-logged-in Twitter
                    // path in onClick reads.
                    String accessToken = AppSharedPreference.createSocialPreference().readString(this, "oauth_token", "");
                    String socialId = AppSharedPreference.createSocialPreference().readString(this, "userId", "");
                    apiSecondaryLogin(socialId, accessToken, getString(R.string.twitter_login), this);
                    break;
            }
        }
    }

    @Override
    public void userLoginCallback() {
        // "SK200" marks the network named by socialType as linked, "SK509" shows the account-link
        // message, and any other code shows "fail".
        if (secondaryLoginStatusCode.equalsIgnoreCase("SK200")) {
            Debug.v("", "In Secondary Login Activity :::::::::::::");
            // socialType is matched case-insensitively against the same login strings that onClick
            // assigned, so only the row of the network whose tap started the login is updated.
            if (socialType.equalsIgnoreCase(getString(R.string.twitter_login))) {
                mTwitterArrowLyt.setVisibility(View.INVISIBLE);
                mTwitterDoneLyt.setVisibility(View.VISIBLE);
                mTwitterLyt.setEnabled(false);
                tw_IconTv.setTextColor(getResources().getColor(R.color.color_twitter_txt_opacity));
                connectTwTv.setTextColor(getResources().getColor(R.color.color_twitter_txt_opacity));
                AppSharedPreference.createSocialPreference().writeBoolean(this, "is_tw_secondary_login", true);
            } else if (socialType.equalsIgnoreCase(getString(R.string.facebook_login))) {
                mFacebookArrowLyt.setVisibility(View.INVISIBLE);
                mFacebookDoneLyt.setVisibility(View.VISIBLE);
                mFacebookLyt.setEnabled(false);
                fb_IconTv.setTextColor(getResources().getColor(R.color.color_fb_btn_bg_opacity));
                connectFbTv.setTextColor(getResources().getColor(R.color.color_fb_btn_bg_opacity));
                AppSharedPreference.createSocialPreference().writeBoolean(this, "is_fb_secondary_login", true);
            } else if (socialType.equalsIgnoreCase(getString(R.string.google_login))) {
                mGoogleArrowLyt.setVisibility(View.INVISIBLE);
                mGoogleDoneLyt.setVisibility(View.VISIBLE);
                mGoogleLyt.setEnabled(false);
                google_IconTv.setTextColor(getResources().getColor(R.color.color_google_plus_btn_bg_opacity));
                connectGoogleTv.setTextColor(getResources().getColor(R.color.color_google_plus_btn_bg_opacity));
                AppSharedPreference.createSocialPreference().writeBoolean(this, "is_google_secondary_login", true);
            }
            // checkLoginDone resets every row to its arrow state and then re-applies done states
            // from the stored flags. The flag written just above is what keeps this row marked
            // done after that redraw.
            checkLoginDone();
        } else if (secondaryLoginStatusCode.equalsIgnoreCase("SK509")) {
            Resources res = getResources();
            // Quantity 1 selects the singular form of the plural resource, with socialConnectTxt
            // as its format argument, such as the Facebook text set on a Facebook tap.
            final String text = res.getQuantityString(R.plurals.dialog_account_link_with, 1, socialConnectTxt);
            if (socialType.equalsIgnoreCase(getString(R.string.facebook_login))) {
                mCustomDialog = new ZaltalinCustomAlertDialog(this, false, text, (byte) 7, new IDialogCallback() {
                    @Override
                    public void dailogCallback(byte dailogStatus) {
                        switch (dailogStatus) {
                            case OK:
                                Debug.i("dismiss();::::::::::::");

                                mCustomDialog.dismiss();
                                // On OK, the dialog closes and then the inherited mFBImpl logs
                                // out; the Google branch below does the same with
                                // signOutFromGplus.
                                mFBImpl.logout();
                                break;
                            default:
                                break;
                        }
                    }
                });
                mCustomDialog.showDialog();
            } else if (socialType.equalsIgnoreCase(getString(R.string.google_login))) {
                mCustomDialog = new ZaltalinCustomAlertDialog(this, false, text, (byte) 7, new IDialogCallback() {
                    @Override
                    public void dailogCallback(byte dailogStatus) {
                        switch (dailogStatus) {
                            case OK:
                                Debug.i("dismiss();::::::::::::");
                                mCustomDialog.dismiss();
                                mGooglePlusImpl.signOutFromGplus();
                                break;
                            default:
                                break;
                        }
                    }
                });
                mCustomDialog.showDialog();
            } else {
                // On a Twitter SK509, WebView cookies are cleared and is_twitter_loggedin is
                // reset, so the next Twitter tap opens ZaltalinTwitterActivity again instead of
                // reusing the stored token.
                CookieManager.getInstance().removeAllCookie();
                AppSharedPreference.createSocialPreference().writeBoolean(this, "is_twitter_loggedin", false);
                // The message is shown on the current dialog instance rather than on a new dialog.
                mCustomDialog.showDialogWithMessage(this, text);
            }
        } else {
            // Any unrecognised status code shows the literal message "fail".
            mCustomDialog.showDialogWithMessage(this, "fail");
        }
    }
    /**
     * Sends an implicit broadcast with the signup action string and no extras. Done and the skip
     * link call it after finish.
     */
    public void broadcastSignupIntent() {
        Debug.i("inside broadcastSignupIntent() ::::::::::::::::::");
        Intent intent = new Intent();
        intent.setAction("com.zaltalin.SIGNUP_BROADCAST_INTENT");
        sendBroadcast(intent);
    }

    /**
     * Makes the skip text act like the Done button: it returns RESULT_OK, finishes, then
     * broadcasts.
     */
    class ClickableText extends ClickableSpan {
        String clicked;
        @Override
        public void onClick(View widget) {
            setResult(RESULT_OK);
            finish();
            broadcastSignupIntent();
        }

        @Override
        public void updateDrawState(TextPaint ds) {// override updateDrawState
            ds.setUnderlineText(true); // set to false to remove underline
            // Replaces the default link color with color_blue while keeping the underline.
            ds.setColor(getResources().getColor(R.color.color_blue));
        }
    }
}
