/*
 * Shows the app's legal pages in a WebView and lets the user switch between a terms-of-use page
 * and a privacy page using two text tabs. The terms page is loaded on start, matching the tab
 * state set in the layout. Each tab tap loads its page and swaps the text colors so the chosen tab
 * is highlighted. The back icon and the hardware back key both close the screen.
 */
package com.zaltalin.zaltalin.app.menu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;

public class ZaltalinLegalActivity extends ZaltalinBaseActivity implements View.OnClickListener{

    private TextView mBackTv;
    private TextView mOptionPrivacyTv;
    private TextView mOptionTOUTv;
    private WebView mTermsPrivacyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_legal);
        super.onCreate(savedInstanceState);
        initViews();
        registerViewListeners();
        // Starts on the terms page, the same page the terms tab loads, so the first view agrees
        // with the tab colors set in onClick.
        mTermsPrivacyView.loadUrl("https://m.vendor.example/license.html");
    }

    @Override
    public void initViews() {
        mBackTv = (ZaltalinSVGFont) findViewById(R.id.back_icon);
        mOptionPrivacyTv = (ZaltalinFontHelveticaNeue)findViewById(R.id.tv_option_privacy);

        mOptionTOUTv = (ZaltalinFontHelveticaNeue)findViewById(R.id.tv_option_tou);
        mTermsPrivacyView = (WebView)findViewById(R.id.terms_privacy_view);
        // Sets the size used for text whose size the loaded page leaves unset.
        mTermsPrivacyView.getSettings().setDefaultFontSize(10);
    }

    @Override
    public void registerViewListeners() {
        mBackTv.setOnClickListener(this);
        mOptionPrivacyTv.setOnClickListener(this);
        mOptionTOUTv.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        updateTopBarUI(31);
    }

    @Override
    public void updateTopBarUI(int flag) {
        super.updateTopBarUI(flag);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here and closes the screen at once, so pages opened inside
            // the WebView are not stepped back through first.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_icon :
                finish();
                break;
            case R.id.tv_option_tou:
                mTermsPrivacyView.loadUrl("https://m.vendor.example/license.html");
                // The selected tab gets the plain white color and the other tab gets the dimmed
                // color, so exactly one tab appears active after each tap.
                mOptionPrivacyTv.setTextColor(getResources().getColor(R.color.new_color_white_opacity54));
                mOptionTOUTv.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case R.id.tv_option_privacy:
                mTermsPrivacyView.loadUrl("https://m.vendor.example/privacy.html");
                mOptionPrivacyTv.setTextColor(getResources().getColor(R.color.color_white));
                mOptionTOUTv.setTextColor(getResources().getColor(R.color.new_color_white_opacity54));

                break;
        }
    }
}
