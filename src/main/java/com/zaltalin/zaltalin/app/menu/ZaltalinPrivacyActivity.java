/*
 * Builds a privacy settings screen whose on/off control opens a confirmation dialog. The layout is
 * set first, then one custom dialog is created with this activity as its callback, then views are
 * found, a local list of users is built from fixed names, and click listeners are attached. The
 * back icon finishes the activity. Each dialog outcome only dismisses the dialog. Each resume
 * refreshes the top bar for id 11.
 */
package com.zaltalin.zaltalin.app.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.customviews.ZaltalinCircularImageView;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.User;

import java.util.ArrayList;

public class ZaltalinPrivacyActivity extends ZaltalinBaseActivity implements View.OnClickListener, IDialogCallback {

    private TextView mOnOffTv;
    private TextView mBackTv;
    private ArrayList<String> mUserNameArray;
    private ArrayList<User> mPrivacyItemArray;
    private ZaltalinCustomAlertDialog mCustomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs, so the base activity's onCreate already
        // has this content view in place.
        setContentView(R.layout.activity_settings_privacy);
        super.onCreate(savedInstanceState);
        // One dialog is built here and reused: the toggle only shows it with a message, and its
        // outcomes come back through dailogCallback below.
        mCustomDialog = new ZaltalinCustomAlertDialog(this, false, "", (byte) 9);
        mCustomDialog.setDialogCallback(this);
        initViews();
        registerViewListeners();
    }


    @Override
    public void initViews() {
        ZaltalinCircularImageView mCollapsingImageView = (ZaltalinCircularImageView) findViewById(R.id.graphIv);
        ListView mPrivacyListView = (ListView) findViewById(R.id.privacy_list_view);
        // The toggle is stored in a TextView field, which compiles because ToggleButton is a
        // TextView subclass; only its click is used.
        mOnOffTv = (ToggleButton)findViewById(R.id.btn_OnOff);
        mBackTv = (ZaltalinSVGFont) findViewById(R.id.back_icon);

        //Initialize a List of User
        mPrivacyItemArray = new ArrayList<>();
        mUserNameArray = new ArrayList<>();
        addlistData();
    }

    @Override
    public void registerViewListeners() {
        mBackTv.setOnClickListener(this);
        mOnOffTv.setOnClickListener(this);
    }

    //Initialize and add User data in List
    private void addlistData() {
        mUserNameArray.add("NoraVellin");
        mUserNameArray.add("Tovald");
        mUserNameArray.add("Rami Ostrek");
        mUserNameArray.add("Pia L");
        mUserNameArray.add("Gustav");
        mUserNameArray.add("Edda Marquell");

        // One User is made per name, in list order, with only the username set, so six names give
        // six users.
        for (int i=0; i<mUserNameArray.size(); i++){
            User user = new User();
            user.setUsername(mUserNameArray.get(i));
            mPrivacyItemArray.add(user);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_icon:
                finish();
                break;
            case R.id.btn_OnOff:
                mCustomDialog.showDialogWithMessage(ZaltalinPrivacyActivity.this,getResources().getString(R.string.dialog_alert_approve_requests));
                break;
        }
    }

    @Override
    public void dailogCallback(byte dailogStatus) {
        // Cancel, deny and approve all end the same way: the dialog is dismissed and no setting is
        // changed.
        switch (dailogStatus){
            case CANCEL:
                if (mCustomDialog != null) {
                    mCustomDialog.dismiss();
                }
                break;
            case DENY:
                if (mCustomDialog != null) {
                    mCustomDialog.dismiss();
                }
                break;
            case APPROVE:
                if (mCustomDialog != null) {
                    mCustomDialog.dismiss();
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Id 11 is the same screen id the privacy fragment passes for its top bar and stack entry.
        updateTopBarUI(11);
    }

    @Override
    public void updateTopBarUI(int fragmentId) {
        super.updateTopBarUI(fragmentId);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly, without calling the superclass handler.
        finish();
    }
}
