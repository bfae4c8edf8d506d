package com.zaltalin.zaltalin.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.Session;
import com.squareup.picasso.Picasso;
import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.ZaltalinBaseActivity;
import com.zaltalin.zaltalin.ZaltalinBaseFragment;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.ZaltalinTwitterActivity;
import com.zaltalin.zaltalin.app.activity.ZaltalinActivityUsersProfileFragment;
import com.zaltalin.zaltalin.app.explore.ZaltalinSkitDetailsFragment;
import com.zaltalin.zaltalin.app.featured.ZaltalinCommentsFragment;
import com.zaltalin.zaltalin.app.profile.ZaltalinProfileFragment;
import com.zaltalin.zaltalin.app.registration.ZaltalinLoginActivity;
import com.zaltalin.zaltalin.app.zaltalin.ZaltalinFeatureBrandAndPublishActivity;
import com.zaltalin.zaltalin.customviews.ListViewHeader;
import com.zaltalin.zaltalin.customviews.RoundedTransformation;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomAlertDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomSpannableString;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomSpannableTextView;
import com.zaltalin.zaltalin.customviews.ZaltalinCustomVideoListView;
import com.zaltalin.zaltalin.customviews.ZaltalinDialogShareView;
import com.zaltalin.zaltalin.customviews.ZaltalinMoreOptionsDialog;
import com.zaltalin.zaltalin.customviews.ZaltalinProgressDialog;
import com.zaltalin.zaltalin.interfaces.IDialogCallback;
import com.zaltalin.zaltalin.interfaces.IShareVideoCallback;
import com.zaltalin.zaltalin.interfaces.IUserLoginCallback;
import com.zaltalin.zaltalin.interfaces.IVideoBufferCallback;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.Comment;
import com.zaltalin.zaltalin.models.pojo.Skit;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.models.pojo.screens.AnotherUsersProfileScreen;
import com.zaltalin.zaltalin.models.pojo.screens.CommentsScreen;
import com.zaltalin.zaltalin.models.pojo.screens.ProfileScreen;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.FacebookImpl;
import com.zaltalin.zaltalin.utils.IntentSharing;
import com.zaltalin.zaltalin.utils.StringUtils;
import com.zaltalin.zaltalin.utils.TwitterImpl;
import com.zaltalin.zaltalin.utils.UIUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The video cards of the pinned video lists (Featured, Explore, hashtag, campaign, video details,
 * profile, brand and activity campaigns). Each skit of the list takes two rows: an even row, its
 * pinned header (the poster's picture, name, time, place and follow state, or the brand for a
 * brand's own video), and the odd row after it, its card (caption, video, like, comment, view and
 * more-options controls, the owner's performance link and the latest comment). The card's video
 * container carries the skit's index as its tag, which ZaltalinCustomVideoListView reads to tell
 * whether the playing video is still on screen. One video plays at a time; a view is counted each
 * time a video starts from its beginning.
 */
public class ZaltalinPinnedSectionAdapter extends ZaltalinPinnedListAdapter implements
		AbsListView.OnScrollListener, IDialogCallback, IShareVideoCallback, IVideoBufferCallback,
		ZaltalinCustomSpannableTextView.ISpannableTextClickListener,
		ZaltalinMoreOptionsDialog.IDialogMoreOptions, ZaltalinDialogShareView.IDialogShare {

	private static final String TAG = "ZaltalinPinnedSectionAdapter";

	/** View type of a card row. */
	private static final int TYPE_CARD = 0;
	/** View type of a header row; the base adapter pins this type. */
	private static final int TYPE_HEADER = 1;

	/** The ways a video is shared, as IShareVideoCallback actions. */
	private static final byte SHARE_COPY_URL = 0;
	private static final byte SHARE_FACEBOOK_APP = 1;
	private static final byte SHARE_WHATSAPP = 2;
	private static final byte SHARE_FACEBOOK = 3;
	private static final byte SHARE_TWITTER = 4;

	/** The list type of the Featured page (setSkitListType), whose shares count as featured-page shares. */
	private static final int LIST_TYPE_FEATURED = 0;
	/** The list type of the own profile's liked videos, which is reloaded after a like changes. */
	private static final int LIST_TYPE_LIKED = 5;

	/** Login request for a card control that needs an account (like, follow, report). */
	private static final int REQUEST_LOGIN = 116;
	/** Twitter sign-in started from a card; the video list refreshes on its result. */
	private static final int REQUEST_TWITTER = 107;

	private final ZaltalinBaseFragment mFragment;
	private final Activity mContext;
	private final ZaltalinApplication mApp;
	private final LayoutInflater mInflater;
	private final int mDeviceWidth;

	private ZaltalinCustomVideoListView mListView;
	private ListViewHeader mListHeaderObject;
	private IUserLoginCallback mUserLoginCallback;
	private int mSkitListType;
	private boolean mIsRefreshPage;
	private int mScrollState = SCROLL_STATE_IDLE;

	/** The skit whose video plays, and the card showing it; null when none plays. */
	private Skit mPlayingSkit;
	private CardHolder mPlayingHolder;
	/** The skit whose video ended and shows the share overlay. */
	private Skit mShareOverlaySkit;

	private ZaltalinMoreOptionsDialog mMoreOptionsDialog;
	private PopupWindow mMoreOptionsPopup;
	private Skit mMoreOptionsSkit;

	private AsyncTask mShareUrlAsyncTask;
	private ZaltalinProgressDialog mZaltalinProgressDialog;
	private ZaltalinCustomAlertDialog mZaltalinCustomDialog;
	/** The OK/Cancel alert that asks before a delete or an edit. */
	private ZaltalinCustomAlertDialog mConfirmDialog;

	/**
	 * The fragment must be attached: its activity inflates the rows and is the Home activity the
	 * card controls call.
	 */
	public ZaltalinPinnedSectionAdapter(ZaltalinBaseFragment fragment) {
		super(fragment.getActivity());
		mFragment = fragment;
		mContext = fragment.getActivity();
		mApp = (ZaltalinApplication) mContext.getApplication();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDeviceWidth = UIUtils.getDeviceWidth(mContext);
		mZaltalinProgressDialog = new ZaltalinProgressDialog(mContext, false);
		mZaltalinCustomDialog = new ZaltalinCustomAlertDialog(mContext, false);
		mZaltalinCustomDialog.setDialogCallback(this);
	}

	/**
	 * The list the cards show in. The adapter follows its scrolling, to stop a video that scrolls
	 * out of sight.
	 */
	public void setListView(ZaltalinCustomVideoListView listView) {
		mListView = listView;
		mListView.setOnScrollListener(this);
	}

	/** Takes the Home activity's list header (list_header) over the list; the adapter needs nothing of it. */
	public void setHeaderObject(RelativeLayout headerObject) {
	}

	/** The header that scrolls away with the list; it is told of the list's scrolling. */
	public void setListHeaderObject(ListViewHeader listHeaderObject) {
		mListHeaderObject = listHeaderObject;
	}

	/** Told when a like changes the own liked videos (list type 5), so the host reloads them. */
	public void setUserLoginCallback(IUserLoginCallback userLoginCallback) {
		mUserLoginCallback = userLoginCallback;
	}

	/**
	 * The list's kind: 0 Featured, 1 Explore, 3 own videos, 5 own likes, 9 campaign trailers, 12
	 * another user's likes, 13 hashtag or campaign videos, 14 video details.
	 */
	public void setSkitListType(int skitListType) {
		mSkitListType = skitListType;
	}

	/** While the page reloads, the playing video stops and none starts. */
	public void setOnRefreshPage(boolean isRefreshPage) {
		mIsRefreshPage = isRefreshPage;
		if (isRefreshPage) {
			pauseCurrentlyPlayingVideo();
		}
	}

	/** Shows the skits of the list; see setZaltalinData(List, boolean). */
	public void setZaltalinData(List<BaseSkit> zaltalinList) {
		setZaltalinData(zaltalinList, false);
	}

	/**
	 * Shows the skits of the list (a copy of it, so the caller's list may change later; the skits
	 * themselves are shared). The playing video goes on when its skit is still in the list, as after
	 * a next page (isLoadMore), and stops otherwise. A null list shows nothing.
	 */
	public void setZaltalinData(List<BaseSkit> zaltalinList, boolean isLoadMore) {
		Debug.v(TAG, "setZaltalinData() size = " + (zaltalinList != null ? zaltalinList.size() : 0) + " isLoadMore = " + isLoadMore);
		if (mPlayingSkit != null && !containsSkit(zaltalinList, mPlayingSkit)) {
			pauseCurrentlyPlayingVideo();
		}
		mBaseZaltalinList = zaltalinList != null ? new ArrayList<BaseSkit>(zaltalinList) : new ArrayList<BaseSkit>();
		notifyDataSetChanged();
	}

	/** True when this very skit object is in the list. */
	private static boolean containsSkit(List<BaseSkit> zaltalinList, Skit skit) {
		if (zaltalinList != null) {
			for (BaseSkit baseSkit : zaltalinList) {
				if (baseSkit == skit) {
					return true;
				}
			}
		}
		return false;
	}

	/** Empties the list. */
	public void clearZaltalinData() {
		pauseCurrentlyPlayingVideo();
		mShareOverlaySkit = null;
		mBaseZaltalinList.clear();
		notifyDataSetChanged();
	}

	/** Two rows per skit: its header, then its card. */
	@Override
	public int getCount() {
		return (mBaseZaltalinList != null) ? mBaseZaltalinList.size() * 2 : 0;
	}

	/** The skit of the row, for its header and its card alike. */
	@Override
	public BaseSkit getItem(int position) {
		return mBaseZaltalinList.get(position / 2);
	}

	@Override
	public int getItemViewType(int position) {
		return (position % 2 == 0) ? TYPE_HEADER : TYPE_CARD;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Skit skit = (Skit) getItem(position);
		int index = position / 2;
		if (getItemViewType(position) == TYPE_HEADER) {
			HeaderHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.video_listitem_header, parent, false);
				holder = new HeaderHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (HeaderHolder) convertView.getTag();
			}
			holder.bind(index, skit);
		} else {
			CardHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.video_listitem_card, parent, false);
				holder = new CardHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CardHolder) convertView.getTag();
			}
			holder.bind(index, skit);
		}
		return convertView;
	}

	// ////////////////////////////////////////////////////////////////////////
	// Rows
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * The views of a header row and its taps: picture and name open the poster's profile, the
	 * follow icon follows or unfollows the poster.
	 */
	private class HeaderHolder implements View.OnClickListener {
		final ImageView mProfileIv;
		final TextView mProfileNameTv;
		final TextView mEllapsedTimeTv;
		final LinearLayout mLocationLyt;
		final TextView mLocationTv;
		final ImageView mBrandIconIv;
		final TextView mFollowIcon;
		Skit mSkit;

		HeaderHolder(View view) {
			mProfileIv = (ImageView) view.findViewById(R.id.profileImageiv);
			mProfileNameTv = (TextView) view.findViewById(R.id.profileNameTv);
			mEllapsedTimeTv = (TextView) view.findViewById(R.id.ellapsedTime);
			mLocationLyt = (LinearLayout) view.findViewById(R.id.locationLyt);
			mLocationTv = (TextView) view.findViewById(R.id.location_tv);
			mBrandIconIv = (ImageView) view.findViewById(R.id.iv_brand_icon);
			mFollowIcon = (TextView) view.findViewById(R.id.follow_icon);
			mProfileIv.setOnClickListener(this);
			mProfileNameTv.setOnClickListener(this);
			mFollowIcon.setOnClickListener(this);
		}

		void bind(int index, Skit skit) {
			mSkit = skit;
			String imageBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "image_url", "");
			String loggedInUserId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
			// A brand's own video (a campaign trailer) has no poster: the brand stands in its place.
			if (skit.isBrandUploaded()) {
				mProfileNameTv.setText(skit.getBrandName());
				loadImage(imageBaseUrl, skit.getBrandLogo(), mProfileIv);
				mBrandIconIv.setVisibility(View.GONE);
				mFollowIcon.setVisibility(View.GONE);
			} else {
				mProfileNameTv.setText(skit.getUserName());
				String thumbnail = skit.getUserThumbnail();
				if (skit.getUserId() != null && skit.getUserId().equalsIgnoreCase(loggedInUserId)) {
					thumbnail = AppSharedPreference.createUserPreference().readString(mContext, "thumnail", thumbnail);
				}
				loadImage(imageBaseUrl, thumbnail, mProfileIv);
				// The featuring brand's logo, on a video made for a brand.
				if (!TextUtils.isEmpty(skit.getBrandLogo())) {
					mBrandIconIv.setVisibility(View.VISIBLE);
					Picasso.with(mContext).load(imageBaseUrl + skit.getBrandLogo())
							.placeholder(R.drawable.video_placeholder).fit().centerCrop().into(mBrandIconIv);
				} else {
					mBrandIconIv.setVisibility(View.GONE);
				}
				bindFollowIcon(loggedInUserId);
			}
			mEllapsedTimeTv.setText(skit.getElapsedTime());
			if (!TextUtils.isEmpty(skit.getLocation())) {
				mLocationLyt.setVisibility(View.VISIBLE);
				mLocationTv.setText(skit.getLocation());
			} else {
				mLocationLyt.setVisibility(View.GONE);
			}
		}

		/**
		 * Hidden on the viewer's own videos. Otherwise ✔ in blue when following, ✔ in grey while a
		 * request waits, ✚ when not following.
		 */
		void bindFollowIcon(String loggedInUserId) {
			if (mSkit.getUserId() == null || mSkit.getUserId().equalsIgnoreCase(loggedInUserId)) {
				mFollowIcon.setVisibility(View.GONE);
				return;
			}
			mFollowIcon.setVisibility(View.VISIBLE);
			String followStatus = mSkit.getFollowStatus();
			if ("Accepted".equalsIgnoreCase(followStatus)) {
				mFollowIcon.setText(R.string.icon_following_button);
				mFollowIcon.setTextColor(mContext.getResources().getColor(R.color.color_blue));
			} else if ("pending".equalsIgnoreCase(followStatus)) {
				mFollowIcon.setText(R.string.icon_following_button);
				mFollowIcon.setTextColor(mContext.getResources().getColor(R.color.color_mid_lighter_gray));
			} else {
				mFollowIcon.setText(R.string.icon_follow_button);
				mFollowIcon.setTextColor(mContext.getResources().getColor(R.color.color_blue));
			}
		}

		@Override
		public void onClick(View v) {
			if (mSkit == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.profileImageiv:
			case R.id.profileNameTv:
				if (!mSkit.isBrandUploaded() && mSkit.getUserId() != null) {
					pauseCurrentlyPlayingVideo();
					mFragment.onUserNameClick(mSkit.getUserId(), mSkit.getUserName());
				}
				break;
			case R.id.follow_icon:
				onFollowClick(mSkit);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The views of a card row and its taps. The holder stays with its row view, so a video playing
	 * in it stops when the row is reused for another skit.
	 */
	private class CardHolder implements View.OnClickListener {
		final ZaltalinCustomSpannableTextView mDescriptionTv;
		final TextView mCampaignNameTv;
		final RelativeLayout mVideoParentLyt;
		final VideoView mVideoView;
		final ImageView mThumbnailIv;
		final RelativeLayout mPlayLyt;
		final TextView mReplayIcon;
		final ProgressBar mProgressBar;
		final TextView mLikeIcon;
		final TextView mLikesCountTv;
		final TextView mCommentsIcon;
		final TextView mCommentsCountTv;
		final TextView mViewsCountTv;
		final TextView mMoreIcon;
		final RelativeLayout mPerformanceLyt;
		final RelativeLayout mCommentsPanelLyt;
		final ZaltalinCustomSpannableTextView mCommentTv;
		/** The end-of-video overlay, made when a video of this card first ends. */
		ZaltalinDialogShareView mDialogShareView;
		View mShareView;
		int mIndex;
		Skit mSkit;

		CardHolder(View view) {
			mDescriptionTv = (ZaltalinCustomSpannableTextView) view.findViewById(R.id.descriptionTv);
			mCampaignNameTv = (TextView) view.findViewById(R.id.campaignNameTv);
			mVideoParentLyt = (RelativeLayout) view.findViewById(R.id.videoParentLyt);
			mVideoView = (VideoView) view.findViewById(R.id.video_view);
			mThumbnailIv = (ImageView) view.findViewById(R.id.iv_video_thumbnail);
			mPlayLyt = (RelativeLayout) view.findViewById(R.id.playLyt);
			mReplayIcon = (TextView) view.findViewById(R.id.replay_icon);
			mProgressBar = (ProgressBar) view.findViewById(R.id.progressbarVideo);
			mLikeIcon = (TextView) view.findViewById(R.id.likeIcon);
			mLikesCountTv = (TextView) view.findViewById(R.id.likes_count);
			mCommentsIcon = (TextView) view.findViewById(R.id.commentsIcon);
			mCommentsCountTv = (TextView) view.findViewById(R.id.commentsCount);
			mViewsCountTv = (TextView) view.findViewById(R.id.views_count);
			mMoreIcon = (TextView) view.findViewById(R.id.moreIcon);
			mPerformanceLyt = (RelativeLayout) view.findViewById(R.id.performance_lyt);
			mCommentsPanelLyt = (RelativeLayout) view.findViewById(R.id.commentsPanelLyt);
			mCommentTv = (ZaltalinCustomSpannableTextView) view.findViewById(R.id.commentOneComment);

			// The video is as tall as the screen is wide, the size ZaltalinCustomVideoListView
			// measures its visibility against.
			mVideoParentLyt.getLayoutParams().height = mDeviceWidth;

			mDescriptionTv.setSpannableTextClickListener(ZaltalinPinnedSectionAdapter.this);
			mCommentTv.setSpannableTextClickListener(ZaltalinPinnedSectionAdapter.this);
			mCampaignNameTv.setOnClickListener(this);
			mThumbnailIv.setOnClickListener(this);
			mPlayLyt.setOnClickListener(this);
			mReplayIcon.setOnClickListener(this);
			mVideoView.setOnClickListener(this);
			mLikeIcon.setOnClickListener(this);
			mCommentsIcon.setOnClickListener(this);
			mCommentsCountTv.setOnClickListener(this);
			mCommentsPanelLyt.setOnClickListener(this);
			mMoreIcon.setOnClickListener(this);
			mPerformanceLyt.setOnClickListener(this);
		}

		void bind(int index, Skit skit) {
			// The row was showing another skit: its video, if playing, stops here.
			if (mSkit != skit && mPlayingHolder == this) {
				pauseCurrentlyPlayingVideo();
			}
			mIndex = index;
			mSkit = skit;
			mVideoParentLyt.setTag(index);

			if (skit.getDescription() != null && skit.getDescription().length() > 0) {
				mDescriptionTv.setVisibility(View.VISIBLE);
				mDescriptionTv.setSpannableText(skit.getDescription());
			} else {
				mDescriptionTv.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(skit.getCampaignHashTag()) && skit.getCampaignId() != null) {
				mCampaignNameTv.setVisibility(View.VISIBLE);
				mCampaignNameTv.setText(getCampaignTagText(skit.getCampaignHashTag()));
			} else {
				mCampaignNameTv.setVisibility(View.GONE);
			}

			String videoBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "video_url", "");
			if (!TextUtils.isEmpty(skit.getSkitThumbnail())) {
				Picasso.with(mContext).load(videoBaseUrl + skit.getSkitThumbnail())
						.placeholder(R.drawable.video_placeholder).fit().centerCrop().into(mThumbnailIv);
			} else {
				Picasso.with(mContext).cancelRequest(mThumbnailIv);
				mThumbnailIv.setImageResource(R.drawable.video_placeholder);
			}
			if (mPlayingHolder != this) {
				showVideoStopped(skit == mShareOverlaySkit);
			}

			bindLike();
			mCommentsCountTv.setText(String.valueOf(skit.getNoOfComments()));
			mViewsCountTv.setText(String.valueOf(skit.getViews()));

			String loggedInUserId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
			boolean isOwner = skit.getUserId() != null && skit.getUserId().equalsIgnoreCase(loggedInUserId);
			mPerformanceLyt.setVisibility(isOwner ? View.VISIBLE : View.GONE);

			// The latest of the comments that come with the skit.
			ArrayList<Comment> comments = skit.getComments();
			if (comments != null && comments.size() > 0 && comments.get(comments.size() - 1).getMessage() != null) {
				mCommentsPanelLyt.setVisibility(View.VISIBLE);
				mCommentTv.setSpannableText(comments.get(comments.size() - 1).getMessage());
			} else {
				mCommentsPanelLyt.setVisibility(View.GONE);
			}
		}

		/** The heart in red when the viewer likes the video, in grey otherwise, and the count. */
		void bindLike() {
			mLikeIcon.setTextColor(mContext.getResources().getColor(
					mSkit.isLiked() ? R.color.gplus_red : R.color.color_mid_lighter_gray));
			mLikesCountTv.setText(String.valueOf(mSkit.getLikes()));
		}

		/**
		 * The poster and the play mark, or after the end of the video the replay mark and the share
		 * overlay.
		 */
		void showVideoStopped(boolean isEnded) {
			mVideoView.setVisibility(View.INVISIBLE);
			mThumbnailIv.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mPlayLyt.setVisibility(isEnded ? View.GONE : View.VISIBLE);
			mReplayIcon.setVisibility(isEnded ? View.VISIBLE : View.GONE);
			if (isEnded) {
				showShareOverlay();
			} else if (mShareView != null) {
				mShareView.setVisibility(View.GONE);
			}
		}

		/** The end-of-video overlay: share on Facebook or Twitter, replay, close. */
		void showShareOverlay() {
			if (mDialogShareView == null) {
				mDialogShareView = new ZaltalinDialogShareView(mContext, mApp, ZaltalinPinnedSectionAdapter.this);
				mDialogShareView.setDialogShareCallback(ZaltalinPinnedSectionAdapter.this);
				mDialogShareView.setDialogShareOnclickCallback(this);
				mDialogShareView.setPosition(mIndex);
				mShareView = mDialogShareView.getShareView();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mVideoParentLyt.addView(mShareView, params);
			}
			mDialogShareView.setPosition(mIndex);
			mShareView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onClick(View v) {
			if (mSkit == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.iv_video_thumbnail:
				// The poster opens the video's own page; on that page it plays the video.
				if (mFragment instanceof ZaltalinSkitDetailsFragment) {
					playVideo(this);
				} else {
					pauseCurrentlyPlayingVideo();
					((ZaltalinHomeActivity) mContext).onSkitThumbnailClick(mSkit.getId());
				}
				break;
			case R.id.playLyt:
				playVideo(this);
				break;
			case R.id.video_view:
				pauseCurrentlyPlayingVideo();
				break;
			case R.id.replay_icon:
			case R.id.replayLyt:
				mSkit.setSeekPosition(0);
				playVideo(this);
				break;
			case R.id.closeLyt:
				mShareOverlaySkit = null;
				showVideoStopped(false);
				break;
			case R.id.likeIcon:
				onLikeClick(this);
				break;
			case R.id.commentsIcon:
			case R.id.commentsCount:
			case R.id.commentsPanelLyt:
				openComments(mSkit);
				break;
			case R.id.moreIcon:
				showMoreOptionsPopup(mSkit);
				break;
			case R.id.performance_lyt:
				pauseCurrentlyPlayingVideo();
				((ZaltalinHomeActivity) mContext).onViewPerformanceClick(mSkit.getId());
				break;
			case R.id.campaignNameTv:
				pauseCurrentlyPlayingVideo();
				((ZaltalinHomeActivity) mContext).onCampaignNameClick(mSkit.getCampaignHashTag(),
						mSkit.getBrandId(), mSkit.getId(), mSkit.getCampaignId(), 0);
				break;
			default:
				break;
			}
		}
	}

	/** The campaign's tag as shown, with one leading #. */
	private static String getCampaignTagText(String hashTag) {
		return hashTag.startsWith(StringUtils.SYMBOL_HASH_STR) ? hashTag : StringUtils.SYMBOL_HASH_STR + hashTag;
	}

	/** Loads a picture under the image base URL, rounded, or shows the placeholder without one. */
	private void loadImage(String imageBaseUrl, String path, ImageView imageView) {
		if (!TextUtils.isEmpty(path)) {
			Picasso.with(mContext).load(imageBaseUrl + path).centerCrop()
					.transform(new RoundedTransformation(100, 0))
					.placeholder(R.drawable.userpic_placeholder_shape).fit().into(imageView);
		} else {
			Picasso.with(mContext).cancelRequest(imageView);
			imageView.setImageResource(R.drawable.userpic_placeholder_shape);
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// Playing
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Plays the card's video from where it stopped, after stopping any other. A video without a
	 * path shows a message instead.
	 */
	private void playVideo(final CardHolder holder) {
		final Skit skit = holder.mSkit;
		if (mIsRefreshPage) {
			return;
		}
		if (TextUtils.isEmpty(skit.getUrl())) {
			mZaltalinCustomDialog.showDialogWithMessage(mContext, mContext.getString(R.string.dialog_without_video_url));
			return;
		}
		pauseCurrentlyPlayingVideo();
		if (skit == mShareOverlaySkit) {
			mShareOverlaySkit = null;
		}
		mPlayingSkit = skit;
		mPlayingHolder = holder;
		skit.setVideoPlaying(true);

		holder.showVideoStopped(false);
		holder.mPlayLyt.setVisibility(View.GONE);
		holder.mProgressBar.setVisibility(View.VISIBLE);
		holder.mVideoView.setVisibility(View.VISIBLE);
		holder.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mPlayingHolder != holder || mPlayingSkit != skit) {
					return;
				}
				Debug.v(TAG, "onPrepared() skit = " + skit.getId() + " seek = " + skit.getSeekPosition());
				videoBufferCallback(true);
				if (skit.getSeekPosition() > 0) {
					holder.mVideoView.seekTo(skit.getSeekPosition());
				} else {
					countView(skit);
				}
				skit.setVideoStarted(true);
			}
		});
		holder.mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mPlayingHolder != holder || mPlayingSkit != skit) {
					return;
				}
				skit.setSeekPosition(0);
				skit.setVideoPlaying(false);
				mPlayingSkit = null;
				mPlayingHolder = null;
				// The overlay moves to this card; another card that showed it goes back to its poster.
				mShareOverlaySkit = skit;
				notifyDataSetChanged();
			}
		});
		holder.mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Debug.e(TAG, "onError() skit = " + skit.getId() + " what = " + what + " extra = " + extra);
				if (mPlayingHolder == holder && mPlayingSkit == skit) {
					videoBufferCallback(false);
				}
				return true;
			}
		});
		String videoBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "video_url", "");
		holder.mVideoView.setVideoURI(Uri.parse(videoBaseUrl + skit.getUrl()));
		holder.mVideoView.start();
	}

	/**
	 * The playing video is ready (true): the poster and the spinner give way to it. Or it failed
	 * (false): it stops with a message.
	 */
	@Override
	public void videoBufferCallback(boolean result) {
		if (mPlayingHolder == null) {
			return;
		}
		if (result) {
			mPlayingHolder.mProgressBar.setVisibility(View.GONE);
			mPlayingHolder.mThumbnailIv.setVisibility(View.INVISIBLE);
		} else {
			pauseCurrentlyPlayingVideo();
			mZaltalinCustomDialog.showDialogWithMessage(mContext, mContext.getString(R.string.dialog_http_connection_error));
		}
	}

	/**
	 * Stops the playing video, keeping its position for the next play, and shows its poster again.
	 * Nothing happens when no video plays.
	 */
	public void pauseCurrentlyPlayingVideo() {
		if (mPlayingSkit == null) {
			return;
		}
		Debug.v(TAG, "pauseCurrentlyPlayingVideo() skit = " + mPlayingSkit.getId());
		Skit skit = mPlayingSkit;
		CardHolder holder = mPlayingHolder;
		mPlayingSkit = null;
		mPlayingHolder = null;
		skit.setVideoPlaying(false);
		if (holder != null) {
			if (holder.mVideoView.isPlaying()) {
				skit.setSeekPosition(holder.mVideoView.getCurrentPosition());
				skit.setVideoCurrentPosition(holder.mVideoView.getCurrentPosition());
			}
			holder.mVideoView.stopPlayback();
			holder.showVideoStopped(false);
		}
	}

	/**
	 * Counts a view of the video (ZaltalinServices.videoViewed); once the server holds it, the card
	 * shows one view more and the video counts as seen, which a like asks for.
	 */
	private void countView(final Skit skit) {
		String userId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
		mApp.getZaltalinServices().videoViewed(mContext, userId, skit.getId(), new BaseZaltalinServices.IServiceCallBack() {
			@Override
			public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
				Debug.v(TAG, "videoViewed() jobDone errorCode = " + errorCode + " statusCode = " + statusCode);
				if (errorCode == 0 && "SK200".equalsIgnoreCase(statusCode)) {
					skit.setViews(skit.getViews() + 1);
					skit.setViewed(true);
					notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mListHeaderObject != null) {
			mListHeaderObject.onScrollStateChanged(view, scrollState);
		}
	}

	/** While the user scrolls, the playing video stops once less than 80% of it shows. */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListHeaderObject != null) {
			mListHeaderObject.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (mScrollState != SCROLL_STATE_IDLE && mPlayingSkit != null && mListView != null) {
			int playingIndex = mBaseZaltalinList.indexOf(mPlayingSkit);
			if (mListView.pauseVideoView(playingIndex)) {
				pauseCurrentlyPlayingVideo();
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// Like, follow, comments
	// ////////////////////////////////////////////////////////////////////////

	private boolean isLoggedIn() {
		return AppSharedPreference.createLoginPreference().readBoolean(mContext, "is_login", false);
	}

	/** A guest is asked to log in; the fragment is refreshed after the login. */
	private void startLoginActivity() {
		pauseCurrentlyPlayingVideo();
		((ZaltalinBaseActivity) mContext).setFragmentSignedInFrom(mFragment);
		mContext.startActivityForResult(new Intent(mContext, ZaltalinLoginActivity.class), REQUEST_LOGIN);
	}

	/**
	 * Likes the video, or takes the like back (ZaltalinServices.zaltalinLike). Only a video the
	 * viewer has watched can be liked. The heart and the count change at once, and change back if
	 * the server refuses.
	 */
	private void onLikeClick(final CardHolder holder) {
		final Skit skit = holder.mSkit;
		if (!isLoggedIn()) {
			startLoginActivity();
			return;
		}
		final boolean isLike = !skit.isLiked();
		if (isLike && !skit.isViewed()) {
			mZaltalinCustomDialog.showDialogWithMessage(mContext, mContext.getString(R.string.dialog_alert_view_video_before_like));
			return;
		}
		setLiked(skit, isLike);
		holder.bindLike();
		String userId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
		mApp.getZaltalinServices().zaltalinLike(mContext, userId, skit.getId(), isLike ? 1 : 0,
				new BaseZaltalinServices.IServiceCallBack() {
					@Override
					public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
						Debug.v(TAG, "zaltalinLike() jobDone errorCode = " + errorCode + " statusCode = " + statusCode);
						if (mFragment.getActivity() == null) {
							return;
						}
						if (errorCode == 0 && "SK200".equalsIgnoreCase(statusCode)) {
							if (mSkitListType == LIST_TYPE_LIKED && mUserLoginCallback != null) {
								mUserLoginCallback.userLoginCallback();
							}
						} else {
							setLiked(skit, !isLike);
							notifyDataSetChanged();
							mZaltalinCustomDialog.showDialogWithMessage(mContext, errorCode == 0 && statusMessage != null
									? statusMessage : AppUtils.returnHttpErrorMessage(mContext, errorCode));
						}
					}
				});
	}

	private static void setLiked(Skit skit, boolean isLiked) {
		skit.setLiked(isLiked);
		skit.setLikes(Math.max(0, skit.getLikes() + (isLiked ? 1 : -1)));
	}

	/**
	 * Follows the poster (Accepted, or pending for a private account), or unfollows or withdraws
	 * the request (Disconnected), on every card of that poster in the list, before the server
	 * answers.
	 */
	private void onFollowClick(Skit skit) {
		if (!isLoggedIn()) {
			startLoginActivity();
			return;
		}
		final String userId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
		final String posterId = skit.getUserId();
		final String followStatus = skit.getFollowStatus();
		final boolean isFollowing = "Accepted".equalsIgnoreCase(followStatus) || "pending".equalsIgnoreCase(followStatus);
		String newStatus = isFollowing ? "Disconnected" : (skit.getPrivacyStatus() ? "pending" : "Accepted");
		for (BaseSkit baseSkit : mBaseZaltalinList) {
			Skit other = (Skit) baseSkit;
			if (posterId.equals(other.getUserId())) {
				other.setFollowStatus(newStatus);
			}
		}
		notifyDataSetChanged();
		// The profiles and follow lists kept for other screens follow the change too.
		final User poster = new User();
		poster.setId(posterId);
		poster.setUsername(skit.getUserName());
		poster.setThumnail(skit.getUserThumbnail());
		poster.setPrivacyOn(skit.getPrivacyStatus());
		poster.setFollow(mApp.getUserServices().setFollowToMasterList(posterId, newStatus));
		final boolean updateCount = "Accepted".equalsIgnoreCase(followStatus) || "Accepted".equals(newStatus);
		((ZaltalinBaseActivity) mContext).updateFollowersFollowingCount(newStatus, posterId, userId, poster, updateCount);

		BaseZaltalinServices.IServiceCallBack callBack = new BaseZaltalinServices.IServiceCallBack() {
			@Override
			public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
				Debug.v(TAG, "follow jobDone errorCode = " + errorCode + " statusCode = " + statusCode);
				if (errorCode == 0 && "SK200".equalsIgnoreCase(statusCode)) {
					return;
				}
				// The server did not take the change: the cards and shared lists go back to the old state.
				String oldStatus = isFollowing ? followStatus : "Disconnected";
				for (BaseSkit baseSkit : mBaseZaltalinList) {
					Skit other = (Skit) baseSkit;
					if (posterId.equals(other.getUserId())) {
						other.setFollowStatus(followStatus);
					}
				}
				notifyDataSetChanged();
				poster.setFollow(mApp.getUserServices().setFollowToMasterList(posterId, oldStatus));
				((ZaltalinBaseActivity) mContext).updateFollowersFollowingCount(oldStatus, posterId, userId, poster, updateCount);
				if (mFragment.getActivity() != null) {
					mZaltalinCustomDialog.showDialogWithMessage(mContext, errorCode == 0 && statusMessage != null
							? statusMessage : AppUtils.returnHttpErrorMessage(mContext, errorCode));
				}
			}
		};
		if (isFollowing) {
			mApp.getUserServices().unFollowFromProfile(mContext, posterId, userId, callBack);
		} else {
			mApp.getUserServices().addFollowerInProfile(mContext, posterId, userId, false, callBack);
		}
	}

	/** Opens the video's comments (more than the card shows, and the box to add one). */
	private void openComments(Skit skit) {
		pauseCurrentlyPlayingVideo();
		ZaltalinCommentsFragment commentsFragment = (ZaltalinCommentsFragment) ((ZaltalinBaseActivity) mContext)
				.pushInternalCommentsFragments(R.id.real_content, "CommentFragment", "viewMoreComments", false);
		CommentsScreen commentsScreen = new CommentsScreen();
		commentsScreen.setUniqueId(skit.getId());
		int resultObjIndex = mApp.getScreenData().indexOf(commentsScreen);
		if (resultObjIndex != -1) {
			commentsScreen = (CommentsScreen) mApp.getScreenData().get(resultObjIndex);
		}
		commentsScreen.setSkitPostedUserId(skit.getUserId());
		commentsFragment.updateToScreenFlowList(commentsScreen);
	}

	/**
	 * A tap on a caption or comment span: #tag opens the tag's videos, @user and a comment's author
	 * open that user's profile.
	 */
	@Override
	public void spannableTextClickCallback(String searchType, String clickedStr) {
		Debug.v(TAG, "spannableTextClickCallback() searchType = " + searchType + " clickedStr = " + clickedStr);
		pauseCurrentlyPlayingVideo();
		if ("#".equals(searchType)) {
			((ZaltalinHomeActivity) mContext).onHashTagNameClick("#" + clickedStr, 0);
		} else {
			onMentionedUserClick(clickedStr);
		}
	}

	/**
	 * Opens a profile by user name: the own profile for the viewer's name (case ignored), another
	 * user's profile otherwise.
	 */
	private void onMentionedUserClick(String userName) {
		if (userName == null) {
			return;
		}
		userName = userName.replace("@", "").trim();
		String loggedInUserName = AppSharedPreference.createUserPreference().readString(mContext, "user_name", null);
		ArrayList<Object> screenDataList = mApp.getScreenData();
		if (userName.equalsIgnoreCase(loggedInUserName)) {
			ZaltalinProfileFragment profileFragment = (ZaltalinProfileFragment) ((ZaltalinBaseActivity) mContext)
					.pushInternalProfileFragments(R.id.real_content, "tab_profile_identifier", false);
			ProfileScreen profileScreen = new ProfileScreen();
			profileScreen.setUserName(userName);
			int index = screenDataList.indexOf(profileScreen);
			if (index != -1) {
				profileScreen = (ProfileScreen) screenDataList.get(index);
			}
			profileScreen.setTabSelected(0);
			profileScreen.setShowMenu(false);
			profileFragment.updateToScreenFlowList(profileScreen);
		} else {
			ZaltalinActivityUsersProfileFragment userProfileFragment = (ZaltalinActivityUsersProfileFragment) ((ZaltalinBaseActivity) mContext)
					.pushInternalActivityUserProfileFragments(R.id.real_content, "tab_activity_profile_identifier", false);
			AnotherUsersProfileScreen profileScreen = new AnotherUsersProfileScreen();
			profileScreen.setOtherUserName(userName);
			int index = screenDataList.indexOf(profileScreen);
			if (index != -1) {
				profileScreen = (AnotherUsersProfileScreen) screenDataList.get(index);
			}
			profileScreen.setTabSelected(0);
			profileScreen.setShowMenu(false);
			profileScreen.setOtherUserName(userName);
			userProfileFragment.updateToScreenFlowList(profileScreen);
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// More options and sharing
	// ////////////////////////////////////////////////////////////////////////

	/** The video's options from the bottom of the screen: share (or promote), edit, report, delete. */
	private void showMoreOptionsPopup(Skit skit) {
		dismissMoreOptionsPopup();
		mMoreOptionsSkit = skit;
		mMoreOptionsDialog = new ZaltalinMoreOptionsDialog(mContext);
		mMoreOptionsDialog.setSkit(skit);
		mMoreOptionsDialog.setIsFeatured(skit.isFeatured());
		mMoreOptionsDialog.setMoreOptionsClickCallback(this);
		View moreOptionsView = mMoreOptionsDialog.getMoreOptionsView();
		mMoreOptionsDialog.showMoreOptions();
		mMoreOptionsPopup = new PopupWindow(moreOptionsView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mMoreOptionsPopup.setAnimationStyle(R.style.dialog_animation_bottom_to_top);
		mMoreOptionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mMoreOptionsDialog != null) {
					mMoreOptionsDialog.setMoreOptionsMenuOpened(false);
				}
			}
		});
		mMoreOptionsPopup.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Closes the more-options popup; true when it was open (back then does nothing else).
	 */
	public boolean dismissMoreOptionsPopup() {
		if (mMoreOptionsPopup != null && mMoreOptionsPopup.isShowing()) {
			mMoreOptionsPopup.dismiss();
			mMoreOptionsPopup = null;
			return true;
		}
		return false;
	}

	/**
	 * A more-options tap. Share/Promote shows the ways to share; each way shares the video and
	 * closes the popup. Edit, Report and Delete close it and start their job.
	 */
	@Override
	public void moreOptionsClickCallback(View view) {
		Skit skit = mMoreOptionsSkit;
		switch (view.getId()) {
		case R.id.layout_promote:
			mMoreOptionsDialog.showPromoteOptions();
			return;
		case R.id.layout_copyURL:
			shareVideoCallback(SHARE_COPY_URL, skit);
			break;
		case R.id.layout_facebook:
			shareVideoCallback(SHARE_FACEBOOK_APP, skit);
			break;
		case R.id.layout_whatsapp:
			shareVideoCallback(SHARE_WHATSAPP, skit);
			break;
		case R.id.layout_twitter:
			shareVideoCallback(SHARE_TWITTER, skit);
			break;
		case R.id.layout_Edit:
			editDescription(skit);
			break;
		case R.id.layout_Report:
			reportVideo(skit);
			break;
		case R.id.layout_delete:
			confirmDelete(skit);
			break;
		default:
			Debug.v(TAG, "moreOptionsClickCallback() no action for " + view.getId());
			break;
		}
		dismissMoreOptionsPopup();
	}

	/**
	 * Asks the owner for the video's new description in the app's OK/Cancel alert; OK saves it
	 * (ZaltalinServices.zaltalinEdit) and the card shows it. An empty description is refused.
	 */
	private void editDescription(final Skit skit) {
		final EditText descriptionEt = new EditText(mContext);
		descriptionEt.setId(R.id.edt_description);
		descriptionEt.setHint(R.string.edt_description_text);
		descriptionEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				ZaltalinFeatureBrandAndPublishActivity.DESCRIPTION_MAX_LENGTH) });
		descriptionEt.setText(skit.getDescription() != null ? skit.getDescription().toString() : null);
		showConfirmDialog(mContext.getString(R.string.dialog_alert_edit_description), descriptionEt, new Runnable() {
			@Override
			public void run() {
				final String description = descriptionEt.getText().toString().trim();
				if (TextUtils.isEmpty(description)) {
					mZaltalinCustomDialog.showDialogWithMessage(mContext, mContext.getString(R.string.description_empty_dialog));
					return;
				}
				mApp.getZaltalinServices().zaltalinEdit(mContext, getUserId(), skit.getId(), description,
						onJobDone(new Runnable() {
							@Override
							public void run() {
								skit.setDescription(new ZaltalinCustomSpannableString(mContext)
										.getSpannableString(null, null, description));
								notifyDataSetChanged();
							}
						}));
			}
		});
	}

	/**
	 * Reports the video for the viewer (ZaltalinServices.zaltalinReport), who is told once it is
	 * sent; a guest is asked to log in.
	 */
	private void reportVideo(Skit skit) {
		if (!isLoggedIn()) {
			startLoginActivity();
			return;
		}
		mApp.getZaltalinServices().zaltalinReport(mContext, getUserId(), skit.getId(), onJobDone(new Runnable() {
			@Override
			public void run() {
				AppUtils.showToastMessage(mContext, mContext.getString(R.string.video_reported));
			}
		}));
	}

	/**
	 * Asks the owner to confirm in the app's OK/Cancel alert, then deletes the video
	 * (ZaltalinServices.zaltalinDelete); once the server has deleted it, it leaves the list and the
	 * cached screens' lists.
	 */
	private void confirmDelete(final Skit skit) {
		showConfirmDialog(mContext.getString(R.string.dialog_alert_delete_video), null, new Runnable() {
			@Override
			public void run() {
				mApp.getZaltalinServices().zaltalinDelete(mContext, getUserId(), skit.getId(), onJobDone(new Runnable() {
					@Override
					public void run() {
						if (skit == mPlayingSkit) {
							pauseCurrentlyPlayingVideo();
						}
						mBaseZaltalinList.remove(skit);
						mApp.removeFromScreenData(skit);
						notifyDataSetChanged();
					}
				}));
			}
		});
	}

	/** The app's OK/Cancel alert with the message, and the view under it when given; OK runs onOk. */
	private void showConfirmDialog(String message, View contentView, final Runnable onOk) {
		mConfirmDialog = new ZaltalinCustomAlertDialog(mContext, false, message, (byte) 8, new IDialogCallback() {
			@Override
			public void dailogCallback(byte dailogStatus) {
				mConfirmDialog.dismiss();
				if (dailogStatus == OK) {
					onOk.run();
				}
			}
		});
		if (contentView != null) {
			((ViewGroup) mConfirmDialog.findViewById(R.id.messageTv).getParent()).addView(contentView, 1);
		}
		mConfirmDialog.showDialog();
	}

	/**
	 * A more-options job's reply: on success done runs, otherwise the server's or the network's
	 * message shows.
	 */
	private BaseZaltalinServices.IServiceCallBack onJobDone(final Runnable done) {
		return new BaseZaltalinServices.IServiceCallBack() {
			@Override
			public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
				Debug.v(TAG, "more options jobDone errorCode = " + errorCode + " statusCode = " + statusCode);
				if (mFragment.getActivity() == null) {
					return;
				}
				if (errorCode == 0 && "SK200".equalsIgnoreCase(statusCode)) {
					done.run();
				} else {
					mZaltalinCustomDialog.showDialogWithMessage(mContext, errorCode == 0 && statusMessage != null
							? statusMessage : AppUtils.returnHttpErrorMessage(mContext, errorCode));
				}
			}
		};
	}

	/** The signed-in user's id (the guest's for a guest). */
	private String getUserId() {
		return AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
	}

	/**
	 * A tap on the end-of-video overlay: replay and close go to the card, Facebook and Twitter
	 * share the video.
	 */
	@Override
	public void dialogShareCallback(View view, View.OnClickListener onClickListener, IShareVideoCallback shareVideoCallback) {
		int index = Integer.parseInt(view.getTag().toString());
		if (index < 0 || index >= mBaseZaltalinList.size()) {
			return;
		}
		switch (view.getId()) {
		case R.id.replayLyt:
		case R.id.closeLyt:
			onClickListener.onClick(view);
			break;
		case R.id.facebookLyt:
			shareVideoCallback.shareVideoCallback(SHARE_FACEBOOK, (Skit) mBaseZaltalinList.get(index));
			break;
		case R.id.twitterLyt:
			shareVideoCallback.shareVideoCallback(SHARE_TWITTER, (Skit) mBaseZaltalinList.get(index));
			break;
		default:
			break;
		}
	}

	/**
	 * Shares the video: asks the server for its share URL (ZaltalinServices.getShareUrl), then
	 * copies it, or hands it to the Facebook or WhatsApp app, or posts it on Facebook or Twitter.
	 * Twitter first needs its sign-in.
	 */
	@Override
	public void shareVideoCallback(final byte action, final Skit skit) {
		if (skit == null) {
			return;
		}
		pauseCurrentlyPlayingVideo();
		if (action == SHARE_TWITTER && !AppSharedPreference.createSocialPreference().readBoolean(mContext, "is_twitter_loggedin", false)) {
			mFragment.startActivityForResult(new Intent(mContext, ZaltalinTwitterActivity.class), REQUEST_TWITTER);
			return;
		}
		cancelShareUrlAsyncTask();
		String userId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
		mZaltalinProgressDialog.showProgressDialogWithoutMessage();
		mShareUrlAsyncTask = mApp.getZaltalinServices().getShareUrl(mContext, skit.getId(), userId, skit.isFeatured(),
				new BaseZaltalinServices.IServiceCallBack() {
					@Override
					public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
						mShareUrlAsyncTask = null;
						mZaltalinProgressDialog.dismissProgressDialog();
						if (mFragment.getActivity() == null) {
							return;
						}
						String shareUrl = null;
						if (errorCode == 0 && "SK200".equalsIgnoreCase(statusCode) && data instanceof JSONObject) {
							shareUrl = ((JSONObject) data).optString("shareUrl", null);
						}
						if (TextUtils.isEmpty(shareUrl)) {
							mZaltalinCustomDialog.showDialogWithMessage(mContext, errorCode == 0 && statusMessage != null
									? statusMessage : AppUtils.returnHttpErrorMessage(mContext, errorCode));
							return;
						}
						shareUrl(action, skit, shareUrl);
					}
				});
	}

	private void shareUrl(byte action, final Skit skit, String shareUrl) {
		IntentSharing intentSharing = new IntentSharing(mContext);
		String shareText = TextUtils.isEmpty(skit.getTitle()) ? shareUrl : skit.getTitle() + " " + shareUrl;
		switch (action) {
		case SHARE_COPY_URL:
			intentSharing.copyUrlToClipboard(shareUrl);
			AppUtils.showToastMessage(mContext, mContext.getString(R.string.copied_to_clipboard));
			break;
		case SHARE_WHATSAPP:
			if (intentSharing.shareToWhatsApp(shareUrl)) {
				intentSharing.startActivity(shareText);
				updateShareId(null, skit, "whatsapp");
			} else {
				AppUtils.showToastMessage(mContext, mContext.getString(R.string.app_not_installed,
						mContext.getString(R.string.option_whatsapp)));
			}
			break;
		case SHARE_FACEBOOK_APP:
			// Without the Facebook app, the video is posted through Facebook's own dialog.
			if (intentSharing.shareToFacebook(shareUrl)) {
				intentSharing.startActivity(shareUrl);
				updateShareId(null, skit, "facebook");
			} else {
				postOnFacebook(skit, shareUrl);
			}
			break;
		case SHARE_FACEBOOK:
			postOnFacebook(skit, shareUrl);
			break;
		case SHARE_TWITTER:
			postOnTwitter(skit, shareText);
			break;
		default:
			break;
		}
	}

	/** Posts the video through Facebook's feed dialog, signing in to Facebook first if needed. */
	private void postOnFacebook(final Skit skit, final String shareUrl) {
		final FacebookImpl facebookImpl = ((ZaltalinBaseActivity) mContext).mFBImpl;
		final FacebookImpl.IFacebookShare facebookShare = new FacebookImpl.IFacebookShare() {
			@Override
			public void facebookShareCallback(byte status, String message, String postId) {
				AppUtils.showToastMessage(mContext, message);
				if (status == 0) {
					updateShareId(postId, skit, "facebook");
				}
			}
		};
		final String videoBaseUrl = AppSharedPreference.createLoginPreference().readString(mContext, "video_url", "");
		final String description = skit.getDescription() != null ? skit.getDescription().toString() : "";
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			facebookImpl.postDataInDialog(mContext.getString(R.string.app_name), skit.getTitle(), description, shareUrl,
					videoBaseUrl + skit.getSkitThumbnail(), facebookShare);
		} else {
			facebookImpl.login(new FacebookImpl.FBLoginCallback() {
				@Override
				public void fbJobDone() {
					Session session = Session.getActiveSession();
					if (session != null && session.isOpened()) {
						facebookImpl.postDataInDialog(mContext.getString(R.string.app_name), skit.getTitle(), description,
								shareUrl, videoBaseUrl + skit.getSkitThumbnail(), facebookShare);
					}
				}
			});
		}
	}

	/** Posts the video's title and share URL on the viewer's Twitter account. */
	private void postOnTwitter(final Skit skit, String message) {
		AppSharedPreference socialPref = AppSharedPreference.createSocialPreference();
		String accessToken = socialPref.readString(mContext, "oauth_token", "");
		String accessTokenSecret = socialPref.readString(mContext, "oauth_token_secret", "");
		((ZaltalinBaseActivity) mContext).mTwitterImpl.postMessage(ZaltalinAppConstants.TWITTER_CONSUMER_KEY, ZaltalinAppConstants.TWITTER_CONSUMER_SECRET,
				accessToken, accessTokenSecret, message, new TwitterImpl.TwitterCallback() {
					@Override
					public void getMessage(final byte statusCode, final String postId, String callbackUrl, String userId,
							String userToken, String userSecrete) {
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (statusCode == SUCESS) {
									AppUtils.showToastMessage(mContext, mContext.getString(R.string.dialog_alert_video_share_success));
									updateShareId(postId, skit, "twitter");
								} else if (statusCode == DUPLICATE) {
									AppUtils.showToastMessage(mContext, mContext.getString(R.string.dialog_alert_video_share_duplicate));
								} else {
									AppUtils.showToastMessage(mContext, mContext.getString(R.string.dialog_alert_video_share_failure));
								}
							}
						});
					}
				});
	}

	/**
	 * Tells the server the video was shared on a social site (ZaltalinServices.updateShareId), so
	 * its owner hears of it; a share from the Featured page counts as a featured share.
	 */
	private void updateShareId(String postId, final Skit skit, String socialSite) {
		String userId = AppSharedPreference.createLoginPreference().readString(mContext, "user_id", null);
		mApp.getZaltalinServices().updateShareId(mContext, postId, skit.getId(), userId, skit.getTitle(), socialSite,
				String.valueOf(mSkitListType == LIST_TYPE_FEATURED), new BaseZaltalinServices.IServiceCallBack() {
					@Override
					public void jobDone(byte errorCode, String statusCode, String statusMessage, Object data) {
						Debug.v(TAG, "updateShareId() jobDone errorCode = " + errorCode + " statusCode = " + statusCode);
						if (errorCode == 0 && "SK200".equalsIgnoreCase(statusCode)) {
							skit.setShared(true);
						}
					}
				});
	}

	/** Stops waiting for a share URL, when the screen goes away. */
	public void cancelShareUrlAsyncTask() {
		if (mShareUrlAsyncTask != null) {
			mShareUrlAsyncTask.cancel(true);
			mShareUrlAsyncTask = null;
			mZaltalinProgressDialog.dismissProgressDialog();
		}
	}

	@Override
	public void dailogCallback(byte dailogStatus) {
		if (dailogStatus == OK && mZaltalinCustomDialog != null) {
			mZaltalinCustomDialog.dismiss();
		}
	}
}
