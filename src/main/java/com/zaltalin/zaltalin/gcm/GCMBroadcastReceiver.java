package com.zaltalin.zaltalin.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltalin.zaltalin.utils.Debug;

/**
 * Receives what Google's services send the app (a message, or the reply to a registration) and
 * hands each intent to GCMIntentService, which lives in this package rather than the app's.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Debug.v("GCM", "GCMBroadcastReceiver onReceive action = " + intent.getAction());
		intent.setClass(context, GCMIntentService.class);
		context.startService(intent);
		setResult(Activity.RESULT_OK, null, null);
	}
}
