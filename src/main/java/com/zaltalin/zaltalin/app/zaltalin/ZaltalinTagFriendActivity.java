/*
 * Shows the user's followers and followed users so they can search by name and tick friends to
 * tag, then returns the ticked ids to the caller. onCreate builds the views and listeners first,
 * then reads the stored user id and requests the list. The service callback turns the JSON into
 * TagFriends, pre-checks any ids the caller passed in the "tag_friend_ids" extra, and gives the
 * list to the adapter. The adapter's tagged-id list is shared by the preselection step, the row
 * clicks and the result. Both the back key and the back button put those ids into the result
 * intent under the same extra key and finish.
 */
package com.zaltalin.zaltalin.app.zaltalin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.adapters.ZaltalinTagFriendsListAdapter;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.TagFriends;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaltalinTagFriendActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ZaltalinAppConstants, IDialogCallback {
	protected ZaltalinApplication mApp;
	private EditText mSearchFriends;
	private ListView mFriendsListView;
	private ZaltalinTagFriendsListAdapter mTagFriendsAdapter;
	/**
	 * Full list from the last successful load; it stays null until then, which the search watcher
	 * checks before filtering.
	 */
	private ArrayList<TagFriends> tagFriends;
	/**
	 * Reused list of matches for the current search text; it is cleared on every text change.
	 */
	private ArrayList<TagFriends> tagFriendsFiltered;
	private ZaltalinCustomAlertDialog mCustomDialog;
	private TextView mBtnBack;
	private RelativeLayout mLayoutMainHead;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zaltalin_tag_friends);
		initViews();
		registerViewListeners();

		// The id defaults to null when no login preference is stored, and it is passed on
		// unchanged.
		String userId = AppSharedPreference.createLoginPreference().readString(
				this, "user_id", null);
		getFriendsList(userId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtils.hideSoftKeyboard(this, mSearchFriends);
	}

	/**
	 * Needs initViews to have run, because it uses mApp, progressBar, the adapter and the dialog;
	 * the callback hides the progress bar on both success and failure.
	 */
	private void getFriendsList(String userId) {
		progressBar.setVisibility(View.VISIBLE);
		mApp.getZaltalinServices().getTagFiendsList(this, userId,
				new BaseZaltalinServices.IServiceCallBack() {
					@Override
					public void jobDone(byte errorCode, String httpErrorCode,
							String valueString, Object object) {
						progressBar.setVisibility(View.GONE);
						// An errorCode of 0 is the only case treated as success.
						if (errorCode == 0) {
							JSONObject jsonObject = (JSONObject) object;
							tagFriends = new ArrayList<TagFriends>();
							try {
								JSONArray friendsListJsonArray = jsonObject
										.getJSONArray("followerANDfollwingUserIds");
								for (int i = 0, size = friendsListJsonArray
										.length(); i < size; i++) {
									JSONObject friendJsonObject = friendsListJsonArray
											.getJSONObject(i);
									TagFriends tagFriend = new TagFriends();
									tagFriend.setProfileID(friendJsonObject
											.getString("userId"));
									tagFriend.setProfileName(friendJsonObject
											.getString("username"));
									tagFriend.setProfileImgPath(friendJsonObject
											.getString("thumnail"));
									tagFriends.add(tagFriend);
								}

								// Each incoming id is wrapped in a probe TagFriends that holds
								// only the id, so indexOf finds a match only as far as
								// TagFriends.equals compares by profile id; ids not found are not
								// added to the tagged list here.
								Bundle extras = getIntent().getExtras();
								if (extras != null
										&& extras
												.getStringArray("tag_friend_ids") != null) {
									String[] selectedIds = extras
											.getStringArray("tag_friend_ids");
									if (selectedIds.length > 0) {
										for (int i = 0; i < selectedIds.length; i++) {
											TagFriends tagFriend = new TagFriends();
											tagFriend
													.setProfileID(selectedIds[i]);
											int index = tagFriends
													.indexOf(tagFriend);
											if (index != -1) {
												TagFriends matchedFriend = tagFriends
														.get(index);
												matchedFriend
														.setProfileCheckStatus(true);
												mTagFriendsAdapter
														.getTaggedFriendsList()
														.add(matchedFriend
																.getProfileID());
											}
										}
									}
								}
								// Set after the preselection loop so the first rows drawn already
								// show their check state.
								mTagFriendsAdapter.setData(tagFriends);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Any non-zero code is turned into a message and shown in the dialog,
							// whose OK button only dismisses it.
							String messgae = AppUtils.returnHttpErrorMessage(
									ZaltalinTagFriendActivity.this, errorCode);
							mCustomDialog.showDialogWithMessage(
									ZaltalinTagFriendActivity.this, messgae);
						}
					}
				});
	}

	/*
	 * Initialize the views.
	 */
	public void initViews() {
		mApp = (ZaltalinApplication) getApplication();
		mCustomDialog = new ZaltalinCustomAlertDialog(this, false);
		mCustomDialog.setDialogCallback(this);
		mBtnBack = (ZaltalinSVGFont) findViewById(R.id.btn_back);
		mFriendsListView = (ListView) findViewById(R.id.friends_listview);
		mSearchFriends = (EditText) findViewById(R.id.searchEt);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mFriendsListView.setItemsCanFocus(true);
		mSearchFriends.addTextChangedListener(textWatcher);
		mTagFriendsAdapter = new ZaltalinTagFriendsListAdapter(this);
		mFriendsListView.setAdapter(mTagFriendsAdapter);
		mSearchFriends.setHint(getString(R.string.tv_search_friend_text));
		tagFriendsFiltered = new ArrayList<TagFriends>();

		mLayoutMainHead = (RelativeLayout) findViewById(R.id.layout_main_head);
		mLayoutMainHead.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// For example, a root height of 1920 with a visible frame from 0 to 1100
						// gives 820, so the cursor is shown; with no keyboard and a 63-pixel top
						// inset, the difference is 63, so it is hidden.
						Rect r = new Rect();
						mLayoutMainHead
								.getWindowVisibleDisplayFrame(r);
						int heightDiff = mLayoutMainHead
								.getRootView().getHeight() - (r.bottom - r.top);
						// if more than 100 pixels, its probably a keyboard...
						if (heightDiff > 100) {
							if (mSearchFriends != null) {
								mSearchFriends.setCursorVisible(true);
							}
						} else {
							if (mSearchFriends != null) {
								mSearchFriends.setCursorVisible(false);
							}
						}
					}
				});
	}

	/*
	 * Register the listeners.
	 */
	public void registerViewListeners() {
		mBtnBack.setOnClickListener(this);
		mFriendsListView.setOnItemClickListener(this);
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Matching is a case-insensitive substring test on the profile name, so empty text
			// matches every friend and restores the full list.
			tagFriendsFiltered.clear();
			if (tagFriends != null) {
				int size = tagFriends.size();
				for (int i = 0; i < size; i++) {
					TagFriends tagFriend = tagFriends.get(i);
					if (tagFriend.getProfileName().toLowerCase()
							.contains(s.toString().toLowerCase())) {
						tagFriendsFiltered.add(tagFriend);
					}
				}
				mTagFriendsAdapter.setData(tagFriendsFiltered);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onBackPressed() {
		// Replaces the default finish so that leaving with the back key also returns the
		// selection.
		setResultData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			setResultData();
			break;
		}
	}

	private void setResultData() {
		Intent intent = new Intent();
		// The array is sized to the tagged list and keeps that list's order; an empty list still
		// sends an empty array.
		intent.putExtra("tag_friend_ids", (String[]) mTagFriendsAdapter
				.getTaggedFriendsList().toArray(
						new String[mTagFriendsAdapter.getTaggedFriendsList()
								.size()]));
		// RESULT_OK is always sent, even when no friend is tagged.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap anywhere on the row is forwarded to the row's checkbox, so a row tap and a
		// checkbox tap toggle the selection the same way.
		view.findViewById(R.id.profileSelectCb).performClick();
	}

	@Override
	public void dailogCallback(byte dailogStatus) {
		// Only OK is handled, by dismissing the dialog; other statuses do nothing.
		switch (dailogStatus) {
		case OK:
			if (mCustomDialog != null) {
				mCustomDialog.dismiss();
			}
			break;
		}

	}

}
