package com.zaltalin.zaltalin.models.pojo;

/**
 * A venue from the nearby-places search: its name and a one-line address built from the
 * venue's address lines.
 */
public class TagLocation {

	private String name;
	private String address;

	public TagLocation() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
