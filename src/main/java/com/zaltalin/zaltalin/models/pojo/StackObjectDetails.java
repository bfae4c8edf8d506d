/*
 * Groups the details kept for one stacked entry: a unique id, a fragment type, tab numbers, menu
 * and paging flags, and brand and user strings. The three int fields start at -1 to mark them
 * unset. equals relies on that marker: two entries match only when they share a fragmentType other
 * than -1, whatever their other fields hold.
 */
package com.zaltalin.zaltalin.models.pojo;

//Stack Object Details
public class StackObjectDetails {
	/**
	 * Fields have package access, so other classes in this package can read and write them without
	 * the accessors.
	 */
	String uniqueId;
	/**
	 * -1 stands for not set. equals treats an entry still at -1 as matching nothing.
	 */
	int fragmentType = -1;
	int fromTab = -1;
	boolean showMenu;
	boolean hasNextPage;
	int tabSelected = -1;
	String brandLogo;
	String brandBanner;
	String anotherUserName;
	String skitPostedUserId;

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public int getFragmentType() {
		return fragmentType;
	}

	public void setFragmentType(int fragmentType) {
		this.fragmentType = fragmentType;
	}

	public int getFromTab() {
		return fromTab;
	}

	public void setFromTab(int fromTab) {
		this.fromTab = fromTab;
	}

	public boolean isShowMenu() {
		return showMenu;
	}

	public void setShowMenu(boolean showMenu) {
		this.showMenu = showMenu;
	}

	public boolean isHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public int getTabSelected() {
		return tabSelected;
	}

	public void setTabSelected(int tabSelected) {
		this.tabSelected = tabSelected;
	}

	public String getBrandLogo() {
		return brandLogo;
	}

	public void setBrandLogo(String brandLogo) {
		this.brandLogo = brandLogo;
	}

	public String getBrandBanner() {
		return brandBanner;
	}

	public void setBrandBanner(String brandBanner) {
		this.brandBanner = brandBanner;
	}

	public String getAnotherUserName() {
		return anotherUserName;
	}

	public void setAnotherUserName(String anotherUserName) {
		this.anotherUserName = anotherUserName;
	}

	public String getSkitPostedUserId() {
		return skitPostedUserId;
	}

	public void setSkitPostedUserId(String skitPostedUserId) {
		this.skitPostedUserId = skitPostedUserId;
	}

	@Override
	public boolean equals(Object o) {
		// A list lookup therefore finds an earlier entry of the same fragment type even when its
		// uniqueId differs.
		if (o instanceof StackObjectDetails) {
			StackObjectDetails another = (StackObjectDetails) o;
			if (another != null && another.fragmentType != -1
					&& another.fragmentType == this.fragmentType)
				return true;
		}
		return false;
	}
}
