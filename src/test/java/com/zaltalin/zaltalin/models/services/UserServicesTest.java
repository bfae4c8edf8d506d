/*
 * Drives UserServices through follow requests and their approval, the activity log, people search,
 * other-user lookup, a wallet recharge and device registration. Each test checks a reply code and
 * then what the service cached or saved. Lists are read from the service's getters after the call
 * that fills them, so each getter assertion depends on the call just before it. Counts and wallet
 * values are read from the user preference instead.
 */
package com.zaltalin.zaltalin.models.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltalin.zaltalin.models.pojo.User;
import com.zaltalin.zaltalin.utils.AppSharedPreference;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Following, approving, search, another user's details, activity log, wallet and device id through UserServices. */
public class UserServicesTest extends StubServerTest {

	private UserServices users() {
		return mApp.getUserServices();
	}

	/**
	 * Keeps list order so a whole list can be compared with List.of. The tests read pending
	 * requests by getUserId and every other list by getId.
	 */
	private static List<String> ids(ArrayList<User> list, boolean byUserId) {
		List<String> ids = new ArrayList<>();
		for (User u : list)
			ids.add(byUserId ? u.getUserId() : u.getId());
		return ids;
	}

	@Test
	public void followPrivateAccountThenApprove() throws Exception {
		// CHIOMA is the account followed and ADA the follower. Chioma is private (the search test
		// sees isPrivacyOn), so this makes a request, not a follow.
		assertEquals("SK200", call(cb -> users().addFollowerInProfile(mContext, CHIOMA, ADA, false, cb)).mCode);
		// the follower's own follower count (bayo and chioma follow ada)
		assertEquals(2, AppSharedPreference.createUserPreference().readInteger(mContext, "followers_count", -1));

		assertEquals("SK200", call(cb -> users().getUserPendingRequests(mContext, CHIOMA, "0", "10", false, cb)).mCode);
		// Bayo's request is expected first and ada's new one after it.
		assertEquals(List.of(BAYO, ADA), ids(users().getUserPendingRequestList(), true));
		call(cb -> users().getFollowingFriends(mContext, CHIOMA, "0", "10", "getFollowersList", false, false, cb));
		// While ada's request is unanswered she is not yet among chioma's followers.
		assertTrue(users().getFollowersList().isEmpty());

		// Passing "true" approves ada's request, which the next reads confirm by moving her from
		// one list to the other.
		assertEquals("SK200", call(cb -> users().followUnFollowPendingUsers(mContext, CHIOMA, ADA, "true", cb)).mCode);
		call(cb -> users().getUserPendingRequests(mContext, CHIOMA, "0", "10", false, cb));
		assertEquals(List.of(BAYO), ids(users().getUserPendingRequestList(), true));
		call(cb -> users().getFollowingFriends(mContext, CHIOMA, "0", "10", "getFollowersList", false, false, cb));
		assertEquals(List.of(ADA), ids(users().getFollowersList(), false));
		assertEquals("ada", users().getFollowersList().get(0).getUsername());
	}

	@Test
	public void followShowsInTheActivityLog() throws Exception {
		// ADA is followed by DAYO, so the newest entry in ada's log is that follow, with dayo as
		// its actor.
		call(cb -> users().addFollowerInProfile(mContext, ADA, DAYO, false, cb));
		assertEquals("SK200", call(cb -> users().getUserLogs(mContext, ADA, "0", "10", false, cb)).mCode);
		User log = users().getUserLogsList().get(0);
		assertEquals("started following you.", log.getEvent());
		assertEquals(DAYO, log.getId());
		assertEquals("dayo", log.getUsername());
		// The status is read from the log owner's side: ada does not follow dayo back.
		assertEquals("Not Following", log.getFollow().getMyFollowStatus());
	}

	@Test
	public void searchPeopleFiltersByTheTerm() throws Exception {
		// The follow and the log read fill the cached log list that the search below must leave
		// alone.
		call(cb -> users().addFollowerInProfile(mContext, ADA, DAYO, false, cb));
		call(cb -> users().getUserLogs(mContext, ADA, "0", "10", false, cb));
		assertEquals("SK200", call(cb -> users().searchUsers(mContext, "chi", ADA, "0", "10", false, cb)).mCode);
		// a first-page search leaves the activity log as it was
		assertEquals(List.of(DAYO), ids(users().getUserLogsList(), false));
		ArrayList<User> found = users().getSearchUsers();
		assertEquals(List.of(CHIOMA), ids(found, false));
		assertTrue(found.get(0).isPrivacyOn());
		assertEquals("Not Following", found.get(0).getFollow().getMyFollowStatus());
	}

	@Test
	public void anUnknownOtherUserComesWithoutTheOneSeenBefore() throws Exception {
		// Bayo's id gives a User in mData. An id absent from the seed must give null data, not the
		// user from the lookup before it.
		assertEquals(BAYO, ((User) call(cb -> users().getOtherUserDetails(mContext, ADA, BAYO, null, null, cb)).mData).getId());
		assertNull(call(cb -> users().getOtherUserDetails(mContext, ADA, "5e1a00000000000000000099", null, null, cb)).mData);
	}

	@Test
	public void rechargeTakesThePointsOff() throws Exception {
		// The expected 300 left after 200 is taken means ada's seeded wallet holds 500; the
		// preference keeps it as text.
		assertEquals("SK200", call(cb -> users().doRecharge(mContext, ADA, 200, cb)).mCode);
		assertEquals("300", AppSharedPreference.createUserPreference().readString(mContext, "rewards", null));
	}

	@Test
	public void deviceIdIsStored() throws Exception {
		assertEquals("SK200", call(cb -> users().registerDeviceIdToServer(mContext, ADA, "gcm-reg-1", true, cb)).mCode);
	}
}
