package com.google.android.gms.plus.model.people;

/**
 * Stand-in for a Google+ profile (the sign-in stand-in): the signed-in account's picture, at the
 * address the system property {@code zaltalin.google.image} gives, with the size parameter the
 * real service appends.
 */
public class Person {

	public class Image {
		public String getUrl() {
			return System.getProperty("zaltalin.google.image", "") + "?sz=50";
		}
	}

	public Image getImage() {
		return new Image();
	}
}
