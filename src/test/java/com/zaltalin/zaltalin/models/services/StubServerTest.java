package com.zaltalin.zaltalin.models.services;

import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import stubserver.ZaltalinStubServer;

/**
 * Starts a freshly seeded stub server for each test and points the app's requests at it; the
 * services are reached through the application, as the screens reach them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {

	static final String GUEST = "53b141b412cde3acd17d03f7";
	static final String ADA = "5e1a00000000000000000001";
	static final String BAYO = "5e1a00000000000000000002";
	static final String CHIOMA = "5e1a00000000000000000003";
	static final String DAYO = "5e1a00000000000000000004";

	ZaltalinStubServer mServer;
	ZaltalinApplication mApp;
	Context mContext;

	/** What one service callback was handed. */
	static final class Reply {
		boolean mDone;
		String mCode;
		Object mData;
	}

	@Before
	public void startServer() throws Exception {
		mServer = ZaltalinStubServer.start(0);
		System.setProperty("zaltalin.server", "http://127.0.0.1:" + mServer.getPort() + "/");
		mApp = (ZaltalinApplication) RuntimeEnvironment.getApplication();
		mContext = mApp;
	}

	@After
	public void stopServer() {
		System.clearProperty("zaltalin.server");
		mServer.stop();
	}

	/** Sends one request through a service and waits for its callback. */
	Reply call(Consumer<BaseZaltalinServices.IServiceCallBack> request) throws Exception {
		Reply reply = new Reply();
		request.accept((status, statusCode, statusMessage, data) -> {
			reply.mCode = statusCode;
			reply.mData = data;
			reply.mDone = true;
		});
		TestUtils.waitFor(() -> reply.mDone);
		return reply;
	}

	String loginPref(String key) {
		return AppSharedPreference.createLoginPreference().readString(mContext, key, null);
	}

	String mediaUrl() {
		return "http://127.0.0.1:" + mServer.getPort() + "/media/";
	}
}
