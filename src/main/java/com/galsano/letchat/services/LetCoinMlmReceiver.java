/*
 * Opens the LetCoinMlmNotification screen when its broadcast arrives, passing on the "data" string
 * unchanged.
 */
package com.galsano.letchat.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsano.letchat.LetCoinMlmNotification;

public class LetCoinMlmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String data = intent.getStringExtra("data");
		
		Intent i = new Intent(context, LetCoinMlmNotification.class);
		i.putExtra("data", data);
		// NEW_TASK is required to start an activity from a receiver's context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		context.startActivity(i);

	}

}
