package com.zaltalin.zaltalin.models.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

/**
 * A comment on a skit. The message is kept ready for display as "userName message" with its
 * spans, and the author travels as a separate User holding id, username and thumnail.
 */
public class Comment implements Parcelable {

	private String id;
	private String skitId;
	private String timeStamp;
	private String ellapsedTime;
	private SpannableString message;
	private User userData;

	public Comment() {
	}

	/**
	 * Reads back what writeToParcel wrote, in the same order. The message returns as plain text
	 * without its click spans, and the author as a new User with id, username and thumnail.
	 */
	private Comment(Parcel in) {
		id = in.readString();
		skitId = in.readString();
		timeStamp = in.readString();
		ellapsedTime = in.readString();
		String text = in.readString();
		if (text != null)
			message = new SpannableString(text);
		if (in.readByte() == 1) {
			userData = new User();
			userData.setId(in.readString());
			userData.setUsername(in.readString());
			userData.setThumnail(in.readString());
		}
	}

	/**
	 * Rebuilds comments from a parcel; Skit reads its comment list through it.
	 */
	public static final Creator<Comment> CREATOR = new Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};

	public void setId(String id) {
		this.id = id;
	}

	public void setSkitId(String skitId) {
		this.skitId = skitId;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getEllapsedTime() {
		return ellapsedTime;
	}

	public void setEllapsedTime(String ellapsedTime) {
		this.ellapsedTime = ellapsedTime;
	}

	public SpannableString getMessage() {
		return message;
	}

	public void setMessage(SpannableString message) {
		this.message = message;
	}

	public User getUserData() {
		return userData;
	}

	public void setUserData(User userData) {
		this.userData = userData;
	}

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Strings first, the message as its text, then one byte telling whether an author follows
	 * and, if so, the author's id, username and thumnail.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(skitId);
		dest.writeString(timeStamp);
		dest.writeString(ellapsedTime);
		dest.writeString(message != null ? message.toString() : null);
		dest.writeByte((byte) (userData != null ? 1 : 0));
		if (userData != null) {
			dest.writeString(userData.getId());
			dest.writeString(userData.getUsername());
			dest.writeString(userData.getThumnail());
		}
	}
}
