/*
 * Holds the shared constants for talking to the cloud service: an application token, the "~" slot
 * marker, a connection timeout, local network error codes, Content-Type values, server result
 * codes and the endpoint URL templates. Every value is a compile-time constant, so the string
 * concatenations in APIS are folded into single literals. Most URLs are built from API_BASE_URL
 * plus a section base such as users/ or zaltalin/. Each "~" in a template marks a slot for a
 * runtime value, and the slots follow the order of the parameter names around them.
 */
package com.zaltalin.zaltalin.models;

/**
 * Cloud Data Related Constants will defined here
 */

public interface CloudConstants {

    String APPLICATION_TOKEN = "YOUR_APPLICATION_TOKEN";

    /**
     * This is the same character used as the slot marker in the APIS templates; for example
     * API_USERS_UNFOLLOW has two of them, one for userId and one for followerId.
     */
    String SYM_STRING_CONCAT = "~";
    /**
     * Evaluates to 60000, which is one minute when read as milliseconds, the unit Java's
     * URLConnection timeout setters take.
     */
    int CONNECTION_TIMEOUT = 60 * 1000;

    /**
     * Error codes for network access
     */
    public interface INetworkErrorConstants {
        /**
         * These are local result codes, not HTTP statuses: the seven byte values run 0 to 6 and
         * each is distinct, so a code can be matched against exactly one case.
         */
        byte HTTP_SUCCESS = 0;
        byte HTTP_NO_NETWORK = 1;
        byte HTTP_TIMEOUT = 2;
        byte HTTP_ERROR = 3;
        byte HTTP_RESP_JSON_ERROR = 4;
        byte SERVICE_ERROR = 5;
        byte HTTP_RESP_JSONPARSE_ERROR = 6;
        /**
         * This is the real HTTP status 200. It is an int rather than a byte because 200 is above
         * the byte maximum of 127, and it is separate from HTTP_SUCCESS, which is 0.
         */
        int HTTP_STATUS_CODE_SUCCESS = 200;
    }

    public interface SpaceChar {
        String SPACE_CHAR_STR = " ";
        /**
         * "%20" is the percent-encoding of the space character (hex 20) in URLs, the encoded form
         * of SPACE_CHAR_STR.
         */
        String SPACE_CHAR_ASCII = "%20";
    }

    /**
     * MIME types for the Content-Type header, covering XML bodies, JSON bodies and form-encoded
     * bodies.
     */
    public interface ContentType {
        String CONTENT_XML = "application/xml"; // Content-Type header value
        String CONTENT_JSON = "application/json"; // Content-Type header value
        String FORM_URL_ENCODED = "application/x-www-form-urlencoded"; // Content-Type header value
    }

    public interface ZaltalinResponseConstants {
        /**
         * Each server result has up to three constants: the code string the server uses, a small
         * byte value and a human-readable description. The byte values count up from 0 in
         * declaration order and do not mirror the number in the code.
         */
        String SK200_STR = "SK200";// success
        byte SK200 = 0;
        String SK200_MSG_DESC_STR = "Success";

        String SK201_STR = "SK201";// success when creates entry into Data Base
        byte SK201 = 1;
        String SK201_MSG_DESC_STR = "When create new entry in data base.";

        String SK202_STR = "SK202";//account status is active
        byte SK202 = 2;
        String SK202_MSG_DESC_STR = "When status is Active ";

        String SK203_STR = "SK203";//account status is in-active
        byte SK203 = 3;
        String SK203_MSG_DESC_STR = "When status is In-active";

        /**
         * Server Exception
         */
        String SK500_STR = "SK500";//Exception at Server
        /**
         * The byte is 4, not 500: it continues the 0, 1, 2, 3 sequence of the success codes above,
         * so the number after "SK" cannot be used as the byte.
         */
        byte SK500 = 4;
        String SK500_MSG_DESC_STR = "Exception occurred at server";

        String SK501_STR = "SK501"; //error in request parameters
        byte SK501 = 5;
        String SK501_MSG_DESC_STR = "When error in request parameters";


        String SK502_STR = "SK502"; //Http message not readable exception
        byte SK502 = 6;
        String SK502_MSG_DESC_STR = "Http message not readable exception";

        /**
         * Holds "103" with no "SK" prefix and has no byte or description partner, unlike the codes
         * around it.
         */
        String SK103_STR = "103";
        String SK503_STR = "SK503"; //Internal error (global exception)
        byte SK503 = 7;
        String SK503_MSG_DESC_STR = "Internal error in SK (SK global exception)";


        String SK504_STR = "SK504"; //Required information not available at server.
        byte SK504 = 8;
        String SK504_MSG_DESC_STR = "Required information not available at server";

        String SK505_STR = "SK505"; //Data already exist.
        byte SK505 = 9;
        String SK505_MSG_DESC_STR = "Data already exist.";

        String SK506_STR = "SK506"; // Illegal State Exception
        byte SK506 = 10;
        String SK506_MSG_DESC_STR = "Illegal State Exception";

        String SK507_STR = "SK507"; //Data not saved in server.
        byte SK507 = 11;
        String SK507_MSG_DESC_STR = "Data not saved in server";

        String SK508_STR = "SK508"; //Duplicate Key Exception
        byte SK508 = 12;
        String SK508_MSG_DESC_STR = "Duplicate Key Exception at DB constraint";

        /**
         * Only the string form is declared for SK509, with no byte value or description.
         */
        String SK509_STR = "SK509";
    }

    /**
     * API Strings
     */
    public interface APIS {

        /**
         * Every template in APIS starts from this base except THUMB_URL, which uses another host,
         * and SHARE_URL, whose literal starts with the same host text. It ends in "/", so the
         * section bases append bare path names.
         */
        String API_BASE_URL = "https://m.app-host.example/";

        //region CMS APIS
        String API_CMS_BASE_URL = API_BASE_URL + "cms/";
        //endregion

        //region CONNECT APIS
        String API_CONNECT_BASE_URL = API_BASE_URL + "connect/";
        //endregion

        //region SIGN IN APIS
        String API_SIGNIN_BASE_URL = API_BASE_URL + "signin/";
        //endregion

        //region USERS APIS
        String API_USERS_BASE_URL = API_BASE_URL + "users/";
        /**
         * Carries a fixed isAndroid=true flag and no slots.
         */
        String API_USERS_DATA_UPLOAD = API_USERS_BASE_URL + "update?isAndroid=true";
        String API_USERS_DATA_UPLOAD_IMAGE = API_USERS_BASE_URL + "imageUploadForAndroid";
        String API_USERS_IS_USERNAME_EXITS = API_USERS_BASE_URL + "uniqueusername";
        String API_USERS_IS_EMAIL_EXITS = API_USERS_BASE_URL + "uniqueemail";
        /**
         * Three slots: filling them in order with 5, 9 and true yields
         * ".../users/addFollower?userId=5&followerId=9&isActivity=true".
         */
        String API_USERS_FOLLOW = API_USERS_BASE_URL + "addFollower?userId=~&followerId=~&isActivity=~";
        String API_USERS_UNFOLLOW = API_USERS_BASE_URL + "unFollowUser?userId=~&followerId=~";
        /**
         * The whole last path segment is the slot, so the result is users/ followed directly by
         * the substituted value.
         */
        String API_USERS_GET_USERDETAILS = API_USERS_BASE_URL + "~";
        String API_USERS_GET_FOLLOWERSLIST = API_USERS_BASE_URL + "getAllFollowers?userId=~&loginUserId=~&page=~&size=~";
        String API_USERS_GET_FOLLOWINGLIST = API_USERS_BASE_URL + "getAllFollowing?userId=~&loginUserId=~&page=~&size=~";
        String API_USERS_GET_ALL_FOLLOWERSLIST = API_USERS_BASE_URL + "getTotalFollowingList?userId=~";
        /**
         * This sits in the users region but is built under zaltalin/ and not under
         * API_USERS_BASE_URL.
         */
        String API_USERS_GET_CONVERSATION_FOLLOWERSLIST = API_BASE_URL + "zaltalin/getSkitConversationList?userId=~&skitId=~";
        String API_USERS_LOGS = API_USERS_BASE_URL + "getUserLogs?userId=~&page=~&size=~";
        String API_USERS_FIND_YOUR_FRIENDS = API_USERS_BASE_URL + "getSocialFriends?userId=~&filter=~";
        /**
         * The first slot is a path segment rather than a query value, so it must be filled before
         * the page and size slots.
         */
        String API_USERS_LIKED_ZALTALIN = API_USERS_BASE_URL + "~/likedskits?page=~&size=~";
        /**
         * This is built under zaltalin/, not users/, even though it is listed among the user APIs.
         */
        String API_USERS_PROFILE_ZALTALIN = API_BASE_URL + "zaltalin/getMyuploadedZaltalin?userId=~&page=~&size=~";
        String API_USERS_DISCONTINUE_FOLLOWING = API_USERS_BASE_URL + "discontinueFollowing?userId=~&otherUserId=~";
        //endregion

        //region USERS OTHER APIS
        String API_USERS_OTHER_URL = API_USERS_BASE_URL + "other/~";
        /**
         * Takes two user ids, userId and ouserId, followed by paging slots.
         */
        String API_USERS_OTHER_LIKED_ZALTALIN_URL = API_USERS_BASE_URL + "other/likedskits?userId=~&ouserId=~&page=~&size=~";
        /**
         * This is built under zaltalin/, not users/.
         */
        String API_USERS_OTHER_UPLOADED_ZALTALIN_URL = API_BASE_URL + "skits/getuseruploadedSkits?userId=~&ouserId=~&page=~&size=~";
        /**
         * One slot sits in the path after other/ and the second sits in the userId query value.
         */
        String API_OTHER_USERS_DETAILS_URL = API_USERS_BASE_URL + "other/~?userId=~";
        String API_OTHER_USERS_DETAILS_BY_USERNAME_URL = API_USERS_BASE_URL + "getOtherUserDetailsByUsername?username=~&otherUsername=~";
        String API_USERS_DETAILS_BY_NAME_URL = API_USERS_BASE_URL + "userDetailsByUserName?username=~";
        //endregion

        //region AUTHENTICATION APIS
        String API_AUTH_BASE_URL = API_BASE_URL + "authentication/";
        /**
         * The signup path carries the fixed isAndroid=true flag in its query.
         */
        String API_AUTH_SIGNUP = API_AUTH_BASE_URL + "signup?isAndroid=true";
        String API_AUTH_LOGIN = API_AUTH_BASE_URL + "login";
        String API_AUTH_SOCIAL_FRIENDS_FROM_NETWORK = API_AUTH_BASE_URL + "getFriendsFromSocialNetwork?userId=~&isAndroid=true";
        String API_AUTH_SECONDARY_LOGIN = API_AUTH_BASE_URL + "secondarylogin?userId=~&isAndroid=true";
        String API_AUTH_GUEST_USER = API_AUTH_BASE_URL + "guestuser";
        String API_AUTH_FORGOT_PASSWORD = API_AUTH_BASE_URL + "forgotpassword";
        String API_AUTH_CHANGE_PASSWORD = API_AUTH_BASE_URL + "changepassword";
        String API_AUTH_UNIQUE_EMAIL = API_AUTH_BASE_URL + "uniqueemail";
        String API_AUTH_UNIQUE_USERNAME = API_AUTH_BASE_URL + "uniqueUserName";
        String API_AUTH_UNIQUE_MOBILENUMBER = API_AUTH_BASE_URL + "uniqueMobileNumber";
        String API_AUTH_VALIDATE_LOCATION = API_AUTH_BASE_URL + "validateLocation";
        String API_AUTH_LOGIN_FROM_SOCIAL = API_AUTH_BASE_URL + "loginfromsocial?isAndroid=true";
        /**
         * The value to check fills the path segment after check/.
         */
        String API_AUTH_CHECK_USERBYNAME = API_AUTH_BASE_URL + "check/~";
        String API_REMOVE_USER = API_AUTH_BASE_URL + "removeuser";
        String API_SET_DOB_GENDER = API_AUTH_BASE_URL + "set_Dob_Gender";
        String API_AUTH_ZALTALIN_AVAILABULITY_REQUEST = API_AUTH_BASE_URL + "zaltalinAvailabulityRequest";
        //region COUNTRY AND STATES
        String API_APP_BASE_URL = API_BASE_URL + "app/";
        String API_APP_FEEDBACK = API_APP_BASE_URL + "feedback";
        /**
         * Two slots: the first is a path segment after area/, the second is the state query value.
         */
        String API_APP_GETAREAS = API_APP_BASE_URL + "area/~?state=~";
        String API_APP_GETCOUNTRY = API_APP_BASE_URL + "country/~";
        String API_APP_GETSTATES = API_APP_BASE_URL + "states/~";
        //endregion
        //endregion

        //region STORE DEVICE INFO
        String API_STORE_DEVICE_ID_URL = API_USERS_BASE_URL + "storeDeviceId?userId=~&deviceId=~&isLogin=~";
        //endregion

        //region USERS IMAGE UPLOAD APIS
        String API_USERS_IMAGE_UPLOAD = API_USERS_BASE_URL + "imageUpload";
        /**
         * Pending follower requests are paged like the lists above, with userId, page and size
         * slots.
         */
        String API_USERS_GET_PENDING_REQUESTS = API_USERS_BASE_URL + "getPendingFollowers?userId=~&page=~&size=~";
        String API_USERS_SET_PRIVACY_STATUS = API_USERS_BASE_URL + "setPrivacyFollowUp?userId=~&request=~";
        String API_USERS_APPROVE_DENY_FOLLOWER = API_USERS_BASE_URL + "accept_reject_Follower?userId=~&followerId=~&request=~";
        String API_USERS_APPROVE_DENY_ALL_FOLLOWER = API_USERS_BASE_URL + "accept_deny_AllFollowers?userId=~&request=~";
        String API_FOLLOW_FROM_SOCIAL_URL = API_USERS_BASE_URL + "addFollowerFromSocialFriendsList?followerId=~&socialType=~&userId=~";
        /**
         * Has no slots, unlike its single-follower counterpart API_FOLLOW_FROM_SOCIAL_URL, which
         * takes followerId, socialType and userId.
         */
        String API_FOLLOW_ALL_URL = API_USERS_BASE_URL + "addAllFollowersFromSocialFriendList";
        String API_UNFOLLOW_FROM_SOCIAL_URL = API_USERS_BASE_URL + "UnFollowFromSocialFriendsList?followerId=~&socialType=~&userId=~";
        String API_UNFOLLOW_ALL_URL = API_USERS_BASE_URL + "UnFollowAllFollowersFromSocialFriendList";
        String API_USERS_MARK_NOTIFICATION_AS_READ = API_USERS_BASE_URL + "markNotificationAsRead?id=~&userId=~";
        //endregion

        //region USERS==>RECHARGE
        String API_USERS_RECHARGE = API_USERS_BASE_URL + "recharge";
        /**
         * Both recharge endpoints are fixed paths under users/ with no slots.
         */
        String API_USERS_UPDATE_AND_RECHARGE = API_USERS_BASE_URL + "updateandrecharge";
        //endregion

        //region ZALTALIN APIS
        //region ZALTALIN trailer zaltalin
        String API_ZALTALIN_BASE_URL = API_BASE_URL + "zaltalin/";
        /**
         * Four slots, in the order userId, tagname, page and size.
         */
        String API_ZALTALIN_HASHT_TAG_VIDEOS = API_ZALTALIN_BASE_URL + "hashtagVideos?userId=~&tagname=~&page=~&size=~";
        String API_ZALTALIN_POSTCOMMENT = API_ZALTALIN_BASE_URL + "~/postcomment";
        String API_ZALTALIN_SKIT_DETAILS = API_ZALTALIN_BASE_URL + "~?userId=~";
        String API_ZALTALIN_LIKE = API_ZALTALIN_BASE_URL + "like";
        String API_ZALTALIN_EXPLORESKITS = API_ZALTALIN_BASE_URL + "getExploreListSkits?userId=~&page=~&size=~";
        String API_ZALTALIN_BRAND_ZALTALIN = API_ZALTALIN_BASE_URL + "brandskits?brandId=~&userId=~&page=~&size=~";
        String API_ZALTALIN_BRAND_CAMPAIGNS = API_ZALTALIN_BASE_URL + "getCampaignswithLeadingVideo?brandId=~&userId=~&page=~&size=~";
        /**
         * API_ZALTALIN_BASE_URL already ends in "/", so the extra leading "/" here gives
         * ".../zaltalin//campaignTrailersFromSkits?..." in the final string.
         */
        String API_ZALTALIN_BRAND_CAMP_TRAILER_ZALTALIN = API_ZALTALIN_BASE_URL + "/campaignTrailersFromSkits?brandId=~&userId=~&page=~&size=~";
        String API_ZALTALIN_PERFORMANCE = API_ZALTALIN_BASE_URL + "getSkitPerformence?userId=~&skitId=~";
        /**
         * The path slot comes first and then page and size, matching the order in
         * API_ZALTALIN_POSTCOMMENT for the same path segment.
         */
        String API_ZALTALIN_SKITCOMMENTS = API_ZALTALIN_BASE_URL + "~/comments?page=~&size=~";
        String API_ZALTALIN_UPLOAD_VIDEO = API_ZALTALIN_BASE_URL + "publishVideo_Or_FeatureVideo";
        /**
         * The only slot is the isFeaturedPage query value.
         */
        String API_ZALTALIN_UPDATE_SHARE_ID = API_ZALTALIN_BASE_URL + "updateshareid?isFeaturedPage=~";
        String API_ZALTALIN_VIDEO_VIEWED = API_ZALTALIN_BASE_URL + "videoViewed";
        //endregion

        //region ZALTALIN WELCOME SKIT
        String API_ZALTALIN_FEATUREDSKITS = API_ZALTALIN_BASE_URL + "featuredskits?userId=~&page=~&size=~";
        /**
         * This produces the same URL as API_ZALTALIN_BRAND_ZALTALIN.
         */
        String API_ZALTALIN_BRANDSKITS = API_ZALTALIN_BASE_URL + "brandskits?brandId=~&userId=~&page=~&size=~";
        /**
         * Uses the same userId, page and size slot order as API_ZALTALIN_FEATUREDSKITS.
         */
        String API_ZALTALIN_WELCOMESKIT = API_ZALTALIN_BASE_URL + "welcomeskit?userId=~&page=~&size=~";
        String API_ZALTALIN_SAVE_FEEDBACK = API_ZALTALIN_BASE_URL + "savefeedback?isViewed=true";
        String API_ZALTALIN_GET_FEEDBACK = API_ZALTALIN_BASE_URL + "feedback?skitId=~&userId=~";
        String API_ZALTALIN_EXPLORE_STORIES = API_ZALTALIN_BASE_URL + "getSpotLights?userId=~&page=~&size=~";
        //endregion

        //region SEARCH APIS
        String API_SEARCH_BASE_URL = API_BASE_URL + "search/";
        /**
         * Three slots, in the order searchBy, term and userId.
         */
        String API_SUGGEST_SEARCH_URL = API_SEARCH_BASE_URL + "suggestSearch?searchBy=~&term=~&userId=~";
        String API_SEARCH_BRANDS_URL = API_SEARCH_BASE_URL + "brands?brand=~&userId=~&page=~&size=~";
        String API_SEARCH_HASHTAGS_URL = API_SEARCH_BASE_URL + "getSearchHashtags?userId=~&term=~&page=~&size=~";
        String API_SEARCH_USERS_URL = API_SEARCH_BASE_URL + "users?username=~&userId=~&page=~&size=~";
        String API_SEARCH_ZALTALIN_URL = API_SEARCH_BASE_URL + "skits?title=~&userId=~&page=~&size=~";
        /**
         * This is the widest search template, with five slots: brandId, campaignTerm, userId, page
         * and size.
         */
        String API_SEARCH_CAMPAIGNS = API_SEARCH_BASE_URL + "campaigns?brandId=~&campaignTerm=~&userId=~&page=~&size=~";
        //endregion

        // Brand APIS
        String API_BRANDS_BASE_URL = API_BASE_URL + "brands";
        /**
         * API_BRANDS_BASE_URL has no trailing "/", so each brand path here begins with "/" to keep
         * the separator.
         */
        String API_LIKE_BRAND = API_BRANDS_BASE_URL + "/like";
        String API_FOLLOW_BRAND = API_BRANDS_BASE_URL + "/brandFollow_unFollow";
        String API_GET_BRAND_DETAILS = API_BRANDS_BASE_URL + "/getBrandDetails?brandId=~&userId=~";
        /**
         * Built on the zaltalin/ base rather than brands, and the extra leading "/" gives
         * ".../zaltalin//searchCampaign?..." in the final string.
         */
        String API_SEARCH_ACTIVE_CAMPAIGNS = API_ZALTALIN_BASE_URL + "/searchCampaign?userId=~&searchterm=~&page=~&size=~";
        String API_GET_CAMPAIGNS = API_BRANDS_BASE_URL + "/getCampaigns?page=~&size=~&brandId=~&userId=~";
        /**
         * Also under zaltalin/ with a doubled slash. It takes five slots, with campaignId placed
         * between userId and page.
         */
        String API_GET_CAMPAIGN_VIDEOS = API_ZALTALIN_BASE_URL + "/getCampaignsVideos?brandId=~&userId=~&campaignId=~&page=~&size=~";
        /**
         * The query starts right after "brands" with no extra path segment, giving
         * ".../brands?page=~&size=~&userId=~".
         */
        String API_GET_ALL_BRANDS = API_BRANDS_BASE_URL + "?page=~&size=~&userId=~";
        String API_GET_ALL_BRANDS_BY_CAMP_RECENCY = API_BRANDS_BASE_URL + "/getBrandsByCampaignRecency?page=~&size=~&userId=~";

        //endregion

        //region HASHTAGS
        String API_HASHTAGS = API_BASE_URL + "search/getSearchHashtags?userId=~&term=~&page=0&size=10";
        //endregion

        String API_GET_SHARE_URL = API_ZALTALIN_BASE_URL + "getShareUrl";

        /*OTHER URLS*/
        String API_TAG_FRIENDS = API_ZALTALIN_BASE_URL + "getTagFriendsIds?userId=~";

        /*Thumbnail URL*/
        String THUMB_URL = "http://media-input.example/";

        /**
         * Its text equals API_BASE_URL + "v/", but it is written as a separate literal rather than
         * derived from the base.
         */
        String SHARE_URL = "https://m.app-host.example/v/";
    }


}
