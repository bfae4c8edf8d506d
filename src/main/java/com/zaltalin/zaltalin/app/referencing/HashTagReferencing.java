/*
 * Coalesces hashtag lookups so that each instance has at most one request in flight to the
 * services layer. A search that arrives while a request is pending only records its term. When an
 * SK200 reply comes back, the code either reissues the request for that newer term or parses the
 * reply into HashTags and hands them to the listener. The pending flag and the two term fields are
 * shared between the caller and the callback, and the context passed in also serves as the
 * listener.
 */
package com.zaltalin.zaltalin.app.referencing;

import com.zaltalin.zaltalin.models.pojo.HashTags;
import com.zaltalin.zaltalin.models.services.BaseZaltalinServices;
import com.zaltalin.zaltalin.models.services.ZaltalinApplication;
import com.zaltalin.zaltalin.utils.Debug;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HashTagReferencing {

	public interface OnHashTagResultListener {
		public void onResult(ArrayList<HashTags> hashTags);
	}

	/**
	 * Replaced on every call with the caller's context.
	 */
	OnHashTagResultListener onHashTagResultListener = null;
	/**
	 * True from the moment a request is sent until its callback runs, whatever the outcome.
	 */
	boolean isHahTagRequestPending;

	/**
	 * Term of the request currently in flight.
	 */
	String previousSearchTerm;
	/**
	 * Latest term typed while a request was pending, or null if none arrived.
	 */
	String currentSearchTerm;

	public void getHashTagList(final Object context,
			final ZaltalinApplication app, final String userId,
			final String search) {

		// The cast is unconditional, so a context that does not implement OnHashTagResultListener
		// throws ClassCastException here.
		onHashTagResultListener = (OnHashTagResultListener) context;

		if (isHahTagRequestPending) {
			// Only the newest term is kept; with "a", "ab", "abc" typed during one request, only
			// "abc" survives.
			currentSearchTerm = search;
		} else {
			isHahTagRequestPending = true;
			previousSearchTerm = search;
			currentSearchTerm = null;
			app.getZaltalinServices().getHashTagList(context, userId, search,
					new BaseZaltalinServices.IServiceCallBack() {

						@Override
						public void jobDone(byte errorCode, String statusCode,
								String statusMessage, Object object) {

							Debug.d("getHashTagList == done");

							// the request has finished, whatever its outcome
							isHahTagRequestPending = false;

							if (errorCode == 0) {
								if (statusCode.equals("SK200")) {

									// Example: "ab" is in flight and "abc" arrives, so a new
									// request for "abc" replaces parsing; if no newer term arrived
									// or it is the same, this reply is parsed.
									if (currentSearchTerm != null
											&& previousSearchTerm != null &&
											!currentSearchTerm
													.equals(previousSearchTerm)) {
										// The flag was already cleared above, so this call takes
										// the sending branch.
										getHashTagList(context, app, userId,
												currentSearchTerm);
									} else {

										currentSearchTerm = null;
										previousSearchTerm = null;

										ArrayList<HashTags> hashTags = new ArrayList<HashTags>();

										try {
											JSONObject jsonObject = (JSONObject) object;
											// The reply is expected to hold a hashtagDetails array
											// whose entries carry hashtagname and totalZaltalin.
											JSONArray hashTagsJasonArray = jsonObject
													.getJSONArray("hashtagDetails");
											int size = hashTagsJasonArray
													.length();
											for (int i = 0; i < size; i++) {
												HashTags hashTag = new HashTags();
												hashTag.setHashTag(hashTagsJasonArray
														.getJSONObject(i)
														.getString("hashtagname"));
												hashTag.setCount(hashTagsJasonArray
														.getJSONObject(i)
														.getInt("totalZaltalin"));
												hashTags.add(hashTag);
											}

											if (onHashTagResultListener != null) {
												onHashTagResultListener
														.onResult(hashTags);
											}

											if (hashTags != null) {
												hashTags.clear();
											}

										} catch (JSONException e) {
											// On malformed JSON the listener is not called at all.
											e.printStackTrace();
										}
									}

								}
							}
						}
					});
		}
	}
}
