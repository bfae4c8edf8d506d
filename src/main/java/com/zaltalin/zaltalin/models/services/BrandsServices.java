/*
 * Fetches brand and campaign data from a REST backend through CloudAdapter, turns the JSON replies
 * into Brand and Campaign objects, and reports through IServiceCallBack. If the callback also
 * implements IServiceCallback2, the list requests pass the parsed result to jobDone2 as well.
 * Every parsed brand is merged into master lists, so each brand id maps to one Brand and one
 * FollowBrand object that later parses update in place. The paged lists for the normal and search
 * screens grow on load-more calls and are reset by a request made without load-more. Details, like
 * and follow requests report through jobDone only.
 */
package com.zaltalin.zaltalin.models.services;

import android.content.Context;
import android.os.AsyncTask;

import com.zaltalin.zaltalin.models.CloudAdapter;
import com.zaltalin.zaltalin.models.pojo.BaseSkit;
import com.zaltalin.zaltalin.models.pojo.Brand;
import com.zaltalin.zaltalin.models.pojo.Campaign;
import com.zaltalin.zaltalin.models.pojo.screens.FollowBrand;
import com.zaltalin.zaltalin.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandsServices extends BaseZaltalinServices {

	/**
	 * Accumulated result of the getBrands requests, which grows across load-more pages. The getter
	 * hands out this live list, so callers see later appends.
	 */
	private ArrayList<Brand> brands;
	/**
	 * Same role as brands, but for searchBrand results; keeping two lists means search paging
	 * leaves the main list untouched.
	 */
	private ArrayList<Brand> searchBrands;
	private final ArrayList<BaseSkit> mBrandZaltalinList = new ArrayList<BaseSkit>();
	protected CloudAdapter mCloud = null;

	/**
	 * Every Brand parsed so far, found by id in parseBrand. Nothing in this class clears it, so
	 * the same instance is reused by every list that shows that brand.
	 */
	private ArrayList<Brand> brandsMasterList = new ArrayList<Brand>();
	/**
	 * Holds one FollowBrand per brand id, shared by Brand objects through setFollowBrand, so a
	 * later parse updates the follow state that every holder sees.
	 */
	private ArrayList<FollowBrand> followBrandMasterList = new ArrayList<FollowBrand>();

	public BrandsServices() {
		mCloud = new CloudAdapter();
	}

	public ArrayList<Brand> getBrands() {
		return brands;
	}

	public ArrayList<Brand> getSearchBrands() {
		return searchBrands;
	}

	public ArrayList<BaseSkit> getmBrandZaltalinList() {
		return mBrandZaltalinList;
	}

	/**
	 * Empties the list before dropping the reference, so a caller still holding the list from
	 * getBrands() sees it emptied; parseBrands then creates a fresh list.
	 */
	public void clearBrandsData() {
		if (brands != null) {
			brands.clear();
			brands = null;
		}
	}

	void clearBrandsSearchData() {
		if (searchBrands != null) {
			searchBrands.clear();
			searchBrands = null;
		}
	}

	public AsyncTask getBrandsByCampaignRecency(final Context context,
			final String userId, String page, String size,
			final boolean isLoadMore, final IServiceCallBack callBack) {
		return getBrands((byte) 2, context, userId, page, size,
				isLoadMore, callBack);
	}

	/* brandType 0: all brands, 2: brands ordered by campaign recency */
	public AsyncTask getBrands(final byte brandType, final Context context,
			final String userId, String page, String size,
			final boolean isLoadMore, final IServiceCallBack callBack) {

		String url = null;
		if (brandType == 0) {
			// The arguments follow the order of the placeholders in the template: page, size,
			// userId.
			url = StringUtils.getString("https://api.brandhub.example/brands?page=~&size=~&userId=~",
					new String[] { page, size, userId });
		} else if (brandType == 2) {
			url = StringUtils.getString("https://api.brandhub.example/brands/getBrandsByCampaignRecency?page=~&size=~&userId=~",
					new String[] { page, size, userId });
		}

		// The AsyncTask returned comes from the adapter; the response arrives later in
		// getJsonData.
		return mCloudAdapter.getData(context, false, url,
				new CloudAdapter.JSONCallback() {

					@Override
					public void getJsonData(byte status, final JSONObject data) {
						// A null body takes the else branch, which forwards the adapter's own
						// status with every other value null.
						if (data != null && data instanceof JSONObject) {
							try {
								String statusCode = null;
								String statusMessage = null;
								ArrayList<Brand> brandsList = null;
								if (data.has("statusCode")) {
									statusCode = data
											.getString("statusCode");
								}
								if (data.has("statusMessage")) {
									statusMessage = data
											.getString("statusMessage");
								}

								// Only a case-insensitive SK200 is parsed; any other code still
								// reaches the callback with the raw JSON, but with a null parsed
								// list.
								if (statusCode != null
										&& statusCode
												.equalsIgnoreCase("SK200")) {
									// A first-page request resets the list. Page 1 with 10 brands,
									// then a load-more page with 10, gives 20 entries; a new
									// first-page request gives 10 again.
									if (!isLoadMore) {
										clearBrandsData();
									}
									// brandsList is the whole accumulated list, not only this
									// page.
									brandsList = parseBrands(data,
											(byte) 0);
								}

								if (callBack != null) {
									// Status 0 signals that a JSON body arrived, whatever
									// statusCode says.
									callBack.jobDone((byte) 0,
											statusCode, statusMessage, data);
									if (callBack instanceof IServiceCallback2) {
										IServiceCallback2 callBack2 = (IServiceCallback2) callBack;
										callBack2.jobDone2(
												(byte) 0,
												statusCode, statusMessage,
												data, brandsList);
									}
								}
							} catch (JSONException e) {
								// A JSONException from reading statusCode or statusMessage ends
								// here, and no callback is made.
								e.printStackTrace();
							}
						} else {
							if (callBack != null) {
								callBack.jobDone(status, null, null, null);
								if (callBack instanceof IServiceCallback2) {
									IServiceCallback2 callBack2 = (IServiceCallback2) callBack;
									callBack2.jobDone2(status, null, null,
											null, null);
								}
							}
						}
					}

				});
	}

	public AsyncTask getActiveCampaigns(final Context context,
			final String userId, String campSearchTerm, String page,
			String size, final IServiceCallBack callBack) {
		try {
			// Encoding keeps spaces and symbols from breaking the query, so "summer sale" becomes
			// "summer+sale". If encoding throws, the raw term is used.
			campSearchTerm = URLEncoder.encode(campSearchTerm, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = StringUtils.getString("https://api.brandhub.example/clips//searchCampaign?userId=~&searchterm=~&page=~&size=~",
				new String[] { userId, campSearchTerm, page, size });
		return mCloudAdapter.getData(context, true,
				url, new CloudAdapter.JSONCallback() {

					@Override
					public void getJsonData(byte status, JSONObject data) {
						if (data != null && data instanceof JSONObject) {
							try {
								String statusCode = null;
								String statusMessage = null;
								LinkedHashSet<Campaign> campaignsList = null;
								if (data.has("statusCode")) {
									statusCode = data
											.getString("statusCode");
								}
								if (data.has("statusMessage")) {
									statusMessage = data
											.getString("statusMessage");
								}

								if (statusCode != null
										&& statusCode
												.equalsIgnoreCase("SK200")) {
									// Parsing is attempted only on SK200, otherwise jobDone2
									// receives a null set.
									campaignsList = parseActiveCampaigns(data);
								}

								if (callBack != null) {
									callBack.jobDone((byte) 0,
											statusCode, statusMessage, data);
									if (callBack instanceof IServiceCallback2) {
										IServiceCallback2 callBack2 = (IServiceCallback2) callBack;
										callBack2.jobDone2(
												(byte) 0,
												statusCode, statusMessage,
												data, campaignsList);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							if (callBack != null) {
								callBack.jobDone(status, null, null, null);
								if (callBack instanceof IServiceCallback2) {
									IServiceCallback2 callBack2 = (IServiceCallback2) callBack;
									callBack2.jobDone2(status, null, null,
											null, null);
								}
							}
						}
					}
				});
	}

	public AsyncTask searchBrand(Context context, String brand, String userId,
			String page, String size, final boolean isLoadMore,
			final IServiceCallBack callBack) {

		String url = StringUtils.getString("https://api.brandhub.example/search/brands?brand=~&userId=~&page=~&size=~",
				new String[] { brand, userId, page, size });

		return mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte status, JSONObject data) {
				if (data != null && data instanceof JSONObject) {
					try {
						String statusCode = null;
						String statusMessage = null;
						ArrayList<Brand> brandsList = null;
						if (data.has("statusCode")) {
							statusCode = data
									.getString("statusCode");
						}
						if (data.has("statusMessage")) {
							statusMessage = data
									.getString("statusMessage");
						}

						if (statusCode != null
								&& statusCode
										.equalsIgnoreCase("SK200")) {
							// Same reset-or-append rule as getBrands, but applied to searchBrands.
							if (!isLoadMore) {
								clearBrandsSearchData();
							}
							// Type 1 sends the parsed brands into searchBrands and leaves the main
							// list untouched.
							brandsList = parseBrands(data,
									(byte) 1);
						}

						if (callBack != null) {
							callBack.jobDone((byte) 0,
									statusCode, statusMessage, data);
							if (callBack instanceof IServiceCallback2) {
								IServiceCallback2 callBack2 = (IServiceCallback2) callBack;
								callBack2.jobDone2((byte) 0,
										statusCode, statusMessage, data,
										brandsList);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (callBack != null) {
						callBack.jobDone(status, null, null, null);
						if (callBack instanceof IServiceCallback2) {
							IServiceCallback2 callBack2 = (IServiceCallback2) callBack;
							callBack2.jobDone2(status, null, null, null, null);
						}
					}
				}
			}
		});
	}

	public AsyncTask getBrandDetailsInfo(Context context, String brandId,
			String userId, final IServiceCallBack callBack) {
		String url = StringUtils.getString("https://api.brandhub.example/brands/getBrandDetails?brandId=~&userId=~",
				new String[] { brandId, userId });
		// Unlike the list requests, cloudData here is the parsed Brand. It is null when the code
		// is not SK200 or the body has no brand entry.
		return mCloudAdapter.getData(context, false, url, new CloudAdapter.JSONCallback() {

			@Override
			public void getJsonData(byte status, JSONObject data) {
				if (data != null && data instanceof JSONObject) {
					try {
						String statusCode = null;
						String statusMessage = null;
						Brand brandDetails = null;
						if (data.has("statusCode")) {
							statusCode = data
									.getString("statusCode");
						}
						if (data.has("statusMessage")) {
							statusMessage = data
									.getString("statusMessage");
						}

						if (statusCode != null
								&& statusCode
										.equalsIgnoreCase("SK200")) {
							JSONObject brandObj = null;
							if (data.has("brand")) {
								brandObj = (JSONObject) data.get("brand");
							}
							if (brandObj != null) {
								// parseBrand merges this brand into the master lists, so any list
								// already holding this id sees the new details.
								brandDetails = parseBrand(brandObj);
							}
						}

						if (callBack != null) {
							callBack.jobDone((byte) 0,
									statusCode, statusMessage, brandDetails);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (callBack != null) {
						callBack.jobDone(status, null, null, null);
					}
				}
			}
		});
	}

	public void likeBrand(Context context, String userId, int like,
			String brandId, final IServiceCallBack callBack) {
		JSONObject likeBrandPayload = new JSONObject();
		try {
			likeBrandPayload.put("brandId", brandId);
			// like goes into the JSON body as a number, not a boolean.
			likeBrandPayload.put("like", like);
			likeBrandPayload.put("userId", userId);
			String entity = likeBrandPayload.toString();
			mCloudAdapter.postData(context, "https://api.brandhub.example/brands/like", entity,
					new CloudAdapter.JSONCallback() {
						@Override
						public void getJsonData(byte status, JSONObject data) {
							if (callBack != null) {
								// The response goes to the callback unchanged with status 0, even
								// when data is null; no statusCode is read.
								callBack.jobDone((byte) 0,
										null, null, data);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void followBrand(Context context, String userId, boolean isFollow,
			String brandId, final IServiceCallBack callBack) {
		JSONObject followBrandPayload = new JSONObject();
		try {
			followBrandPayload.put("brandId", brandId);
			followBrandPayload.put("userId", userId);
			// The server key is isfollow, all in lower case.
			followBrandPayload.put("isfollow", isFollow);
			String entity = followBrandPayload.toString();
			mCloudAdapter.postData(context, "https://api.brandhub.example/brands/brandFollow_unFollow", entity,
					new CloudAdapter.JSONCallback() {
						@Override
						public void getJsonData(byte status, JSONObject data) {
							String statusCode = null;
							String statusMessage = null;
							if (data != null && data instanceof JSONObject) {
								try {
									if (data.has("statusCode")) {
										statusCode = data
												.getString("statusCode");
									}
									if (data.has("statusMessage")) {
										statusMessage = data
												.getString("statusMessage");
									}
									// Only the raw JSON is passed on. Nothing is parsed here, so
									// follow counts in followBrandMasterList keep their last
									// parsed values until the brand is fetched again.
									if (callBack != null) {
										callBack.jobDone(
												(byte) 0,
												statusCode, statusMessage, data);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								if (callBack != null) {
									callBack.jobDone(status, null, null, null);
								}
							}

						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/* type 0: default brand list, 1: search result list */
	private ArrayList<Brand> parseBrands(JSONObject data, byte type) {
		ArrayList<Brand> brandsList = null;
		try {
			// Creating the target list lazily lets clearBrandsData set it to null after a reset.
			switch (type) {
			case 0:
				if (brands == null) {
					brands = new ArrayList<Brand>();
				}
				break;
			case 1:
				if (searchBrands == null) {
					searchBrands = new ArrayList<Brand>();
				}
				break;
			default:
				break;
			}
			JSONArray brandsArr = null;
			if (data.has("brands")) {
				// optJSONArray gives null when brands is not an array; the method then returns
				// null even though the list field was just created.
				brandsArr = data.optJSONArray("brands");
			}
			if (brandsArr != null) {
				for (int i = 0; i < brandsArr.length(); i++) {
					// Each entry is parsed in its own try, so one bad element is skipped without
					// ending the page.
					try {
						JSONObject brandJson = brandsArr.optJSONObject(i);
						if (brandJson != null) {
							Brand parsedBrand = parseBrand(brandJson);
							// parseBrand returns null when a JSON error occurs before the Brand is
							// built, for example likes holding "abc"; such entries are dropped.
							if (parsedBrand != null && type == 0) {
								brands.add(parsedBrand);
							} else if (parsedBrand != null && type == 1) {
								searchBrands.add(parsedBrand);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Any type other than 0 or 1 gives a null result.
				if (type == 0) {
					brandsList = brands;
				} else if (type == 1) {
					brandsList = searchBrands;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brandsList;
	}

	public ArrayList<Brand> getBrandsMasterList() {
		return brandsMasterList;
	}

	public ArrayList<FollowBrand> getFollowMasterList() {
		return followBrandMasterList;
	}

	/**
	 * Missing keys leave the defaults of null, 0 or false. A JSON error after the Brand exists
	 * returns it with whatever fields were already set.
	 */
	private Brand parseBrand(JSONObject brandJson) {
		Brand checkBrand = null;
		try {
			String id = null;
			if (brandJson.has("id")) {
				id = brandJson.getString("id");
			}
			String name = null;
			if (brandJson.has("name")) {
				name = brandJson.getString("name");
			}
			String logo = null;
			if (brandJson.has("logo")) {
				logo = brandJson.getString("logo");
			}
			String description = null;
			if (brandJson.has("description")) {
				description = brandJson.getString("description");
			}
			int likes = 0;
			if (brandJson.has("likes")) {
				likes = brandJson.getInt("likes");
			}
			int videos = 0;
			if (brandJson.has("videos")) {
				videos = brandJson.getInt("videos");
			}

			boolean hasLiked = false;
			// hasLiked is true only when the key is present and holds true.
			if (brandJson.has("hasLiked") && brandJson.getBoolean("hasLiked")) {
					hasLiked = true;
			}
			String banner = null;
			if (brandJson.has("banner")) {
				banner = brandJson.getString("banner");
			}
			int noOfFollowers = 0;
			if (brandJson.has("noofFollowers")) {
				noOfFollowers = brandJson.getInt("noofFollowers");
			}
			int noOfCampaigns = 0;
			if (brandJson.has("noofCampaigns")) {
				noOfCampaigns = brandJson.getInt("noofCampaigns");
			}
			boolean isFollowing = false;
			if (brandJson.has("following")) {
				isFollowing = brandJson.getBoolean("following");
			}

			// Follower count and following flag are kept in the shared FollowBrand rather than set
			// on Brand directly.
			FollowBrand followBrand = setFollowBrandToMasterList(id,
					isFollowing, noOfFollowers, noOfCampaigns);
			// A new Brand with only the id set is the lookup key for indexOf, so matching depends
			// on Brand.equals.
			checkBrand = new Brand();
			checkBrand.setId(id);
			if (brandsMasterList != null) {
				// reuse the already known instance so all screens share it
				int checkBrandIndex = brandsMasterList.indexOf(checkBrand);
				if (checkBrandIndex != -1) {
					// An existing instance is overwritten field by field, so references held by
					// other lists stay valid and show the new values.
					checkBrand = brandsMasterList.get(checkBrandIndex);
					checkBrand.setId(id);
					checkBrand.setName(name);
					checkBrand.setLogo(logo);
					checkBrand.setDescription(description);
					checkBrand.setLikes(likes);
					checkBrand.setVideos(videos);
					checkBrand.setHasLiked(hasLiked);
					checkBrand.setBanner(banner);
					checkBrand.setNoOfCampaigns(noOfCampaigns);
					checkBrand.setFollowBrand(followBrand);
				} else {
					checkBrand.setId(id);
					checkBrand.setName(name);
					checkBrand.setLogo(logo);
					checkBrand.setDescription(description);
					checkBrand.setLikes(likes);
					checkBrand.setVideos(videos);
					checkBrand.setHasLiked(hasLiked);
					checkBrand.setBanner(banner);
					checkBrand.setNoOfCampaigns(noOfCampaigns);
					checkBrand.setFollowBrand(followBrand);

					// New ids are appended, so the master list grows for the life of this service.
					brandsMasterList.add(checkBrand);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return checkBrand;
	}

	/**
	 * Follows the same pattern as parseBrand: a probe with only brandId set finds any existing
	 * FollowBrand through equals and updates it in place; otherwise the new object is stored.
	 * Either way, the returned object is the one kept in the master list.
	 */
	public FollowBrand setFollowBrandToMasterList(String brandId,
			boolean myFollowingStatus, int noOfFollowers, int noOfCampaigns) {
		FollowBrand followBrand = new FollowBrand();
		followBrand.setBrandId(brandId);
		if (followBrandMasterList != null) {
			int checkFollowIndex = followBrandMasterList.indexOf(followBrand);
			if (checkFollowIndex != -1) {
				followBrand = followBrandMasterList.get(checkFollowIndex);
				followBrand.setMyFollowStatus(myFollowingStatus);
				followBrand.setNoOfFollowersCnt(noOfFollowers);
				followBrand.setNoOfCampaignsCnt(noOfCampaigns);
			} else {
				followBrand.setMyFollowStatus(myFollowingStatus);
				followBrand.setNoOfFollowersCnt(noOfFollowers);
				followBrand.setNoOfCampaignsCnt(noOfCampaigns);
				followBrandMasterList.add(followBrand);
			}
		}
		return followBrand;
	}

	private LinkedHashSet<Campaign> parseActiveCampaigns(JSONObject data) {

		// Returns null when data is null or has no campaigns array, so jobDone2 receivers must
		// handle null as well as an empty set.
		if (data != null) {
			JSONArray campArr = null;
			if (data.has("campaigns")) {
				campArr = data.optJSONArray("campaigns");
			}
			if (campArr != null) {

				// A LinkedHashSet drops entries that Campaign.equals treats as duplicates and
				// keeps the server's order.
				LinkedHashSet<Campaign> set = new LinkedHashSet<Campaign>();
				for (int i = 0; i < campArr.length(); i++) {
					try {
						// Missing fields stay null on the Campaign. An error on one entry skips
						// only that entry.
						JSONObject brandJson = campArr.optJSONObject(i);
						if (brandJson != null) {
							Campaign campaign = new Campaign();
							String campId = null;
							if (brandJson.has("id")) {
								campId = brandJson.getString("id");
							}
							String campHashtag = null;
							if (brandJson.has("campaignHashTag")) {
								campHashtag = brandJson
										.getString("campaignHashTag");
							}
							String campTitle = null;
							if (brandJson.has("campaignTitle")) {
								campTitle = brandJson.getString("campaignTitle");
							}
							String brandId = null;
							if (brandJson.has("brandId")) {
								brandId = brandJson.getString("brandId");
							}
							String brandName = null;
							if (brandJson.has("brandName")) {
								brandName = brandJson.getString("brandName");
							}

							String brandLogo = null;
							if (brandJson.has("brandLogo")) {
								brandLogo = brandJson.getString("brandLogo");
							}

							campaign.setCampaignId(campId);
							campaign.setCampaignHashtag(campHashtag);
							campaign.setCampaignTitle(campTitle);
							campaign.setBrandId(brandId);
							campaign.setBrandName(brandName);
							campaign.setBrandLogo(brandLogo);
							set.add(campaign);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return set;
			}
		}
		return null;
	}
}
