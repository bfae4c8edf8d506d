package com.zaltalin.zaltalin;

import android.os.Environment;

import java.io.File;

/**
 * App wide constants. Screens, adapters, services and screen POJOs implement this interface, and
 * the nested groups are implemented or read by the classes that need them.
 */
public interface ZaltalinAppConstants {

	/** Placeholders: the app's Twitter keys are not part of the source. */
	String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/**
	 * Implemented by ZaltalinCustomAlertDialog and ZaltalinHomeActivity. The dialog type codes
	 * (7 OK, 8 OK and Cancel, 9 Cancel, Deny and Approve, 10 no buttons) are written as literals
	 * where they are used; the button callback codes are IDialogCallback's OK to APPROVE.
	 */
	public interface DialogConstants {
	}

	/**
	 * Implemented by ZaltalinSettingsFragment. The settings rows are matched by their position
	 * in the list.
	 */
	public interface SettingsOptionsConstants {
	}

	/**
	 * Local storage paths.
	 */
	public interface VideoPaths {
		/**
		 * Folder on external storage for the app's own media files, ending with a separator so a
		 * file name can be appended directly (tmp_profile.jpeg for the camera, rotate_profile.jpeg
		 * for the rotated profile picture). The camera app writes into it, so it is not a private
		 * app folder. This is not a compile-time constant: it is set when VideoPaths is first read.
		 */
		String VIDEO_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "Zaltalin" + File.separator;
	}
}
