/*
 * Sends the app's video, feedback and social requests through mCloudAdapter and turns the JSON
 * replies into Skit, Comment, HashTag, Feedback and SkitPerformance objects. Each public method
 * builds a URL or a JSON or multipart body and sends it. Its reply callback reads statusCode and
 * statusMessage, parses list data on an SK200 status, and then calls the caller's
 * IServiceCallBack.jobDone. Parsed skits go into list fields on this instance, and screens read
 * them through the getters once jobDone has run. parseZaltalin lets one type string pick both the
 * JSON array it reads and the list it fills.
 */
package com.zaltalin.zaltalin.models.services;

import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.TextUtils;

import com.zaltalin.zaltalin.customviews.ZaltalinCustomSpannableString;
import com.zaltalin.zaltalin.models.CloudAdapter;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.Comment;
import com.zaltalin.zaltalin.models.pojo.Feedback;
import com.zaltalin.zaltalin.models.pojo.Follow;
import com.zaltalin.zaltalin.models.pojo.HashTag;
import com.zaltalin.zaltalin.models.pojo.Question;
import com.zaltalin.zaltalin.models.pojo.Skit;
import com.zaltalin.zaltalin.models.pojo.SkitPerformance;
import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaltalinServices extends BaseZaltalinServices {

    /**
     * Made once, with the application context, when this service is built. parseSkit and
     * parseSkitCommentObjectData pass description and comment text through it and store the
     * SpannableString it returns in place of the plain text.
     */
    private ZaltalinCustomSpannableString zaltalinCustomSpannableString = new ZaltalinCustomSpannableString(
            ZaltalinApplication.getAppContext());

    /**
     * Final, so getProfileZaltalinList always returns this same object. Clearing empties it in place,
     * and a caller holding the list sees the change.
     */
    private final ArrayList<BaseSkit> mProfileZaltalinList = new ArrayList<BaseSkit>();

    /**
     * Filled by "brandZaltalin" arrays and by "campaignZaltalin" arrays parsed with requestCode 0.
     * getBrandCampTrailerZaltalin empties it before the first page, and on any reply whose status
     * is not SK200.
     */
    private ArrayList<BaseSkit> mBrandDetailZaltalinList = new ArrayList<BaseSkit>();

    /**
     * Stays null until getStates gets its first SK200 reply. After that, each SK200 reply swaps in
     * a new list, so a reference taken earlier keeps the older states.
     */
    private ArrayList<String> mStatesLocationsList = null;

    /**
     * Stays null until getAreas gets an SK200 reply, then is replaced on each one. It is never
     * cleared in place.
     */
    private ArrayList<String> mAreaLocationsList = null;

    /**
     * Shared target for featured and welcome zaltalin, skit details, "campaignZaltalin" parsed
     * without a campaign requestCode, and any other type parseZaltalin does not route elsewhere.
     * These sources can end up mixed in it unless a request clears it first.
     */
    private ArrayList<BaseSkit> mFeaturedZaltalinList = new ArrayList<BaseSkit>();

    /**
     * Filled only when parseZaltalin gets the type "exploreZaltalin". getExploreZaltalin empties
     * it on every SK200 reply, whatever type it was asked to parse.
     */
    private ArrayList<BaseSkit> mExploreFriendsList = new ArrayList<BaseSkit>();

    /**
     * Receives "hashtagZaltalin" items. getHashTagVideos clears it on each SK200 reply, so it
     * holds one page at a time.
     */
    private ArrayList<BaseSkit> mHashTagsList = new ArrayList<BaseSkit>();

    /**
     * Receives "campaignZaltalin" items only when parseZaltalin is called with requestCode 1, as
     * getCampaignVideos does.
     */
    private ArrayList<BaseSkit> mCampaignVideosList = new ArrayList<BaseSkit>();

    /**
     * Cache used by setFollowToMasterList. A Follow found again through indexOf is updated in
     * place instead of being added twice, so the entries stay shared between callers.
     */
    private ArrayList<Follow> followMasterList = new ArrayList<Follow>();

    private Skit mSkitDetails = null;

    private ArrayList<Comment> mSkitCommentsList = null;

    /**
     * Holds the list that parseZaltalin returned for the latest SK200 search reply. It is
     * replaced, not appended to, so only the most recent page is here.
     */
    private ArrayList<BaseSkit> mSearchZaltalin = null;

    /**
     * Assigned by welcomeSkit from the list parseZaltalin returns for that call. The same items
     * are also appended to mFeaturedZaltalinList.
     */
    private ArrayList<BaseSkit> mWelcomeZaltalinList = null;

    /**
     * Replaced by getFeedback with a newly parsed Feedback on each SK200 reply, and null before
     * the first one.
     */
    private Feedback mFeedback = null;

    /**
     * Null until parseHashTags first runs and creates it. From then on it is only cleared and
     * appended to, never reassigned.
     */
    private ArrayList<HashTag> mExploreStoriesList = null;

    /**
     * The getters return the field itself, not a copy. A caller's reference therefore sees later
     * clears and appends. For fields that are reassigned, such as this one, an older reference
     * keeps the old list.
     */
    public ArrayList<BaseSkit> getSearchZaltalin() {
        return mSearchZaltalin;
    }

    public ArrayList<String> getStatesLocationsList() {
        return mStatesLocationsList;
    }

    public ArrayList<String> getAreaLocationsList() {
        return mAreaLocationsList;
    }

    public ArrayList<BaseSkit> getFeaturedZaltalinList() {
        return mFeaturedZaltalinList;
    }

    public ArrayList<BaseSkit> getExploreFriendsList() {
        return mExploreFriendsList;
    }

    public ArrayList<BaseSkit> getHashTagsList() {
        return mHashTagsList;
    }

    public ArrayList<BaseSkit> getCampaignVideosList() {
        return mCampaignVideosList;
    }

    public ArrayList<BaseSkit> getProfileZaltalinList() {
        return mProfileZaltalinList;
    }

    public ArrayList<BaseSkit> getBrandDetailZaltalinList() {
        return mBrandDetailZaltalinList;
    }

    public Skit getSkitDetails() {
        return mSkitDetails;
    }

    public ArrayList<Comment> getSkitCommentsList() {
        return mSkitCommentsList;
    }

    public ArrayList<BaseSkit> getWelcomeZaltalinList() {
        return mWelcomeZaltalinList;
    }

    public Feedback getFeedback() {
        return mFeedback;
    }

    public ArrayList<HashTag> getExploreStoriesList() {
        return mExploreStoriesList;
    }

    /**
     * Clearing in place keeps the same ArrayList. A list obtained earlier from
     * getFeaturedZaltalinList becomes empty too, and parseZaltalin then refills that same
     * instance.
     */
    public void clearFeaturedZaltalinData() {
        if (mFeaturedZaltalinList != null) {
            mFeaturedZaltalinList.clear();
        }
    }

    /**
     * Empties the explore list in place. getExploreZaltalin calls this before parsing each SK200
     * reply.
     */
    public void clearExploreFriendsData() {
        if (mExploreFriendsList != null) {
            mExploreFriendsList.clear();
        }
    }

    /**
     * Empties mHashTagsList in place, so an adapter bound to the list from getHashTagsList sees it
     * empty right away.
     */
    public void clearHashTagsZaltalinData() {
        if (mHashTagsList != null) {
            mHashTagsList.clear();
        }
    }

    /**
     * Used by getCampaignVideos before each SK200 parse, so the campaign list never carries items
     * across pages.
     */
    public void clearCampaignVideosData() {
        if (mCampaignVideosList != null) {
            mCampaignVideosList.clear();
        }
    }

    /**
     * Unlike the other clear methods, this also drops the reference. getSkitCommentsList returns
     * null afterwards, and a caller still holding the old list sees it empty.
     */
    public void clearCommentsData() {
        if (mSkitCommentsList != null) {
            mSkitCommentsList.clear();
            mSkitCommentsList = null;
        }
    }

    public void clearProfileZaltalinData() {
        if (mProfileZaltalinList != null) {
            mProfileZaltalinList.clear();
        }
    }

    /**
     * Called by getBrandCampTrailerZaltalin both before a first page and after any reply whose
     * status is not SK200.
     */
    public void clearBrandsDetailZaltalinData() {
        if (mBrandDetailZaltalinList != null) {
            mBrandDetailZaltalinList.clear();
        }
    }

    /**
     * Leaves an empty list, not null, so parseHashTags keeps appending to the same instance that
     * getExploreStoriesList handed out.
     */
    public void clearExploreStoriesData() {
        if (mExploreStoriesList != null) {
            mExploreStoriesList.clear();
        }
    }

    /**
     * The title passes through encodeQueryValue before it goes into the URL. A title "a&b" is sent
     * as "a%26b", so it can't start a second query parameter. The array values follow the
     * template's ~ markers in order: title, userId, page, size.
     */
    public void searchZaltalin(Context context, String title, String userId, String page, String size,
            final IServiceCallBack callBack) {

        String url = StringUtils.getString(
                "https://m.clipshare.example/search/zaltalin?title=~&userId=~&page=~&size=~", new String[] { encodeQueryValue(title),
                        userId, page, size });

        mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {
            @Override
            public void getJsonData(byte error, JSONObject data) {
                String statusCode = null;

                // A null data means the adapter produced no JSON object. In that case the
                // adapter's error byte is passed on with null status, message and data, and
                // nothing is parsed.
                if (data != null && data instanceof JSONObject) {

                    try {

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");

                        }

                        // The match ignores case, so "sk200" also counts. Parsing with
                        // "featuredZaltalin" returns the page, which becomes mSearchZaltalin. It
                        // also appends the same Skit objects to mFeaturedZaltalinList, because
                        // parseZaltalin routes that type there.
                        if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

                            mSearchZaltalin = parseZaltalin("featuredZaltalin", data, callBack);
                        }

                    } catch (JSONException e) {
                        // A JSONException while reading the status is only logged. jobDone below
                        // still runs, with a statusCode that may be null.
                        e.printStackTrace();
                    }
                    if (callBack != null) {
                        // The error byte is 0 whenever a JSON object came back, even if the status
                        // was not SK200, so callers must check statusCode for success. optString
                        // gives null when "statusMessage" is absent.
                        callBack.jobDone((byte) 0, statusCode, data.optString("statusMessage", null), data);
                    }

                } else {
                    if (callBack != null) {
                        callBack.jobDone(error, null, null, null);
                    }
                }
            }

        });

    }

    /**
     * The userId goes into the URL path. An SK200 reply's "location" array becomes
     * mStatesLocationsList.
     */
    public void getStates(Context context, String userId, final IServiceCallBack callBack) {

        String url = StringUtils.getString("https://m.clipshare.example/app/states/~", userId);

        mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {
            @Override
            public void getJsonData(byte error, JSONObject data) {
                String statusCode = null;

                if (data != null && data instanceof JSONObject) {

                    try {

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");

                        }

                        if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

                            JSONArray locationArr = data
                                    .optJSONArray("location");
                            // parseListData turns each array entry into its string form. A reply
                            // without "location", or with a non-array value, gives an empty list,
                            // not null.
                            mStatesLocationsList = parseListData(locationArr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callBack != null) {
                        callBack.jobDone((byte) 0, statusCode, data.optString("statusMessage", null), data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.jobDone(error, null, null, null);

                    }
                }
            }
        });

    }

    public ArrayList<String> getAreas(Context context, String userId, String stateName,
            final IServiceCallBack callBack) {

        // The state name is form-encoded by encodeQueryValue. "New York" is sent as "New+York",
        // and a null name stays null.
        String url = StringUtils
                .getString("https://m.clipshare.example/app/area/~?state=~", new String[] { userId, encodeQueryValue(stateName) });

        mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {
            @Override
            public void getJsonData(byte error, JSONObject data) {

                if (data != null && data instanceof JSONObject) {
                    String statusCode = null;
                    String statusMessage = null;

                    try {

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");

                        }
                        if (data.has("statusMessage")) {
                            statusMessage = data.getString("statusMessage");
                        }

                        if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

                            JSONArray locationArr = data
                                    .optJSONArray("location");
                            // Replaced on every SK200 reply. The reply's "location" list becomes
                            // the whole new value, not an addition to the old one.
                            mAreaLocationsList = parseListData(locationArr);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called whether or not the status is "SK200", with the adapter's error value.
                    if (callBack != null) {
                        callBack.jobDone(error, statusCode, statusMessage, data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.jobDone(error, null, null, null);
                    }
                }
            }
        });

        return mAreaLocationsList;

    }

    /**
     * Sends message, category and userId as one JSON object in the POST body. The reply is read
     * only for its two status fields, and nothing is stored on this instance.
     */
    public void feedback(Context context, String userId, String message, String category,
            final IServiceCallBack callBack) {

        String url = "https://m.clipshare.example/app/feedback";
        JSONObject jObj = new JSONObject();
        try {

            // If building the body throws, the outer catch logs it, no request is sent, and
            // callBack is never called.
            jObj.put("message", message);
            jObj.put("category", category);
            jObj.put("userId", userId);

            String entity = jObj.toString();

            mCloudAdapter.postData(context, url, entity, new CloudAdapter.JSONCallback() {

                @Override
                public void getJsonData(byte error, JSONObject data) {

                    if (data != null && data instanceof JSONObject) {
                        try {

                            String statusCode = null;
                            String statusMessage = null;

                            if (data.has("statusCode")) {
                                statusCode = data.getString("statusCode");
                            }

                            if (data.has("statusMessage")) {
                                statusMessage = data.getString("statusMessage");
                            }

                            // jobDone sits inside the try. It runs only if both status reads
                            // finished, and it always reports 0 as the error once JSON has
                            // arrived.
                            if (callBack != null) {
                                callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.jobDone(error, null, null, null);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the zaltalin id under the key "skitId" and like as a JSON number. The reply is passed
     * on and not parsed.
     */
    public void zaltalinLike(Context context, String userId, String zaltalinId, int like,
            final IServiceCallBack callBack) {

        String url = "https://m.clipshare.example/zaltalin/like";
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("skitId", zaltalinId);
            jObj.put("userId", userId);
            // put(String, int) stores like as a number, so the body holds "like":1 rather than the
            // string "1".
            jObj.put("like", like);

            String entity = jObj.toString();

            mCloudAdapter.postData(context, url, entity, new CloudAdapter.JSONCallback() {

                @Override
                public void getJsonData(byte error, JSONObject data) {

                    if (data != null && data instanceof JSONObject) {
                        try {
                            String statusCode = null;
                            String statusMessage = null;

                            if (data.has("statusCode")) {
                                statusCode = data.getString("statusCode");
                            }

                            if (data.has("statusMessage")) {
                                statusMessage = data.getString("statusMessage");
                            }

                            // As with feedback, success is judged by the caller from statusCode.
                            // Error is 0 whatever status came back.
                            if (callBack != null) {
                                callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.jobDone(error, null, null, null);
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getFeaturedZaltalin(Context context, String userId, String page, String size,
            boolean isLoadMore, final IServiceCallBack callBack) {

        String url;
        // Read once, before the request, from the "is_login" preference. Logged-in users get
        // featured zaltalin and everyone else gets welcome zaltalin, and both land in
        // mFeaturedZaltalinList.
        final boolean isLoggedIn = AppSharedPreference.createLoginPreference().readBoolean(context,
                "is_login", false);

        // The two endpoints differ only in path; userId, page and size fill the same three ~
        // markers in both.
        if (isLoggedIn) {
            url = StringUtils.getString(
                    "https://m.clipshare.example/zaltalin/featuredskits?userId=~&page=~&size=~", new String[] {
                            userId, page, size });
        } else {
            url = StringUtils.getString(
                    "https://m.clipshare.example/zaltalin/welcomeskit?userId=~&page=~&size=~", new String[] {
                            userId, page, size });
        }

        mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {
            @Override
            public void getJsonData(byte error, JSONObject data) {

                if (data != null && data instanceof JSONObject) {
                    try {

                        String statusCode = null;
                        String statusMessage = null;

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");
                        }

                        if (data.has("statusMessage")) {
                            statusMessage = data.getString("statusMessage");
                        }

                        if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

                            // Every SK200 reply empties the list before parsing, whatever
                            // isLoadMore is. Each page therefore replaces the previous one instead
                            // of being appended to it.
                            clearFeaturedZaltalinData();

                            // isLoggedIn was captured before the request. The JSON key read here
                            // matches the endpoint that was called, even if the preference changed
                            // while the request was in flight.
                            if (isLoggedIn) {
                                parseZaltalin("featuredZaltalin", data, callBack);
                            } else {
                                parseZaltalin("welcomeSkit", data, callBack);
                            }

                        }

                        // The callback runs after parsing, so a caller reading
                        // getFeaturedZaltalinList inside jobDone already sees the new items. The same
                        // order holds in the other list requests.
                        if (callBack != null) {
                            callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (callBack != null) {
                    // Reached when no JSON object came back. The adapter's error byte is
                    // forwarded, and statusCode, statusMessage and data are all null.
                    callBack.jobDone(error, null, null, null);
                }

            }

        });

    }

    /**
     * zaltalinType names the JSON array to read and, through parseZaltalin, the list it fills.
     */
    public void getExploreZaltalin(Context context, final String zaltalinType, String userId,
            String page, String size, boolean isLoadMore, final IServiceCallBack callBack) {

        // The URL does not depend on zaltalinType. Only the parsing step uses it.
        String url = StringUtils.getString(
                "https://m.clipshare.example/zaltalin/getExploreListZaltalin?userId=~&page=~&size=~", new String[] {
                        userId, page, size });

        mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {
            @Override
            public void getJsonData(byte error, JSONObject data) {

                if (data != null && data instanceof JSONObject) {
                    try {

                        String statusCode = null;
                        String statusMessage = null;

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");
                        }

                        if (data.has("statusMessage")) {
                            statusMessage = data.getString("statusMessage");
                        }

                        if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

                            // Only the "exploreZaltalin" type lands in mExploreFriendsList. Any other
                            // type is routed by parseZaltalin into its own list while this one is
                            // still emptied.
                            clearExploreFriendsData();
                            parseZaltalin(zaltalinType, data, callBack);
                        }

                        if (callBack != null) {
                            callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (callBack != null) {
                        callBack.jobDone(error, null, null, null);
                    }
                }

            }
        });

    }

    public void getExploreStories(Context context, final String zaltalinType, String userId,
            String page, String size, boolean isLoadMore, final IServiceCallBack callBack) {

        // The reply is read by parseHashTags from its "hashtagInfos" array, whatever zaltalinType
        // is. The results are HashTag objects, not skits.
        String url = StringUtils.getString(
                "https://m.clipshare.example/zaltalin/getSpotLights?userId=~&page=~&size=~", new String[] {
                        userId, page, size });

        mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {
            @Override
            public void getJsonData(byte error, JSONObject data) {

                if (data != null && data instanceof JSONObject) {
                    try {

                        String statusCode = null;
                        String statusMessage = null;

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");
                        }

                        if (data.has("statusMessage")) {
                            statusMessage = data.getString("statusMessage");
                        }

                        if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

                            // Clearing keeps the instance, and parseHashTags then appends one
                            // HashTag per entry. After an SK200 reply the list holds exactly that
                            // page.
                            clearExploreStoriesData();
                            parseHashTags(data, callBack);
                        }

                        if (callBack != null) {
                            callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (callBack != null) {
                        callBack.jobDone(error, null, null, null);
                    }
                }

            }
        });

    }

    public void getHashTagVideos(Context context, final String hashTagName, String userId,
            String page, String size, boolean isLoadMore, final IServiceCallBack callBack) {

        // The array order matches the template: userId, then hashTagName as tagname, then page and
        // size.
        String url = StringUtils.getString(
                "https://m.clipshare.example/zaltalin/hashtagVideos?userId=~&tagname=~&page=~&size=~",
                new String[] { userId, hashTagName, page, size });

        mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {
            @Override
            public void getJsonData(byte error, JSONObject data) {

                if (data != null && data instanceof JSONObject) {
                    try {

                        String statusCode = null;
                        String statusMessage = null;

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");
                        }

                        if (data.has("statusMessage")) {
                            statusMessage = data.getString("statusMessage");
                        }

                        if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

                            // Cleared on every SK200 reply regardless of isLoadMore. mHashTagsList
                            // always reflects only the latest page.
                            clearHashTagsZaltalinData();
                            parseZaltalin("hashtagZaltalin", data, callBack);
                        }

                        if (callBack != null) {
                            callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (callBack != null) {
                        callBack.jobDone(error, null, null, null);
                    }
                }

            }
        });

    }

    public void getCampaignVideos(Context context, final String brandId, String campaignId,
            String userId, String page, String size, boolean isLoadMore,
            final IServiceCallBack callBack) {

        // brandId, userId and campaignId fill the query in that order, followed by page and size.
        String url = StringUtils.getString(
                "https://m.clipshare.example/zaltalin//getCampaignsVideos?brandId=~&userId=~&campaignId=~&page=~&size=~",
                new String[] { brandId, userId, campaignId, page, size });

        mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {
            @Override
            public void getJsonData(byte error, JSONObject data) {

                if (data != null && data instanceof JSONObject) {
                    try {

                        String statusCode = null;
                        String statusMessage = null;

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");
                        }

                        if (data.has("statusMessage")) {
                            statusMessage = data.getString("statusMessage");
                        }

                        if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

                            clearCampaignVideosData();
                            // requestCode 1 routes "campaignZaltalin" into mCampaignVideosList.
                            // Without it they would go to mFeaturedZaltalinList.
                            parseZaltalin("campaignZaltalin", data, callBack, 1);
                        }

                        if (callBack != null) {
                            callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (callBack != null) {
                        callBack.jobDone(error, null, null, null);
                    }
                }

            }
        });

    }

    /**
     * The parsed details go into mFeaturedZaltalinList through parseZaltalin, whether "skitDetails"
     * arrives as an array or a single object.
     */
    public void getSkitDetails(Context context, String skitId, String userId, String page,
            String size, final boolean isLoadMore, final IServiceCallBack callBack) {

        // skitId goes into the path and userId into the query. For example, skitId "abc" and
        // userId "u1" give ".../zaltalin/abc?userId=u1".
        String url = StringUtils.getString("https://m.clipshare.example/zaltalin/~?userId=~", new String[] {
                skitId, userId });

        mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

            @Override
            public void getJsonData(byte error, JSONObject data) {

                if (data != null && data instanceof JSONObject) {
                    try {

                        String statusCode = null;
                        String statusMessage = null;

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");
                        }

                        if (data.has("statusMessage")) {
                            statusMessage = data.getString("statusMessage");
                        }

                        if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

                            // When loading more, the details are appended to the existing
                            // mFeaturedZaltalinList rather than replacing it.
                            if (!isLoadMore) {
                                // A first load clears first, so the list then holds just this
                                // skit's details.
                                clearFeaturedZaltalinData();
                            }

                            parseZaltalin("skitDetails", data, callBack);
                        }

                        if (callBack != null) {
                            callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (callBack != null) {
                        callBack.jobDone(error, null, null, null);
                    }
                }
            }
        });
    }

    /**
     * The friend ids are not parsed or stored here. jobDone gets the whole reply object, and the
     * caller reads the ids from it.
     */
    public void getTagFiendsList(Context context, String userId, final IServiceCallBack callBack) {

        String url = StringUtils.getString(
                "https://m.clipshare.example/zaltalin/getTagFriendsIds?userId=~", new String[] { userId });

        mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {
            @Override
            public void getJsonData(byte error, JSONObject data) {

                if (data != null && data instanceof JSONObject) {
                    try {

                        String statusCode = null;
                        String statusMessage = null;

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");
                        }

                        if (data.has("statusMessage")) {
                            statusMessage = data.getString("statusMessage");
                        }

                        if (callBack != null) {
                            callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (callBack != null) {
                        callBack.jobDone(error, null, null, null);
                    }
                }

            }
        });

    }

    /**
     * context is typed Object here, not Context, and is passed to getData as it is. Page 0 and
     * size 10 are fixed in the URL.
     */
    public void getHashTagList(Object context, String userId, String searchTerm,
            final IServiceCallBack callBack) {

        Debug.i("inside getHashTagList:::::::::::::::::ZaltalinServices:::::::"+ searchTerm);
        String strSearchTerm;
        try {
            // The search term is form-encoded before it goes into the URL, so a term "a b" is sent
            // as "a+b".
            strSearchTerm = URLEncoder.encode(searchTerm, "utf-8");
            String url = StringUtils.getString(
                    "https://m.clipshare.example/search/getSearchHashtags?userId=~&term=~&page=0&size=10",
                    new String[] { userId, strSearchTerm });

            mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {
                @Override
                public void getJsonData(byte error, JSONObject data) {

                    if (data != null && data instanceof JSONObject) {
                        try {

                            String statusCode = null;
                            String statusMessage = null;

                            if (data.has("statusCode")) {
                                statusCode = data.getString("statusCode");
                            }

                            if (data.has("statusMessage")) {
                                statusMessage = data.getString("statusMessage");
                            }

                            // The hashtag matches are not stored on this instance. jobDone hands
                            // the raw reply to the caller.
                            if (callBack != null) {
                                callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.jobDone(error, null, null, null);
                        }
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the AsyncTask from getData so the caller can keep a handle on the request. This
     * method and getComments pass true as getData's second argument, while the other GET calls
     * here pass false.
     */
    public AsyncTask getUserLikedZaltalin(Context context, String userId, String page, String size,
            final boolean isLoadMore, final int profileListType, final IServiceCallBack callBack) {

        String url = null;

        // 3 selects this user's uploads and 5 the liked zaltalin.
        switch (profileListType) {
            case 3:
                // Type 3 sends userId as a query parameter. Type 5 puts userId in the path of a
                // different endpoint.
                url = StringUtils.getString(
                        "https://m.clipshare.example/zaltalin/getMyuploadedZaltalin?userId=~&page=~&size=~",
                        new String[] { userId, page, size });
                break;
            case 5:
                url = StringUtils.getString(
                        "https://m.clipshare.example/users/~/likedskits?page=~&size=~", new String[] {
                                userId, page, size });
                break;
            // Only 3 and 5 set url. For any other value url stays null when it reaches getData.
            default:
                break;
        }

        return mCloudAdapter.getData(context, true, url, new CloudAdapter.JSONCallback() {

            @Override
            public void getJsonData(byte error, JSONObject data) {

                if (data != null && data instanceof JSONObject) {
                    String statusCode = null;
                    String statusMessage = null;

                    try {

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");
                        }
                        if (data.has("statusMessage")) {
                            statusMessage = data.getString("statusMessage");
                        }

                        if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
                            Debug.v("", "In getliked zaltalin:::");

                            // The first page resets the shared profile list and later pages
                            // append. Liked and uploaded zaltalin, for this user and for others, all
                            // share mProfileZaltalinList, so switching tabs needs isLoadMore false.
                            if (!isLoadMore) {
                                clearProfileZaltalinData();
                            }

                            // The same profileListType that chose the URL picks the JSON key, so 3
                            // reads "myUploadedZaltalin" and 5 reads "likedZaltalin".
                            if (profileListType == 3) {
                                parseZaltalin("myUploadedZaltalin", data, callBack);
                            } else if (profileListType == 5) {
                                parseZaltalin("likedZaltalin", data, callBack);
                            }

                        }

                        if (callBack != null) {
                            callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (callBack != null) {
                        callBack.jobDone(error, null, null, null);
                    }
                }
            }
        });

    }

    /**
     * download other user's uploaded videos and liked videos
     */
    public AsyncTask getOtherUserLikedZaltalin(Context context, String userId, String otherUserId,
            String page, String size, final boolean isLoadMore, final int profileListType,
            final IServiceCallBack callBack) {

        // url stays null for any profileListType other than 3 or 12.
        String url = null;

        // 3 selects the other user's uploads and 12 their liked zaltalin. These codes differ from
        // getUserLikedZaltalin, where liked is 5.
        switch (profileListType) {
            case 3:
                url = StringUtils.getString(
                        "https://m.clipshare.example/zaltalin/getuseruploadedZaltalin?userId=~&ouserId=~&page=~&size=~",
                        new String[] { userId, otherUserId, page, size });
                break;

            case 12:
                url = StringUtils.getString(
                        "https://m.clipshare.example/users/other/likedskits?userId=~&ouserId=~&page=~&size=~",
                        new String[] { userId, otherUserId, page, size });
                break;

            default:
                break;
        }

        // Unlike getUserLikedZaltalin, this passes false as getData's second argument and returns
        // its task the same way.
        return mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

            @Override
            public void getJsonData(byte error, JSONObject data) {

                if (data != null && data instanceof JSONObject) {
                    String statusCode = null;
                    String statusMessage = null;

                    try {

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");
                        }
                        if (data.has("statusMessage")) {
                            statusMessage = data.getString("statusMessage");
                        }

                        if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
                            Debug.v("", "In getliked zaltalin:::");

                            // The same reset rule as getUserLikedZaltalin. A first page
                            // (isLoadMore false) empties the shared profile list before this
                            // user's items are added.
                            if (!isLoadMore) {
                                clearProfileZaltalinData();
                            }

                            // Type 3 reads "useruploadedZaltalin" here, not "myUploadedZaltalin", but
                            // still fills mProfileZaltalinList.
                            if (profileListType == 3) {
                                parseZaltalin("useruploadedZaltalin", data, callBack);
                            } else if (profileListType == 12) {
                                parseZaltalin("likedZaltalin", data, callBack);
                            }
                        }

                        if (callBack != null) {
                            callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (callBack != null) {
                    callBack.jobDone(error, null, null, null);
                }
            }
        });

    }

    /**
     * Only brandListType 9 builds a URL. Its reply's "campaignZaltalin" array is routed into
     * mBrandDetailZaltalinList, with isLoadMore deciding whether earlier pages are kept.
     */
    public AsyncTask getBrandCampTrailerZaltalin(Context context, String userId, String brandId,
            String page, String size, final boolean isLoadMore, final int brandListType,
            final IServiceCallBack callBack) {

        String url = null;

        switch (brandListType) {
            case 9:
                url = StringUtils.getString(
                        "https://m.clipshare.example/zaltalin//campaignTrailersFromZaltalin?brandId=~&userId=~&page=~&size=~",
                        new String[] { brandId, userId, page, size });
                break;

            default:
                break;
        }

        return mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

            @Override
            public void getJsonData(byte error, JSONObject data) {

                if (data != null && data instanceof JSONObject) {
                    try {

                        String statusCode = null;
                        String statusMessage = null;

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");
                        }

                        if (data.has("statusMessage")) {
                            statusMessage = data.getString("statusMessage");
                        }

                        if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

                            if (!isLoadMore) {
                                clearBrandsDetailZaltalinData();
                            }

                            if (brandListType == 9) {
                                // requestCode 0 routes "campaignZaltalin" into mBrandDetailZaltalinList
                                // rather than mCampaignVideosList.
                                parseZaltalin("campaignZaltalin", data, callBack, 0);
                            }
                        } else {
                            // Any reply whose status is not SK200 empties the brand list, even
                            // when loading more. getBrandDetailZaltalinList is empty after such a
                            // reply, whatever isLoadMore was.
                            clearBrandsDetailZaltalinData();
                        }

                        if (callBack != null) {
                            callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (callBack != null) {
                        callBack.jobDone(error, null, null, null);
                    }
                }
            }
        });

    }

    public void updateShareId(Context context, String postId, String skitId, String userId,
            String videoTitle, String socialSite, String isFeaturedPage,
            final IServiceCallBack callBack) {

        // Only isFeaturedPage travels in the query. The other values go in the JSON body, with
        // socialSite under the lower-case key "socialsite".
        String url = StringUtils.getString(
                "https://m.clipshare.example/zaltalin/updateshareid?isFeaturedPage=~",
                new String[] { isFeaturedPage });
        JSONObject jObj = new JSONObject();

        try {

            jObj.put("postId", postId);
            jObj.put("skitId", skitId);
            jObj.put("userId", userId);
            jObj.put("videoTitle", videoTitle);
            jObj.put("socialsite", socialSite);

            String entity = jObj.toString();

            mCloudAdapter.postData(context, url, entity, new CloudAdapter.JSONCallback() {

                @Override
                public void getJsonData(byte error, JSONObject data) {

                    if (data != null && data instanceof JSONObject) {
                        try {

                            String statusCode = null;
                            String statusMessage = null;

                            if (data.has("statusCode")) {
                                statusCode = data.getString("statusCode");
                            }

                            if (data.has("statusMessage")) {
                                statusMessage = data.getString("statusMessage");
                            }

                            if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
                                // SK200 only adds a debug log here. Nothing is stored on this
                                // instance.
                                Debug.v("UPDATE SHARE ID RESPONSE ::::::: " + data);
                            }

                            if (callBack != null) {
                                // Unlike most calls in this class, this passes the adapter's own
                                // error byte through rather than 0.
                                callBack.jobDone(error, statusCode, statusMessage, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.jobDone(error, null, null, null);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the task from postData. The result is null when building the JSON body threw,
     * because no request was made.
     */
    public AsyncTask getShareUrl(Context context, String skitId, String userId,
            boolean isFeatured, final IServiceCallBack callBack) {

        String url = "https://m.clipshare.example/zaltalin/getShareUrl";
        JSONObject jObj = new JSONObject();
        AsyncTask mAsyncTask = null;
        try {

            jObj.put("skitId", skitId);
            jObj.put("userId", userId);
            // isFeatured is stored as a JSON boolean, so the body holds true or false, not a
            // string.
            jObj.put("isFeatured", isFeatured);

            String entity = jObj.toString();
            mAsyncTask = mCloudAdapter.postData(context, url, entity, new CloudAdapter.JSONCallback() {

                @Override
                public void getJsonData(byte error, JSONObject data) {

                    if (data != null && data instanceof JSONObject) {
                        try {

                            String statusCode = null;
                            String statusMessage = null;

                            if (data.has("statusCode")) {
                                statusCode = data.getString("statusCode");
                            }

                            if (data.has("statusMessage")) {
                                statusMessage = data.getString("statusMessage");
                            }

                            if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
                            }

                            if (callBack != null) {
                                // The adapter's error byte is forwarded as is, as in
                                // updateShareId. The caller gets the share link from data.
                                callBack.jobDone(error, statusCode, statusMessage, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.jobDone(error, null, null, null);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mAsyncTask;

    }

    public AsyncTask getComments(Context context, String skitId, String page, String size,
            boolean isLoadMore, final IServiceCallBack callBack) {

        // skitId goes into the path. page and size fill the query.
        String url = StringUtils.getString(
                "https://m.clipshare.example/zaltalin/~/comments?page=~&size=~", new String[] { skitId, page,
                        size });

        return mCloudAdapter.getData(context, true, url, new CloudAdapter.JSONCallback() {

            @Override
            public void getJsonData(byte error, JSONObject data) {

                if (data != null && data instanceof JSONObject) {
                    try {

                        String statusCode = null;
                        String statusMessage = null;

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");
                        }

                        if (data.has("statusMessage")) {
                            statusMessage = data.getString("statusMessage");
                        }

                        // No comments are parsed or stored here. jobDone gets the raw reply, and
                        // parseSkitComments is public for the caller to apply if needed.
                        if (callBack != null) {
                            callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (callBack != null) {
                        callBack.jobDone(error, null, null, null);
                    }
                }
            }
        });

    }

    public void postComment(Context context, String userId, String skitId, String message,
            final IServiceCallBack callBack) {

        // The skit id appears twice in the request: in the URL path, and again in the JSON body
        // next to userId and message.
        String url = StringUtils.getString("https://m.clipshare.example/zaltalin/~/postcomment", skitId);
        JSONObject jObj = new JSONObject();
        try {

            jObj.put("userId", userId);
            jObj.put("skitId", skitId);
            jObj.put("message", message);

            String entity = jObj.toString();

            mCloudAdapter.postData(context, url, entity, new CloudAdapter.JSONCallback() {

                @Override
                public void getJsonData(byte error, JSONObject data) {

                    if (data != null && data instanceof JSONObject) {
                        try {

                            String statusCode = null;
                            String statusMessage = null;

                            if (data.has("statusCode")) {
                                statusCode = data.getString("statusCode");
                            }

                            if (data.has("statusMessage")) {
                                statusMessage = data.getString("statusMessage");
                            }

                            if (callBack != null) {
                                callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.jobDone(error, null, null, null);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void postVideo(Context context, String userId, String thumbnailImage,
            String videoPath, String duration, String videoLength, String description,
            String skitPostLocation, String[] tagFriendIds, String videoUniqueId, String brandId,
            String campaignName, String campaignId, final IServiceCallBack callBack) {

        // videoLength is a string already, logged as the byte size and sent under
        // "videoSizeInBytes".
        Debug.v("videoSize", "video size in bytes - postVideo() = " + videoLength);

        String url = "https://m.clipshare.example/zaltalin/publishVideo_Or_FeatureVideo";

        try {

            Debug.i("url === " + url);
            Debug.i("userId = " + userId);

            String loc = null;

            // A null location is sent as an empty string, so the skitPostLocation part is always
            // present.
            if (skitPostLocation == null) {
                loc = "";
            } else {
                loc = skitPostLocation;
            }

            // The entity uses UTF-8, and the description and location parts set UTF-8 explicitly.
            // userId, duration, size and the id parts use StringBody's default charset.
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                    null, Charset.forName("UTF-8"));

            // thumbnailImage and videoPath are file paths. FileBody wraps each as a file part
            // named "coverImg" or "videoFile".
            entity.addPart("coverImg", new FileBody(new File(thumbnailImage)));
            entity.addPart("videoFile", new FileBody(new File(videoPath)));
            entity.addPart("userId", new StringBody(userId));
            entity.addPart("videoDesc", new StringBody(description, Charset.forName("UTF-8")));
            entity.addPart("videoDuration", new StringBody(duration));
            entity.addPart("skitPostLocation", new StringBody(loc, Charset.forName("UTF-8")));
            entity.addPart("videoSizeInBytes", new StringBody(videoLength));
            // Null brand and campaign values are sent as empty strings, so these three parts are
            // always included.
            entity.addPart("brandId", new StringBody(brandId == null ? "" : brandId));
            entity.addPart("campaignName", new StringBody(campaignName == null ? "" : campaignName));
            entity.addPart("campaignId", new StringBody(campaignId == null ? "" : campaignId));

            // TextUtils.isEmpty is true for both null and "", so the videoUniqueId part is left
            // out in either case.
            if (!TextUtils.isEmpty(videoUniqueId)) {
                entity.addPart("videoUniqueId", new StringBody(videoUniqueId));
            }

            if (tagFriendIds != null && tagFriendIds.length > 0) {

                int len = tagFriendIds.length;

                String str = "";

                // comma-separated ids, no trailing comma
                for (int i = 0; i < len; i++) {

                    // Joins the ids with commas. For {"7", "9", "12"}, i runs 0 to 2 and appends
                    // "7,", "9,", then "12", giving "7,9,12". A single id is sent with no comma.
                    str += (tagFriendIds[i] + ((i != len - 1) ? "," : ""));

                }

                // The part is added only when at least one id was given, so an empty or null array
                // sends no tagFriendsIds field.
                entity.addPart("tagFriendsIds", new StringBody(str));

            }

            // postMultipart sends the entity built above. The callback below reports the upload
            // result the same way the JSON posts do.
            mCloudAdapter.postMultipart(context, url, entity, new CloudAdapter.JSONCallback() {

                @Override
                public void getJsonData(byte error, JSONObject data) {

                    if (data != null && data instanceof JSONObject) {
                        try {
                            Debug.i("inside tryyyy::::::::::");
                            String statusCode = null;
                            String statusMessage = null;

                            if (data.has("statusCode")) {
                                statusCode = data.getString("statusCode");
                            }

                            if (data.has("statusMessage")) {
                                statusMessage = data.getString("statusMessage");
                            }

                            if (callBack != null) {
                                callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                            }

                        } catch (JSONException e) {
                            Debug.i("JSONException::::::::::" + e);
                            e.printStackTrace();
                        } catch (Exception e) {
                            Debug.i("Exception::::::::::" + e);
                            e.printStackTrace();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.jobDone(error, null, null, null);
                        }
                    }
                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public void parsePostVideo() {

    }

    /**
     * Reads the "welcomeSkit" array, the same key getFeaturedZaltalin uses for users who are not
     * logged in.
     */
    public void welcomeSkit(Context context, String userId, String page, String size,
            final IServiceCallBack callBack) {

        // Uses the same endpoint and URL layout as the logged-out branch of getFeaturedZaltalin.
        String url = StringUtils.getString(
                "https://m.clipshare.example/zaltalin/welcomeskit?userId=~&page=~&size=~", new String[] {
                        userId, page, size });

        mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {
            @Override
            public void getJsonData(byte error, JSONObject data) {
                String statusCode = null;

                if (data != null && data instanceof JSONObject) {

                    try {

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");

                        }

                        if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
                            // There is no clear here, so each successful call appends to
                            // mFeaturedZaltalinList.
                            mWelcomeZaltalinList = parseZaltalin("welcomeSkit", data,
                                    callBack);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callBack != null) {
                        // Runs for any JSON reply, with 0 as error and the message read through
                        // optString.
                        callBack.jobDone((byte) 0, statusCode, data.optString("statusMessage", null), data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.jobDone(error, null, null, null);

                    }
                }
            }
        });

    }

    /**
     * Posts userId and skitId as a view record. jobDone gets 0 and the reply's status fields
     * whenever JSON came back.
     */
    public void videoViewed(Context context, String userId, String skitId,
            final IServiceCallBack callBack) {

        String url = "https://m.clipshare.example/zaltalin/videoViewed";

        JSONObject jObj = new JSONObject();
        try {

            jObj.put("userId", userId);
            jObj.put("skitId", skitId);

            String entity = jObj.toString();

            mCloudAdapter.postData(context, url, entity, new CloudAdapter.JSONCallback() {

                @Override
                public void getJsonData(byte error, JSONObject data) {

                    if (data != null && data instanceof JSONObject) {
                        try {

                            String statusCode = null;
                            String statusMessage = null;

                            if (data.has("statusCode")) {
                                statusCode = data.getString("statusCode");
                            }

                            if (data.has("statusMessage")) {
                                statusMessage = data.getString("statusMessage");
                            }

                            if (callBack != null) {
                                callBack.jobDone((byte) 0, statusCode, statusMessage, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.jobDone(error, null, null, null);
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes skitId, which userId uploaded; the reply carries only the status.
     */
    public void zaltalinDelete(Context context, String userId, String skitId, IServiceCallBack callBack) {
        postSkitAction(context, "https://m.clipshare.example/zaltalin/delete", userId, skitId, null, callBack);
    }

    /**
     * Reports skitId as userId's report; the reply carries only the status.
     */
    public void zaltalinReport(Context context, String userId, String skitId, IServiceCallBack callBack) {
        postSkitAction(context, "https://m.clipshare.example/zaltalin/report", userId, skitId, null, callBack);
    }

    /**
     * Gives skitId, which userId uploaded, a new description; the reply carries only the status.
     */
    public void zaltalinEdit(Context context, String userId, String skitId, String description,
            IServiceCallBack callBack) {
        postSkitAction(context, "https://m.clipshare.example/zaltalin/edit", userId, skitId, description, callBack);
    }

    /**
     * Posts {"skitId", "userId"} and the description when there is one (a null is left out), then
     * hands on the reply's status as the like and view calls do.
     */
    private void postSkitAction(Context context, String url, String userId, String skitId, String description,
            final IServiceCallBack callBack) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("skitId", skitId);
            jObj.put("userId", userId);
            jObj.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent even if building the body failed part-way. It carries whatever keys
        // were put before the exception.
        mCloudAdapter.postData(context, url, jObj.toString(), new CloudAdapter.JSONCallback() {

            @Override
            public void getJsonData(byte error, JSONObject data) {
                // This callback does not check callBack for null, so delete, report and edit must
                // be given a non-null callback.
                if (data != null) {
                    callBack.jobDone((byte) 0, data.optString("statusCode", null),
                            data.optString("statusMessage", null), data);
                } else {
                    callBack.jobDone(error, null, null, null);
                }
            }
        });
    }

    public void getFeedback(Context context, String userId, String skitId,
            final IServiceCallBack callBack) {

        // skitId and userId fill the query in that order.
        String url = StringUtils.getString(
                "https://m.clipshare.example/zaltalin/feedback?skitId=~&userId=~", new String[] { skitId,
                        userId });

        mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

            @Override
            public void getJsonData(byte error, JSONObject data) {

                String statusCode = null;

                if (data != null && data instanceof JSONObject) {
                    try {

                        if (data.has("statusCode")) {
                            statusCode = data.getString("statusCode");
                        }

                        if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {
                            // parseGetFeedback always returns a Feedback object. An SK200 reply
                            // without a form still replaces mFeedback, with only the points set.
                            mFeedback = parseGetFeedback(data, callBack);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (callBack != null) {
                        callBack.jobDone(error, null, null, null);

                    }
                }
            }
        });
    }

    public void saveFeedback(Context context, String userId, String skitId, String feedbackId,
            ArrayList<Question> questionList, final IServiceCallBack callBack) {

        // isViewed=true is fixed in the URL. The form id, user, skit and answers go in the JSON
        // body.
        String url = "https://m.clipshare.example/zaltalin/savefeedback?isViewed=true";
        JSONObject jObj = new JSONObject();

        try {

            jObj.put("id", feedbackId);
            jObj.put("userId", userId);
            jObj.put("skitId", skitId);

            List<JSONObject> jObjList = new ArrayList<JSONObject>();
            JSONArray array = null;

            for (int i = 0; i < questionList.size(); i++) {

                Question question = questionList.get(i);
                JSONObject json = new JSONObject();
                // Each question is copied as its number, text and answer, under the keys "no",
                // "question" and "answer".
                json.put("no", question.getNo());
                json.put("question", question.getQuestion());
                json.put("answer", question.getAnswer());

                jObjList.add(json);
                // The JSONArray is rebuilt from jObjList on each pass, so after the loop it holds
                // every question. With an empty questionList it stays null, and put with a null
                // value leaves "questions" out of the body.
                array = new JSONArray(jObjList);
            }

            jObj.put("questions", array);
            String entity = jObj.toString();

            mCloudAdapter.postData(context, url, entity, new CloudAdapter.JSONCallback() {

                @Override
                public void getJsonData(byte error, JSONObject data) {
                    if (callBack != null) {
                        // jobDone always reports 0 with null status and message, and passes data
                        // even when it is null. The caller must read the outcome from data itself.
                        callBack.jobDone((byte) 0, null, null, data);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getZaltalinPerformance(Context context, String userId, String skitId,
            final IServiceCallBack callBack) {

        String url = StringUtils.getString(
                "https://m.clipshare.example/zaltalin/getSkitPerformence?userId=~&skitId=~", new String[] {
                        userId, skitId });

        try {
            // jobDone gets a SkitPerformance, or null, as its data argument, not the raw JSON
            // reply.
            mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

                @Override
                public void getJsonData(byte error, JSONObject data) {

                    String statusCode = null;
                    SkitPerformance tmpSkitPerformanceData = null;

                    if (data != null && data instanceof JSONObject) {
                        try {
                            if (data.has("statusCode")) {
                                statusCode = data.getString("statusCode");
                            }

                            if (statusCode != null && statusCode.equalsIgnoreCase("SK200")) {

                                // parseSkitPerformanceData returns null when the reply has no
                                // "skitPerformence" key. tmpSkitPerformanceData then stays null.
                                tmpSkitPerformanceData = parseSkitPerformanceData(data);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (callBack != null) {
                        callBack.jobDone((byte) 0, "SK200", null, tmpSkitPerformanceData);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Never returns null, because the list is created before anything can fail, and a null array
     * gives it back empty. Each element is added in its string form, so ["Ohio", 5] becomes
     * ["Ohio", "5"].
     */
    ArrayList<String> parseListData(JSONArray jArray) {
        ArrayList<String> getSuggestSearch = null;

        try {

            getSuggestSearch = new ArrayList<String>();

            if (jArray == null) {
                return getSuggestSearch;
            }

            for (int i = 0; i < jArray.length(); i++) {
                try {
                    // A single element that can't be read is logged and skipped. The rest of the
                    // array is still copied.
                    getSuggestSearch.add((jArray.get(i).toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            Debug.v("", "parseListData :::getSuggestSearch:: " + getSuggestSearch);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return getSuggestSearch;
    }

    /**
     * Always returns a Feedback. Missing keys keep their defaults: 0 points, null ids, and no
     * question list when "questions" is absent.
     */
    Feedback parseGetFeedback(JSONObject data, IServiceCallBack callBack) {

        Feedback feedback = new Feedback();
        try {

            int currentUserPoints = 0;

            if (data.has("currentUserPoints")) {
                // getInt throws if "currentUserPoints" is not numeric. That jumps to the catch and
                // returns a Feedback with 0 points and no form data.
                currentUserPoints = data.getInt("currentUserPoints");
            }

            feedback.setCurrentUserPoints(currentUserPoints);

            JSONObject feedbackForm = null;

            if (data.has("feedbackForm")) {
                // Without a "feedbackForm" object, the result carries only currentUserPoints.
                feedbackForm = data.optJSONObject("feedbackForm");
            }

            if (feedbackForm != null) {

                String id = null, userId = null, skitId = null;

                if (feedbackForm.has("id")) {
                    id = feedbackForm.getString("id");
                }

                if (feedbackForm.has("userId")) {
                    userId = feedbackForm.getString("userId");
                }

                if (feedbackForm.has("skitId")) {
                    skitId = feedbackForm.getString("skitId");
                }

                feedback.setId(id);
                feedback.setUserId(userId);
                feedback.setSkitId(skitId);

                JSONArray questionsArr = null;

                if (feedbackForm.has("questions")) {
                    questionsArr = feedbackForm.optJSONArray("questions");
                }

                if (questionsArr != null) {

                    ArrayList<Question> questionList = new ArrayList<Question>();

                    for (int i = 0; i < questionsArr.length(); i++) {

                        // getJSONObject throws when an entry is not an object. That jumps to the
                        // outer catch, so the questions collected so far are dropped and the
                        // Feedback comes back without a list.
                        JSONObject questionObj = questionsArr.getJSONObject(i);

                        if (questionObj != null) {

                            Question questionPojo = new Question();

                            int no = 0;
                            String question = null;
                            String answer = null;

                            if (questionObj.has("no")) {
                                // A question without "no" keeps 0, and missing text or answer stay
                                // null.
                                no = questionObj.getInt("no");
                            }

                            if (questionObj.has("question")) {
                                question = questionObj.getString("question");
                            }

                            if (questionObj.has("answer")) {
                                answer = questionObj.getString("answer");
                            }

                            questionPojo.setNo(no);
                            questionPojo.setQuestion(question);
                            questionPojo.setAnswer(answer);

                            questionList.add(questionPojo);

                        }
                    }

                    // The list is set only after every entry parsed, so the Feedback has either
                    // all of its questions or none.
                    feedback.setQuestionList(questionList);
                    Debug.v("", "parseGetFeedback :::questionList:: " + questionList);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return feedback;

    }

    /**
     * parsing the skit list; requestCode 0 puts campaign zaltalin into the brand detail list,
     * 1 into the campaign videos list
     */
    private ArrayList<BaseSkit> parseZaltalin(final String zaltalinType, JSONObject data,
            IServiceCallBack callBack, int requestCode) {

        // parsedList holds this call's items only and starts empty on each call. searchZaltalin
        // and welcomeSkit keep it, while the other callers use only the shared fields.
        ArrayList<BaseSkit> parsedList = new ArrayList<BaseSkit>();
        try {

            Debug.v("parseZaltalin():::::::::::::::::zaltalinType::::::::::::::::::::::" + zaltalinType);

            JSONArray zaltalinArr = null;

            // An unknown or null zaltalinType leaves zaltalinArr null, so no list changes. Only
            // "skitDetails" has a second path below.
            if (zaltalinType != null) {
                // optJSONArray gives null when the value is not an array. A single "skitDetails"
                // object therefore leaves zaltalinArr null and takes the object path further down.
                if (zaltalinType.equalsIgnoreCase("featuredZaltalin")) {

                    if (data.has("featuredZaltalin")) {
                        zaltalinArr = data.optJSONArray("featuredZaltalin");
                    }

                }

                else if (zaltalinType.equalsIgnoreCase("exploreZaltalin")) {

                    if (data.has("exploreZaltalin")) {
                        zaltalinArr = data.optJSONArray("exploreZaltalin");
                    }

                }

                else if (zaltalinType.equalsIgnoreCase("welcomeSkit")) {

                    if (data.has("welcomeSkit")) {
                        zaltalinArr = data.optJSONArray("welcomeSkit");
                    }

                }

                else if (zaltalinType.equalsIgnoreCase("hashtagZaltalin")) {

                    if (data.has("hashtagZaltalin")) {
                        zaltalinArr = data.optJSONArray("hashtagZaltalin");
                    }

                }

                else if (zaltalinType.equalsIgnoreCase("skitDetails")) {

                    if (data.has("skitDetails")) {
                        zaltalinArr = data.optJSONArray("skitDetails");
                    }

                }

                else if (zaltalinType.equalsIgnoreCase("likedZaltalin")) {

                    if (data.has("likedZaltalin")) {
                        zaltalinArr = data.optJSONArray("likedZaltalin");
                    }

                }

                else if (zaltalinType.equalsIgnoreCase("myUploadedZaltalin")) {

                    if (data.has("myUploadedZaltalin")) {
                        zaltalinArr = data.optJSONArray("myUploadedZaltalin");
                    }

                }

                else if (zaltalinType.equalsIgnoreCase("useruploadedZaltalin")) {

                    if (data.has("useruploadedZaltalin")) {
                        zaltalinArr = data.optJSONArray("useruploadedZaltalin");
                    }

                }

                else if (zaltalinType.equalsIgnoreCase("brandZaltalin")) {

                    if (data.has("brandZaltalin")) {
                        zaltalinArr = data.optJSONArray("brandZaltalin");
                    }

                }

                else if (zaltalinType.equalsIgnoreCase("campaignZaltalin")) {

                    if (data.has("campaignZaltalin")) {
                        zaltalinArr = data.optJSONArray("campaignZaltalin");
                    }

                }

                else if (zaltalinType.equalsIgnoreCase("campaignZaltalin")) {

                    if (data.has("campaignZaltalin")) {
                        zaltalinArr = data.optJSONArray("campaignZaltalin");
                    }

                }

            }

            if (zaltalinArr != null) {

                // mFeaturedZaltalinList takes the fallback routes below, so it is recreated here if
                // it was ever set to null. The other target lists are never reassigned in this
                // class.
                if (mFeaturedZaltalinList == null) {
                    mFeaturedZaltalinList = new ArrayList<BaseSkit>();
                }

                for (int i = 0; i < zaltalinArr.length(); i++) {
                    try {
                        // Entries that aren't JSON objects are skipped. A failure inside one entry
                        // is logged and the loop goes on, so one bad skit doesn't drop the rest.
                        JSONObject skitJson = zaltalinArr.optJSONObject(i);
                        if (skitJson != null) {
                            Skit skit = parseSkit(skitJson);
                            parsedList.add(skit);

                            // The type string picks both the JSON key above and the target list
                            // here. A new type needs an entry in both chains, or its items end up
                            // in mFeaturedZaltalinList.
                            if (zaltalinType.equalsIgnoreCase("likedZaltalin")
                                    || zaltalinType.equalsIgnoreCase("myUploadedZaltalin")) {
                                mProfileZaltalinList.add(skit);
                            } else if (zaltalinType.equalsIgnoreCase("useruploadedZaltalin")) {
                                mProfileZaltalinList.add(skit);
                            } else if (zaltalinType.equalsIgnoreCase("brandZaltalin")) {
                                mBrandDetailZaltalinList.add(skit);
                            } else if (zaltalinType.equalsIgnoreCase("exploreZaltalin")) {
                                mExploreFriendsList.add(skit);
                            } else if (zaltalinType.equalsIgnoreCase("featuredZaltalin")
                                    || zaltalinType.equalsIgnoreCase("welcomeSkit")) {
                                mFeaturedZaltalinList.add(skit);
                            } else if (zaltalinType.equalsIgnoreCase("hashtagZaltalin")) {
                                mHashTagsList.add(skit);
                            } else if (requestCode == 0 && zaltalinType.equalsIgnoreCase("campaignZaltalin")) {
                                mBrandDetailZaltalinList.add(skit);
                            } else if (requestCode == 1 && zaltalinType.equalsIgnoreCase("campaignZaltalin")) {
                                mCampaignVideosList.add(skit);
                            } else {
                                // Reached for "skitDetails" arrays and for any key not routed
                                // above, so these items share mFeaturedZaltalinList with featured and
                                // welcome zaltalin.
                                mFeaturedZaltalinList.add(skit);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (zaltalinType.equalsIgnoreCase("skitDetails")) {

                // Reached when "skitDetails" is present but not an array. The key is read as one
                // object, and that single skit is added to both parsedList and
                // mFeaturedZaltalinList.
                if (mFeaturedZaltalinList == null) {
                    mFeaturedZaltalinList = new ArrayList<BaseSkit>();
                }

                JSONObject skitJson = null;

                if (data.has("skitDetails")) {
                    skitJson = data.optJSONObject("skitDetails");
                }

                if (skitJson != null) {
                    Skit skit = parseSkit(skitJson);
                    parsedList.add(skit);
                    mFeaturedZaltalinList.add(skit);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsedList;
    }

    /**
     * Null stays null. Otherwise the value is form-encoded as UTF-8, for example "a b&c" becomes
     * "a+b%26c". The fallback returns the raw value.
     */
    private static String encodeQueryValue(String value) {
        try {
            return value == null ? null : URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    private ArrayList<BaseSkit> parseZaltalin(final String zaltalinType, JSONObject data,
            IServiceCallBack callBack) {

        // Passes -1 as requestCode, which matches neither campaign route. "campaignZaltalin"
        // parsed through this overload falls through to mFeaturedZaltalinList.
        return parseZaltalin(zaltalinType, data, callBack, -1);
    }

    private void parseHashTags(JSONObject data, IServiceCallBack callBack) {
        JSONArray hashTagInfosArr = null;

        try {

            // Created only on first use. Later calls append to the instance that
            // getExploreStoriesList may already have handed out.
            if (mExploreStoriesList == null) {
                mExploreStoriesList = new ArrayList<HashTag>();
            }

            if (data.has("hashtagInfos")) {
                hashTagInfosArr = data.optJSONArray("hashtagInfos");
            }

            // With no "hashtagInfos" array nothing is added, and the list keeps whatever
            // clearExploreStoriesData left, which is empty in getExploreStories.
            if (hashTagInfosArr == null) {
                return;
            }

            HashTag hashTag = null;

            for (int i = 0; i < hashTagInfosArr.length(); i++) {
                try {
                    JSONObject hashTagJson = hashTagInfosArr.optJSONObject(i);
                    
                    // A new HashTag is made before the null check, so a non-object entry still
                    // adds an empty HashTag. The list gets one HashTag per array entry.
                    hashTag = new HashTag();
                    
                    if (hashTagJson != null) {

                        String hashtagName = null;
                        int totalLikes = 0;
                        int totalViews = 0;
                        int totalZaltalin = 0;
                        
                        
                        if(hashTagJson.has("hashtagName")){
                            hashtagName = hashTagJson.getString("hashtagName");
                        }
                        
                        if(hashTagJson.has("totalLikes")){
                            // getInt throws on a non-numeric value. The per-entry catch then logs
                            // it, and the HashTag is added with only the fields set before that
                            // point.
                            totalLikes = hashTagJson.getInt("totalLikes");
                        }
                        
                        if(hashTagJson.has("totalViews")){
                            totalViews = hashTagJson.getInt("totalViews");
                        }
                        
                        if(hashTagJson.has("totalZaltalin")){
                            totalZaltalin = hashTagJson.getInt("totalZaltalin");
                        }
                        
                        hashTag.setName(hashtagName);
                        hashTag.setTotalLikes(totalLikes);
                        hashTag.setTotalViews(totalViews);
                        hashTag.setTotalZaltalin(totalZaltalin);
                        
                        JSONArray hashTagUserDeatilsArr = null;
                        
                        if(hashTagJson.has("hashtagUserDetails")){
                            hashTagUserDeatilsArr = hashTagJson.optJSONArray("hashtagUserDetails");
                        }
                        
                        // Entries without "hashtagUserDetails" keep no user detail list at all,
                        // not an empty one.
                        if(hashTagUserDeatilsArr!=null){
                        
                            ArrayList<HashTag.HashTagUserDetails> hashTagUserDetailsList = new ArrayList<HashTag.HashTagUserDetails>();
                            Debug.v("parseHashTags:::::::::::::hashTagUserDeatilsArr.length::::::::::"+hashTagUserDeatilsArr.length());
                            for(int j=0;j<hashTagUserDeatilsArr.length();j++){
                                
                                // Non-object detail entries are skipped, so this list can be
                                // shorter than the JSON array.
                                JSONObject hashTagUserDetailJson = hashTagUserDeatilsArr.optJSONObject(j);
                                
                                if(hashTagUserDetailJson!=null){
                                
                                    HashTag.HashTagUserDetails hashTagUserDetails = new HashTag.HashTagUserDetails();
                                    
                                    // Each detail entry carries both a user and one of that user's
                                    // zaltalin. Only the id, name and thumbnail are set on each.
                                    User user = new User();
                                    Skit skit = new Skit();
                                    
                                    String userId =  null;
                                    String userName = null;
                                    String userThumnail = null;
                                    
                                    if(hashTagUserDetailJson.has("userId")){
                                        userId = hashTagUserDetailJson.getString("userId");
                                    }
                                    
                                    if(hashTagUserDetailJson.has("username")){
                                        userName = hashTagUserDetailJson.getString("username");
                                    }
                                    
                                    if(hashTagUserDetailJson.has("userThumnail")){
                                        userThumnail = hashTagUserDetailJson.getString("userThumnail");
                                    }
                                    
                                    // The user's thumbnail comes from "userThumnail" and is stored
                                    // with setThumnail, matching the keys the reply uses.
                                    user.setId(userId);
                                    user.setUsername(userName);
                                    user.setThumnail(userThumnail);
                                    
                                    String skitId =  null;
                                    String skitName = null;
                                    String skitThumbnail = null;
                                    
                                    if(hashTagUserDetailJson.has("skitId")){
                                        skitId = hashTagUserDetailJson.getString("skitId");
                                    }
                                    
                                    if(hashTagUserDetailJson.has("skitName")){
                                        skitName = hashTagUserDetailJson.getString("skitName");
                                    }
                                    
                                    if(hashTagUserDetailJson.has("skitThumbnail")){
                                        skitThumbnail = hashTagUserDetailJson.getString("skitThumbnail");
                                    }
                                    
                                    // Only id, name and thumbnail are set on this Skit. Everything
                                    // else on it keeps the Skit defaults.
                                    skit.setId(skitId);
                                    skit.setName(skitName);
                                    skit.setSkitThumbnail(skitThumbnail);
                                    
                                    hashTagUserDetails.setUser(user);
                                    hashTagUserDetails.setSkit(skit);
                                    
                                    hashTagUserDetailsList.add(hashTagUserDetails);
                                
                                }
                            }
                            
                            hashTag.setHashTagUserDetailsList(hashTagUserDetailsList);
                        }                        
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // added even when parsing of this entry failed part-way
                mExploreStoriesList.add(hashTag);
            }

            Debug.v("parseHashTags ::: mExploreStoriesList :::::: " + mExploreStoriesList);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Never returns null. Values are read into locals and set on the Skit only at the end, so a
     * JSONException midway, such as a non-boolean "isLiked", returns a Skit with no fields set.
     */
    public Skit parseSkit(JSONObject skitJson) {
        Skit skit = new Skit();

        try {
            if (skitJson == null) {
                return skit;
            }

            String id = null;
            String userId = null;
            String title = null;
            String skitThumbnail = null;
            String userThumbnail = null;
            String brandId = null;
            String brandName = null;
            String brandLogo = null;
            String reward = null;
            String brandBanner = null;
            String followStatus = null;
            boolean privacyStatus = false;
            int likes = 0;
            int views = 0;
            String length = null;
            String url = null;
            boolean isLiked = false;
            boolean isViewed = false;
            boolean isShared = false;
            boolean isFeatured = false;
            boolean userSkitFeatured = false;
            int creditAmount = 0;

            boolean hasMoreComments = false;
            String socialShare = null;
            String userName = null;
            String area = null;
            String state = null;
            String country = null;
            int noOfComments = 0;

            String description = null;
            boolean isBrandUploaded = false, isSelfUploaded = false;
            String elapsedTime = null;
            String shortId = null;
            String location = null;
            int noofCampaignHashtagZaltalin = 0;
            String campHashTag = null;
            String campaignId = null;

            if (skitJson.has("id")) {
                id = skitJson.getString("id");
            }

            if (skitJson.has("userId")) {
                userId = skitJson.getString("userId");
            }

            if (skitJson.has("title")) {
                title = skitJson.getString("title");
            }

            if (skitJson.has("thumnail")) {
                skitThumbnail = skitJson.getString("thumnail");
            }

            if (skitJson.has("userThumnail")) {
                userThumbnail = skitJson.getString("userThumnail");
            }

            if (skitJson.has("brand")) {
                brandId = skitJson.getString("brand");
            }

            if (skitJson.has("brandName")) {
                brandName = skitJson.getString("brandName");
            }

            if (skitJson.has("brandLogo")) {
                brandLogo = skitJson.getString("brandLogo");
            }

            if (skitJson.has("brandBanner")) {
                brandBanner = skitJson.getString("brandBanner");
            }

            if (skitJson.has("followStatus")) {
                followStatus = skitJson.getString("followStatus");
            }

            // A missing key leaves false. A present but non-boolean value throws and ends parsing
            // for this skit.
            if (skitJson.has("privacyStatuss") && skitJson.getBoolean("privacyStatuss")) {
                privacyStatus = true;
            }

            // A missing "totalRewards" is stored as the string "0", so reward is never null.
            if (skitJson.has("totalRewards")) {
                reward = skitJson.getString("totalRewards");
            }else{
                reward = "0";
            }
            Debug.v("parseZaltalin():::::::::::parseSkit()::::::reward::::::::::::::::::::::" + reward);

            if (skitJson.has("likes")) {
                likes = skitJson.getInt("likes");
            }

            // views has its own try. A non-integer views value leaves 0 and parsing continues,
            // unlike likes just above, where the same problem aborts the skit.
            try{
                if (skitJson.has("views")) {
                     views = skitJson.getInt("views");
                }
            }catch(Exception t){
                
            }

            if (skitJson.has("length")) {
                length = skitJson.getString("length");
            }

            if (skitJson.has("url")) {
                url = skitJson.getString("url");
            }

            if (skitJson.has("isLiked") && skitJson.getBoolean("isLiked")) {
                isLiked = true;
            }

            if (skitJson.has("isViewed") && skitJson.getBoolean("isViewed")) {
                isViewed = true;
            }

            if (skitJson.has("isShared") && skitJson.getBoolean("isShared")) {
                isShared = true;
            }

            // Two separate flags. "isUserSkitFeatured" sets featured, and "userSkitFeatured" sets
            // userSkitFeatured.
            if (skitJson.has("isUserSkitFeatured")
                    && skitJson.getBoolean("isUserSkitFeatured")) {
                isFeatured = true;
            }

            if (skitJson.has("userSkitFeatured")
                    && skitJson.getBoolean("userSkitFeatured")) {
                userSkitFeatured = true;
            }

            if (skitJson.has("creditAmount")) {
                creditAmount = skitJson.getInt("creditAmount");
            }

            // The key read is "hasmoreComments" in that casing. Any other casing leaves
            // hasMoreComments false.
            if (skitJson.has("hasmoreComments")
                    && skitJson.getBoolean("hasmoreComments")) {
                hasMoreComments = true;
            }

            if (skitJson.has("socialShare")) {
                socialShare = skitJson.getString("socialShare");
            }

            if (skitJson.has("noofComments")) {
                noOfComments = skitJson.getInt("noofComments");
            }

            if (skitJson.has("username")) {
                userName = skitJson.getString("username");
            }

            if (skitJson.has("userArea")) {
                area = skitJson.getString("userArea");
            }

            if (skitJson.has("userState")) {
                state = skitJson.getString("userState");
            }

            if (skitJson.has("userCountry")) {
                country = skitJson.getString("userCountry");
            }

            if (skitJson.has("description")) {
                description = skitJson.getString("description");
            }

            if (skitJson.has("brandUploaded")
                    && skitJson.getBoolean("brandUploaded")) {
                isBrandUploaded = true;
            }

            if (skitJson.has("selfUploaded")
                    && skitJson.getBoolean("selfUploaded")) {
                isSelfUploaded = true;
            }

            if (skitJson.has("elapsedTime")) {
                elapsedTime = skitJson.getString("elapsedTime");
            }

            if (skitJson.has("shortId")) {
                shortId = skitJson.getString("shortId");
            }

            if (skitJson.has("skitPostLocation")) {
                location = skitJson.getString("skitPostLocation");
            }

            if (skitJson.has("noofCampaignHashtagZaltalin")) {
                noofCampaignHashtagZaltalin = skitJson.getInt("noofCampaignHashtagZaltalin");
            }

            if (skitJson.has("campaignHashTag")) {
                campHashTag = skitJson.getString("campaignHashTag");
            }

            if (skitJson.has("campaignId")) {
                campaignId = skitJson.getString("campaignId");
            }

            // The plain description is not kept. The Skit stores the SpannableString built from
            // it, passed with null user id and name.
            SpannableString spannableStringDesc = zaltalinCustomSpannableString.getSpannableString(
                    null, null, description);

            if (description != null) {
                Debug.v("ZaltalinServices",
                        "parseSkit::::::::::::::::"
                                + spannableStringDesc.subSequence(0, description.length()));
            }

            // The skit object itself is read for a "comments" array, so comments embedded in each
            // skit come along. A skit without one gets an empty list.
            ArrayList<Comment> comments = parseSkitComments(skitJson, 0);
            skit.setComments(comments);

            skit.setId(id);
            skit.setUserId(userId);
            skit.setTitle(title);
            skit.setSkitThumbnail(skitThumbnail);
            skit.setUserThumbnail(userThumbnail);
            skit.setBrandId(brandId);
            skit.setBrandName(brandName);
            skit.setBrandLogo(brandLogo);
            skit.setBrandBanner(brandBanner);
            skit.setReward(reward);
            skit.setLikes(likes);
            skit.setViews(views);
            skit.setLength(length);
            skit.setUrl(url);
            skit.setLiked(isLiked);
            skit.setViewed(isViewed);
            skit.setShared(isShared);
            skit.setFeatured(isFeatured);
            skit.setUserSkitFeatured(userSkitFeatured);
            skit.setCreditAmount(creditAmount);

            skit.setHasMoreComments(hasMoreComments);
            skit.setSocialShare(socialShare);
            skit.setNoOfComments(noOfComments);
            skit.setUserName(userName);
            skit.setArea(area);
            skit.setState(state);
            skit.setCountry(country);
            skit.setDescription(spannableStringDesc);
            skit.setBrandUploaded(isBrandUploaded);
            skit.setSelfUploaded(isSelfUploaded);
            skit.setElapsedTime(elapsedTime);
            skit.setShortId(shortId);
            skit.setLocation(location);
            skit.setCampHashtagZaltalin(noofCampaignHashtagZaltalin);
            skit.setCampaignHashTag(campHashTag);
            skit.setCampaignId(campaignId);
            skit.setFollowStatus(followStatus);
            skit.setPrivacyStatus(privacyStatus);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return skit;

    }

    /**
     * Returns an empty list, not null, when there are no comments. A getInt failure on "number" or
     * "totalPages" jumps to the catch and returns the list before any comment is read.
     */
    public ArrayList<Comment> parseSkitComments(JSONObject data, int commentType) {

        ArrayList<Comment> skitCommentsList = null;
        
        try {

            skitCommentsList = new ArrayList<Comment>();
            
            int number = 0;
            
            if (data.has("number")) {
                number = data.getInt("number");
            }
            
            int totalPages = 0;
            
            if (data.has("totalPages")) {
                totalPages = data.getInt("totalPages");
            }
            
            boolean hasNextPage = false;
            if (data.has("hasNextPage") && data.getBoolean("hasNextPage")) {
                hasNextPage = true;
            }
            
            JSONArray skitCommentsArr = null;
            
            if (data.has("comments")) {
                skitCommentsArr = data.optJSONArray("comments");
            } 
            

            if (skitCommentsArr != null) {

                // Each comment has its own try, and non-object entries are skipped, so one bad
                // entry does not stop the others.
                for (int i = 0; i < skitCommentsArr.length(); i++) {
                    try {
                        JSONObject skitCommentJson = skitCommentsArr.optJSONObject(i);
                        if (skitCommentJson != null) {
                            Comment comment = parseSkitCommentObjectData(skitCommentJson);
                            skitCommentsList.add(comment);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return skitCommentsList;

    }

    /**
     * Always returns a Comment. With null input it is empty, and a JSONException leaves it bare,
     * since the setters run only after all reads.
     */
    private Comment parseSkitCommentObjectData(JSONObject skitCommentJson) {

        Comment comment = new Comment();
        User user = new User();

        if (skitCommentJson != null) {
            try {

                String id = null;
                String userId = null;
                String skitId = null;
                String userName = null;
                String userImage = null;
                String timeStamp = null;
                String message = null;
                String elapsedTime = null;

                if (skitCommentJson.has("id")) {
                    id = skitCommentJson.getString("id");
                }

                if (skitCommentJson.has("userId")) {
                    userId = skitCommentJson.getString("userId");
                }

                if (skitCommentJson.has("skitId")) {
                    skitId = skitCommentJson.getString("skitId");
                }

                if (skitCommentJson.has("userName")) {
                    userName = skitCommentJson.getString("userName");
                }

                if (skitCommentJson.has("userImage")) {
                    userImage = skitCommentJson.getString("userImage");
                }

                if (skitCommentJson.has("timestamp")) {
                    timeStamp = skitCommentJson.getString("timestamp");
                }

                if (skitCommentJson.has("message")) {
                    message = skitCommentJson.getString("message");
                }

                if (skitCommentJson.has("elapsedTime")) {
                    elapsedTime = skitCommentJson.getString("elapsedTime");
                }

                // build message here
                SpannableString spannableStringComment = zaltalinCustomSpannableString
                        .getSpannableString(userId, userName, userName + " " + message);
                if (spannableStringComment != null) {
                    Debug.v("ZaltalinServices",
                            "parseSkit::::::::::::::::"
                                    + spannableStringComment.subSequence(0,
                                            spannableStringComment.length()));
                }

                // The stored message is the spannable built from the name, a space and the text.
                // For example, userName "ana" and message "hi" give "ana hi", and the plain
                // message is not kept.
                comment.setId(id);
                comment.setSkitId(skitId);
                comment.setTimeStamp(timeStamp);
                comment.setMessage(spannableStringComment);
                comment.setEllapsedTime(elapsedTime);

                // The commenter's id, name and image go on a User attached to the comment, not on
                // the Comment itself.
                user.setId(userId);
                user.setUsername(userName);
                user.setThumnail(userImage);

                comment.setUserData(user);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return comment;

    }

    /**
     * Returns null when "skitPerformence" is absent. When present, missing counts default to 0 and
     * missing strings to "" rather than null.
     */
    SkitPerformance parseSkitPerformanceData(JSONObject skitPerformanceJson) {

        SkitPerformance skitPerformanceData = null;

        try {

            if (skitPerformanceJson.has("skitPerformence")) {
                skitPerformanceData = new SkitPerformance();

                // getJSONObject throws if the value is not an object. The catch then returns the
                // SkitPerformance already created, with all setters skipped.
                JSONObject skitPerformanceJSONData = skitPerformanceJson
                        .getJSONObject("skitPerformence");

                int likeCnt = 0;
                int shareCnt = 0;
                int paidEng = 0;
                String brandId = "";
                String brandName = "";
                String brandLogo = "";
                String userId = "";
                String userName = "";
                int facebookShareCnt = 0;
                int twitterShareCnt = 0;

                if (skitPerformanceJSONData.has("likeCount")) {
                    likeCnt = skitPerformanceJSONData.getInt("likeCount");
                }

                if (skitPerformanceJSONData.has("shareCount")) {
                    shareCnt = skitPerformanceJSONData.getInt("shareCount");
                }

                if (skitPerformanceJSONData.has("paidEngagement")) {
                    paidEng = skitPerformanceJSONData.getInt("paidEngagement");
                }

                if (skitPerformanceJSONData.has("brandId")) {
                    brandId = skitPerformanceJSONData.getString("brandId");
                }

                if (skitPerformanceJSONData.has("brandName")) {
                    brandName = skitPerformanceJSONData.getString("brandName");
                }

                if (skitPerformanceJSONData.has("brandLogo")) {
                    brandLogo = skitPerformanceJSONData.getString("brandLogo");
                }

                if (skitPerformanceJSONData.has("ownerUserId")) {
                    userId = skitPerformanceJSONData.getString("ownerUserId");
                }

                if (skitPerformanceJSONData.has("ownerUsername")) {
                    userName = skitPerformanceJSONData.getString("ownerUsername");
                }

                if (skitPerformanceJSONData.has("facebookShareCount")) {
                    facebookShareCnt = skitPerformanceJSONData
                            .getInt("facebookShareCount");
                }

                if (skitPerformanceJSONData.has("twitterShareCount")) {
                    twitterShareCnt = skitPerformanceJSONData
                            .getInt("twitterShareCount");
                }

                // The setters run only after all ten reads succeed, so a partial failure never
                // leaves half-filled counts.
                skitPerformanceData.setLikeCount(likeCnt);
                skitPerformanceData.setShareCount(shareCnt);
                skitPerformanceData.setPaidEngagement(paidEng);
                skitPerformanceData.setBrandId(brandId);
                skitPerformanceData.setBrandName(brandName);
                skitPerformanceData.setBrandLogo(brandLogo);
                skitPerformanceData.setOwnerUserId(userId);
                skitPerformanceData.setOwnerUsername(userName);
                skitPerformanceData.setFacebookShareCount(facebookShareCnt);
                skitPerformanceData.setTwitterShareCount(twitterShareCnt);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return skitPerformanceData;
    }

    /**
     * The lookup uses List.indexOf with a probe that carries only the id, so a match depends on
     * how Follow.equals compares entries. A found entry is updated and returned, so its holders
     * see the new status; otherwise the probe is stored and returned.
     */
    public Follow setFollowToMasterList(String id, String myFollowingStatus) {

        Follow follow = new Follow();

        follow.setId(id);

        if (followMasterList != null) {
            int checkFollowIndex = followMasterList.indexOf(follow);

            if (checkFollowIndex != -1) {
                follow = followMasterList.get(checkFollowIndex);
                // The stored object is changed in place, not replaced, so other references to it
                // see the new status.
                follow.setMyFollowStatus(myFollowingStatus);
            } else {
                follow.setMyFollowStatus(myFollowingStatus);
                // A first sighting of an id adds the probe, with its status set, as the cached
                // entry for later calls.
                followMasterList.add(follow);
            }

        }

        return follow;
    }
}
