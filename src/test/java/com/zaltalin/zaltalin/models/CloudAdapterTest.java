/*
 * Runs CloudAdapter's GET and POST against a local HTTP server from TestUtils. The server records
 * each request path, answers paths containing "fail" with status 500, and answers the rest with
 * fixed JSON, the guest-user path getting login details as well. Results reach a callback as a
 * byte code and parsed JSON: 0 for a good reply, and 3 with null JSON for an error status or no
 * server. Each test waits for the code to be set. The URLs name another host, yet the requests
 * reach this server, as the recorded path shows.
 */
package com.zaltalin.zaltalin.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.models.services.AuthenticationServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** CloudAdapter's result codes, the zaltalin.server setting and how a form is posted, against a tiny server. */
@RunWith(RobolectricTestRunner.class)
public class CloudAdapterTest {

	private HttpServer mServer;
	private String mLastPath;
	/**
	 * Boxed so that null means no callback yet; the waits poll until it is set.
	 */
	private Byte mCode;
	private JSONObject mJson;

	@Before
	public void startServer() throws Exception {
		// The first function gives the reply body for a path, the second its HTTP status.
		mServer = TestUtils.serve(path -> {
			mLastPath = path;
			return path.contains("guestuser")
					? "{\"statusCode\":\"SK200\",\"loginDetails\":{\"userId\":\"53b141b412cde3acd17d03f7\",\"accessToken\":\"t1\"}}"
					: "{\"statusCode\":\"SK200\"}";
		}, path -> path.contains("fail") ? 500 : 200);
	}

	@After
	public void stopServer() {
		TestUtils.stopServing(mServer);
	}

	/**
	 * Sends a GET and blocks until its callback has stored the code and JSON.
	 */
	private void get(String url) throws Exception {
		new CloudAdapter().getData(RuntimeEnvironment.getApplication(), false, url, (code, json) -> {
			mCode = code;
			mJson = json;
		});
		TestUtils.waitFor(() -> mCode != null);
	}

	@Test
	public void okReplyGivesZeroAndTheJsonFromTheSetServer() throws Exception {
		get("https://m.app-backend.example/users/abc?userId=u 1");
		// Unboxed so the comparison is numeric. As objects, an Integer 0 and a Byte would never be
		// equal.
		assertEquals(0, (byte) mCode);
		assertEquals("SK200", mJson.getString("statusCode"));
		// Only the path and query reach the server, and the space in the query arrives encoded as
		// %20.
		assertEquals("/users/abc?userId=u%201", mLastPath);
	}

	@Test
	public void errorStatusGivesThreeAndNoJson() throws Exception {
		get("https://m.app-backend.example/fail");
		// A 500 status yields code 3 and no JSON, the same as the unreachable server below.
		assertEquals(3, (byte) mCode);
		assertNull(mJson);
	}

	@Test
	public void unreachableServerGivesThree() throws Exception {
		// With the server stopped before the request, nothing is listening and the connection
		// fails.
		mServer.stop(0);
		get("https://m.app-backend.example/users/abc");
		assertEquals(3, (byte) mCode);
		assertNull(mJson);
	}

	@Test
	public void parametersArePostedAsAForm() throws Exception {
		String[] sent = new String[2];
		// The more specific /form context takes this request instead of the shared handler,
		// capturing the content type and the raw body.
		mServer.createContext("/form", exchange -> {
			sent[0] = exchange.getRequestHeaders().getFirst("Content-Type");
			sent[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A length of 2 matches the "{}" body written below.
			exchange.sendResponseHeaders(200, 2);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("{}".getBytes(StandardCharsets.UTF_8));
			}
		});
		new CloudAdapter().postData(RuntimeEnvironment.getApplication(), "https://m.app-backend.example/form",
				List.of(new BasicNameValuePair("skitId", "s 1")), (code, json) -> mCode = code);
		TestUtils.waitFor(() -> mCode != null);
		assertEquals("application/x-www-form-urlencoded", sent[0]);
		// Form encoding turns the space into "+", unlike the %20 of the GET query.
		assertEquals("skitId=s+1", sent[1]);
	}

	@Test
	public void guestUserReplyIsParsedIntoThePreferences() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// guestUser goes through the same adapter. Its reply's id and token end up in the login
		// preferences, and the user name becomes Guest.
		new AuthenticationServices().guestUser(context, (status, statusCode, message, data) -> mCode = status);
		TestUtils.waitFor(() -> mCode != null);
		assertEquals("/authentication/guestuser", mLastPath);
		assertEquals("53b141b412cde3acd17d03f7", AppSharedPreference.createLoginPreference().readString(context, "user_id", null));
		assertEquals("t1", AppSharedPreference.createLoginPreference().readString(context, "access_token", null));
		assertEquals("Guest", AppSharedPreference.createUserPreference().readString(context, "user_name", null));
	}
}
