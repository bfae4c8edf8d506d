package com.zaltalin.zaltalin.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.models.services.AuthenticationServices;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CloudAdapter's result codes and the zaltalin.server setting, against a tiny server. */
@RunWith(RobolectricTestRunner.class)
public class CloudAdapterTest {

	private HttpServer mServer;
	private String mLastPath;
	private Byte mCode;
	private JSONObject mJson;

	@Before
	public void startServer() throws Exception {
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
		assertEquals(0, (byte) mCode);
		assertEquals("SK200", mJson.getString("statusCode"));
		assertEquals("/users/abc?userId=u%201", mLastPath);
	}

	@Test
	public void errorStatusGivesThreeAndNoJson() throws Exception {
		get("https://m.app-backend.example/fail");
		assertEquals(3, (byte) mCode);
		assertNull(mJson);
	}

	@Test
	public void unreachableServerGivesThree() throws Exception {
		mServer.stop(0);
		get("https://m.app-backend.example/users/abc");
		assertEquals(3, (byte) mCode);
		assertNull(mJson);
	}

	@Test
	public void guestUserReplyIsParsedIntoThePreferences() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new AuthenticationServices().guestUser(context, (status, statusCode, message, data) -> mCode = status);
		TestUtils.waitFor(() -> mCode != null);
		assertEquals("/authentication/guestuser", mLastPath);
		assertEquals("53b141b412cde3acd17d03f7", AppSharedPreference.createLoginPreference().readString(context, "user_id", null));
		assertEquals("t1", AppSharedPreference.createLoginPreference().readString(context, "access_token", null));
		assertEquals("Guest", AppSharedPreference.createUserPreference().readString(context, "user_name", null));
	}
}
