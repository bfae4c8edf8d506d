package com.zaltalin.zaltalin.gcm;

/**
 * App specific configurations
 * 
 * MESSAGE_KEY
 * Notification message key
 */
public interface  Config
{
	/**
	 * Google API project id registered to use GCM.
	 */
	public static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
	
	/**
	 * Ends with '?', so query parameters can be appended directly.
	 */
	public static final String APP_SERVER_URL = 
			"http://192.168.2.143:8080/zaltalin/users/storeDeviceId?";
    
    /**
     * Key for the notification message
     */
	public static final String MESSAGE_KEY = "message";
}
