package com.zaltalin.zaltalin.models.services;

import com.zaltalin.zaltalin.ScreenTest;
import com.zaltalin.zaltalin.TestUtils;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import android.content.Context;

import org.junit.Before;

import java.util.function.Consumer;

/**
 * The services against ScreenTest's freshly seeded stub server; the services are reached through
 * the application, as the screens reach them.
 */
public abstract class StubServerTest extends ScreenTest {

	Context mContext;

	/** What one service callback was handed. */
	static final class Reply {
		boolean mDone;
		String mCode;
		Object mData;
	}

	@Before
	public void setContext() {
		mContext = mApp;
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
