/*
 * Runs as an in-memory backend: the constructor reads one JSON data file into maps, lists and
 * sets, keyed by record ids or by compound keys such as "followerId>userId" and "userId|skitId".
 * Each synchronized request method then reads or changes those collections and builds its reply on
 * the statusCode/statusMessage envelope from env, where SK200 means success. The paged listings
 * all go through paged, so their replies carry number, size, totalPages, totalElements and
 * hasNextPage. Skit listings are filtered through the privacy check and rendered for each viewer
 * by skitJson. Uploads are written as files under the media folder and referred to by relative
 * paths, and login replies carry whatever setMediaUrl last set, which is empty until it is called.
 */
package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in backend's store: users, follows, skits, comments, likes, views, reports, shares, brands,
 * campaigns, activity logs, feedback and locations, seeded from the data file and changed only in
 * memory. Each public method is one request and returns the whole reply (envelope included), with
 * keys spelt as the app's parsers read them. Callers hold the lock (every method is synchronized).
 */
final class StubStore {

	/** The fixed guest account the app recognises. */
	static final String GUEST_ID = "53b141b412cde3acd17d03f7";

	/** Activity-log event texts; the app compares them with its string resources of the same meaning. */
	static final String EV_FOLLOW = "started following you.";
	static final String EV_FEATURED_YOURS = "featured your skit.";
	static final String EV_FEATURED_SOMEONE = "featured someone's skit.";
	static final String EV_SHARE = "shared your skit on";
	static final String EV_SHARE_FEATURED = "shared your featured skit on";
	static final String EV_MENTION = "mentioned you in a comment";

	private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");
	private static final Pattern MENTION = Pattern.compile("@([\\p{L}\\p{N}_.\\-]+)");
	/** Comments embedded in a skit. */
	private static final int EMBEDDED_COMMENTS = 3;
	/** Profile fields that make up the completion value. */
	private static final String[] PROFILE_FIELDS = { "username", "email", "firstName", "lastName", "dateOfBirth",
			"gender", "mobileNumber", "mobileNetwork", "relationshipStatus", "state", "country", "thumnail",
			"profileDescription" };
	/** Stored user fields sent as they are. */
	private static final String[] USER_FIELDS = { "username", "email", "mobileNumber", "mobileNetwork", "firstName",
			"lastName", "gender", "relationshipStatus", "userArea", "state", "country", "thumnail", "cover",
			"profileDescription", "facebookId", "gmailId", "twitterId" };
	/** Fields that users/update may change (dateOfBirth is stored under that name, sent as dataOfBirth). */
	private static final String[] UPDATE_FIELDS = { "username", "email", "firstName", "lastName", "mobileNumber",
			"mobileNetwork", "gender", "dateOfBirth", "relationshipStatus", "state", "country", "profileDescription" };

	private final Map<String, JSONObject> mUsers = new LinkedHashMap<>();
	/** "followerId>userId" to Accepted, pending or Disconnected. */
	private final Map<String, String> mFollows = new LinkedHashMap<>();
	private final Map<String, JSONObject> mSkits = new LinkedHashMap<>();
	private final List<JSONObject> mComments = new ArrayList<>();
	/** "userId|skitId". */
	private final Set<String> mLikes = new LinkedHashSet<>();
	private final Set<String> mViewed = new HashSet<>();
	/** "userId|skitId" of each report. */
	private final Set<String> mReports = new LinkedHashSet<>();
	private final List<JSONObject> mShares = new ArrayList<>();
	private final Map<String, JSONObject> mBrands = new LinkedHashMap<>();
	private final Map<String, JSONObject> mCampaigns = new LinkedHashMap<>();
	/** "userId|brandId". */
	private final Set<String> mBrandFollows = new LinkedHashSet<>();
	private final Set<String> mBrandLikes = new LinkedHashSet<>();
	private final List<JSONObject> mLogs = new ArrayList<>();
	private final List<JSONObject> mFeedback = new ArrayList<>();
	/** Saved questionnaire answers by "userId|skitId". */
	private final Map<String, JSONObject> mAnswers = new HashMap<>();
	private final JSONObject mLocations;
	private final JSONArray mVenues;
	private final int mMinimumPoints;
	private final String mDefaultCountry;
	private final Path mMediaDir;
	private String mMediaUrl = "";
	private long mSeq;

	/**
	 * Reads the data file and keeps uploads under mediaDir.
	 */
	StubStore(Path dataFile, Path mediaDir) throws Exception {
		mMediaDir = mediaDir;
		JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile), "UTF-8"));
		JSONObject settings = data.optJSONObject("settings");
		mMinimumPoints = settings == null ? 0 : settings.optInt("minimumPoints");
		mDefaultCountry = settings == null ? null : str(settings, "defaultCountry");
		mLocations = data.optJSONObject("locations") == null ? new JSONObject() : data.getJSONObject("locations");
		mVenues = data.optJSONArray("venues") == null ? new JSONArray() : data.getJSONArray("venues");
		for (JSONObject u : objects(data.optJSONArray("users"))) {
			u.put("rewards", points(u));
			mUsers.put(u.getString("id"), u);
		}
		for (JSONObject f : objects(data.optJSONArray("follows")))
			mFollows.put(f.getString("followerId") + ">" + f.getString("userId"), f.getString("status"));
		for (JSONObject b : objects(data.optJSONArray("brands"))) {
			for (JSONObject c : objects(b.optJSONArray("campaigns"))) {
				c.put("brandId", b.getString("id"));
				c.put("createdAt", time(c));
				mCampaigns.put(c.getString("id"), c);
			}
			b.remove("campaigns");
			mBrands.put(b.getString("id"), b);
		}
		for (JSONObject f : objects(data.optJSONArray("brandFollows")))
			mBrandFollows.add(f.getString("userId") + "|" + f.getString("brandId"));
		for (JSONObject f : objects(data.optJSONArray("brandLikes")))
			mBrandLikes.add(f.getString("userId") + "|" + f.getString("brandId"));
		for (JSONObject s : objects(data.optJSONArray("skits"))) {
			String id = s.getString("id");
			s.put("createdAt", time(s));
			if (str(s, "shortId") == null)
				s.put("shortId", Long.toString(++mSeq, 36));
			for (JSONObject c : objects(s.optJSONArray("comments"))) {
				c.put("id", newId());
				c.put("skitId", id);
				c.put("createdAt", time(c));
				mComments.add(c);
			}
			for (String u : strings(s.optJSONArray("likedBy")))
				mLikes.add(u + "|" + id);
			s.remove("comments");
			s.remove("likedBy");
			mSkits.put(id, s);
		}
		mComments.sort(Comparator.comparingLong(c -> c.optLong("createdAt")));
	}

	/** Media paths in replies are relative to this URL (ends in /media/). */
	synchronized void setMediaUrl(String mediaUrl) {
		mMediaUrl = mediaUrl;
	}

	/* ------------------------------------------------------------------ authentication */

	synchronized JSONObject guestUser() throws JSONException {
		JSONObject guest = mUsers.get(GUEST_ID);
		if (guest == null)
			return err("SK501", "Guest account is not available");
		return ok().put("loginDetails", loginDetails(guest));
	}

	/** The username field carries the e-mail; the username itself is accepted too. */
	synchronized JSONObject login(String username, String password) throws JSONException {
		JSONObject u = findByEmail(username);
		if (u == null)
			u = findByUsername(username);
		if (u == null || GUEST_ID.equals(u.getString("id")))
			return err("SK501", "Account does not exist");
		if (str(u, "password") == null)
			return err("SK501", "Account exists with a social sign-in").put("loginDetails",
					new JSONObject().put("platform", u.optString("platform", "facebook")));
		if (!u.getString("password").equals(password))
			return err("SK509", "Password does not match");
		return ok().put("loginDetails", loginDetails(u));
	}

	synchronized JSONObject uniqueEmail(String email) throws JSONException {
		return findByEmail(email) == null ? ok() : err("SK507", "Email already registered");
	}

	synchronized JSONObject checkUsername(String username) throws JSONException {
		return ok().put("result", new JSONObject().put("isUserExists", findByUsername(username) != null));
	}

	synchronized JSONObject signup(JSONObject b) throws JSONException {
		String username = str(b, "username"), email = str(b, "email"), password = str(b, "password");
		if (username == null || email == null || password == null)
			return err("SK500", "Username, email and password are required");
		if (findByEmail(email) != null)
			return err("SK507", "Email already registered");
		if (findByUsername(username) != null)
			return err("SK507", "Username already exists");
		JSONObject u = new JSONObject().put("id", newId()).put("username", username).put("email", email)
				.put("password", password).put("privacyOn", false).put("rewards", "0")
				.put("createdAt", System.currentTimeMillis());
		putIfSet(u, "dateOfBirth", str(b, "dateOfBirth"));
		putIfSet(u, "gender", str(b, "gender"));
		mUsers.put(u.getString("id"), u);
		return ok().put("result", loginDetails(u));
	}

	/** Finds the account by its social id for that network, or creates one (SK201). */
	synchronized JSONObject socialLogin(String socialId, String socialType) throws JSONException {
		String net = network(socialType);
		if (socialId == null || net == null)
			return err("SK504", "Not a logged in user");
		JSONObject u = null;
		for (JSONObject x : mUsers.values())
			if (socialId.equals(str(x, idKey(net))))
				u = x;
		String code = "SK200";
		if (u == null) {
			code = "SK201";
			u = new JSONObject().put("id", newId()).put("privacyOn", false).put("rewards", "0")
					.put("platform", platformName(net)).put(idKey(net), socialId).put(connKey(net), true)
					.put("createdAt", System.currentTimeMillis());
			mUsers.put(u.getString("id"), u);
		}
		JSONObject details = loginDetails(u).put("isSNgender", str(u, "gender") != null)
				.put("isDOB", str(u, "dateOfBirth") != null);
		return env(code, code.equals("SK201") ? "Account created" : "Success").put("platfrom", platformName(net))
				.put("loginDetails", details);
	}

	synchronized JSONObject setDobGender(JSONObject b) throws JSONException {
		JSONObject u = user(str(b, "id"));
		if (u == null)
			return noUser();
		String username = str(b, "username");
		if (username != null && isTaken(username, u))
			return err("SK507", "Username already exists");
		putIfSet(u, "username", username);
		putIfSet(u, "dateOfBirth", str(b, "dateOfBirth"));
		putIfSet(u, "gender", str(b, "gender"));
		return ok();
	}

	/** Checks that the name is free and gives it to the account. */
	synchronized JSONObject assignUsername(String userId, String userName) throws JSONException {
		JSONObject u = user(userId);
		if (u == null)
			return noUser();
		if (userName == null || isTaken(userName, u))
			return err("SK507", "Username already exists");
		u.put("username", userName);
		return ok();
	}

	synchronized JSONObject forgotPassword(String email) throws JSONException {
		JSONObject u = findByEmail(email);
		if (u == null)
			return err("SK507", "Email is not registered");
		u.put("resetToken", UUID.randomUUID().toString()).put("resetRequestedAt", System.currentTimeMillis());
		return ok();
	}

	synchronized JSONObject changePassword(String userId, String oldPassword, String newPassword)
			throws JSONException {
		JSONObject u = user(userId);
		if (u == null)
			return noUser();
		if (str(u, "password") == null || !u.getString("password").equals(oldPassword) || newPassword == null)
			return err("SK509", "Invalid password");
		u.put("password", newPassword);
		return ok();
	}

	synchronized JSONObject uniqueMobile(String userId, String mobile) throws JSONException {
		boolean exists = false;
		for (JSONObject u : mUsers.values())
			if (mobile != null && mobile.equals(str(u, "mobileNumber")) && !u.getString("id").equals(userId))
				exists = true;
		return ok().put("result", new JSONObject().put("isUserExists", exists));
	}

	/** Links a social network to the account; SK509 when another account holds that social id. */
	synchronized JSONObject secondaryLogin(String userId, String socialId, String socialType) throws JSONException {
		JSONObject u = user(userId);
		String net = network(socialType);
		if (u == null)
			return noUser();
		if (net == null || socialId == null)
			return err("SK500", "Unknown social network");
		for (JSONObject x : mUsers.values())
			if (x != u && socialId.equals(str(x, idKey(net))))
				return err("SK509", "This account is linked to another user");
		u.put(idKey(net), socialId).put(connKey(net), true);
		return ok().put("profileValue", profileValue(u));
	}

	synchronized JSONObject friendsFromNetwork(String userId) throws JSONException {
		return user(userId) == null ? noUser() : ok();
	}

	synchronized JSONObject removeUser(String userId) throws JSONException {
		if (user(userId) == null)
			return noUser();
		mUsers.remove(userId);
		mFollows.keySet().removeIf(k -> k.startsWith(userId + ">") || k.endsWith(">" + userId));
		return env("SK201", "User removed");
	}

	/* ------------------------------------------------------------------ users and profile */

	synchronized JSONObject userDetails(String userId, String username) throws JSONException {
		JSONObject u = userId != null ? user(userId) : findByUsername(username);
		return u == null ? noUser() : ok().put("userDetails", userJson(u, null));
	}

	synchronized JSONObject otherUserDetails(String otherId, String viewerId, String otherName, String viewerName)
			throws JSONException {
		JSONObject other = otherId != null ? user(otherId) : findByUsername(otherName);
		if (other == null)
			return noUser();
		String viewer = viewerId;
		if (viewer == null && viewerName != null && findByUsername(viewerName) != null)
			viewer = findByUsername(viewerName).getString("id");
		return ok().put("userDetails", userJson(other, viewer));
	}

	synchronized JSONObject updateUser(JSONObject b) throws JSONException {
		JSONObject u = user(str(b, "id"));
		if (u == null)
			return noUser();
		String username = str(b, "username"), email = str(b, "email");
		if (username != null && isTaken(username, u))
			return err("SK507", "Username already exists");
		if (email != null && findByEmail(email) != null && findByEmail(email) != u)
			return err("SK507", "Email already registered");
		for (String k : UPDATE_FIELDS)
			putIfSet(u, k, str(b, k));
		return ok().put("result", new JSONObject().put("profileValue", profileValue(u)));
	}

	/** Keeps the uploaded picture and makes it the user's thumbnail (or cover when flagged so). */
	synchronized JSONObject profilePicture(String userId, String fileName, byte[] bytes, String flag)
			throws Exception {
		JSONObject u = user(userId);
		if (u == null)
			return noUser();
		if (bytes == null)
			return err("SK500", "No image received");
		String path = saveMedia("images", fileName, bytes);
		u.put(flag != null && flag.toLowerCase(Locale.ROOT).contains("cover") ? "cover" : "thumnail", path);
		return ok().put("result", new JSONObject().put("Thumnail", path));
	}

	synchronized JSONObject countries() throws JSONException {
		return ok().put("location", new JSONArray(keys(mLocations)));
	}

	/** States of the user's country (the default country when the user has none). */
	synchronized JSONObject states(String userId) throws JSONException {
		JSONObject u = user(userId);
		String country = u == null ? null : str(u, "country");
		JSONObject states = country == null ? null : mLocations.optJSONObject(country);
		if (states == null)
			states = mLocations.optJSONObject(mDefaultCountry == null ? "" : mDefaultCountry);
		return ok().put("location", new JSONArray(states == null ? List.of() : keys(states)));
	}

	synchronized JSONObject areas(String state) throws JSONException {
		JSONArray areas = new JSONArray();
		for (String country : keys(mLocations)) {
			JSONObject states = mLocations.getJSONObject(country);
			for (String s : keys(states))
				if (s.equalsIgnoreCase(state == null ? "" : state))
					areas = states.getJSONArray(s);
		}
		return ok().put("location", areas);
	}

	synchronized JSONObject storeDeviceId(String userId, String deviceId, boolean isLogin) throws JSONException {
		JSONObject u = user(userId);
		if (u == null)
			return noUser();
		List<String> ids = strings(u.optJSONArray("deviceIds"));
		if (deviceId != null && isLogin && !ids.contains(deviceId))
			ids.add(deviceId);
		if (deviceId != null && !isLogin)
			ids.remove(deviceId);
		u.put("deviceIds", new JSONArray(ids));
		return ok();
	}

	/** The device ids stored for the user, none for an unknown one. */
	synchronized List<String> deviceIds(String userId) {
		JSONObject u = user(userId);
		return u == null ? new ArrayList<>() : strings(u.optJSONArray("deviceIds"));
	}

	/* ------------------------------------------------------------------ follow */

	/** Follows a public account at once; a private one gets a pending request. */
	synchronized JSONObject follow(String targetId, String followerId) throws JSONException {
		JSONObject target = user(targetId), follower = user(followerId);
		if (target == null || follower == null)
			return noUser();
		if (targetId.equals(followerId))
			return err("SK500", "You cannot follow yourself");
		String now = status(followerId, targetId);
		if (!now.equals("Accepted") && !now.equals("pending")) {
			if (target.optBoolean("privacyOn")) {
				mFollows.put(followerId + ">" + targetId, "pending");
			} else {
				mFollows.put(followerId + ">" + targetId, "Accepted");
				logFollow(targetId, followerId);
			}
		}
		return followReply(targetId, followerId, "noofFollowers");
	}

	/** Ends a follow or withdraws a pending request. */
	synchronized JSONObject unfollow(String targetId, String followerId) throws JSONException {
		if (user(targetId) == null || user(followerId) == null)
			return noUser();
		if (mFollows.containsKey(followerId + ">" + targetId))
			mFollows.put(followerId + ">" + targetId, "Disconnected");
		return followReply(targetId, followerId, "noofFollowers");
	}

	/** The user stops following the other user; the reply counts the user's followings. */
	synchronized JSONObject discontinueFollowing(String userId, String otherUserId) throws JSONException {
		if (user(userId) == null || user(otherUserId) == null)
			return noUser();
		if (mFollows.containsKey(userId + ">" + otherUserId))
			mFollows.put(userId + ">" + otherUserId, "Disconnected");
		return followReply(otherUserId, userId, "noofFollowings");
	}

	synchronized JSONObject followMany(String followerId, List<String> ids, boolean follow) throws JSONException {
		if (user(followerId) == null)
			return noUser();
		JSONArray done = new JSONArray();
		for (String id : ids) {
			JSONObject r = follow ? follow(id, followerId) : unfollow(id, followerId);
			if (r.getString("statusCode").equals("SK200"))
				done.put(new JSONObject().put("userId", id).put("followstatus", status(followerId, id)));
		}
		return ok().put("result", new JSONObject().put("users", done));
	}

	/** Approves (Accepted, logged) or denies (request removed) one pending request. */
	synchronized JSONObject answerRequest(String userId, String requesterId, boolean approve) throws JSONException {
		if (user(userId) == null || user(requesterId) == null)
			return noUser();
		if (!status(requesterId, userId).equals("pending"))
			return err("SK500", "No pending request from this user");
		resolve(userId, requesterId, approve);
		return ok();
	}

	synchronized JSONObject answerAllRequests(String userId, boolean approve) throws JSONException {
		if (user(userId) == null)
			return noUser();
		for (String requester : pendingFor(userId))
			resolve(userId, requester, approve);
		return ok();
	}

	synchronized JSONObject setPrivacy(String userId, boolean on) throws JSONException {
		JSONObject u = user(userId);
		if (u == null)
			return noUser();
		u.put("privacyOn", on);
		return ok().put("result", new JSONObject().put("status", String.valueOf(on)));
	}

	synchronized JSONObject followers(String userId, String viewer, String page, String size) throws JSONException {
		if (user(userId) == null)
			return noUser();
		return paged(ok(), "followersList", related(userId, false), page, size,
				id -> new JSONObject().put("followerId", id).put("followerName", name(id))
						.put("followerThumnail", opt(id, "thumnail")).put("myfollowStatus", status(viewer, id))
						.put("privacyOn", user(id).optBoolean("privacyOn")));
	}

	synchronized JSONObject following(String userId, String viewer, String page, String size) throws JSONException {
		if (user(userId) == null)
			return noUser();
		return paged(ok(), "followingList", related(userId, true), page, size,
				id -> new JSONObject().put("userId", id).put("username", name(id))
						.put("userThumnail", opt(id, "thumnail")).put("myfollowStatus", status(viewer, id))
						.put("privacyOn", user(id).optBoolean("privacyOn")));
	}

	synchronized JSONObject pending(String userId, String page, String size) throws JSONException {
		if (user(userId) == null)
			return noUser();
		return paged(ok(), "followersList", pendingFor(userId), page, size,
				id -> new JSONObject().put("followerId", id).put("followerName", name(id))
						.put("followerThumnail", opt(id, "thumnail")));
	}

	/** Everyone the user follows, for @mention suggestions. */
	synchronized JSONObject mentionFollowing(String userId) throws JSONException {
		if (user(userId) == null)
			return noUser();
		JSONArray list = new JSONArray();
		for (String id : related(userId, true))
			list.put(mentionEntry(id));
		return ok().put("followingList", list);
	}

	/** The uploader and everyone who commented on the skit. */
	synchronized JSONObject conversation(String skitId) throws JSONException {
		JSONObject s = mSkits.get(skitId == null ? "" : skitId);
		if (s == null)
			return err("SK501", "Skit not found");
		Set<String> ids = new LinkedHashSet<>();
		if (user(str(s, "userId")) != null)
			ids.add(s.getString("userId"));
		for (JSONObject c : commentsOf(skitId))
			if (user(str(c, "userId")) != null)
				ids.add(c.getString("userId"));
		JSONArray list = new JSONArray();
		for (String id : ids)
			list.put(mentionEntry(id));
		return ok().put("conversationinfo", list);
	}

	/** Followers and followings together, each once. */
	synchronized JSONObject tagFriends(String userId) throws JSONException {
		if (user(userId) == null)
			return noUser().put("followerANDfollwingUserIds", new JSONArray());
		Set<String> ids = new LinkedHashSet<>(related(userId, false));
		ids.addAll(related(userId, true));
		JSONArray list = new JSONArray();
		for (String id : ids)
			list.put(new JSONObject().put("userId", id).put("username", orEmpty(name(id)))
					.put("thumnail", orEmpty(opt(id, "thumnail"))));
		return ok().put("followerANDfollwingUserIds", list);
	}

	/** App users linked on the same network as the caller. */
	synchronized JSONObject socialFriends(String userId, String filter) throws JSONException {
		JSONObject u = user(userId);
		if (u == null)
			return noUser();
		String net = network(filter);
		JSONArray list = new JSONArray();
		if (net != null) {
			for (JSONObject f : networkFriends(u, net)) {
				String id = f.getString("id");
				JSONArray thumbs = new JSONArray();
				for (JSONObject s : uploads(id, userId))
					if (thumbs.length() < 3 && str(s, "thumnail") != null)
						thumbs.put(s.getString("thumnail"));
				list.put(new JSONObject().put("userId", id).put("username", orEmpty(name(id)))
						.put("thumnail", orEmpty(str(f, "thumnail"))).put("followstatus", status(userId, id))
						.put("privacyOn", f.optBoolean("privacyOn")).put("skitsthumnails", thumbs));
			}
		}
		return ok().put("friendsresult", list).put("result", new JSONObject()
				.put("facebookCount", networkFriends(u, "fb").size())
				.put("googleCount", networkFriends(u, "gmail").size())
				.put("twitterCount", networkFriends(u, "twitter").size()));
	}

	/* ------------------------------------------------------------------ logs and wallet */

	synchronized JSONObject logs(String userId, String page, String size) throws JSONException {
		if (user(userId) == null)
			return noUser();
		List<JSONObject> mine = mLogs.stream().filter(l -> userId.equals(str(l, "ownerId")))
				.sorted(Comparator.comparingLong((JSONObject l) -> l.optLong("createdAt")).reversed())
				.collect(Collectors.toList());
		return paged(ok(), "logsList", mine, page, size, l -> logJson(l, userId)).put("unreadCount", unread(userId));
	}

	synchronized JSONObject markRead(String logId, String userId) throws JSONException {
		if (user(userId) == null)
			return noUser();
		for (JSONObject l : mLogs)
			if (l.getString("id").equals(logId) && userId.equals(str(l, "ownerId")))
				l.put("isRead", true);
		return ok().put("result", new JSONObject().put("count", unread(userId)));
	}

	/** Redeems points as airtime to the stored mobile number; the new number is saved first when given. */
	synchronized JSONObject recharge(String userId, int amount, String mobile, String network) throws JSONException {
		JSONObject u = user(userId);
		if (u == null)
			return noUser();
		putIfSet(u, "mobileNumber", mobile);
		putIfSet(u, "mobileNetwork", network);
		double points = Double.parseDouble(points(u));
		if (str(u, "mobileNumber") == null || "0".equals(str(u, "mobileNumber")))
			return err("SK500", "Add a mobile number first");
		if (amount <= 0 || amount < mMinimumPoints)
			return err("SK500", "The minimum is " + mMinimumPoints + " points");
		if (amount > points)
			return err("SK500", "Not enough points in the wallet");
		u.put("rewards", number(points - amount));
		List<String> history = strings(u.optJSONArray("recharges"));
		history.add(amount + " to " + u.getString("mobileNumber"));
		u.put("recharges", new JSONArray(history));
		return ok().put("availableAmount", u.getString("rewards"));
	}

	synchronized JSONObject appFeedback(String userId, String message, String category) throws JSONException {
		mFeedback.add(new JSONObject().put("id", newId()).put("userId", orEmpty(userId))
				.put("message", orEmpty(message)).put("category", orEmpty(category))
				.put("createdAt", System.currentTimeMillis()));
		return ok();
	}

	/* ------------------------------------------------------------------ skits */

	synchronized JSONObject featured(String viewer, String page, String size, String key) throws JSONException {
		return skitPage(key, newest(s -> s.optBoolean("featured") && visible(s, viewer)), viewer, page, size);
	}

	/** The guest feed: every skit the viewer may see, newest first. */
	synchronized JSONObject welcome(String viewer, String page, String size) throws JSONException {
		return skitPage("welcomeSkit", newest(s -> visible(s, viewer)), viewer, page, size);
	}

	/** Skits by the people the viewer follows. */
	synchronized JSONObject explore(String viewer, String page, String size) throws JSONException {
		Set<String> followed = new HashSet<>(related(viewer == null ? "" : viewer, true));
		return skitPage("exploreZaltalin", newest(s -> followed.contains(str(s, "userId")) && visible(s, viewer)),
				viewer, page, size);
	}

	synchronized JSONObject hashtagSkits(String viewer, String tag, String page, String size) throws JSONException {
		String t = tag == null ? "" : tag.replaceFirst("^#+", "").toLowerCase(Locale.ROOT);
		return skitPage("hashtagZaltalin", newest(s -> skitTags(s).contains(t) && visible(s, viewer)), viewer,
				page, size);
	}

	synchronized JSONObject campaignSkits(String viewer, String brandId, String campaignId, String page, String size)
			throws JSONException {
		return skitPage("campaignZaltalin", newest(s -> campaignId != null && campaignId.equals(str(s, "campaignId"))
				&& (brandId == null || brandId.equals(str(s, "brand"))) && visible(s, viewer)), viewer, page, size);
	}

	/** The brand's own campaign trailers. */
	synchronized JSONObject brandTrailers(String viewer, String brandId, String page, String size)
			throws JSONException {
		if (brandId == null || !mBrands.containsKey(brandId))
			return err("SK501", "Brand not found");
		return skitPage("campaignZaltalin", newest(s -> brandId.equals(str(s, "brand")) && s.optBoolean("brandUploaded")),
				viewer, page, size);
	}

	synchronized JSONObject myUploads(String userId, String page, String size) throws JSONException {
		if (user(userId) == null)
			return noUser();
		return skitPage("myUploadedZaltalin", uploads(userId, userId), userId, page, size);
	}

	synchronized JSONObject liked(String ownerId, String viewer, String page, String size, boolean other)
			throws JSONException {
		if (user(ownerId) == null)
			return noUser();
		List<JSONObject> list = new ArrayList<>();
		List<String> keys = new ArrayList<>(mLikes);
		Collections.reverse(keys);
		for (String k : keys) {
			String[] p = k.split("\\|");
			JSONObject s = mSkits.get(p[1]);
			if (p[0].equals(ownerId) && s != null && visible(s, viewer) && canSeeProfile(ownerId, viewer))
				list.add(s);
		}
		JSONObject reply = skitPage("likedZaltalin", list, viewer, page, size);
		return other ? reply.put("result", new JSONObject().put("otherUserId", ownerId)) : reply;
	}

	synchronized JSONObject otherUploads(String viewer, String ownerId, String page, String size)
			throws JSONException {
		if (user(ownerId) == null)
			return noUser();
		return skitPage("useruploadedZaltalin", uploads(ownerId, viewer), viewer, page, size).put("result",
				new JSONObject().put("otherUserId", ownerId));
	}

	synchronized JSONObject searchSkits(String viewer, String title, String page, String size) throws JSONException {
		return skitPage("featuredZaltalin", newest(s -> (matches(str(s, "title"), title)
				|| matches(str(s, "description"), title)) && visible(s, viewer)), viewer, page, size);
	}

	synchronized JSONObject skitDetails(String skitId, String viewer) throws JSONException {
		JSONObject s = mSkits.get(skitId);
		if (s == null)
			return err("SK501", "Skit not found");
		if (!visible(s, viewer))
			return err("SK500", "This account is private");
		return ok().put("skitDetails", skitJson(s, viewer)).put("result", new JSONObject()
				.put("isCampaignTrailer", s.optBoolean("brandUploaded") && str(s, "campaignId") != null));
	}

	/** Popular hashtags, each with up to three of its newest skits. */
	synchronized JSONObject spotlights(String viewer, String page, String size) throws JSONException {
		Map<String, List<JSONObject>> byTag = new LinkedHashMap<>();
		for (JSONObject skit : newest(s -> visible(s, viewer)))
			for (String t : skitTags(skit))
				byTag.computeIfAbsent(t, k -> new ArrayList<>()).add(skit);
		List<String> tags = new ArrayList<>(byTag.keySet());
		tags.sort(Comparator.comparingInt((String t) -> -byTag.get(t).size())
				.thenComparingInt(t -> -byTag.get(t).stream().mapToInt(this::likes).sum()));
		return paged(ok(), "hashtagInfos", tags, page, size, t -> {
			List<JSONObject> skits = byTag.get(t);
			JSONArray details = new JSONArray();
			for (JSONObject s : skits.subList(0, Math.min(3, skits.size())))
				details.put(new JSONObject().put("userId", orEmpty(str(s, "userId"))).put("username", ownerName(s))
						.put("userThumnail", orEmpty(ownerThumb(s))).put("skitId", s.getString("id"))
						.put("skitName", orEmpty(str(s, "title"))).put("skitThumbnail", orEmpty(str(s, "thumnail"))));
			return new JSONObject().put("hashtagName", t).put("totalZaltalin", skits.size())
					.put("totalLikes", skits.stream().mapToInt(this::likes).sum())
					.put("totalViews", skits.stream().mapToInt(s -> s.optInt("views")).sum())
					.put("hashtagUserDetails", details);
		});
	}

	synchronized JSONObject performance(String skitId) throws JSONException {
		JSONObject s = mSkits.get(skitId == null ? "" : skitId);
		if (s == null)
			return err("SK501", "Skit not found");
		JSONObject brand = mBrands.get(orEmpty(str(s, "brand")));
		JSONObject p = new JSONObject().put("likeCount", likes(s)).put("shareCount", shares(skitId, null))
				.put("paidEngagement", s.optBoolean("featured") ? s.optInt("views") : 0)
				.put("facebookShareCount", shares(skitId, "fb")).put("twitterShareCount", shares(skitId, "twitter"))
				.put("ownerUserId", orEmpty(str(s, "userId"))).put("ownerUsername", ownerName(s));
		if (brand != null)
			p.put("brandId", brand.getString("id")).put("brandName", orEmpty(str(brand, "name")))
					.put("brandLogo", orEmpty(str(brand, "logo")));
		return ok().put("skitPerformence", p);
	}

	/**
	 * Publishes an uploaded video with its cover; with a brand the skit is featured for that brand's
	 * campaign, which the uploader and their followers see in their activity.
	 */
	synchronized JSONObject publish(Map<String, String> text, Map<String, String> fileNames,
			Map<String, byte[]> files) throws Exception {
		String userId = blank(text.get("userId"));
		JSONObject u = user(userId);
		if (u == null)
			return noUser();
		if (files.get("videoFile") == null)
			return err("SK500", "No video received");
		String id = newId();
		String description = orEmpty(text.get("videoDesc"));
		JSONObject s = new JSONObject().put("id", id).put("shortId", Long.toString(++mSeq, 36)).put("userId", userId)
				.put("title", title(description)).put("description", description)
				.put("url", saveMedia("videos", fileNames.get("videoFile"), files.get("videoFile")))
				.put("createdAt", System.currentTimeMillis()).put("views", 0);
		if (files.get("coverImg") != null)
			s.put("thumnail", saveMedia("videos", fileNames.get("coverImg"), files.get("coverImg")));
		putIfSet(s, "length", blank(text.get("videoDuration")));
		putIfSet(s, "skitPostLocation", blank(text.get("skitPostLocation")));
		putIfSet(s, "videoSizeInBytes", blank(text.get("videoSizeInBytes")));
		putIfSet(s, "videoUniqueId", blank(text.get("videoUniqueId")));
		putIfSet(s, "tagFriendsIds", blank(text.get("tagFriendsIds")));
		String brandId = blank(text.get("brandId")), campaignId = blank(text.get("campaignId"));
		if (brandId != null && mBrands.containsKey(brandId)) {
			s.put("brand", brandId).put("featured", true);
			if (campaignId != null && mCampaigns.containsKey(campaignId))
				s.put("campaignId", campaignId);
		}
		mSkits.put(id, s);
		if (s.optBoolean("featured")) {
			log(userId, null, EV_FEATURED_YOURS, s, null, null);
			for (String f : related(userId, false))
				log(f, userId, EV_FEATURED_SOMEONE, s, null, null);
		}
		return ok().put("skitId", id);
	}

	/* ------------------------------------------------------------------ comments, likes, views, shares */

	/** Page 0 holds the newest comments; each page is oldest first. */
	synchronized JSONObject comments(String skitId, String page, String size) throws JSONException {
		if (!mSkits.containsKey(skitId))
			return err("SK501", "Skit not found");
		List<JSONObject> all = new ArrayList<>(commentsOf(skitId));
		Collections.reverse(all);
		JSONObject reply = paged(ok(), "comments", all, page, size, this::commentJson);
		JSONArray pageList = reply.getJSONArray("comments"), ordered = new JSONArray();
		for (int i = pageList.length() - 1; i >= 0; i--)
			ordered.put(pageList.get(i));
		return reply.put("comments", ordered);
	}

	synchronized JSONObject postComment(String skitId, String userId, String message) throws JSONException {
		JSONObject s = mSkits.get(skitId == null ? "" : skitId);
		if (s == null)
			return err("SK501", "Skit not found");
		if (user(userId) == null || GUEST_ID.equals(userId))
			return noUser();
		if (message == null)
			return err("SK500", "Empty comment");
		JSONObject c = new JSONObject().put("id", newId()).put("skitId", skitId).put("userId", userId)
				.put("message", message).put("createdAt", System.currentTimeMillis());
		mComments.add(c);
		Matcher m = MENTION.matcher(message);
		Set<String> told = new HashSet<>();
		while (m.find()) {
			JSONObject mentioned = findByUsername(m.group(1));
			if (mentioned != null && !mentioned.getString("id").equals(userId)
					&& told.add(mentioned.getString("id")))
				log(mentioned.getString("id"), userId, EV_MENTION, s, null, message);
		}
		return ok().put("commentId", c.getString("id"));
	}

	/** like 1 likes, anything else unlikes; both are idempotent. */
	synchronized JSONObject like(String userId, String skitId, int like) throws JSONException {
		if (user(userId) == null)
			return noUser();
		if (!mSkits.containsKey(skitId == null ? "" : skitId))
			return err("SK501", "Skit not found");
		if (like == 1)
			mLikes.add(userId + "|" + skitId);
		else
			mLikes.remove(userId + "|" + skitId);
		return ok();
	}

	synchronized JSONObject viewed(String userId, String skitId) throws JSONException {
		JSONObject s = mSkits.get(skitId == null ? "" : skitId);
		if (s == null)
			return err("SK501", "Skit not found");
		s.put("views", s.optInt("views") + 1);
		if (userId != null)
			mViewed.add(userId + "|" + skitId);
		return ok();
	}

	/** Only the uploader deletes a skit; its likes go with it. */
	synchronized JSONObject deleteSkit(String userId, String skitId) throws JSONException {
		JSONObject refused = refuseChange(userId, skitId);
		if (refused != null)
			return refused;
		mSkits.remove(skitId);
		mLikes.removeIf(k -> k.endsWith("|" + skitId));
		return ok();
	}

	/** Only the uploader changes a skit's description, and not to an empty one. */
	synchronized JSONObject editSkit(String userId, String skitId, String description) throws JSONException {
		JSONObject refused = refuseChange(userId, skitId);
		if (refused != null)
			return refused;
		if (description == null)
			return err("SK500", "Empty description");
		mSkits.get(skitId).put("description", description);
		return ok();
	}

	/** A signed-in user's report of a skit, kept once per user. */
	synchronized JSONObject report(String userId, String skitId) throws JSONException {
		if (user(userId) == null || GUEST_ID.equals(userId))
			return noUser();
		if (!mSkits.containsKey(skitId == null ? "" : skitId))
			return err("SK501", "Skit not found");
		mReports.add(userId + "|" + skitId);
		return ok();
	}

	/** The users who reported the skit. */
	synchronized List<String> reporters(String skitId) {
		return mReports.stream().filter(k -> k.endsWith("|" + skitId)).map(k -> k.split("\\|")[0])
				.collect(Collectors.toList());
	}

	synchronized JSONObject shareUrl(String skitId, String base) throws JSONException {
		JSONObject s = mSkits.get(skitId == null ? "" : skitId);
		if (s == null)
			return err("SK501", "Skit not found");
		return ok().put("shortId", s.getString("shortId")).put("shareUrl", base + "v/" + s.getString("shortId"));
	}

	/** Records a post of the skit on a social site and tells the owner. */
	synchronized JSONObject share(JSONObject b, String isFeaturedPage) throws JSONException {
		String skitId = str(b, "skitId"), userId = str(b, "userId");
		JSONObject s = mSkits.get(skitId == null ? "" : skitId);
		if (s == null)
			return err("SK501", "Skit not found");
		if (user(userId) == null)
			return noUser();
		String site = orEmpty(str(b, "socialsite"));
		mShares.add(new JSONObject().put("skitId", skitId).put("userId", userId).put("socialsite", site)
				.put("postId", orEmpty(str(b, "postId"))).put("createdAt", System.currentTimeMillis()));
		String owner = str(s, "userId");
		if (owner != null && !owner.equals(userId) && user(owner) != null) {
			boolean featured = "true".equalsIgnoreCase(isFeaturedPage) || s.optBoolean("featured");
			log(owner, userId, featured ? EV_SHARE_FEATURED : EV_SHARE, s, site, null);
		}
		return ok();
	}

	/** A skit's questionnaire, with the viewer's saved answers. */
	synchronized JSONObject feedbackForm(String skitId, String userId) throws JSONException {
		JSONObject s = mSkits.get(skitId == null ? "" : skitId);
		JSONObject u = user(userId);
		if (s == null || s.optJSONObject("feedbackForm") == null)
			return err("SK501", "No feedback form for this skit");
		if (u == null)
			return noUser();
		JSONObject form = s.getJSONObject("feedbackForm");
		JSONObject saved = mAnswers.get(userId + "|" + skitId);
		JSONArray questions = new JSONArray();
		for (JSONObject stored : objects(form.optJSONArray("questions"))) {
			JSONObject q = new JSONObject(stored.toString());
			String answer = null;
			for (JSONObject a : objects(saved == null ? null : saved.optJSONArray("questions")))
				if (a.optInt("no") == q.optInt("no"))
					answer = str(a, "answer");
			putIfSet(q, "answer", answer);
			questions.put(q);
		}
		return ok().put("currentUserPoints", (int) Double.parseDouble(points(u))).put("feedbackForm",
				new JSONObject().put("id", form.getString("id")).put("userId", userId).put("skitId", skitId)
						.put("questions", questions));
	}

	/** Saves the answers; the first answers for a skit earn its credit amount in wallet points. */
	synchronized JSONObject saveFeedbackForm(JSONObject b) throws JSONException {
		String userId = str(b, "userId"), skitId = str(b, "skitId");
		JSONObject u = user(userId), s = mSkits.get(skitId == null ? "" : skitId);
		if (u == null)
			return noUser();
		if (s == null)
			return err("SK501", "Skit not found");
		if (mAnswers.put(userId + "|" + skitId, b) == null)
			u.put("rewards", number(Double.parseDouble(points(u)) + s.optInt("creditAmount")));
		mViewed.add(userId + "|" + skitId);
		return ok().put("currentUserPoints", (int) Double.parseDouble(points(u)));
	}

	/* ------------------------------------------------------------------ search */

	synchronized JSONObject searchUsers(String term, String viewer, String page, String size) throws JSONException {
		List<JSONObject> found = mUsers.values().stream()
				.filter(u -> !GUEST_ID.equals(str(u, "id")) && str(u, "username") != null
						&& (matches(str(u, "username"), term) || matches(str(u, "firstName"), term)
								|| matches(str(u, "lastName"), term)))
				.collect(Collectors.toList());
		return paged(ok(), "userList", found, page, size, u -> userJson(u, viewer));
	}

	/** Hashtags containing the term, those starting with it first, then by number of skits. */
	synchronized JSONObject searchHashtags(String term, String page, String size) throws JSONException {
		String t = term == null ? "" : term.replaceFirst("^#+", "").toLowerCase(Locale.ROOT);
		Map<String, Integer> counts = new HashMap<>();
		for (JSONObject s : mSkits.values())
			for (String tag : skitTags(s))
				if (tag.contains(t))
					counts.merge(tag, 1, Integer::sum);
		List<String> tags = new ArrayList<>(counts.keySet());
		tags.sort(Comparator.comparing((String x) -> !x.startsWith(t)).thenComparing(x -> -counts.get(x))
				.thenComparing(x -> x));
		return paged(ok(), "hashtagDetails", tags, page, size,
				x -> new JSONObject().put("hashtagname", x).put("totalZaltalin", (int) counts.get(x)));
	}

	synchronized JSONObject searchBrands(String term, String viewer, String page, String size) throws JSONException {
		List<JSONObject> found = mBrands.values().stream()
				.filter(b -> matches(str(b, "name"), term) || matches(str(b, "description"), term))
				.collect(Collectors.toList());
		return paged(ok(), "brands", found, page, size, b -> brandJson(b, viewer));
	}

	synchronized JSONObject searchCampaigns(String term, String page, String size) throws JSONException {
		List<JSONObject> found = mCampaigns.values().stream()
				.filter(c -> c.optBoolean("active", true) && (matches(str(c, "campaignTitle"), term)
						|| matches(str(c, "campaignHashTag"), term == null ? null : term.replaceFirst("^#+", ""))))
				.collect(Collectors.toList());
		return paged(ok(), "campaigns", found, page, size, c -> {
			JSONObject b = mBrands.get(c.getString("brandId"));
			return new JSONObject().put("id", c.getString("id")).put("campaignTitle", orEmpty(str(c, "campaignTitle")))
					.put("campaignHashTag", orEmpty(str(c, "campaignHashTag"))).put("brandId", b.getString("id"))
					.put("brandName", orEmpty(str(b, "name"))).put("brandLogo", orEmpty(str(b, "logo")));
		});
	}

	/** Venues whose name or address holds the query, as the places search answers. */
	synchronized JSONObject venues(String query, String limit) throws JSONException {
		JSONArray found = new JSONArray();
		int max = parse(limit, Integer.MAX_VALUE);
		for (JSONObject v : objects(mVenues)) {
			String address = String.join(", ", strings(v.optJSONArray("formattedAddress")));
			if (found.length() < max && (matches(str(v, "name"), query) || matches(address, query)))
				found.put(new JSONObject().put("id", v.getString("id")).put("name", v.getString("name"))
						.put("location", new JSONObject().put("formattedAddress", v.getJSONArray("formattedAddress"))));
		}
		return new JSONObject().put("meta", new JSONObject().put("code", 200)).put("response",
				new JSONObject().put("venues", found));
	}

	/* ------------------------------------------------------------------ brands */

	synchronized JSONObject brands(String viewer, String page, String size, boolean byCampaignRecency)
			throws JSONException {
		List<JSONObject> list = new ArrayList<>(mBrands.values());
		if (byCampaignRecency)
			list.sort(Comparator.comparingLong(b -> -latestCampaign(b.optString("id"))));
		return paged(ok(), "brands", list, page, size, b -> brandJson(b, viewer));
	}

	synchronized JSONObject brandDetails(String brandId, String viewer) throws JSONException {
		JSONObject b = mBrands.get(brandId == null ? "" : brandId);
		return b == null ? err("SK501", "Brand not found") : ok().put("brand", brandJson(b, viewer));
	}

	synchronized JSONObject followBrand(String userId, String brandId, boolean follow) throws JSONException {
		if (user(userId) == null)
			return noUser();
		if (!mBrands.containsKey(brandId == null ? "" : brandId))
			return err("SK501", "Brand not found");
		if (follow)
			mBrandFollows.add(userId + "|" + brandId);
		else
			mBrandFollows.remove(userId + "|" + brandId);
		return ok().put("noofFollowers", count(mBrandFollows, brandId));
	}

	synchronized JSONObject likeBrand(String userId, String brandId, int like) throws JSONException {
		if (user(userId) == null)
			return noUser();
		if (!mBrands.containsKey(brandId == null ? "" : brandId))
			return err("SK501", "Brand not found");
		if (like == 1)
			mBrandLikes.add(userId + "|" + brandId);
		else
			mBrandLikes.remove(userId + "|" + brandId);
		return ok().put("likes", count(mBrandLikes, brandId));
	}

	/* ------------------------------------------------------------------ rendering */

	private JSONObject loginDetails(JSONObject u) throws JSONException {
		return new JSONObject().put("userId", u.getString("id")).put("accessToken", UUID.randomUUID().toString())
				.put("imageUrl", mMediaUrl).put("videoUrl", mMediaUrl).put("minimumPoints", mMinimumPoints);
	}

	/** A user as parseUser reads it; followstatus is the viewer's status toward the user. */
	private JSONObject userJson(JSONObject u, String viewer) throws JSONException {
		String id = u.getString("id");
		JSONObject o = new JSONObject().put("id", id);
		for (String k : USER_FIELDS)
			putIfSet(o, k, str(u, k));
		putIfSet(o, "dataOfBirth", str(u, "dateOfBirth"));
		int uploaded = (int) mSkits.values().stream().filter(s -> id.equals(str(s, "userId"))).count();
		int liked = (int) mLikes.stream().filter(k -> k.startsWith(id + "|")).count();
		o.put("profileValue", profileValue(u)).put("rewards", points(u)).put("privacyOn", u.optBoolean("privacyOn"))
				.put("zaltalinUploaded", uploaded).put("noofUserUploadedZaltalin", uploaded).put("zaltalinLiked", liked)
				.put("noofFollowers", related(id, false).size()).put("noofFollowings", related(id, true).size())
				.put("connectedWithFb", u.optBoolean("connectedWithFb"))
				.put("connectedWithGmail", u.optBoolean("connectedWithGmail"))
				.put("connectedWithTwitter", u.optBoolean("connectedWithTwitter"))
				.put("noofFBFriends", networkFriends(u, "fb").size())
				.put("noofgooglecircles", networkFriends(u, "gmail").size())
				.put("nooftwitterFollowers", networkFriends(u, "twitter").size());
		if (viewer != null && !viewer.equals(id))
			o.put("followstatus", status(viewer, id));
		return o;
	}

	/** A skit as parseSkit reads it, with the viewer's own flags. */
	private JSONObject skitJson(JSONObject s, String viewer) throws JSONException {
		String id = s.getString("id"), owner = str(s, "userId");
		JSONObject o = new JSONObject().put("id", id);
		for (String k : new String[] { "shortId", "userId", "title", "description", "thumnail", "url", "length",
				"skitPostLocation", "campaignId" })
			putIfSet(o, k, str(s, k));
		JSONObject u = user(owner);
		o.put("username", ownerName(s));
		putIfSet(o, "userThumnail", ownerThumb(s));
		if (u != null) {
			putIfSet(o, "userArea", str(u, "userArea"));
			putIfSet(o, "userState", str(u, "state"));
			putIfSet(o, "userCountry", str(u, "country"));
		}
		JSONObject brand = mBrands.get(orEmpty(str(s, "brand")));
		if (brand != null) {
			o.put("brand", brand.getString("id"));
			putIfSet(o, "brandName", str(brand, "name"));
			putIfSet(o, "brandLogo", str(brand, "logo"));
			putIfSet(o, "brandBanner", str(brand, "banner"));
		}
		JSONObject campaign = mCampaigns.get(orEmpty(str(s, "campaignId")));
		if (campaign != null) {
			putIfSet(o, "campaignHashTag", str(campaign, "campaignHashTag"));
			o.put("noofCampaignHashtagZaltalin", (int) mSkits.values().stream()
					.filter(x -> campaign.optString("id").equals(str(x, "campaignId"))).count());
		}
		List<JSONObject> comments = commentsOf(id);
		JSONArray latest = new JSONArray();
		for (JSONObject c : comments.subList(Math.max(0, comments.size() - EMBEDDED_COMMENTS), comments.size()))
			latest.put(commentJson(c));
		boolean featured = s.optBoolean("featured");
		o.put("likes", likes(s)).put("views", s.optInt("views")).put("isLiked", mLikes.contains(viewer + "|" + id))
				.put("isViewed", mViewed.contains(viewer + "|" + id))
				.put("isShared", mShares.stream().anyMatch(x -> id.equals(str(x, "skitId")) && viewer != null
						&& viewer.equals(str(x, "userId"))))
				.put("isUserSkitFeatured", featured).put("userSkitFeatured", featured)
				.put("brandUploaded", s.optBoolean("brandUploaded"))
				.put("selfUploaded", viewer != null && viewer.equals(owner))
				.put("totalRewards", orEmpty(str(s, "totalRewards")).isEmpty() ? "0" : str(s, "totalRewards"))
				.put("creditAmount", s.optInt("creditAmount")).put("noofComments", comments.size())
				.put("hasmoreComments", comments.size() > EMBEDDED_COMMENTS).put("comments", latest)
				.put("elapsedTime", elapsed(s.optLong("createdAt")))
				.put("privacyStatuss", u != null && u.optBoolean("privacyOn"));
		if (u != null && viewer != null && !viewer.equals(owner))
			o.put("followStatus", status(viewer, owner));
		return o;
	}

	private JSONObject commentJson(JSONObject c) throws JSONException {
		String userId = str(c, "userId");
		JSONObject o = new JSONObject().put("id", c.getString("id")).put("skitId", c.getString("skitId"))
				.put("userId", orEmpty(userId)).put("userName", orEmpty(name(userId)))
				.put("message", orEmpty(str(c, "message")))
				.put("timestamp", Instant.ofEpochMilli(c.optLong("createdAt")).toString())
				.put("elapsedTime", elapsed(c.optLong("createdAt")));
		putIfSet(o, "userImage", opt(userId, "thumnail"));
		return o;
	}

	private JSONObject brandJson(JSONObject b, String viewer) throws JSONException {
		String id = b.getString("id");
		JSONObject o = new JSONObject().put("id", id);
		for (String k : new String[] { "name", "logo", "banner", "description" })
			putIfSet(o, k, str(b, k));
		return o.put("likes", count(mBrandLikes, id)).put("hasLiked", mBrandLikes.contains(viewer + "|" + id))
				.put("videos", (int) mSkits.values().stream().filter(s -> id.equals(str(s, "brand"))).count())
				.put("noofFollowers", count(mBrandFollows, id))
				.put("noofCampaigns", (int) mCampaigns.values().stream().filter(c -> id.equals(str(c, "brandId"))).count())
				.put("following", mBrandFollows.contains(viewer + "|" + id));
	}

	/** A log item for its owner, with the owner's live status toward the actor. */
	private JSONObject logJson(JSONObject l, String ownerId) throws JSONException {
		JSONObject o = new JSONObject(l.toString());
		o.remove("ownerId");
		o.remove("createdAt");
		String actor = str(l, "userId");
		if (actor != null && user(actor) != null) {
			o.put("username", orEmpty(name(actor)));
			putIfSet(o, "userThumnail", opt(actor, "thumnail"));
			o.put("myfollowStatus", status(ownerId, actor)).put("isPrivacyOn", user(actor).optBoolean("privacyOn"));
		}
		return o.put("isRead", l.optBoolean("isRead")).put("elapsedTime", elapsed(l.optLong("createdAt")));
	}

	private JSONObject mentionEntry(String id) throws JSONException {
		JSONObject o = new JSONObject().put("username", orEmpty(name(id)));
		putIfSet(o, "firstName", opt(id, "firstName"));
		putIfSet(o, "lastName", opt(id, "lastName"));
		putIfSet(o, "userThumnail", opt(id, "thumnail"));
		return o;
	}

	private JSONObject skitPage(String key, List<JSONObject> skits, String viewer, String page, String size)
			throws JSONException {
		return paged(ok(), key, skits, page, size, s -> skitJson(s, viewer));
	}

	/** Adds one page of items under key, with number, totalPages and hasNextPage; no size means all. */
	private <T> JSONObject paged(JSONObject reply, String key, List<T> all, String page, String size,
			JsonFunction<T> render) throws JSONException {
		int p = Math.max(0, parse(page, 0)), n = parse(size, 0);
		if (n <= 0)
			n = Math.max(1, all.size());
		int from = Math.min(all.size(), p * n), to = Math.min(all.size(), from + n);
		JSONArray items = new JSONArray();
		for (T t : all.subList(from, to))
			items.put(render.apply(t));
		return reply.put(key, items).put("number", p).put("size", n)
				.put("totalPages", (all.size() + n - 1) / n).put("totalElements", all.size())
				.put("hasNextPage", to < all.size());
	}

	/** A render step that may throw JSONException. */
	interface JsonFunction<T> {
		JSONObject apply(T t) throws JSONException;
	}

	/* ------------------------------------------------------------------ relations */

	/** Viewer's status toward the user: Accepted, pending, Disconnected or Not Following. */
	private String status(String viewer, String userId) {
		String s = mFollows.get(viewer + ">" + userId);
		return s == null ? "Not Following" : s;
	}

	/** Accepted followings (or followers) of the user, oldest first. */
	private List<String> related(String userId, boolean following) {
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, String> e : mFollows.entrySet()) {
			String[] p = e.getKey().split(">");
			if (e.getValue().equals("Accepted") && p[following ? 0 : 1].equals(userId)
					&& mUsers.containsKey(p[following ? 1 : 0]))
				ids.add(p[following ? 1 : 0]);
		}
		return ids;
	}

	private List<String> pendingFor(String userId) {
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, String> e : mFollows.entrySet()) {
			String[] p = e.getKey().split(">");
			if (e.getValue().equals("pending") && p[1].equals(userId) && mUsers.containsKey(p[0]))
				ids.add(p[0]);
		}
		return ids;
	}

	private void resolve(String userId, String requesterId, boolean approve) throws JSONException {
		mFollows.put(requesterId + ">" + userId, approve ? "Accepted" : "Disconnected");
		if (approve)
			logFollow(userId, requesterId);
	}

	private JSONObject followReply(String targetId, String followerId, String countKey) throws JSONException {
		int count = countKey.equals("noofFollowers") ? related(followerId, false).size()
				: related(followerId, true).size();
		return ok().put("totalNoofFollowers_Following", count).put("followerDetails", new JSONObject()
				.put("userId", targetId).put("followerId", followerId).put("followstatus", status(followerId, targetId)));
	}

	/** A private account's skits show only to itself and its accepted followers. */
	private boolean visible(JSONObject s, String viewer) {
		return canSeeProfile(str(s, "userId"), viewer);
	}

	private boolean canSeeProfile(String ownerId, String viewer) {
		JSONObject owner = user(ownerId);
		return owner == null || !owner.optBoolean("privacyOn") || ownerId.equals(viewer)
				|| status(viewer, ownerId).equals("Accepted");
	}

	private List<JSONObject> uploads(String ownerId, String viewer) {
		return newest(s -> ownerId.equals(str(s, "userId")) && visible(s, viewer));
	}

	private List<JSONObject> newest(Predicate<JSONObject> filter) {
		return mSkits.values().stream().filter(filter)
				.sorted(Comparator.comparingLong((JSONObject s) -> s.optLong("createdAt")).reversed())
				.collect(Collectors.toList());
	}

	private List<JSONObject> commentsOf(String skitId) {
		return mComments.stream().filter(c -> skitId.equals(str(c, "skitId"))).collect(Collectors.toList());
	}

	/** Hashtags in the skit's description and its comments, lower case. */
	private Set<String> skitTags(JSONObject s) {
		Set<String> tags = new LinkedHashSet<>();
		List<String> texts = new ArrayList<>();
		texts.add(orEmpty(str(s, "description")));
		for (JSONObject c : commentsOf(s.optString("id")))
			texts.add(orEmpty(str(c, "message")));
		for (String text : texts) {
			Matcher m = HASHTAG.matcher(text);
			while (m.find())
				tags.add(m.group(1).toLowerCase(Locale.ROOT));
		}
		return tags;
	}

	private int likes(JSONObject s) {
		String suffix = "|" + s.optString("id");
		return (int) mLikes.stream().filter(k -> k.endsWith(suffix)).count();
	}

	private int shares(String skitId, String net) {
		return (int) mShares.stream().filter(x -> skitId.equals(str(x, "skitId"))
				&& (net == null || net.equals(network(str(x, "socialsite"))))).count();
	}

	private long latestCampaign(String brandId) {
		return mCampaigns.values().stream().filter(c -> brandId.equals(str(c, "brandId")))
				.mapToLong(c -> c.optLong("createdAt")).max().orElse(0);
	}

	/** Other users linked on the network, when the user is linked there too. */
	private List<JSONObject> networkFriends(JSONObject u, String net) {
		List<JSONObject> friends = new ArrayList<>();
		if (u.optBoolean(connKey(net)))
			for (JSONObject x : mUsers.values())
				if (x != u && x.optBoolean(connKey(net)))
					friends.add(x);
		return friends;
	}

	private int unread(String userId) {
		return (int) mLogs.stream().filter(l -> userId.equals(str(l, "ownerId")) && !l.optBoolean("isRead")).count();
	}

	private void logFollow(String ownerId, String actorId) throws JSONException {
		log(ownerId, actorId, EV_FOLLOW, null, null, null);
	}

	/** Adds an activity-log item for ownerId about actorId (and the skit, when given). */
	private void log(String ownerId, String actorId, String event, JSONObject skit, String socialType,
			String commentMsg) throws JSONException {
		JSONObject l = new JSONObject().put("id", newId()).put("ownerId", ownerId).put("event", event)
				.put("createdAt", System.currentTimeMillis()).put("isRead", false)
				.put("timestamp", Instant.now().toString());
		if (actorId != null)
			l.put("userId", actorId);
		JSONObject owner = user(ownerId);
		l.put("otherUserId", ownerId).put("otherUsername", owner == null ? "" : orEmpty(str(owner, "username")));
		if (skit != null) {
			l.put("skitId", skit.getString("id")).put("skitName", orEmpty(str(skit, "title")));
			putIfSet(l, "skitThumnail", str(skit, "thumnail"));
			putIfSet(l, "tagFriendsIds", str(skit, "tagFriendsIds"));
			JSONObject brand = mBrands.get(orEmpty(str(skit, "brand")));
			if (brand != null) {
				l.put("brandId", brand.getString("id")).put("brandTitle", orEmpty(str(brand, "name")));
				putIfSet(l, "brandLogo", str(brand, "logo"));
				putIfSet(l, "brandBanner", str(brand, "banner"));
			}
			if (actorId == null) {
				l.put("userId", orEmpty(str(skit, "userId")));
			}
		}
		putIfSet(l, "socialType", socialType);
		putIfSet(l, "commentMsg", commentMsg);
		mLogs.add(l);
	}

	/* ------------------------------------------------------------------ helpers */

	/** The reply refusing userId's change to the skit (no such skit, or not its uploader); null when allowed. */
	private JSONObject refuseChange(String userId, String skitId) throws JSONException {
		JSONObject s = mSkits.get(skitId == null ? "" : skitId);
		if (s == null)
			return err("SK501", "Skit not found");
		return userId != null && userId.equals(str(s, "userId")) ? null
				: err("SK500", "Only the uploader can change this skit");
	}

	private JSONObject user(String id) {
		return id == null ? null : mUsers.get(id);
	}

	private String name(String id) {
		return opt(id, "username");
	}

	private String opt(String userId, String key) {
		JSONObject u = user(userId);
		return u == null ? null : str(u, key);
	}

	private String ownerName(JSONObject s) {
		JSONObject u = user(str(s, "userId"));
		if (u != null)
			return orEmpty(str(u, "username"));
		JSONObject b = mBrands.get(orEmpty(str(s, "brand")));
		return b == null ? "" : orEmpty(str(b, "name"));
	}

	private String ownerThumb(JSONObject s) {
		JSONObject u = user(str(s, "userId"));
		if (u != null)
			return str(u, "thumnail");
		JSONObject b = mBrands.get(orEmpty(str(s, "brand")));
		return b == null ? null : str(b, "logo");
	}

	private JSONObject findByEmail(String email) {
		for (JSONObject u : mUsers.values())
			if (email != null && email.equalsIgnoreCase(str(u, "email")))
				return u;
		return null;
	}

	private JSONObject findByUsername(String username) {
		for (JSONObject u : mUsers.values())
			if (username != null && username.equalsIgnoreCase(str(u, "username")))
				return u;
		return null;
	}

	private boolean isTaken(String username, JSONObject self) {
		JSONObject other = findByUsername(username);
		return other != null && other != self;
	}

	/** Percentage of profile fields filled in. */
	private static String profileValue(JSONObject u) {
		int filled = 0;
		for (String k : PROFILE_FIELDS)
			if (str(u, k) != null && !"-".equals(str(u, k)) && !"0".equals(str(u, k)))
				filled++;
		return String.valueOf(filled * 100 / PROFILE_FIELDS.length);
	}

	/** Wallet points as numeric text. */
	private static String points(JSONObject u) {
		try {
			return number(Double.parseDouble(orEmpty(str(u, "rewards")).isEmpty() ? "0" : str(u, "rewards")));
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	private static String number(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	/** fb, gmail or twitter from a social type or filter text. */
	static String network(String type) {
		String t = type == null ? "" : type.toLowerCase(Locale.ROOT);
		if (t.contains("face") || t.equals("fb"))
			return "fb";
		if (t.contains("goog") || t.contains("gmail") || t.contains("plus"))
			return "gmail";
		if (t.contains("twit"))
			return "twitter";
		return null;
	}

	private static String connKey(String net) {
		return net.equals("fb") ? "connectedWithFb" : net.equals("gmail") ? "connectedWithGmail" : "connectedWithTwitter";
	}

	private static String idKey(String net) {
		return net.equals("fb") ? "facebookId" : net.equals("gmail") ? "gmailId" : "twitterId";
	}

	private static String platformName(String net) {
		return net.equals("fb") ? "facebook" : net.equals("gmail") ? "google" : "twitter";
	}

	private String saveMedia(String folder, String fileName, byte[] bytes) throws Exception {
		String ext = fileName != null && fileName.matches(".*\\.[A-Za-z0-9]{1,5}")
				? fileName.substring(fileName.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
		String rel = folder + "/" + newId() + ext;
		Path target = mMediaDir.resolve(rel);
		Files.createDirectories(target.getParent());
		Files.write(target, bytes);
		return rel;
	}

	private static String title(String description) {
		String t = description.replaceAll("[#@][\\p{L}\\p{N}_.\\-]+", "").replaceAll("\\s+", " ").trim();
		return t.length() > 40 ? t.substring(0, 40).trim() : t;
	}

	private static String elapsed(long time) {
		long s = Math.max(0, (System.currentTimeMillis() - time) / 1000);
		if (s < 60)
			return "now";
		if (s < 3600)
			return s / 60 + "m";
		if (s < 86400)
			return s / 3600 + "h";
		if (s < 7 * 86400)
			return s / 86400 + "d";
		return s / (7 * 86400) + "w";
	}

	private static long time(JSONObject o) {
		String t = str(o, "created");
		return t == null ? System.currentTimeMillis() : Instant.parse(t).toEpochMilli();
	}

	private static boolean matches(String value, String term) {
		return term == null || (value != null && value.toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT)));
	}

	private static int count(Set<String> pairs, String id) {
		return (int) pairs.stream().filter(k -> k.endsWith("|" + id)).count();
	}

	private synchronized String newId() {
		return String.format("%08x%016x", System.currentTimeMillis() / 1000, ++mSeq);
	}

	/** The value as text; null when missing, JSON null, empty or the text "null". */
	static String str(JSONObject o, String key) {
		if (o == null || !o.has(key) || o.isNull(key))
			return null;
		return blank(o.optString(key));
	}

	static String blank(String s) {
		return s == null || s.isEmpty() || s.equals("null") ? null : s;
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	private static void putIfSet(JSONObject o, String key, String value) throws JSONException {
		if (value != null)
			o.put(key, value);
	}

	static int parse(String s, int fallback) {
		try {
			return s == null ? fallback : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static List<String> keys(JSONObject o) {
		List<String> keys = new ArrayList<>();
		for (java.util.Iterator<String> it = o.keys(); it.hasNext();)
			keys.add(it.next());
		return keys;
	}

	private static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optJSONObject(i) != null)
				list.add(a.optJSONObject(i));
		return list;
	}

	static List<String> strings(JSONArray a) {
		List<String> list = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++)
			if (blank(a.optString(i)) != null)
				list.add(a.optString(i));
		return list;
	}

	static JSONObject env(String code, String message) throws JSONException {
		return new JSONObject().put("statusCode", code).put("statusMessage", message);
	}

	static JSONObject ok() throws JSONException {
		return env("SK200", "Success");
	}

	static JSONObject err(String code, String message) throws JSONException {
		return env(code, message);
	}

	private static JSONObject noUser() throws JSONException {
		return err("SK501", "User not found");
	}
}
