package com.zaltalin.zaltalin.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Environment;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zaltalin.R;

/**
 * Class contains commonly used utility tasks across the application.
 *
 */
public class AppUtils {
	
	/**
	 * Identifier TAG for the current class
	 */
	private static final String TAG = AppUtils.class.getSimpleName();
	
	/**
	 * Private constructor to ensure that class cannot be instantiated
	 */
	private AppUtils() {}
	
	/**
	 * Check whether the device is tablet or not
	 * @return true if tablet else false
	 */
	public static boolean isTablet(Context context) {
	    // The mask keeps only the screen-size bits of screenLayout. Both LARGE and XLARGE count as
	    // tablet, while NORMAL and SMALL do not.
	    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE || 
	    (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	public static int getDeviceWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// getSize reports the area available to the app, which can leave out system decorations.
		// The width and height swap with rotation, so these values describe the current
		// orientation only.
		display.getSize(size);
		int width = size.x;
		return width;
	}
	
	public static int getDeviceHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int height = size.y;
		return height;
	}
	
	/**
	 * Helper method responsible to hide the soft keyboard 
	 * @param ctx
	 * @param v
	 */
	public static void hideSoftKeyboard(Context ctx,View v){
		if(v!=null){
			InputMethodManager mgr =(InputMethodManager) ctx.getSystemService
	                 (Context.INPUT_METHOD_SERVICE);

	         // 0 means no hide flags.
	         mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	/**
	 * Helper method responsible to show the soft keyboard 
	 * @param ctx
	 * @param v
	 */
	public static void showSoftKeyboard(Context ctx,View v){
		if(ctx!=null){
			InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	public static String getDeviceToken(Context context) {

		// This is the device's ANDROID_ID, not the GCM registration id stored by
		// storeGCMRegistrationId.
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return deviceId;
	}
	
	/*
	 * Helper method to display toast message 
	 */
	public static void showToastMessage(Context context, String toastMsg) {
		Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
	}
	
	/*
	 * Check whether sdCard is present or not 
	 */
	public static boolean isSDCardPresent() {

		boolean state = false;
		String sdState = android.os.Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so storage mounted read-only is reported as absent.
		if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
			state = true;
		}
		return state;
	}

	/**
	 * Helper method help in displaying error messages related with
	 * http responses.
	 * @param context
	 * @param errorCode
	 * @return instance of error message
	 */
	public static String returnHttpErrorMessage(Context context,byte errorCode) {
		// Every error code maps to the same message. The result is null only when context is null.
		String errorMessage = null;
		
		if(context != null){
			if(errorCode == 3) {
				errorMessage = context.getString(R.string.dialog_http_connection_error);
			}else if(errorCode == 1) {
				errorMessage = context.getString(R.string.dialog_http_connection_error);
			}else if(errorCode == 4) {
				errorMessage = context.getString(R.string.dialog_http_connection_error);
			}else if(errorCode == 6) {
				errorMessage = context.getString(R.string.dialog_http_connection_error);
			}else if(errorCode == 2) {
				errorMessage = context.getString(R.string.dialog_http_connection_error);
			} else{
				errorMessage = context.getString(R.string.dialog_http_connection_error);
			}
		}	
			
		return errorMessage;
	}
	
	
	/**
	 * Helper method to store GCM registration id in preferences
	 * for later use.
	 * @param regId GCM registration id
	 */
	public static void storeGCMRegistrationId(Context context, String regId) {
		AppSharedPreference preference = AppSharedPreference.createGCMPreference();
		preference.writeString(context, "regId", regId);
	}
	
	/**
	 * Helper method to fetch the GCM registration id from shared preferences
	 * 
	 * @return GCM reg id
	 */
	public static String getGCMRegistrationId(Context context){
		
		AppSharedPreference pef = AppSharedPreference.createGCMPreference();
		// Returns an empty string, not null, when no id has been stored.
		String registrationId = pef.readString(context, "regId", "");
		return registrationId;
	}
}
