/*
 * Posts a local notification when an alarm broadcast arrives. setOnetimeTimer schedules a single
 * wake-up alarm that sends this receiver an intent carrying a pipe-separated message. onReceive
 * turns that intent into a notification that opens ZaltalinHomeActivity, keeping its context in a
 * field so generateNotification can use it.
 */
package com.zaltalin.zaltalin.receivers;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.zaltalin.R;
import com.zaltalin.zaltalin.ZaltalinHomeActivity;
import com.zaltalin.zaltalin.utils.Debug;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

	private static int requestId = 0;
	
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Debug.v("GCM", "inside AlarmManagerBroadcastReceiver:::onReceive():::::intent = " + intent);
		if (intent != null) {
			if (intent.getExtras() != null) {
				String message = intent.getExtras().getString("message");
				Debug.v("GCM", "Signup push received ::: message = " + message);
				generateNotification(intent);
			}
		}
	}
	
	public void setOnetimeTimer(Context context){
        AlarmManager am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        Bundle bundle = new Bundle();
    	bundle.putString("message", "1|Signup|id");
        intent.putExtras(bundle);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any pending intent built earlier for
        // this receiver. Calling setOnetimeTimer again therefore reschedules the one alarm instead
        // of adding a second.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Fire once, a week from now
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 604800000L, pi);
	}
	
	private void generateNotification(Intent notificationIntent) {
		
		// The message must hold at least two '|'-separated fields. The scheduled value
		// "1|Signup|id" splits into "1", "Signup" and "id", and "Signup" becomes the notification
		// text. A message without '|' makes the index step throw.
		String[] notificationMsgArr = notificationIntent.getExtras().getString("message").split("\\|");
		String msg = notificationMsgArr[1];
        String title = context.getString(R.string.app_name);
        // The incoming intent is reused as the launch intent, so its original extras travel along
        // with the split array stored under NOTIFICATION_MESSAGE.
        notificationIntent.setClassName(context, ZaltalinHomeActivity.class.getName());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    	Bundle bundle = new Bundle();
    	bundle.putStringArray("NOTIFICATION_MESSAGE", notificationMsgArr);
    	notificationIntent.putExtras(bundle);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(context).setContentTitle(title).setContentText(msg);
        mBuilder.setSmallIcon(R.drawable.app_icon);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        mBuilder.setContentIntent(contentIntent).setAutoCancel(true);
        mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses id 100, so a new one replaces any that is still showing.
        notificationManager.notify(100, mBuilder.build());
    }
}
