package com.zaltalin.zaltalin.app.zaltalin;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.adapters.ZaltalinActiveCampaignsListAdapter;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFeaturePostDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinFontHelveticaNeue;
import com.zaltalin.zaltalin.customviews.ZaltalinSVGFont;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.models.pojo.Campaign;
import com.zaltalin.zaltalin.models.pojo.VideoDraft;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.IOUtils;
import com.zaltalin.zaltalin.utils.NetworkUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * Publish screen, opened by the preview and cover frame screens with a fresh recording, or by the
 * drafts gallery with a saved draft (comingFrom is then the gallery's title, and the draft's
 * position and details come along). The user writes a description, tags friends and a place, may
 * pick an active brand campaign to feature the video in, and publishes it (a multipart upload);
 * Home is then told through the publish broadcast. Back offers to save the video as a draft, to
 * discard it or to go back a screen.
 */
public class ZaltalinFeatureBrandAndPublishActivity extends ZaltalinBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IDialogCallback,
		ZaltalinFeaturePostDialog.IDialogFeaturePostOptions {

	private static final String TAG = "FeatureBrandAndPublish";
	/** Home switches to Explore and refreshes it when it hears this. */
	private static final String PUBLISH_BROADCAST_INTENT = "com.zaltalin.PUBLISH_BROADCAST_INTENT";
	private static final int REQUEST_TAG_FRIENDS = 123;
	private static final int REQUEST_TAG_LOCATION = 124;
	/** The longest description a video takes, here and where its owner edits it. */
	public static final int DESCRIPTION_MAX_LENGTH = 140;
	private static final String CAMPAIGNS_PAGE = "0";
	private static final String CAMPAIGNS_PAGE_SIZE = "20";
	private static final String DRAFT_TIMESTAMP_FORMAT = "dd MMM yyyy, hh:mm a";

	private ZaltalinSVGFont mBackIcon;
	private ImageView mVideoThumbnail;
	private EditText mDescriptionEt, mCampaignSearchEt;
	private ZaltalinFontHelveticaNeue mRemainingCharsTv, mTagFriendsTv, mLocationTv, mBrandSelectionTv,
			mCampaignsEmptyTv, mPostBt;
	private RelativeLayout mTagFriendsLyt, mLocationLyt;
	private ListView mCampaignsListView;
	private ProgressBar mCampaignsProgressBar;
	private ZaltalinActiveCampaignsListAdapter mCampaignsAdapter;
	private ZaltalinCustomAlertDialog mCustomDialog;
	private ZaltalinCustomAlertDialog mOptionsDialog;
	private AsyncTask mCampaignsTask;

	private String mUserId;
	private String mVideoPath, mThumbnailPath, mVideoDuration;
	private boolean isFromGallery;
	private int mDraftPosition = -1;
	private String mVideoUniqueId;
	private String[] mTagFriendIds = new String[0];
	private String mLocationName, mLocationAddress;
	/** The campaign the video is featured in, or null to just publish it. */
	private Campaign mSelectedCampaign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zaltalin_feature_brand_publish);
		initViews();
		registerViewListeners();
		readIntentData();
		apiActiveCampaigns("");
	}

	@Override
	public void initViews() {
		mUserId = AppSharedPreference.createLoginPreference().readString(this, "user_id", null);
		mCustomDialog = new ZaltalinCustomAlertDialog(this, false);
		mCustomDialog.setDialogCallback(this);

		mBackIcon = (ZaltalinSVGFont) findViewById(R.id.back_icon);
		mVideoThumbnail = (ImageView) findViewById(R.id.iv_video_thumbnail);
		mDescriptionEt = (EditText) findViewById(R.id.edt_description);
		mRemainingCharsTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.remainingCharsTv);
		mTagFriendsLyt = (RelativeLayout) findViewById(R.id.rl_tag_friends);
		mTagFriendsTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_tag_friends);
		mLocationLyt = (RelativeLayout) findViewById(R.id.locationLyt);
		mLocationTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.location_tv);
		mBrandSelectionTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.tv_brand_selection);
		mCampaignSearchEt = (EditText) findViewById(R.id.searchEt);
		mCampaignsListView = (ListView) findViewById(R.id.campaigns_listview);
		mCampaignsEmptyTv = (ZaltalinFontHelveticaNeue) findViewById(R.id.emtpyTv);
		mCampaignsProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mPostBt = (ZaltalinFontHelveticaNeue) findViewById(R.id.postBt);

		mDescriptionEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(DESCRIPTION_MAX_LENGTH) });
		mRemainingCharsTv.setText(String.valueOf(DESCRIPTION_MAX_LENGTH));
		mCampaignsAdapter = new ZaltalinActiveCampaignsListAdapter(this);
		mCampaignsListView.setAdapter(mCampaignsAdapter);
	}

	@Override
	public void registerViewListeners() {
		mBackIcon.setOnClickListener(this);
		mTagFriendsLyt.setOnClickListener(this);
		mLocationLyt.setOnClickListener(this);
		mPostBt.setOnClickListener(this);
		mCampaignsListView.setOnItemClickListener(this);
		mDescriptionEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mRemainingCharsTv.setText(String.valueOf(DESCRIPTION_MAX_LENGTH - s.length()));
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mCampaignSearchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				apiActiveCampaigns(s.toString().trim());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Takes the video, its cover and duration from the intent, and for a draft also what was
	 * entered before; a fresh recording takes its unique id from the video preferences.
	 */
	private void readIntentData() {
		Intent intent = getIntent();
		mVideoPath = intent.getStringExtra("VideoPath");
		mThumbnailPath = intent.getStringExtra("ThumbnailPath");
		mVideoDuration = intent.getStringExtra("VideoDuration");
		isFromGallery = getString(R.string.gallery_txt).equals(intent.getStringExtra("comingFrom"));
		Debug.v(TAG, "readIntentData video = " + mVideoPath + " thumbnail = " + mThumbnailPath + " duration = "
				+ mVideoDuration + " fromGallery = " + isFromGallery);

		if (isFromGallery) {
			mDraftPosition = intent.getIntExtra("position", -1);
			String description = intent.getStringExtra("video_desc");
			if (description != null) {
				mDescriptionEt.setText(description);
			}
			String tagFriends = intent.getStringExtra("tag_friends");
			if (!TextUtils.isEmpty(tagFriends)) {
				mTagFriendIds = tagFriends.split(",");
			}
			mLocationAddress = intent.getStringExtra("tag_loc");
			mLocationName = intent.getStringExtra("tag_loc_name");
			mVideoUniqueId = intent.getStringExtra("video_unique_id");
			String campaignId = intent.getStringExtra("campId");
			if (!TextUtils.isEmpty(campaignId)) {
				mSelectedCampaign = new Campaign();
				mSelectedCampaign.setCampaignId(campaignId);
				mSelectedCampaign.setCampaignHashtag(intent.getStringExtra("campHashtag"));
				mSelectedCampaign.setBrandId(intent.getStringExtra("brandId"));
				mSelectedCampaign.setBrandLogo(intent.getStringExtra("campBrandLogo"));
			}
		} else {
			mVideoUniqueId = AppSharedPreference.createVideoPreference().readString(this, "recordingUniqueId", null);
			if (mThumbnailPath == null) {
				// The preview forwards no path while it is still cutting the cover; it writes it
				// here, under the recording's id.
				mThumbnailPath = getExternalCacheDir().getAbsolutePath() + File.separator + "videoRecording"
						+ File.separator + "zaltalin_coverframe_" + mVideoUniqueId + ".png";
			}
		}

		if (mThumbnailPath != null && new File(mThumbnailPath).exists()) {
			mVideoThumbnail.setImageBitmap(BitmapFactory.decodeFile(mThumbnailPath));
		}
		updateTagFriendsText();
		updateLocationText();
		updateCampaignText();
	}

	/**
	 * Lists the active campaigns whose title or hashtag holds searchTerm (all of them for ""). A
	 * search still running is cancelled, so an older answer cannot replace a newer one.
	 */
	private void apiActiveCampaigns(String searchTerm) {
		if (mCampaignsTask != null) {
			mCampaignsTask.cancel(true);
		}
		mCampaignsProgressBar.setVisibility(View.VISIBLE);
		mCampaignsEmptyTv.setVisibility(View.GONE);
		mCampaignsTask = mApp.getBrandsServices().getActiveCampaigns(this, mUserId, searchTerm, CAMPAIGNS_PAGE,
				CAMPAIGNS_PAGE_SIZE, new BaseZaltalinServices.IServiceCallback2() {
					@Override
					public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
					}

					@Override
					public void jobDone2(byte errorCode, String statusCode, String statusMessage, Object data,
							Object campaigns) {
						if (isFinishing()) {
							return;
						}
						mCampaignsProgressBar.setVisibility(View.GONE);
						if (errorCode == 0 && "SK200".equalsIgnoreCase(statusCode)) {
							LinkedHashSet<Campaign> campaignsList = (campaigns != null) ? (LinkedHashSet<Campaign>) campaigns
									: new LinkedHashSet<Campaign>();
							// The chosen campaign stays ticked in a new list.
							for (Campaign campaign : campaignsList) {
								campaign.setCampaignChecked(campaign.equals(mSelectedCampaign));
							}
							mCampaignsAdapter.setCampaignsData(campaignsList);
							if (campaignsList.isEmpty()) {
								mCampaignsEmptyTv.setText(getString(R.string.dialog_no_campaigns_uploaded));
								mCampaignsEmptyTv.setVisibility(View.VISIBLE);
							}
						} else {
							// Featuring is optional, so a failed list only says so in place.
							mCampaignsEmptyTv.setText(errorCode == 0 ? statusMessage : AppUtils.returnHttpErrorMessage(
									ZaltalinFeatureBrandAndPublishActivity.this, errorCode));
							mCampaignsEmptyTv.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			showPostOptions();
			break;
		case R.id.rl_tag_friends:
			Intent tagFriendsIntent = new Intent(this, ZaltalinTagFriendActivity.class);
			tagFriendsIntent.putExtra("tag_friend_ids", mTagFriendIds);
			startActivityForResult(tagFriendsIntent, REQUEST_TAG_FRIENDS);
			break;
		case R.id.locationLyt:
			startActivityForResult(new Intent(this, ZaltalinTagLocationActivity.class), REQUEST_TAG_LOCATION);
			break;
		case R.id.postBt:
			apiPublishVideo();
			break;
		default:
			break;
		}
	}

	/** A campaign row ticks that campaign and unticks the others; ticking it again unticks it. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Campaign campaign = (Campaign) mCampaignsAdapter.getItem(position);
		boolean isChecked = !campaign.isCampaignChecked();
		for (int i = 0, count = mCampaignsAdapter.getCount(); i < count; i++) {
			((Campaign) mCampaignsAdapter.getItem(i)).setCampaignChecked(false);
		}
		campaign.setCampaignChecked(isChecked);
		mSelectedCampaign = isChecked ? campaign : null;
		mCampaignsAdapter.notifyDataSetChanged();
		updateCampaignText();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_TAG_FRIENDS:
			String[] tagFriendIds = data.getStringArrayExtra("tag_friend_ids");
			mTagFriendIds = (tagFriendIds != null) ? tagFriendIds : new String[0];
			updateTagFriendsText();
			break;
		case REQUEST_TAG_LOCATION:
			mLocationName = data.getStringExtra("loc_name");
			mLocationAddress = data.getStringExtra("loc_addr");
			updateLocationText();
			break;
		default:
			break;
		}
	}

	private void updateTagFriendsText() {
		int count = mTagFriendIds.length;
		mTagFriendsTv.setText(count == 0 ? getString(R.string.tag_friends) : getResources().getQuantityString(
				R.plurals.friends_tagged, count, count));
	}

	private void updateLocationText() {
		mLocationTv.setText(TextUtils.isEmpty(mLocationName) ? getString(R.string.tag_location) : mLocationName);
	}

	private void updateCampaignText() {
		if (mSelectedCampaign != null) {
			mBrandSelectionTv.setText(getString(R.string.feature_in_campaign, mSelectedCampaign.getCampaignHashtag()));
			mPostBt.setText(getString(R.string.feature_caps));
		} else {
			mBrandSelectionTv.setText(getString(R.string.feature_for_campaign));
			mPostBt.setText(getString(R.string.publish_caps));
		}
	}

	/**
	 * Uploads the video with its cover, description, place, tagged friends and, when one is
	 * ticked, the campaign to feature it in. A description is required.
	 */
	private void apiPublishVideo() {
		String description = mDescriptionEt.getText().toString().trim();
		if (TextUtils.isEmpty(description)) {
			mCustomDialog.showDialogWithMessage(this, getString(R.string.description_empty_dialog));
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			mCustomDialog.showDialogWithMessage(this, getString(R.string.dialog_http_connection_error));
			return;
		}
		hideSoftKeyboard(this, mDescriptionEt);
		String brandId = null, campaignName = null, campaignId = null;
		if (mSelectedCampaign != null) {
			brandId = mSelectedCampaign.getBrandId();
			campaignName = mSelectedCampaign.getCampaignHashtag();
			campaignId = mSelectedCampaign.getCampaignId();
		}
		String videoSize = String.valueOf(new File(mVideoPath).length());

		mPostBt.setEnabled(false);
		mZaltalinProgressDialog.setMessage(getString(R.string.progress_publishing));
		mZaltalinProgressDialog.showProgressDialog();
		mApp.getZaltalinServices().postVideo(this, mUserId, mThumbnailPath, mVideoPath, mVideoDuration, videoSize,
				description, mLocationName, mTagFriendIds, mVideoUniqueId, brandId, campaignName, campaignId,
				new BaseZaltalinServices.IServiceCallBack() {
					@Override
					public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
						Debug.v(TAG, "postVideo errorCode = " + errorCode + " statusCode = " + statusCode);
						mZaltalinProgressDialog.dismissProgressDialog();
						mPostBt.setEnabled(true);
						if (errorCode == 0 && "SK200".equalsIgnoreCase(statusCode)) {
							onVideoPublished();
						} else if (errorCode == 0) {
							mCustomDialog.showDialogWithMessage(ZaltalinFeatureBrandAndPublishActivity.this,
									statusMessage);
						} else {
							mCustomDialog.showDialogWithMessage(ZaltalinFeatureBrandAndPublishActivity.this,
									AppUtils.returnHttpErrorMessage(ZaltalinFeatureBrandAndPublishActivity.this,
											errorCode));
						}
					}
				});
	}

	/**
	 * A published draft leaves the drafts; a published recording is done with, so the recorder
	 * starts afresh. Home hears of it and shows Explore.
	 */
	private void onVideoPublished() {
		if (isFromGallery) {
			removeDraft(mDraftPosition);
		} else {
			AppSharedPreference.clearVideoPreferenceData(this);
		}
		sendBroadcast(new Intent(PUBLISH_BROADCAST_INTENT));
		finish();
	}

	@Override
	public void onBackPressed() {
		showPostOptions();
	}

	/** Offers save as draft, discard, back and cancel. */
	private void showPostOptions() {
		hideSoftKeyboard(this, mDescriptionEt);
		ZaltalinFeaturePostDialog featurePostDialog = new ZaltalinFeaturePostDialog(this);
		featurePostDialog.setDialogFeaturePostCallback(this);
		mOptionsDialog = new ZaltalinCustomAlertDialog(this, featurePostDialog.getSaveDiscardOptionsView(), true, 1, 3);
		mOptionsDialog.showDialog();
	}

	@Override
	public void dialogFeaturePostOptionCallback(View view) {
		if (mOptionsDialog != null) {
			mOptionsDialog.dismiss();
		}
		switch (view.getId()) {
		case R.id.layout_save:
			saveAsDraft();
			break;
		case R.id.layout_discard:
			// A draft is deleted; a fresh recording is dropped and the recorder starts afresh.
			if (isFromGallery) {
				removeDraft(mDraftPosition);
			} else {
				AppSharedPreference.clearVideoPreferenceData(this);
			}
			finish();
			break;
		case R.id.layout_back:
			goBack();
			break;
		default:
			break;
		}
	}

	/** Back to the drafts for a draft, or to the preview for a fresh recording. */
	private void goBack() {
		Intent intent;
		if (isFromGallery) {
			intent = new Intent(this, ZaltalinVideoGalleryActivity.class);
		} else {
			intent = new Intent(this, ZaltalinVideoPreviewActivity.class);
			intent.putExtra("VideoPath", mVideoPath);
			intent.putExtra("ThumbnailPath", mThumbnailPath);
			intent.putExtra("VideoDuration", mVideoDuration);
		}
		startActivity(intent);
		finish();
	}

	private String getDraftsDirPath() {
		return getExternalCacheDir().getAbsolutePath() + File.separator + "videoDrafts";
	}

	/** The list of drafts that the recorder and the gallery read. */
	private String getDraftsListPath() {
		return getDraftsDirPath() + File.separator + "draftVideoListFile";
	}

	/**
	 * Keeps the video as a draft with what was entered. A fresh recording's video and cover are
	 * copied into the drafts folder (the recorder reuses its own files) and the draft goes first
	 * in the list; a draft from the gallery is updated in its place.
	 */
	private void saveAsDraft() {
		File draftsDir = new File(getDraftsDirPath());
		if (!draftsDir.exists()) {
			draftsDir.mkdirs();
		}
		ArrayList<VideoDraft> videoDrafts = IOUtils.readListFromFile(getDraftsListPath());

		File videoFile;
		String thumbnailPath;
		if (isFromGallery) {
			videoFile = new File(mVideoPath);
			thumbnailPath = mThumbnailPath;
		} else {
			String draftName = TextUtils.isEmpty(mVideoUniqueId) ? String.valueOf(System.currentTimeMillis())
					: mVideoUniqueId;
			videoFile = new File(draftsDir, draftName + ".mp4");
			IOUtils.copyContentFromFile(new File(mVideoPath), videoFile);
			File thumbnailFile = new File(draftsDir, draftName + ".png");
			if (mThumbnailPath != null && new File(mThumbnailPath).exists()) {
				IOUtils.copyContentFromFile(new File(mThumbnailPath), thumbnailFile);
			}
			thumbnailPath = thumbnailFile.getAbsolutePath();
		}

		VideoDraft videoDraft = new VideoDraft();
		videoDraft.setVideoFile(videoFile);
		videoDraft.setThumbnail(thumbnailPath);
		videoDraft.setDescription(mDescriptionEt.getText().toString().trim());
		videoDraft.setDuration(mVideoDuration);
		videoDraft.setTimeStamp(new SimpleDateFormat(DRAFT_TIMESTAMP_FORMAT, Locale.getDefault()).format(new Date()));
		videoDraft.setTagFriendsIds(TextUtils.join(",", mTagFriendIds));
		videoDraft.setTagLoaction(mLocationAddress);
		videoDraft.setTagLocName(mLocationName);
		videoDraft.setVideoRecordingUniqueId(mVideoUniqueId);
		if (mSelectedCampaign != null) {
			videoDraft.setCampaignId(mSelectedCampaign.getCampaignId());
			videoDraft.setCampaignHashTag(mSelectedCampaign.getCampaignHashtag());
			videoDraft.setBrandId(mSelectedCampaign.getBrandId());
			videoDraft.setBrandLogo(mSelectedCampaign.getBrandLogo());
		}

		if (isFromGallery && mDraftPosition >= 0 && mDraftPosition < videoDrafts.size()) {
			videoDrafts.set(mDraftPosition, videoDraft);
		} else {
			videoDrafts.add(0, videoDraft);
		}
		IOUtils.writeListToFile(videoDrafts, getDraftsListPath());
		if (!isFromGallery) {
			AppSharedPreference.clearVideoPreferenceData(this);
		}
		Debug.v(TAG, "saveAsDraft drafts = " + videoDrafts.size() + " video = " + videoFile);
		AppUtils.showToastMessage(this, getString(R.string.draft_saved));
		finish();
	}

	/** Takes the draft at position out of the list and deletes its video and cover. */
	private void removeDraft(int position) {
		ArrayList<VideoDraft> videoDrafts = IOUtils.readListFromFile(getDraftsListPath());
		if (position < 0 || position >= videoDrafts.size()) {
			return;
		}
		VideoDraft videoDraft = videoDrafts.remove(position);
		if (videoDraft.getVideoFile() != null) {
			videoDraft.getVideoFile().delete();
		}
		if (videoDraft.getThumbnail() != null) {
			new File(videoDraft.getThumbnail()).delete();
		}
		IOUtils.writeListToFile(videoDrafts, getDraftsListPath());
	}

	@Override
	public void dailogCallback(byte dailogStatus) {
		if (dailogStatus == OK && mCustomDialog != null) {
			mCustomDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCampaignsTask != null) {
			mCampaignsTask.cancel(true);
		}
	}
}
