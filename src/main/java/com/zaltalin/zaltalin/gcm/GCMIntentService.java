package com.zaltalin.zaltalin.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinAppConstants;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.utils.AppSharedPreference;
import com.zaltalin.zaltalin.utils.AppUtils;
import com.zaltalin.zaltalin.utils.Debug;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService responsible for handling GCM messages.
 */ 
public final class GCMIntentService extends GCMBaseIntentService implements ZaltalinAppConstants
{

    /**
     * Passes the configured project id to the base service as its sender id.
     */
    public GCMIntentService()
    {
        super(Config.GOOGLE_PROJECT_ID);
    }
    
    /**
     * Called on device registration. Stores the registration id.
     */
    @Override
    protected void onRegistered(Context context, String registrationId)
    {
    	Debug.v("GCM", "GCMIntentService onRegistered::::::registrationId = "+registrationId);

    	AppUtils.storeGCMRegistrationId(context, registrationId);
    }

    /**
     * Called when the registration is lost.
     */
    @Override
    protected void onUnregistered(Context context, String registrationId)
    {
    }

    /**
     * Called when message is received; notifies the logged in receiver.
     */
    @Override
    protected void onMessage(Context context, Intent intent)
    {
        Bundle extras = intent.getExtras();
        
        boolean isLoggedIn = AppSharedPreference.createLoginPreference().
        		readBoolean(context, "is_login", false);
        String loggedInUserId = AppSharedPreference.createLoginPreference().
				readString(context, "user_id", null);
        
        String jsonMessage = extras.getString(Config.MESSAGE_KEY);
        Debug.v("GCM", "onMessage RECEIVED message = "+jsonMessage);
        JSONObject jSON = null;
        try
        {
        	// The message extra must be JSON with a receiverId. If it is malformed or the key is
        	// missing, it is only logged and no notification is built.
        	jSON = new JSONObject(jsonMessage);
        	String receiverId = jSON.getString("receiverId");
        	Debug.v("GCM", "onMessage RECEIVED isLoggedIn = "+isLoggedIn+" loggedInUserId = "+loggedInUserId
        			+" receiverId = "+receiverId);
			// Short-circuits, so the stored user id is read only when logged in. The comparison
			// ignores case.
			if(isLoggedIn && loggedInUserId.equalsIgnoreCase(receiverId))
				generateNotification(jsonMessage);
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
        

        Debug.v("INTERCOM", "onMessage RECEIVED message containsKey receiver = "+
        		extras+" = & = "+extras.containsKey("receiver"));
        
        // The receiver extra is only logged here.
        if (extras.containsKey("receiver"))
        {
        	Debug.v("INTERCOM", "onMessage RECEIVED message = "+"intercom_sdk".equals(extras.getString("receiver")));
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total)
    {
    }

    @Override
    public void onError(Context context, String errorId)
    {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId)
    {
        return super.onRecoverableError(context, errorId);
    }
    
    /**
     * Handles the message by its code: shows a notification, or stores the unread count or reward points
     * and broadcasts them.
     */
    private void generateNotification(String messageJsonStr) 
    {
    	try {
		JSONObject messageJson = new JSONObject(messageJsonStr);
		String message = messageJson.getString("message");
		int code = messageJson.getInt("code");
		String receiverId = messageJson.getString("receiverId");
		// Stays null when absent, and a code 3 message then shows "null said:".
		String commentedUser = null;
		
		
		if(messageJson.has("commenterUserId"))
			commentedUser = messageJson.getString("commenterUserId");
		
		String loggedInUserId = AppSharedPreference.createLoginPreference().
				readString(this, "user_id", null);
		String title = getString(R.string.app_name);
		
		Intent notificationIntent = new Intent();
		notificationIntent.setClassName(getApplicationContext(), ZaltalinHomeActivity.class.getName());
		// Brings the home activity to the top and closes any activities above it.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		Bundle bundle = new Bundle();
		bundle.putString("NOTIFICATION_MESSAGE",messageJsonStr);
		notificationIntent.putExtras(bundle);
		
		// Uses a fixed request code with FLAG_UPDATE_CURRENT, so each new message replaces the
		// extras of the same pending intent.
		PendingIntent intent =
                PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Code 3 prefixes the commenter. Code 5 stores the unread count and broadcasts it. Code 6
		// stores reward points and broadcasts them. Any other code is shown as it is.
		if(code == 3)
			message = commentedUser+" said: "+message+".";
		else if(code == 5)
		{
			AppSharedPreference.createUserPreference().writeString(this, "unread_count", message);
			Intent unreadIntent = new Intent("com.zaltalin.notification.unread.count");
			sendBroadcast(unreadIntent);
		} else if(code == 6)
		{
			// Unlike the check in onMessage, this comparison is case-sensitive.
			if(receiverId.equals(loggedInUserId))
			{
				AppSharedPreference.createUserPreference().writeString(this, "rewards", message);
				Intent unreadIntent = new Intent("com.zaltalin.notification.wallet.points");
				sendBroadcast(unreadIntent);
				
			}
		}
		
		// Codes 5 and 6 only update stored values and never post a visible notification.
		if(code != 5 && code != 6)
		{
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).
	            setContentTitle(title).
	            setContentText(message);
	    mBuilder.setSmallIcon(getNotificationIcon());
	    
	    mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
	    
	    mBuilder.setContentIntent(intent).setAutoCancel(true);
	    mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
		
	    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    // The fixed id 100 makes each notification replace the previous one.
	    notificationManager.notify(100, mBuilder.build());
	    
		}
    	} catch (JSONException e) {
			
			e.printStackTrace();
		}
    }
    
    private int getNotificationIcon() {
        // From Lollipop on, a separate notification drawable is used instead of the app icon.
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.app_icon_notification : R.drawable.app_icon;
    }
}
