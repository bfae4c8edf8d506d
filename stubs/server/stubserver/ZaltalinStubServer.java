package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's backend (the authentication, users, skits, brands, search and app
 * services that the app's services call on four hosts) and for the places search that
 * ZaltalinTagLocationActivity sends; neither can be had here. The app points every request here
 * with the system property zaltalin.server, so requests are routed by path only.
 * <p>
 * It listens on 127.0.0.1 and answers with HTTP 200 and a JSON object carrying statusCode and
 * statusMessage at the top level, as the app's parsers read it. The data lives in {@link StubStore},
 * which every start seeds again from the data file named by the system property
 * zaltalin.server.data (default stubs/server/data.json, relative to the working directory); nothing
 * is written back to that file. Uploads go to a temporary folder and are served under /media/.
 * <p>
 * Passwords: the app sends each password as AES text (AuthenticationServices.getEncryptedPwd), and
 * the server stores and compares that text as it is, never decrypting it. The seeded users in
 * data.json carry the app's encryption of their passwords (ada-secret-1, bayo-secret-2,
 * chioma-secret-3) under the salt, IV and passphrase in res/values/strings.xml.
 * <p>
 * Run alone: see README.md (port 8089 by default).
 */
public class ZaltalinStubServer {

	/** A route: the reply for one request. */
	private interface Route {
		JSONObject handle(Request r) throws Exception;
	}

	private static final int DEFAULT_PORT = 8089;

	private final HttpServer mServer;
	private final ExecutorService mExecutor;
	private final StubStore mStore;
	private final Path mMediaDir;
	private final Map<String, Route> mRoutes = new HashMap<>();
	/** Routes with one variable segment, written with {} in its place. */
	private final Map<Pattern, Route> mPatternRoutes = new LinkedHashMap<>();

	private ZaltalinStubServer(int port) throws Exception {
		Path data = Paths.get(System.getProperty("zaltalin.server.data", "stubs/server/data.json"));
		if (!Files.isReadable(data))
			throw new IOException("No server data at " + data.toAbsolutePath());
		mMediaDir = Files.createTempDirectory("zaltalin-stub-media");
		try {
			mStore = new StubStore(data, mMediaDir);
			mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (Exception e) {
			deleteMedia();
			throw e;
		}
		mExecutor = Executors.newCachedThreadPool();
		mServer.setExecutor(mExecutor);
		mServer.createContext("/", this::handle);
		mStore.setMediaUrl(baseUrl() + "media/");
		addRoutes();
	}

	/**
	 * Starts a server on the port (0 for any free port), seeded from the data file.
	 */
	public static ZaltalinStubServer start(int port) throws Exception {
		ZaltalinStubServer server = new ZaltalinStubServer(port);
		server.mServer.start();
		return server;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/**
	 * Stops listening and deletes the uploads.
	 */
	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
		deleteMedia();
	}

	private void deleteMedia() {
		try (Stream<Path> files = Files.walk(mMediaDir)) {
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		ZaltalinStubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("Zaltalin stub server on " + server.baseUrl());
	}

	/** The GCM registration ids the server keeps for the user (users/storeDeviceId), so tests can see what the app sent. */
	public List<String> deviceIds(String userId) {
		synchronized (mStore) {
			return mStore.deviceIds(userId);
		}
	}

	/** The users who reported the skit (zaltalin/report), so tests can see what the app sent. */
	public List<String> reporters(String skitId) {
		synchronized (mStore) {
			return mStore.reporters(skitId);
		}
	}

	private String baseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/* ------------------------------------------------------------------ routes */

	private void addRoutes() {
		StubStore s = mStore;
		// authentication
		on("/authentication/guestuser", r -> s.guestUser());
		on("/authentication/login", r -> s.login(r.b("username"), r.b("password")));
		on("/authentication/uniqueemail", r -> s.uniqueEmail(r.b("emailId")));
		on("/authentication/check/{}", r -> s.checkUsername(r.var));
		on("/authentication/signup", r -> s.signup(r.body));
		on("/authentication/loginfromsocial", r -> s.socialLogin(r.b("socialId"), r.b("socialType")));
		on("/authentication/set_Dob_Gender", r -> s.setDobGender(r.body));
		on("/authentication/uniqueUserName", r -> s.assignUsername(r.b("userId"), r.b("userName")));
		on("/authentication/forgotpassword", r -> s.forgotPassword(r.b("emailId")));
		on("/authentication/changepassword",
				r -> s.changePassword(r.b("userId"), r.b("oldPassword"), r.b("newPassword")));
		on("/authentication/uniqueMobileNumber", r -> s.uniqueMobile(r.b("userId"), r.b("mobileNumber")));
		on("/authentication/secondarylogin", r -> s.secondaryLogin(r.q("userId"), r.b("socialId"), r.b("socialType")));
		on("/authentication/getFriendsFromSocialNetwork", r -> s.friendsFromNetwork(r.q("userId")));
		on("/authentication/removeuser", r -> s.removeUser(r.b("userId")));
		// users and profile
		on("/users/{}", r -> s.userDetails(r.var, null));
		on("/users/userDetailsByUserName", r -> s.userDetails(null, r.q("username")));
		on("/users/other/{}", r -> s.otherUserDetails(r.var, r.q("userId"), null, null));
		on("/users/getOtherUserDetailsByUsername",
				r -> s.otherUserDetails(null, null, r.q("otherUsername"), r.q("username")));
		on("/users/update", r -> s.updateUser(r.body));
		on("/users/imageUploadForAndroid",
				r -> s.profilePicture(r.text("userId"), r.fileNames.get("image"), r.files.get("image"), null));
		on("/users/imageUpload", r -> s.profilePicture(r.b("userId"), "image.jpg",
				r.b("imageData") == null ? null : java.util.Base64.getMimeDecoder().decode(r.b("imageData")),
				r.b("imageFlag")));
		on("/users/uniqueemail", r -> s.uniqueEmail(r.b("emailId")));
		on("/users/uniqueusername", r -> s.checkUsername(r.b("userName")));
		on("/app/country/{}", r -> s.countries());
		on("/app/states/{}", r -> s.states(r.var));
		on("/app/area/{}", r -> s.areas(r.q("state")));
		// follow
		on("/users/addFollower", r -> s.follow(r.q("userId"), r.q("followerId")));
		on("/users/addFollowerFromSocialFriendsList", r -> s.follow(r.q("userId"), r.q("followerId")));
		on("/users/unFollowUser", r -> s.unfollow(r.q("userId"), r.q("followerId")));
		on("/users/UnFollowFromSocialFriendsList", r -> s.unfollow(r.q("userId"), r.q("followerId")));
		on("/users/discontinueFollowing", r -> s.discontinueFollowing(r.q("userId"), r.q("otherUserId")));
		on("/users/addAllFollowersFromSocialFriendList",
				r -> s.followMany(r.b("followerId"), StubStore.strings(r.body.optJSONArray("userIds")), true));
		on("/users/UnFollowAllFollowersFromSocialFriendList",
				r -> s.followMany(r.b("followerId"), StubStore.strings(r.body.optJSONArray("userIds")), false));
		on("/users/getAllFollowers", r -> s.followers(r.q("userId"), r.q("loginUserId"), r.q("page"), r.q("size")));
		on("/users/getAllFollowing", r -> s.following(r.q("userId"), r.q("loginUserId"), r.q("page"), r.q("size")));
		on("/users/getPendingFollowers", r -> s.pending(r.q("userId"), r.q("page"), r.q("size")));
		on("/users/setPrivacyFollowUp", r -> s.setPrivacy(r.q("userId"), "true".equalsIgnoreCase(r.q("request"))));
		on("/users/accept_reject_Follower",
				r -> s.answerRequest(r.q("userId"), r.q("followerId"), "true".equalsIgnoreCase(r.q("request"))));
		on("/users/accept_deny_AllFollowers",
				r -> s.answerAllRequests(r.q("userId"), "true".equalsIgnoreCase(r.q("request"))));
		on("/users/getSocialFriends", r -> s.socialFriends(r.q("userId"), r.q("filter")));
		on("/users/getTotalFollowingList", r -> s.mentionFollowing(r.q("userId")));
		on("/zaltalin/getSkitConversationList", r -> s.conversation(r.q("skitId")));
		on("/zaltalin/getTagFriendsIds", r -> s.tagFriends(r.q("userId")));
		// device, activity log, wallet, feedback
		on("/users/storeDeviceId",
				r -> s.storeDeviceId(r.q("userId"), r.q("deviceId"), !"false".equalsIgnoreCase(r.q("isLogin"))));
		on("/users/getUserLogs", r -> s.logs(r.q("userId"), r.q("page"), r.q("size")));
		on("/users/markNotificationAsRead", r -> s.markRead(r.q("id"), r.q("userId")));
		on("/users/recharge", r -> s.recharge(r.b("userId"), r.body.optInt("amount"), null, null));
		on("/users/updateandrecharge", r -> s.recharge(r.b("userId"), r.body.optInt("amount"),
				r.b("mobilenumber"), r.b("mobilenetwork")));
		on("/app/feedback", r -> s.appFeedback(r.b("userId"), r.b("message"), r.b("category")));
		// skits
		on("/zaltalin/featuredskits", r -> s.featured(r.q("userId"), r.q("page"), r.q("size"), "featuredZaltalin"));
		on("/zaltalin/welcomeskit", r -> s.welcome(r.q("userId"), r.q("page"), r.q("size")));
		on("/zaltalin/getExploreListZaltalin", r -> s.explore(r.q("userId"), r.q("page"), r.q("size")));
		on("/zaltalin/hashtagVideos", r -> s.hashtagSkits(r.q("userId"), r.q("tagname"), r.q("page"), r.q("size")));
		on("/zaltalin/getCampaignsVideos", r -> s.campaignSkits(r.q("userId"), r.q("brandId"), r.q("campaignId"),
				r.q("page"), r.q("size")));
		on("/zaltalin/campaignTrailersFromZaltalin",
				r -> s.brandTrailers(r.q("userId"), r.q("brandId"), r.q("page"), r.q("size")));
		on("/zaltalin/getMyuploadedZaltalin", r -> s.myUploads(r.q("userId"), r.q("page"), r.q("size")));
		on("/users/{}/likedskits", r -> s.liked(r.var, r.var, r.q("page"), r.q("size"), false));
		on("/zaltalin/getuseruploadedZaltalin",
				r -> s.otherUploads(r.q("userId"), r.q("ouserId"), r.q("page"), r.q("size")));
		on("/users/other/likedskits", r -> s.liked(r.q("ouserId"), r.q("userId"), r.q("page"), r.q("size"), true));
		on("/search/zaltalin", r -> s.searchSkits(r.q("userId"), r.q("title"), r.q("page"), r.q("size")));
		on("/zaltalin/getSpotLights", r -> s.spotlights(r.q("userId"), r.q("page"), r.q("size")));
		on("/zaltalin/getSkitPerformence", r -> s.performance(r.q("skitId")));
		on("/zaltalin/publishVideo_Or_FeatureVideo", r -> s.publish(r.texts, r.fileNames, r.files));
		on("/zaltalin/{}", r -> s.skitDetails(r.var, r.q("userId")));
		// comments, likes, views, the owner's delete and edit, reports, shares, questionnaires
		on("/zaltalin/{}/comments", r -> s.comments(r.var, r.q("page"), r.q("size")));
		on("/zaltalin/{}/postcomment", r -> s.postComment(r.var, r.b("userId"), r.b("message")));
		on("/zaltalin/like", r -> s.like(r.b("userId"), r.b("skitId"), r.body.optInt("like")));
		on("/zaltalin/videoViewed", r -> s.viewed(r.b("userId"), r.b("skitId")));
		on("/zaltalin/delete", r -> s.deleteSkit(r.b("userId"), r.b("skitId")));
		on("/zaltalin/report", r -> s.report(r.b("userId"), r.b("skitId")));
		on("/zaltalin/edit", r -> s.editSkit(r.b("userId"), r.b("skitId"), r.b("description")));
		on("/zaltalin/getShareUrl", r -> s.shareUrl(r.b("skitId"), baseUrl()));
		on("/zaltalin/updateshareid", r -> s.share(r.body, r.q("isFeaturedPage")));
		on("/zaltalin/feedback", r -> s.feedbackForm(r.q("skitId"), r.q("userId")));
		on("/zaltalin/savefeedback", r -> s.saveFeedbackForm(r.body));
		// search, brands and campaigns
		on("/search/users", r -> s.searchUsers(r.q("username"), r.q("userId"), r.q("page"), r.q("size")));
		on("/search/getSearchHashtags", r -> s.searchHashtags(r.q("term"), r.q("page"), r.q("size")));
		on("/search/brands", r -> s.searchBrands(r.q("brand"), r.q("userId"), r.q("page"), r.q("size")));
		on("/brands", r -> s.brands(r.q("userId"), r.q("page"), r.q("size"), false));
		on("/brands/getBrandsByCampaignRecency", r -> s.brands(r.q("userId"), r.q("page"), r.q("size"), true));
		on("/brands/getBrandDetails", r -> s.brandDetails(r.q("brandId"), r.q("userId")));
		on("/brands/brandFollow_unFollow", r -> s.followBrand(r.b("userId"), r.b("brandId"),
				r.body.optBoolean("isfollow")));
		on("/brands/like", r -> s.likeBrand(r.b("userId"), r.b("brandId"), r.body.optInt("like")));
		on("/clips/searchCampaign", r -> s.searchCampaigns(r.q("searchterm"), r.q("page"), r.q("size")));
		// places search of the tag-location screen
		on("/v2/venues/search", r -> s.venues(r.q("query"), r.q("limit")));
	}

	/** Registers a route; "{}" stands for one path segment, handed over as Request.var. */
	private void on(String path, Route route) {
		if (path.contains("{}"))
			mPatternRoutes.put(Pattern.compile("^" + path.replace("{}", "([^/]+)") + "$"), route);
		else
			mRoutes.put(path, route);
	}

	/* ------------------------------------------------------------------ HTTP */

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
			if (path.length() > 1 && path.endsWith("/"))
				path = path.substring(0, path.length() - 1);
			if (path.startsWith("/media/")) {
				serveMedia(ex, decode(path.substring("/media/".length()), false));
				return;
			}
			Request r = new Request(ex);
			Route route = mRoutes.get(path);
			if (route == null) {
				for (Map.Entry<Pattern, Route> e : mPatternRoutes.entrySet()) {
					Matcher m = e.getKey().matcher(path);
					if (m.matches()) {
						r.var = StubStore.blank(decode(m.group(1), false));
						route = e.getValue();
						break;
					}
				}
			}
			if (route == null) {
				send(ex, 404, StubStore.err("SK404", "No such service: " + path));
				return;
			}
			JSONObject reply;
			synchronized (mStore) {
				reply = route.handle(r);
			}
			send(ex, 200, reply);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, StubStore.err("SK500", "Server error: " + e));
			} catch (JSONException je) {
				ex.close();
			}
		}
	}

	private void send(HttpExchange ex, int status, JSONObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** Serves an upload kept in the media folder. */
	private void serveMedia(HttpExchange ex, String relative) throws IOException, JSONException {
		Path file = mMediaDir.resolve(relative).normalize();
		if (!file.startsWith(mMediaDir) || !Files.isRegularFile(file)) {
			send(ex, 404, StubStore.err("SK404", "No such file"));
			return;
		}
		String type = Files.probeContentType(file);
		String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
		if (type == null)
			type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png"
					: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, Files.size(file));
		try (OutputStream os = ex.getResponseBody()) {
			Files.copy(file, os);
		}
	}

	/**
	 * Percent-decodes as UTF-8, leaving a malformed escape as it is; with query set, + is a space.
	 * The JDK server hands over raw bytes of the request line as ISO-8859-1 characters, so a UTF-8
	 * character sent unescaped is put back together too.
	 */
	static String decode(String s, boolean query) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean latin1 = s.chars().allMatch(c -> c <= 0xff);
		byte[] in = s.getBytes(latin1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
		for (int i = 0; i < in.length; i++) {
			if (in[i] == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
				out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
				i += 2;
			} else {
				out.write(query && in[i] == '+' ? ' ' : in[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte b) {
		return Character.digit((char) b, 16);
	}

	/**
	 * One request: query values, and the JSON body or the multipart parts. The text "null" and
	 * empty values count as absent.
	 */
	private static final class Request {
		final Map<String, String> query = new HashMap<>();
		JSONObject body = new JSONObject();
		final Map<String, String> texts = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		/** The variable path segment, when the route has one. */
		String var;

		Request(HttpExchange ex) throws IOException {
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null)
				for (String pair : raw.split("&")) {
					int eq = pair.indexOf('=');
					String key = decode(eq < 0 ? pair : pair.substring(0, eq), true);
					query.put(key, decode(eq < 0 ? "" : pair.substring(eq + 1), true));
				}
			byte[] bytes = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/") && boundary.find()) {
				parseMultipart(bytes, boundary.group(1));
			} else if (bytes.length > 0) {
				String text = new String(bytes, StandardCharsets.UTF_8).trim();
				try {
					if (text.startsWith("{"))
						body = new JSONObject(text);
				} catch (JSONException e) {
					body = new JSONObject();
				}
			}
		}

		String q(String key) {
			return StubStore.blank(query.get(key));
		}

		String b(String key) {
			return StubStore.str(body, key);
		}

		String text(String key) {
			return StubStore.blank(texts.get(key));
		}

		/** Splits a multipart/form-data body on its boundary into text parts and file parts. */
		private void parseMultipart(byte[] data, String boundary) {
			byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			List<Integer> marks = new ArrayList<>();
			for (int i = indexOf(data, delimiter, 0); i >= 0; i = indexOf(data, delimiter, i + delimiter.length))
				marks.add(i);
			for (int k = 0; k + 1 < marks.size(); k++) {
				int start = marks.get(k) + delimiter.length + 2;
				int end = marks.get(k + 1) - 2;
				int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headerEnd < 0 || headerEnd > end)
					continue;
				String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
				if (!name.find())
					continue;
				byte[] content = java.util.Arrays.copyOfRange(data, headerEnd + 4, Math.max(headerEnd + 4, end));
				if (file.find()) {
					fileNames.put(name.group(1), file.group(1));
					files.put(name.group(1), content);
				} else {
					texts.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
		}

		private static int indexOf(byte[] data, byte[] pattern, int from) {
			outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
				for (int j = 0; j < pattern.length; j++)
					if (data[i + j] != pattern[j])
						continue outer;
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
	}
}
