/*
 * Base for the service classes: each subclass gets its own CloudAdapter and the callback contracts
 * it uses to report asynchronous results.
 */
package com.zaltalin.zaltalin.models.services;

import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.models.CloudAdapter;
import com.zaltalin.zaltalin.models.CloudConstants;

public class BaseZaltalinServices implements CloudConstants, ZaltalinAppConstants {

	final CloudAdapter mCloudAdapter = new CloudAdapter();

	/* Base: Service callback */
	public interface IServiceCallBack {
		void jobDone(byte status, String statusCode, String statusMessage,
				Object cloudData);
	}

	/* Extended callback that additionally delivers the parsed data */
	public interface IServiceCallback2 extends IServiceCallBack {
		/**
		 * Where a service uses this subtype, it calls jobDone2 right after jobDone, with the
		 * parsed result as cloudData2.
		 */
		void jobDone2(byte status, String statusCode, String statusMessage,
				Object cloudData, Object cloudData2);
	}
}
