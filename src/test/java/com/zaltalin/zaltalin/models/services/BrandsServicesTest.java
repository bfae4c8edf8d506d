/*
 * Follows a brand as one user, then fetches that brand's details for the same user. The details
 * must report the follow and exactly one follower.
 */
package com.zaltalin.zaltalin.models.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltalin.zaltalin.models.pojo.Brand;

import org.junit.Test;

/** Following a brand through BrandsServices. */
public class BrandsServicesTest extends StubServerTest {

	private static final String KOLA_FOODS = "5e2b00000000000000000002";

	@Test
	public void followBrandThenItsDetailsShowIt() throws Exception {
		BrandsServices brands = mApp.getBrandsServices();
		// true asks to follow. call() waits for the reply, so the follow is done before the
		// details are fetched.
		assertEquals("SK200", call(cb -> brands.followBrand(mContext, BAYO, true, KOLA_FOODS, cb)).mCode);
		Reply details = call(cb -> brands.getBrandDetailsInfo(mContext, KOLA_FOODS, BAYO, cb));
		Brand brand = (Brand) details.mData;
		assertEquals("Kola Foods", brand.getName());
		assertTrue(brand.getFollowBrand().getMyFollowStatus());
		assertEquals(1, brand.getFollowBrand().getNoOfFollowersCnt());
	}
}
