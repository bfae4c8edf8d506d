/*
 * Saves a list of UserReferencing objects to a private app file named "FollowersData" using Java
 * serialization, and reads that list back. Both methods are static and synchronized on the class,
 * so a save and a load never run at the same time. Any failure is only logged and printed, so
 * callers never see an exception.
 */
package com.zaltalin.zaltalin.cache;

import android.content.Context;

import com.zaltalin.zaltalin.models.pojo.UserReferencing;
import com.zaltalin.zaltalin.utils.Debug;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class CacheManager {

	/**
	 * Replaces the whole file each time, because MODE_PRIVATE does not append. Every element must
	 * be Serializable, or writeObject throws and the error is only logged.
	 */
	synchronized public static void saveFollowers(Context context, ArrayList<UserReferencing> data) {
		Debug.e("FollowersData===save data");;
		try {
	    FileOutputStream fos =
	        context.openFileOutput("FollowersData", Context.MODE_PRIVATE);
	    try {
	        ObjectOutputStream oos = new ObjectOutputStream(fos);
	        oos.writeObject(data);
	        oos.close();
	    } finally {
	        fos.close();
	    }
			Debug.e("FollowersData===save data success");
		} catch (Exception e) {
			Debug.e("FollowersData===save data error");
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing, unreadable or not an object stream, because the
	 * exception is caught and data keeps its initial null.
	 */
	@SuppressWarnings("unchecked")
	synchronized public static ArrayList<UserReferencing> loadFollowers(Context context) {
		ArrayList<UserReferencing> data=null;
		Debug.e("FollowersData===load data");;
		try {
			FileInputStream fis = context.openFileInput("FollowersData");
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				// This cast is unchecked. A file holding another element type is only noticed
				// later, when the elements are used.
				data = (ArrayList<UserReferencing>) ois.readObject();
				ois.close();
			} finally {
				fis.close();
			}
			Debug.e("FollowersData===load data success");
		} catch (Exception e) {
			Debug.e("FollowersData===load data error");
			e.printStackTrace();
		}
		return data;
	}

}
